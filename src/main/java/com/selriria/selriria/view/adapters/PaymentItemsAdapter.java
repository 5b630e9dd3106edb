/*
 * Shows payment items in a RecyclerView as two kinds of rows. One is a reserved-time row with a
 * start and end date in the item's time zone. The other is an icon row with text, an optional
 * arrow and, for card entries, a brand name split from the rest of the text. Each item's getType
 * value picks both the holder that is created and the model class the item is cast to when it is
 * bound. The adapter keeps the caller's list rather than a copy, and icon rows pass the clicked
 * item from that list to the registered listener.
 */
package com.selriria.selriria.view.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selriria.selriria.R;
import com.selriria.selriria.payment.model.PaymentItem;
import com.selriria.selriria.payment.model.PaymentItemReservedTime;
import com.selriria.selriria.payment.model.PaymentItemWithIcon;
import com.selriria.selriria.view.DateView;

import java.util.ArrayList;
import java.util.List;

public class PaymentItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Loaded once from the app assets in the constructor and applied to every icon row's main
     * text.
     */
    private Typeface mDefaultTypeFace;

    private ArrayList<PaymentItem> mPaymentItems;

    /**
     * May stay null, in which case clicks on icon rows are ignored.
     */
    private OnPaymentItemClickListener mOnPaymentItemClickListener;

    /**
     * Any view type other than 0 gets an icon holder, so every item with a nonzero type must be a
     * PaymentItemWithIcon, or the cast in onBindViewHolder throws.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // view type 0 is the reserved time item
        if(viewType == 0)
            return new PayemntItemReservedTimeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.payment_item_recerved_time, parent, false));
        else
            return new PaymentItemWithIconHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.payment_item_with_icon, parent, false));

    }



    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int pos) {
        if(getItemViewType(pos) == 0) {
            PayemntItemReservedTimeHolder item = (PayemntItemReservedTimeHolder)holder;
            item.startDateView.setDate(((PaymentItemReservedTime)mPaymentItems.get(pos)).getStartDate(),((PaymentItemReservedTime) mPaymentItems.get(pos)).getTimeZone());
            item.endDateView.setDate(((PaymentItemReservedTime)mPaymentItems.get(pos)).getEndDate(), ((PaymentItemReservedTime) mPaymentItems.get(pos)).getTimeZone());
            // Bind runs after the holder constructor, whose setOnClickListener calls make the date
            // views clickable; turning that off here leaves the reserved-time row for display
            // only.
            item.startDateView.setClickable(false);
            item.endDateView.setClickable(false);
        } else {
            PaymentItemWithIconHolder item = (PaymentItemWithIconHolder)holder;
            item.icon.setBackgroundResource(((PaymentItemWithIcon)mPaymentItems.get(pos)).getIconResource());

            // Arrow and description visibility are set on every bind in both branches, because
            // holders are recycled and would otherwise keep the previous row's state.
            if (((PaymentItemWithIcon)mPaymentItems.get(pos)).isShowArrow()) {
                item.arrow.setVisibility(View.VISIBLE);
                try {
                    if (((PaymentItemWithIcon) mPaymentItems.get(pos)).getItemText() != null) {
                        String data = ((PaymentItemWithIcon) mPaymentItems.get(pos)).getItemText();

                        String[] splitData = new String[0];
                        // Text that starts with a card brand is split on that brand name: "visa
                        // 1234" splits into ["", " 1234"], so the main text becomes "visa" and the
                        // description " 1234".
                        if (data.startsWith("visa")) {
                            splitData = ((PaymentItemWithIcon) mPaymentItems.get(pos)).getItemText().split("visa");
                            item.itemText.setText("visa");
                            item.itemTextDes.setVisibility(View.VISIBLE);
                        } else if (data.startsWith("mastercard")) {
                            splitData = ((PaymentItemWithIcon) mPaymentItems.get(pos)).getItemText().split("mastercard");
                            item.itemText.setText("mastercard");
                            item.itemTextDes.setVisibility(View.VISIBLE);
                        } else {
                            item.itemText.setText(data);
                        }


                        // Fewer than two parts means nothing follows the brand ("visa" alone
                        // splits into an empty array) or there is no brand prefix, so the whole
                        // text is shown and the description is hidden.
                        if (splitData.length > 1) {
                            item.itemTextDes.setText(splitData[1]);
                        } else {
                            item.itemText.setText(data);
                            item.itemTextDes.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    // An exception while splitting is only logged, and the row keeps whatever text
                    // and visibility were already set.
                    e.printStackTrace();
                }
            } else {
                item.arrow.setVisibility(View.GONE);
                item.itemTextDes.setVisibility(View.GONE);
                item.itemText.setText(((PaymentItemWithIcon)mPaymentItems.get(pos)).getItemText());
            }

            item.itemText.setTextColor(((PaymentItemWithIcon)mPaymentItems.get(pos)).getTextColor());
            item.itemText.setTypeface(mDefaultTypeFace);
        }

    }

    public PaymentItemsAdapter(final Context context, final List<PaymentItem> items) {
        mDefaultTypeFace = Typeface.createFromAsset(context.getAssets(), "Lato-Regular.ttf");
        // The runtime list must be an ArrayList or this cast throws; it is kept by reference, so
        // later changes to it appear on the next bind.
        mPaymentItems = (ArrayList<PaymentItem>) items;

    }

    public void setOnPaymentItemClickListener(final OnPaymentItemClickListener listener) {
        this.mOnPaymentItemClickListener = listener;
    }

    public void setPaymentItems(final List<PaymentItem> items) {
        // Same cast rule as the constructor; no change notification is sent here, so the
        // RecyclerView redraws only once it is notified elsewhere.
        this.mPaymentItems = (ArrayList<PaymentItem>) items;
    }

    @Override
    public int getItemCount() {
        return mPaymentItems.size();
    }

    public interface OnPaymentItemClickListener {
        void onPaymentItemClicked(PaymentItem paymentItem);
    }

    @Override
    public int getItemViewType(final int position) {
        return mPaymentItems.get(position).getType();
    }

    public class PaymentItemWithIconHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public TextView itemText;
        public TextView itemTextDes;
        public ImageView icon;
        public ImageView arrow;

        public PaymentItemWithIconHolder(final View itemView) {
            super(itemView);
            itemText = (TextView) itemView.findViewById(R.id.paymen_item_text);
            itemTextDes = (TextView) itemView.findViewById(R.id.paymen_item_text_des);
            icon = (ImageView) itemView.findViewById(R.id.payment_item_icon);
            arrow = (ImageView) itemView.findViewById(R.id.payment_item_arrow_icon);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(final View v) {
            // getAdapterPosition returns NO_POSITION while the row is removed or waiting for
            // layout, so such clicks are dropped instead of indexing the list.
            if (mOnPaymentItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                mOnPaymentItemClickListener.onPaymentItemClicked(mPaymentItems.get(getAdapterPosition()));

        }
    }

    public class PayemntItemReservedTimeHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public DateView startDateView;
        public DateView endDateView;


        public PayemntItemReservedTimeHolder(final View itemView) {
            super(itemView);
            startDateView = (DateView) itemView.findViewById(R.id.payment_start_date);
            endDateView = (DateView) itemView.findViewById(R.id.payment_end_date);
            startDateView.setOnClickListener(this);
            endDateView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){

                case R.id.payment_start_date:
                     break;

                case R.id.payment_end_date:
                    break;
            }
        }
    }

}
