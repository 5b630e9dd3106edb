/*
 * Shows PaymentCard entries as RecyclerView rows with the card type in upper case and a masked
 * card number, plus a delete button when the constructor flag allows it. Each CreditCardViewHolder
 * listens to both the whole row and its delete button. onClick routes the tap to one of the two
 * CreditCardListener callbacks by the clicked view's id. The card list is held by reference and
 * may be null, in which case getItemCount reports zero rows.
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
import com.selriria.selriria.model.whooshmodel.PaymentCard;

import java.util.ArrayList;

/**
 * Credit card list item adapter
 */

public class CreditCardListAdapter extends RecyclerView.Adapter<CreditCardListAdapter.CreditCardViewHolder> {

    private ArrayList<PaymentCard> mPaymentCards;
    private final Typeface mCreditCardTypeFace;
    private CreditCardListener mCreditCardListener;
    private boolean mIsDeleteAvailable;
    /**
     * Text from R.string.none, shown in place of the number when a card has no display number.
     */
    private final String strNone;

    public CreditCardListAdapter (Context context, ArrayList<PaymentCard> creditCardArrayList, boolean isDeleteAvailabe) {
        mCreditCardTypeFace = Typeface.createFromAsset(context.getAssets(),
                "Lato-Regular.ttf");
        mIsDeleteAvailable = isDeleteAvailabe;
        mPaymentCards = creditCardArrayList;
        strNone = context.getResources().getString(R.string.none);
    }

    public void setCreditCardListener(CreditCardListener creditCardListener) {
        mCreditCardListener = creditCardListener;
    }

    @Override
    public CreditCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.credit_card_item_layout, parent, false);
        return new CreditCardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CreditCardViewHolder holder, int position) {

        // Visibility is set on every bind because holders are recycled between rows.
        if (mIsDeleteAvailable) {
            holder.btnDelete.setVisibility(View.VISIBLE);
        } else {
            holder.btnDelete.setVisibility(View.GONE);
        }

        if (mPaymentCards != null && !mPaymentCards.isEmpty()) {
            holder.creditCardName.setText(mPaymentCards.get(position).getCardType().toUpperCase());
            holder.creditCardName.setTypeface(mCreditCardTypeFace);
            // Removes the substrings "visa" and "mastercard" and turns each "X" mask character
            // into a bullet, so "visaXXXX1234" becomes "••••1234". String.replace is
            // case-sensitive, so "VISA" would stay.
            holder.creditCardNumber.setText(mPaymentCards.get(position).getDisplayCardNumber() != null ? mPaymentCards.get(position).getDisplayCardNumber().replace("visa","").replace("mastercard","").replace("X", "\u2022") : strNone);
            holder.creditCardNumber.setTypeface(mCreditCardTypeFace);
        }
    }

    @Override
    public int getItemCount() {
        return mPaymentCards != null ? mPaymentCards.size() : 0;
    }

    public class CreditCardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView creditCardName;
        public TextView creditCardNumber;
        public ImageView btnDelete;

        public CreditCardViewHolder(View itemView) {
            super(itemView);
            creditCardName = (TextView) itemView.findViewById(R.id.credit_card_name);
            creditCardNumber = (TextView) itemView.findViewById(R.id.credit_card_number);
            btnDelete = (ImageView) itemView.findViewById(R.id.btn_delete);
            itemView.setOnClickListener(this);
            // Row and delete button share this one handler; onClick tells them apart by view id.
            btnDelete.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // Skips taps when no listener is set, the list is empty, or the position was lost to a
            // pending layout update.
            if (mCreditCardListener != null && mPaymentCards != null && !mPaymentCards.isEmpty()
                    && getAdapterPosition() != RecyclerView.NO_POSITION) {
                if (v.getId() == R.id.btn_delete) {
                    mCreditCardListener.onCreditCardDeleteClicked(mPaymentCards.get(getAdapterPosition()));
                } else {
                    mCreditCardListener.onCreditCardItemClicked(mPaymentCards.get(getAdapterPosition()));
                }
            }
        }
    }

    /**
     * The adapter calls onCreditCardDeleteClicked for the delete button and
     * onCreditCardItemClicked for a tap anywhere else on the row.
     */
    public interface CreditCardListener {
        void onCreditCardItemClicked(PaymentCard paymentCard);
        void onCreditCardDeleteClicked(PaymentCard paymentCard);
    }

}
