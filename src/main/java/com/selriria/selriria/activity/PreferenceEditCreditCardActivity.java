/*
 * Shows one payment card handed in through the intent, and lets the user make it the default card,
 * delete it after a confirmation dialog, or tap it to open CreditCardRegistrationActivity. Card
 * taps and delete taps arrive through the CreditCardListener callbacks of the single-item adapter,
 * and checkbox changes arrive through onCheckedChanged. The delete path and the default-card path
 * both show a progress dialog and call WhooshStoreManager. On success each logs the current
 * customer in again to refresh its data, and the callbacks dismiss the dialog. The field isChecked
 * is shared by initializeViews, the checkbox listener and the network callbacks, so that user
 * changes can be told apart from changes the code makes itself.
 */
package com.selriria.selriria.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.selriria.selriria.R;
import com.selriria.selriria.fetcher.whooshstore.CustomerLoginListener;
import com.selriria.selriria.fetcher.whooshstore.DeletePaymentListener;
import com.selriria.selriria.fetcher.whooshstore.UpdatePaymentTokenListener;
import com.selriria.selriria.fetcher.whooshstore.WhooshStoreManager;
import com.selriria.selriria.model.whooshmodel.Customer;
import com.selriria.selriria.model.whooshmodel.DeletePayment;
import com.selriria.selriria.model.whooshmodel.PaymentCard;
import com.selriria.selriria.model.whooshmodel.card.UpdatePaymentResponse;
import com.selriria.selriria.utils.FixedHeightLayoutManager;
import com.selriria.selriria.utils.InitUtils;
import com.selriria.selriria.utils.Origin;
import com.selriria.selriria.view.adapters.CreditCardListAdapter;

import java.util.ArrayList;

