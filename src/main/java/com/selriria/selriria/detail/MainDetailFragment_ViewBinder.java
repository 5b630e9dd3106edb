/*
 * ButterKnife binder that binds a MainDetailFragment by creating the binding object that finds its
 * views, and returns that object as the Unbinder.
 */
package com.selriria.selriria.detail;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MainDetailFragment_ViewBinder
    implements ViewBinder<MainDetailFragment> {
  @Override
  public Unbinder bind(Finder finder, MainDetailFragment target, Object source) {
    return new MainDetailFragment_ViewBinding<>(target, finder, source);
  }
}
