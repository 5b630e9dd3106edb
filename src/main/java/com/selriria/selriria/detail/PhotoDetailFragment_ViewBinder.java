/*
 * ButterKnife binder for PhotoDetailFragment that returns a new PhotoDetailFragment_ViewBinding
 * for the given target and source as its Unbinder.
 */
package com.selriria.selriria.detail;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PhotoDetailFragment_ViewBinder
    implements ViewBinder<PhotoDetailFragment> {
  @Override
  public Unbinder bind(Finder finder, PhotoDetailFragment target, Object source) {
    return new PhotoDetailFragment_ViewBinding<>(target, finder, source);
  }
}