public class PreferenceEditCreditCardActivity extends SelririaActivity implements
        CreditCardListAdapter.CreditCardListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Intent extra key under which the caller passes the PaymentCard to edit; onCreate reads it
     * back as a Serializable.
     */
    public static final String BUNDLE_CHOOSED_CARD = "choosed_card_for_edit";

    // The list of credit card
    private RecyclerView mRecyclerView;
    private CreditCardListAdapter mCreditCardListAdapter;
    private CheckBox mDefaultItemCheckbox;

    /**
     * Card being edited. It stays null when the extra is missing, and then initializeViews sets up
     * neither the list nor the checkbox state.
     */
    private PaymentCard mPaymentCard;
    /**
     * Last checkbox state the code has accepted. It is set before each programmatic setChecked
     * call, so onCheckedChanged sees no difference and does not start another update request.
     */
    private boolean isChecked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_credit_card);

        if (getIntent() != null) {
            mPaymentCard = (PaymentCard) getIntent().getSerializableExtra(
                    BUNDLE_CHOOSED_CARD);
        }

        mRecyclerView = (RecyclerView) findViewById(R.id.credit_card_list);
        mDefaultItemCheckbox = (CheckBox) findViewById(R.id.is_default_checkbox);
        // The listener is attached before initializeViews runs, so the setChecked calls there do
        // reach onCheckedChanged; the matching isChecked value keeps them from sending a request.
        mDefaultItemCheckbox.setOnCheckedChangeListener(this);

        initializeViews();
    }

    private void initializeViews() {

        // Without a card, the recycler view gets no layout manager or adapter, and the checkbox
        // keeps the state from the layout.
        if (mPaymentCard != null) {
            mRecyclerView.setLayoutManager(new FixedHeightLayoutManager(this,
                    LinearLayoutManager.VERTICAL, false));

            // The adapter takes a list, so the one card is wrapped in a single-element list.
            ArrayList<PaymentCard> paymentCards = new ArrayList<PaymentCard>();
            paymentCards.add(mPaymentCard);

            mCreditCardListAdapter = new CreditCardListAdapter(this, paymentCards,
                    true);
            mCreditCardListAdapter.setCreditCardListener(this);
            mRecyclerView.setAdapter(mCreditCardListAdapter);

            // Check if it default
            if (mPaymentCard.isDefault()) {
                isChecked = true;
                // A card that is already default has its checkbox locked in the checked state. A
                // non-default card leaves the box enabled so the user can promote it.
                mDefaultItemCheckbox.setEnabled(false);
                mDefaultItemCheckbox.setChecked(true);
            } else {
                isChecked = false;
                mDefaultItemCheckbox.setEnabled(true);
                mDefaultItemCheckbox.setChecked(false);
            }
        }
    }

    @Override
    public void onCreditCardItemClicked(PaymentCard paymentCard) {

        // Opens the registration screen with the tapped card and origin ACCOUNT. When that screen
        // returns RESULT_OK under the same request code, onActivityResult closes this one.
        Intent resultIntent = new Intent(PreferenceEditCreditCardActivity.this,
                CreditCardRegistrationActivity.class);
        resultIntent.putExtra("origin", Origin.ACCOUNT);
        resultIntent.putExtra("payment_card",
                paymentCard);

        startActivityForResult(resultIntent,
                10002);
    }

    /**
     * confirm delete card
     *
     * @param paymentCard
     * @throws Exception
     */
    private void displayConfirmDeleteCard(final PaymentCard paymentCard) throws Exception {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppTheme));
        alertDialogBuilder.setMessage(getResources().getString(R.string.label_confirm_delete_card));

        // Confirming runs deleteCardPayment and then closes the dialog, so the progress dialog and
        // the delete request start before this dialog is dismissed.
        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        deleteCardPayment(paymentCard);
                        arg0.dismiss();
                    }
                });

        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    private void deleteCardPayment(PaymentCard paymentCard) {

        // Starts from an empty DeletePayment template and fills in the current customer's email as
        // author and id as customer id, the card's provider reference as the payment system, and
        // the card uid. The current customer must be set, since it is dereferenced here without a
        // check.
        DeletePayment deletePayment = InitUtils.initEmptyDeletePayment(this);
        deletePayment.updateAuthorName(WhooshStoreManager.getInstance().getCurrentCustomer().getEmail());
        deletePayment.updateCustomerId(WhooshStoreManager.getInstance().getCurrentCustomer().getId());
        deletePayment.updatePaymentSystem(paymentCard.getProviderRef());
        deletePayment.updateUid(paymentCard.getUid());

        // The progress dialog stays up until one of the callbacks below dismisses it. Network and
        // unexpected errors only dismiss it, which leaves the screen open with no message.
        displayProgressDialog();
        WhooshStoreManager.getInstance().deletePayment(
                deletePayment.getDocument(),
                new DeletePaymentListener() {

                    @Override
                    public void onAuthenticationError() {

                        dismissProgressDialog();
                        showErrorDialog(getString(R.string.error_authentication_error));
                    }

                    @Override
                    public void deletePaymentSuccessful() {

                        String email = null;
                        if (WhooshStoreManager.getInstance() != null
                                && WhooshStoreManager.getInstance().getCurrentCustomer() != null) {
                            email = WhooshStoreManager.getInstance().getCurrentCustomer().getEmail();
                        }

                        // After a successful delete, the customer is logged in again with the same
                        // email and platform to refresh the customer data. The screen closes only
                        // when that login succeeds; a failed login leaves it open behind an error
                        // dialog.
                        WhooshStoreManager.getInstance().login(
                                email,
                                WhooshStoreManager.getInstance().getCurrentCustomer().getPlatform(),
                                new CustomerLoginListener() {

                                    @Override
                                    public void onAuthenticationError() {
                                        dismissProgressDialog();
                                        showErrorDialog(getString(R.string.error_authentication_error));
                                    }

                                    @Override
                                    public void onCustomerLoginIsSuccess(
                                            Customer customer) {

                                        dismissProgressDialog();
                                        finish();
                                    }

                                    @Override
                                    public void onCustomerLoginError(String errorDescription) {

                                        dismissProgressDialog();
                                        showErrorDialog(getString(R.string.error_wrong_account_info));
                                    }

                                    @Override
                                    public void onNetworkError() {
                                        dismissProgressDialog();
                                    }

                                    @Override
                                    public void onUnexpectedError() {

                                        dismissProgressDialog();
                                    }
                                });
                    }

                    @Override
                    public void onNetworkError() {

                        dismissProgressDialog();
                    }

                    @Override
                    public void onUnexpectedError() {

                        dismissProgressDialog();
                    }
                });
    }

    @Override
    public void onCreditCardDeleteClicked(PaymentCard paymentCard) {

        try {
            // displayConfirmDeleteCard is declared to throw Exception. Any failure while building
            // or showing the dialog is printed, and the tap has no further effect.
            displayConfirmDeleteCard(paymentCard);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a successful edit on the registration screen closes this one; a cancelled edit
        // leaves it open.
        if (requestCode == 10002
                && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Acts only when the new state differs from the accepted one, and then only for a change
        // to checked. An uncheck is not sent anywhere.
        if (isChecked != this.isChecked) {
            if (isChecked == true) {

                // The field is set to true before the request, so any further checked callbacks
                // during the request count as no change.
                this.isChecked = true;

                // Update credit card as default
                displayProgressDialog();
                // Sends the card's provider reference, token, card type, number and uid with the
                // default flag set to true. The bullet characters in the masked card number are
                // replaced by X before sending.
                WhooshStoreManager.getInstance().updatePaymentAccount(
                        PreferenceEditCreditCardActivity.this,
                        mPaymentCard.getProviderRef(),
                        mPaymentCard.getProviderToken(),
                        mPaymentCard.getCardType(),
                        mPaymentCard.getCardNumber().replace("\u2022", "X"),
                        mPaymentCard.getUid(),
                        true, false, null, mPaymentCard.getType(),
                        new UpdatePaymentTokenListener() {

                            @Override
                            public void onAuthenticationError() {
                                // Each failure resets the field before unchecking the box, so the
                                // onCheckedChanged call that follows, with false, matches the
                                // field and does nothing.
                                PreferenceEditCreditCardActivity.this.isChecked = false;
                                mDefaultItemCheckbox.setChecked(false);
                                dismissProgressDialog();
                                showErrorDialog(getString(R.string.error_authentication_error));
                            }

                            @Override
                            public void OnPaymentTokenUpdated(
                                    UpdatePaymentResponse updatePaymentResponse) {

                                String email = null;
                                if (WhooshStoreManager.getInstance() != null
                                        && WhooshStoreManager
                                        .getInstance()
                                        .getCurrentCustomer() != null) {
                                    email = WhooshStoreManager.getInstance()
                                            .getCurrentCustomer().getEmail();
                                }
                                // On success the local card is marked default. If the box is still
                                // checked, it is locked the same way initializeViews locks a
                                // default card.
                                mPaymentCard.setDefault(true);
                                if (mDefaultItemCheckbox.isChecked()) {
                                    mDefaultItemCheckbox.setEnabled(false);
                                } else {
                                    mDefaultItemCheckbox.setEnabled(true);
                                }

                                // Refresh the customer data
                                WhooshStoreManager
                                        .getInstance()
                                        .login(
                                                email,
                                                WhooshStoreManager
                                                        .getInstance()
                                                        .getCurrentCustomer()
                                                        .getPlatform(),
                                                new CustomerLoginListener() {

                                                    @Override
                                                    public void onAuthenticationError() {
                                                        dismissProgressDialog();
                                                        showErrorDialog(getString(R.string.error_authentication_error));
                                                    }

                                                    @Override
                                                    public void onCustomerLoginIsSuccess(
                                                            Customer customer) {
                                                        dismissProgressDialog();
                                                    }

                                                    @Override
                                                    public void onCustomerLoginError(
                                                            String errorDescription) {
                                                        dismissProgressDialog();
                                                        showErrorDialog(getString(R.string.error_wrong_account_info));
                                                    }

                                                    @Override
                                                    public void onNetworkError() {
                                                        dismissProgressDialog();
                                                    }

                                                    @Override
                                                    public void onUnexpectedError() {
                                                        dismissProgressDialog();
                                                    }
                                                });
                            }

                            @Override
                            public void onNetworkError() {
                                PreferenceEditCreditCardActivity.this.isChecked = false;
                                mDefaultItemCheckbox.setChecked(false);
                                dismissProgressDialog();
                            }

                            @Override
                            public void onUnexpectedError() {
                                PreferenceEditCreditCardActivity.this.isChecked = false;
                                mDefaultItemCheckbox.setChecked(false);
                                dismissProgressDialog();
                            }
                        });
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
