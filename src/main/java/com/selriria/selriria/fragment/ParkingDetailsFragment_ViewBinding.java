/*
 * Fills the view fields of a ParkingDetailsFragment from a source view and clears them again on
 * unbind. Each field is looked up by its resource id and checked against the expected widget
 * class. The returned Unbinder holds the fragment until unbind runs, so construction and unbind
 * must come in that order, once each.
 */
package com.selriria.selriria.fragment;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.selriria.selriria.R;

public class ParkingDetailsFragment_ViewBinding<T extends ParkingDetailsFragment> implements Unbinder {
  protected T target;

  /**
   * Each lookup throws, naming the field, when the id is missing from source or the view has
   * another class. The binding therefore either sets all fifteen fields or stops at the first bad
   * one, leaving the earlier fields set.
   */
  public ParkingDetailsFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.tabDetail = finder.findRequiredViewAsType(source, R.id.tabDetail, "field 'tabDetail'", LinearLayout.class);
    target.tabRedeem = finder.findRequiredViewAsType(source, R.id.tabRedeem, "field 'tabRedeem'", LinearLayout.class);
    target.tabPhoto = finder.findRequiredViewAsType(source, R.id.tabPhoto, "field 'tabPhoto'", LinearLayout.class);
    target.layoutRedeem = finder.findRequiredViewAsType(source, R.id.layoutRedeem, "field 'layoutRedeem'", LinearLayout.class);
    target.layoutDetailMain = finder.findRequiredViewAsType(source, R.id.layoutDetailMain, "field 'layoutDetailMain'", LinearLayout.class);
    target.layoutPhotos = finder.findRequiredViewAsType(source, R.id.layoutPhotos, "field 'layoutPhotos'", RelativeLayout.class);
    target.labelDetail = finder.findRequiredViewAsType(source, R.id.labelDetail, "field 'labelDetail'", TextView.class);
    target.labelRedeem = finder.findRequiredViewAsType(source, R.id.labelRedeem, "field 'labelRedeem'", TextView.class);
    target.labelPhotos = finder.findRequiredViewAsType(source, R.id.labelPhotos, "field 'labelPhotos'", TextView.class);
    target.labelDescriptionDetail = finder.findRequiredViewAsType(source, R.id.labelDescriptionDetail, "field 'labelDescriptionDetail'", TextView.class);
    target.labelRestriction = finder.findRequiredViewAsType(source, R.id.labelRestriction, "field 'labelRestriction'", TextView.class);
    target.labelWorkingHour = finder.findRequiredViewAsType(source, R.id.labelWorkingHour, "field 'labelWorkingHour'", TextView.class);
    target.labelAvailable = finder.findRequiredViewAsType(source, R.id.labelAvailable, "field 'labelAvailable'", TextView.class);
    target.labelRedem = finder.findRequiredViewAsType(source, R.id.labelRedem, "field 'labelRedem'", TextView.class);
    target.labelPrice = finder.findRequiredViewAsType(source, R.id.labelPrice, "field 'labelPrice'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws, so a binding can be unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tabDetail = null;
    target.tabRedeem = null;
    target.tabPhoto = null;
    target.layoutRedeem = null;
    target.layoutDetailMain = null;
    target.layoutPhotos = null;
    target.labelDetail = null;
    target.labelRedeem = null;
    target.labelPhotos = null;
    target.labelDescriptionDetail = null;
    target.labelRestriction = null;
    target.labelWorkingHour = null;
    target.labelAvailable = null;
    target.labelRedem = null;
    target.labelPrice = null;

    // Clearing the reference lets the fragment be collected and marks this binding as spent for
    // the check above.
    this.target = null;
  }
}
