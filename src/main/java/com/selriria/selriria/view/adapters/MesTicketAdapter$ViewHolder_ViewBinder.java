/*
 * Butter Knife binder for MesTicketAdapter.ViewHolder: bind returns a new view binding that fills
 * the holder's view fields from the source view.
 */
package com.selriria.selriria.view.adapters;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MesTicketAdapter$ViewHolder_ViewBinder
  implements ViewBinder<MesTicketAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, MesTicketAdapter.ViewHolder target, Object source) {
    return new MesTicketAdapter$ViewHolder_ViewBinding<>(target, finder, source);
  }
}
