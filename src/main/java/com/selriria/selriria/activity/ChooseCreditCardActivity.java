/*
 * Shows the current customer's saved cards for the order's payment method and returns the one the
 * user picks. onCreate reads the order confirmation and the customer from the WhooshStoreManager
 * singleton and takes the type of the order's first payment method. It looks up that type's
 * accounts and flattens them into one list for the adapter. Picking a card returns RESULT_OK with
 * the card under BUNDLE_CREDIT_CARD. A card newly registered through
 * CreditCardRegistrationActivity returns RESULT_OK with no card extra, and back finishes as
 * cancelled.
 */
package com.selriria.selriria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selriria.selriria.SelririaApplication;
import com.selriria.selriria.R;
import com.selriria.selriria.fetcher.whooshstore.WhooshStoreManager;
import com.selriria.selriria.model.whooshmodel.Customer;
import com.selriria.selriria.model.whooshmodel.OrderConfirmation;
import com.selriria.selriria.model.whooshmodel.PaymentCard;
import com.selriria.selriria.model.whooshmodel.PaymentMethod;
import com.selriria.selriria.utils.Origin;
import com.selriria.selriria.view.LatoFontsBbutton;
import com.selriria.selriria.view.adapters.CreditCardListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseCreditCardActivity extends SelririaActivity implements CreditCardListAdapter.CreditCardListener {

    public static final int REQUEST_CHOOSE_CREDIT_CARD = 10001;
    /**
     * Key of the chosen card in the result intent; it is absent when a new card was registered
     * instead.
     */
    public static final String BUNDLE_CREDIT_CARD = "credit_card";

    private OrderConfirmation mOrderConfirmation;
    private RecyclerView mCreditCardList;
    private CreditCardListAdapter mCreditCardListAdapter;
    private LatoFontsBbutton btnAddCard;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_credit_card);
        mCreditCardList = (RecyclerView) findViewById(R.id.credit_card_list);
        btnAddCard = (LatoFontsBbutton) findViewById(R.id.btnAddCard);
        mCreditCardList.setLayoutManager(new LinearLayoutManager(this));
        mOrderConfirmation = WhooshStoreManager.getInstance().getOrderConfirmation();
        Customer customer = WhooshStoreManager.getInstance().getCurrentCustomer();
        // Payment accounts are keyed by payment method type, and only the first method of the
        // order is used. The value found is cast to a map from a string key to lists of cards, and
        // a null lookup becomes an empty list in getCreditCardAdapter.
        HashMap<String, List<PaymentCard>> accounts = (HashMap<String, List<PaymentCard>>) customer.getPaymentAccounts().get(((PaymentMethod) mOrderConfirmation.getPaymentMethodList().get(0)).getType());
        mCreditCardListAdapter = getCreditCardAdapter(accounts);
        mCreditCardListAdapter.setCreditCardListener(this);
        setCreditCardListAdapter(mCreditCardListAdapter);

        if (getActionBar() != null) {
            getActionBar().setDisplayShowTitleEnabled(false);
            getActionBar().setDisplayUseLogoEnabled(false);
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setDisplayShowCustomEnabled(true);
            getActionBar().setDisplayShowHomeEnabled(false);

            //action bar
            View actionBar = LayoutInflater.from(this).inflate(R.layout.signup_action_bar_layout, null);
            // Reuses the sign-up action bar layout, keeping only its title and hiding the later
            // and continue actions.
            TextView txtLater = (TextView) actionBar.findViewById(R.id.txt_later);
            TextView txtTitle = (TextView) actionBar.findViewById(R.id.txtTitle);
            TextView txtContinue = (TextView) actionBar.findViewById(R.id.txt_continue);
            txtTitle.setText(R.string.select_card);
            txtLater.setVisibility(View.GONE);
            txtContinue.setVisibility(View.GONE);
            getActionBar().setCustomView(actionBar);
            getActionBar().show();
        }

        btnAddCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCreditCard();
            }
        });

    }


    private CreditCardListAdapter getCreditCardAdapter(HashMap<String, List<PaymentCard>> paymentAccounts) {
        ArrayList<PaymentCard> mPaymentCards = new ArrayList<>();
        
        // Every card of the requested payment type is listed; with no accounts of that type the
        // adapter gets an empty list.
        if(paymentAccounts != null){
            // Cards from all entries are concatenated in the map's iteration order, which HashMap
            // leaves unspecified.
            for(Map.Entry<String, List<PaymentCard>> map2 : paymentAccounts.entrySet()){
                mPaymentCards.addAll(map2.getValue());
            }
        }
        return new CreditCardListAdapter(this, mPaymentCards,false);
    }

    private void setCreditCardListAdapter(CreditCardListAdapter creditCardListAdapter) {
        mCreditCardList.setAdapter(creditCardListAdapter);
    }

    private void addCreditCard() {
        SelririaApplication.getContext().sendGAEvent("bouton", "Credit_Card_List_Add");
        Intent creditCardRegistrationActivity = new Intent(this, CreditCardRegistrationActivity.class);
        creditCardRegistrationActivity.putExtra("origin", Origin.TICKET);
        // Request code 10002 is the one matched in onActivityResult.
        startActivityForResult(creditCardRegistrationActivity, 10002);
    }

    @Override
    public void onCreditCardItemClicked(PaymentCard creditCard) {
        SelririaApplication.getContext().sendGAEvent("bouton", "Credit_Card_List_Select");
        setResultOk(creditCard);
    }


    @Override
    public void onCreditCardDeleteClicked(PaymentCard creditCard) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and cancelled registrations leave this screen open.
        if(requestCode == 10002 && resultCode == RESULT_OK){
            setResultOk(null);
        }
    }

    /**
     * Shared exit for both success paths: a null card means a new card was registered, so no card
     * extra is sent.
     */
    private void setResultOk(@Nullable PaymentCard card) {
        Intent returnIntent = new Intent();
        if (card != null) {
            returnIntent.putExtra(BUNDLE_CREDIT_CARD, card);
        }
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * No result is set here, so the caller receives RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
