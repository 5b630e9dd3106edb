/*
 * Shows a payment dialog with an animated progress indicator. When told the payment succeeded, it
 * switches to a confirmation state whose buttons depend on whether the bank card was used for the
 * first time. onCreateDialog builds the views and keeps them in fields. stopProgress reuses those
 * fields, so it works only after the dialog has been created. Button clicks go to an optional
 * DialogButtonsClickListener set by the host.
 */
package com.selriria.selriria.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;

import com.selriria.selriria.R;
import com.selriria.selriria.model.whooshmodel.PaymentCard;
import com.selriria.selriria.view.LatoFontsBbutton;
import com.selriria.selriria.view.LatoFontsTextView;
import com.selriria.selriria.view.ProgressPayment;

public class PaymentProcessDialogFragment extends DialogFragment implements View.OnClickListener {

    private ProgressPayment mProgressPayment;
    private LatoFontsTextView mMainText;
    private LatoFontsTextView mSecondaryText;
    private LatoFontsBbutton mButtonContinue;
    private LatoFontsBbutton btnSaveThisBankCard;
    private LatoFontsBbutton btnContinueWithoutSaving;
    private PaymentCard paymentCard;
    private DialogButtonsClickListener mDialogButtonsClickListener;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.process_payment_layout, null);
        builder.setView(view);
        mProgressPayment = (ProgressPayment) view.findViewById(R.id.progress);
        mMainText = (LatoFontsTextView) view.findViewById(R.id.payment_in_progress_text);
        mSecondaryText = (LatoFontsTextView) view.findViewById(R.id.secondary_text);

        mMainText.setText(getString(R.string.payment_in_progress));
        mMainText.setTextColor(ContextCompat.getColor(getActivity(), R.color.parking_color));
        mSecondaryText.setText(getString(R.string.waiting_message));
        mButtonContinue = (LatoFontsBbutton) view.findViewById(R.id.button_continue_confirmation);
        btnSaveThisBankCard = (LatoFontsBbutton) view.findViewById(R.id.btnSaveThisBankCard);
        btnContinueWithoutSaving = (LatoFontsBbutton) view.findViewById(R.id.btnContinueWithoutSaving);
        // While the payment is in progress all three buttons stay hidden but keep their space in
        // the layout, and stopProgress decides which ones appear.
        mButtonContinue.setVisibility(View.INVISIBLE);
        btnSaveThisBankCard.setVisibility(View.INVISIBLE);
        btnContinueWithoutSaving.setVisibility(View.INVISIBLE);
        mButtonContinue.setOnClickListener(this);
        btnSaveThisBankCard.setOnClickListener(this);
        btnContinueWithoutSaving.setOnClickListener(this);
        // The indicator starts as soon as the views exist, before the dialog is shown.
        mProgressPayment.startAnimation();
        return builder.create();
    }

    /**
     * A first-time card gets two choices, save the card or continue without saving it, and any
     * other card gets a single continue button. GONE removes the unused buttons from the layout
     * entirely, unlike the INVISIBLE used during progress.
     */
    public void stopProgress(boolean isFirstUseBankCar) {
        this.paymentCard = paymentCard;
        mProgressPayment.stopAnimation();
        mMainText.setText(getString(R.string.payment_confirmed));
        mMainText.setTextColor(ContextCompat.getColor(getActivity(), R.color.confirmation_payment_dialog_confirm_color));
        mSecondaryText.setText(getString(R.string.payment_successful_completed));

        if (isFirstUseBankCar) {
            mButtonContinue.setVisibility(View.GONE);
            btnSaveThisBankCard.setVisibility(View.VISIBLE);
            btnContinueWithoutSaving.setVisibility(View.VISIBLE);
        } else {
            mButtonContinue.setVisibility(View.VISIBLE);
            btnSaveThisBankCard.setVisibility(View.GONE);
            btnContinueWithoutSaving.setVisibility(View.GONE);
        }

    }

    public void setDialogButtonsClickListener(DialogButtonsClickListener dialogButtonsClickListener) {
        this.mDialogButtonsClickListener = dialogButtonsClickListener;
    }

    @Override
    public void onClick(View v) {

        // The dialog is never dismissed here, so closing it is up to the listener.
        switch (v.getId()) {
            case R.id.button_continue_confirmation:
            case R.id.btnSaveThisBankCard:
                // Continue and save share one callback, so the listener cannot tell them apart.
                // With no listener set, these clicks do nothing.
                if (mDialogButtonsClickListener != null)
                    mDialogButtonsClickListener.onButtonContinueClicked();
                break;

            case R.id.btnContinueWithoutSaving:
                if (mDialogButtonsClickListener != null)
                    mDialogButtonsClickListener.onRemoveCard();
                break;
        }

    }

    /**
     * The host implements this interface; onRemoveCard is the path taken when the user continues
     * without saving the card.
     */
    public interface DialogButtonsClickListener {
         void onButtonContinueClicked();

         void onRemoveCard();
    }
}
