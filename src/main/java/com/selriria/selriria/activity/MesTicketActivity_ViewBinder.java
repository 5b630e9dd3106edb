/*
 * Butter Knife binder factory that returns a MesTicketActivity_ViewBinding built from the given
 * target, finder and source.
 */
package com.selriria.selriria.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MesTicketActivity_ViewBinder implements ViewBinder<MesTicketActivity> {
  @Override
  public Unbinder bind(Finder finder, MesTicketActivity target, Object source) {
    return new MesTicketActivity_ViewBinding<>(target, finder, source);
  }
}
