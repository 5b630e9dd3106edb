/*
 * Gives Butter Knife the binding for a ParkingDetailsFragment by creating a
 * ParkingDetailsFragment_ViewBinding that looks up its views.
 */
package com.selriria.selriria.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ParkingDetailsFragment_ViewBinder implements ViewBinder<ParkingDetailsFragment> {
  @Override public Unbinder bind(Finder finder, ParkingDetailsFragment target, Object source) {
    return new ParkingDetailsFragment_ViewBinding<>(target, finder, source);
  }
}
