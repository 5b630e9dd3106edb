/*
 * Holds ButterKnife's bindings for a MainDetailFragment. The constructor finds the four required
 * TextViews in the source and assigns them to the fragment's fields, and unbind sets those fields
 * back to null. The target reference is the only state, and it is kept until unbind clears it.
 */
package com.selriria.selriria.detail;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.selriria.selriria.R;

public class MainDetailFragment_ViewBinding<T extends MainDetailFragment> implements Unbinder {
  protected T target;

  public MainDetailFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup is required: if the id is missing from the source or the view has another type,
    // the finder throws, and its message names the field.
    target.labelDescriptionDetail = finder.findRequiredViewAsType(source, R.id.labelDescriptionDetail, "field 'labelDescriptionDetail'", TextView.class);
    target.labelRestriction = finder.findRequiredViewAsType(source, R.id.labelRestriction, "field 'labelRestriction'", TextView.class);
    target.labelWorkingHour = finder.findRequiredViewAsType(source, R.id.labelWorkingHour, "field 'labelWorkingHour'", TextView.class);
    target.labelAvailable = finder.findRequiredViewAsType(source, R.id.labelAvailable, "field 'labelAvailable'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind call finds target already null and throws, so a binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.labelDescriptionDetail = null;
    target.labelRestriction = null;
    target.labelWorkingHour = null;
    target.labelAvailable = null;

    this.target = null;
  }
}
