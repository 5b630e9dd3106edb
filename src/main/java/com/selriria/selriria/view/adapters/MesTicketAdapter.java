/*
 * A RecyclerView adapter that lists TicketItems. Each ViewHolder gets its views through Butter
 * Knife and, in bindData, sets the title, a type icon, the time, the price split into whole and
 * fractional text, a currency sign and a duration. The two Lato typefaces are loaded once in the
 * constructor and used by every holder, since ViewHolder is an inner class. A click on a row
 * reports its adapter position to an optional OnTicketClickListener.
 */
package com.selriria.selriria.view.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selriria.selriria.R;
import com.selriria.selriria.model.TicketItem;
import com.selriria.selriria.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.List;

public class MesTicketAdapter extends RecyclerView.Adapter<MesTicketAdapter.ViewHolder> {

    private final Typeface mLatoRegularTypeFace;
    private final Typeface mLatoBoldTypeFace;
    /**
     * Optional; while it is null, row clicks are ignored.
     */
    private OnTicketClickListener mOnTicketClickListener;

    public void setOnTicketClickListener(OnTicketClickListener onTicketClickListener) {
        mOnTicketClickListener = onTicketClickListener;
    }

    public interface OnTicketClickListener {
        /**
         * Receives getAdapterPosition(), which can be RecyclerView.NO_POSITION while the holder's
         * position is not yet known.
         */
        void onTicketClicked(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.iv_type)
        ImageView ivType;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_price_1)
        TextView tvPrice1;
        @BindView(R.id.tv_price_2)
        TextView tvPrice2;
        @BindView(R.id.tv_price_currency)
        TextView tvPriceCurrency;
        @BindView(R.id.tv_hour)
        TextView tvHour;

        private TicketItem bindData;
        private String priceString;
        private int dotIndex;

        public ViewHolder(View v) {
            super(v);
            // The whole row view is the click target; ButterKnife.bind then fills the @BindView
            // fields from it.
            v.setOnClickListener(this);
            ButterKnife.bind(this, v);
        }


        public void bindData(TicketItem ticketItem) {
            // The bound item is remembered on the holder, while clicks report only the position.
            bindData = ticketItem;
            tvTitle.setText(ticketItem.getTitle());
            tvTitle.setTypeface(mLatoRegularTypeFace);
            if (ticketItem.getType() == TicketItem.TicketType.OFF_ROAD) {
                ivType.setImageResource(R.drawable.itinerary_selection_cell_icon_parking_selected);
            } else if (ticketItem.getType() == TicketItem.TicketType.ON_ROAD) {
                // Resource 0 clears the image, so a recycled holder does not keep the parking icon
                // for an ON_ROAD ticket.
                ivType.setImageResource(0);
            }
            tvTime.setText(ticketItem.getTime());
            tvTime.setTypeface(mLatoRegularTypeFace);

            priceString = String.valueOf(ticketItem.getPrice());
            Log.v("TEST", "priceString: "+priceString);

            // The price text is split on a dot, or on a comma if it contains one. For example,
            // "12.5" gives "12." and "5", while "12.0" gives "12" and an empty fraction.
            String [] parts = priceString.split("\\.");// escape . as its a regex
            if(priceString.contains(",")){
                parts = priceString.split(",");
            }
            if (parts.length > 1) {
                tvPrice1.setText(""+parts[0]);
                tvPrice2.setText("");
                // A fraction made only of zeros is dropped; any other fraction text is shown
                // as is. For example, "2.0E-4" yields "0E-4".
                if (!parts[1].matches("0*")) {
                    tvPrice1.setText(parts[0]+".");
                    tvPrice2.setText(""+parts[1]);
                }
                tvPrice2.setTypeface(mLatoBoldTypeFace);
                tvPrice1.setTypeface(mLatoBoldTypeFace);
            } else {
                // With no separator the split yields a single part, and the price area shows 0
                // with no fraction.
                tvPrice1.setText("0");
                tvPrice2.setText("");
            }
            // The currency label is always "$", whatever the ticket holds.
            tvPriceCurrency.setText("$");
            tvPriceCurrency.setTypeface(mLatoBoldTypeFace);


            // The hour value is turned into display text by DateUtils.durationFromISOString.
            tvHour.setText(DateUtils.durationFromISOString(ticketItem.getHour()));
            tvHour.setTypeface(mLatoRegularTypeFace);
        }

        @Override
        public void onClick(View v) {
            // The null check lets the adapter be used before a listener is set.
            if (mOnTicketClickListener != null) {
                mOnTicketClickListener.onTicketClicked(getAdapterPosition());
            }
        }
    }

    private List<TicketItem> ticketItems;
    private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMMM yyyy - h'h'm");


    /**
     * The list is stored by reference. Both font files must exist in assets, or createFromAsset
     * fails while the adapter is being built.
     */
    public MesTicketAdapter(Context context, List<TicketItem> ticketItems) {
        this.ticketItems = ticketItems;
        mLatoRegularTypeFace = Typeface.createFromAsset(context.getAssets(), "Lato-Regular.ttf");
        mLatoBoldTypeFace = Typeface.createFromAsset(context.getAssets(), "Lato-Bold.ttf");
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_ticket_item, parent, false);
        ViewHolder vh = new ViewHolder(v);

        return vh;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // All row setup is left to the holder's bindData.
        holder.bindData(ticketItems.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so zero rows are shown.
        return ticketItems == null ? 0 : ticketItems.size();
    }
}
