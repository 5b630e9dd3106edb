/*
 * Binds MesTicketActivity's ticket list and no-tickets text from the given source when
 * constructed; unbind sets both fields back to null, so the activity keeps no views after it.
 */
package com.selriria.selriria.activity;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.selriria.selriria.R;
import com.selriria.selriria.view.LatoFontsTextView;

public class MesTicketActivity_ViewBinding<T extends MesTicketActivity> implements Unbinder {
  protected T target;

  public MesTicketActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // A required lookup: if the id is missing or its view has another type, binding throws here.
    target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.txtNoTicket = finder.findRequiredViewAsType(source, R.id.txt_no_tickets, "field 'txtNoTicket'", LatoFontsTextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // target is null after the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.txtNoTicket = null;

    this.target = null;
  }
}
