package com.selriria.selriria.view.adapters;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.selriria.selriria.R;

/**
 * Looks up the seven views that MesTicketAdapter.ViewHolder needs by resource id and assigns them
 * to its fields. unbind later clears those fields again. The binding can be cleared only once.
 */
public class MesTicketAdapter$ViewHolder_ViewBinding<T extends MesTicketAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public MesTicketAdapter$ViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view has the wrong type, and the
    // quoted field name identifies which view in the error. The layout must therefore contain all
    // seven ids with matching widget types.
    target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivType = finder.findRequiredViewAsType(source, R.id.iv_type, "field 'ivType'", ImageView.class);
    target.tvTime = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvPrice1 = finder.findRequiredViewAsType(source, R.id.tv_price_1, "field 'tvPrice1'", TextView.class);
    target.tvPrice2 = finder.findRequiredViewAsType(source, R.id.tv_price_2, "field 'tvPrice2'", TextView.class);
    target.tvPriceCurrency = finder.findRequiredViewAsType(source, R.id.tv_price_currency, "field 'tvPriceCurrency'", TextView.class);
    target.tvHour = finder.findRequiredViewAsType(source, R.id.tv_hour, "field 'tvHour'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing each field drops the holder's references to its views.
    target.tvTitle = null;
    target.ivType = null;
    target.tvTime = null;
    target.tvPrice1 = null;
    target.tvPrice2 = null;
    target.tvPriceCurrency = null;
    target.tvHour = null;

    this.target = null;
  }
}
