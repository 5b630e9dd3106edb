package com.selriria.selriria.detail;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.selriria.selriria.R;

public class PhotoDetailFragment_ViewBinding<T extends PhotoDetailFragment> implements Unbinder {
  protected T target;

  /**
   * Required lookup: a missing id or a view of the wrong type throws during binding.
   */
  public PhotoDetailFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.photoDetail = finder.findRequiredViewAsType(source, R.id.photoDetail, "field 'photoDetail'", ImageView.class);
  }

  /**
   * Clears the view reference, so the fragment keeps no view after unbinding.
   */
  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.photoDetail = null;

    this.target = null;
  }
}
