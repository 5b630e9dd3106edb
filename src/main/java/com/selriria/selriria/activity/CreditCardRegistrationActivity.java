/*
 * Finds the payment service provider to use for card registration, then shows
 * CreditCardRegistrationSPFragment configured with it. onCreate reads the origin, card type and an
 * optional existing card from the intent and swaps the action bar for the layout's own top bar.
 * The provider reference comes from the existing card, else from the first payment method of the
 * current order confirmation, else from the default of the deployment country saved as favorite.
 * If that default is missing, the trademark is re-fetched once. A progress dialog covers the
 * lookup; most failures close it with a message, and the fragment path closes it three seconds
 * after committing.
 */
package com.selriria.selriria.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.badoo.mobile.util.WeakHandler;
import com.selriria.selriria.SelririaApplication;
import com.selriria.selriria.R;
import com.selriria.selriria.fetcher.whooshstore.PspFetchingListener;
import com.selriria.selriria.fetcher.whooshstore.TrademarkFetchingListener;
import com.selriria.selriria.fetcher.whooshstore.WhooshStoreManager;
import com.selriria.selriria.fragment.CreditCardRegistrationSPFragment;
import com.selriria.selriria.model.whooshmodel.DeploymentCountry;
import com.selriria.selriria.model.whooshmodel.PaymentCard;
import com.selriria.selriria.model.whooshmodel.PaymentMethod;
import com.selriria.selriria.model.whooshmodel.Trademark;
import com.selriria.selriria.model.whooshmodel.TrademarkWrapper;
import com.selriria.selriria.model.whooshmodel.card.PspRef;
import com.selriria.selriria.model.whooshmodel.card.SimplePayProvider;
import com.selriria.selriria.utils.Origin;

public class CreditCardRegistrationActivity extends SelririaActivity {

    public static final int REQUEST_CREATE_CARD = 10002;
    /**
     * Extra key for an existing card; when present onCreate skips the order and country lookups
     * and uses that card's provider reference.
     */
    public static final String BUNDLE_CHOOSED_CARD = "payment_card";
    private static final String CREDIT_CARD_FRAGMENT_TAG = "credit_card_fragment";
    /**
     * This key and the origin key are read from the launching intent and written again under the
     * same names into the fragment's arguments.
     */
    public static final String BUNDLE_CARD_TYPE_VALUE = "cart_type";
    public static final String BUNDLE_ORIGIN_VALUE = "origin";
    public static final String BUNDLE_CREATED_CARD = "created_card";
    private Origin mOrigin;
    /**
     * Used only to close the progress dialog after the fragment transaction.
     */
    private final WeakHandler handler = new WeakHandler();
    /**
     * Starts empty but is replaced in onCreate by the intent extra, which is null when that extra
     * is absent.
     */
    private String cardType = "";
    private PaymentCard mPaymentCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_card);


        if (getIntent() != null) {
            // Any of these extras may be absent, leaving its field null; origin and card type are
            // forwarded to the fragment as they are, the card only when non-null.
            mOrigin = (Origin) getIntent().getSerializableExtra(BUNDLE_ORIGIN_VALUE);
            cardType = getIntent().getStringExtra(BUNDLE_CARD_TYPE_VALUE);
            mPaymentCard = (PaymentCard) getIntent().getSerializableExtra(BUNDLE_CHOOSED_CARD);
        }

        if (getActionBar() != null) {
            getActionBar().setDisplayShowTitleEnabled(false);
            getActionBar().setDisplayUseLogoEnabled(false);
            getActionBar().setDisplayHomeAsUpEnabled(false);
            getActionBar().setDisplayShowCustomEnabled(false);
            getActionBar().setDisplayShowHomeEnabled(false);
            // The standard bar is hidden; navigation goes through layoutMenuTop, whose back button
            // finishes the activity.
            getActionBar().hide();
        }
        //setup bar
        View menu = findViewById(R.id.layoutMenuTop);

        TextView title = (TextView) menu.findViewById(R.id.txtTitle);
        TextView txtValideMenu = (TextView) menu.findViewById(R.id.txt_later);
        LinearLayout layoutMenuBack = (LinearLayout) menu.findViewById(R.id.btnBack);
        // The secondary action text is hidden so only the back button shows.
        txtValideMenu.setVisibility(View.GONE);
        layoutMenuBack.setVisibility(View.VISIBLE);
        title.setText(R.string.my_banking_data_title);

        layoutMenuBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (mPaymentCard != null) {
            displayProgressDialog();
            // An existing card's provider is fetched directly and, unlike
            // callGetPSPFromPaymentSystemDefaultId, no card-selection check is made before showing
            // the fragment.
            WhooshStoreManager.getInstance().getPSP(mPaymentCard.getProviderRef(), new PspFetchingListener() {
                @Override
                public void onAuthenticationError() {
                    dismissProgressDialog();
                    showErrorDialog(getString(R.string.error_authentication_error));
                }

                @Override
                public void onPspFetched(PspRef psp) {
                    SimplePayProvider simplePayProvider = new SimplePayProvider(psp);
                    try {
                        addSimplePayCreditCard(simplePayProvider);
                    } catch (Exception e) {
                        e.printStackTrace();
                        dismissProgressDialog();
                        showErrorDialog(getString(R.string.unexpected_response_from_server));
                    }
                }

                @Override
                public void onNetworkError() {
                    dismissProgressDialog();
                    showErrorDialog(getString(R.string.network_connectivity_issue));
                    SelririaApplication.getContext().sendGAEvent("bouton", "Bad_Network");
                }

                @Override
                public void onUnexpectedError() {
                    dismissProgressDialog();
                    showErrorDialog(getString(R.string.unexpected_response_from_server));
                }
            });
        } else {
            displayProgressDialog();
            // An order confirmation with at least one payment method takes priority, and its first
            // entry supplies the payment system id.
            if (WhooshStoreManager.getInstance().getOrderConfirmation() != null &&
                    WhooshStoreManager.getInstance().getOrderConfirmation().getPaymentMethodList() != null &&
                    !WhooshStoreManager.getInstance().getOrderConfirmation().getPaymentMethodList().isEmpty()) {


                String defaultPaymentSystemId = ((PaymentMethod) WhooshStoreManager.getInstance().getOrderConfirmation().getPaymentMethodList().get(0)).getPaymentSystem();

                callGetPSPFromPaymentSystemDefaultId(defaultPaymentSystemId);
            } else {

                // Falls back to FR when no favorite country has been saved.
                String iso_country = getSharedPreferences("selected_pref", 0).getString("favorite_country", "FR");
                DeploymentCountry mDeploymentCountry = TrademarkWrapper.getInstance().getDeploymentCountry(iso_country);

                if (mDeploymentCountry != null) {
                    if (mDeploymentCountry.getDefaultPSPReference() != null) {
                        String defaultPaymentSystemId = mDeploymentCountry.getDefaultPSPReference();
                        callGetPSPFromPaymentSystemDefaultId(defaultPaymentSystemId);
                    } else {
                        // The country exists but has no default reference, so the trademark is
                        // re-fetched, stored in the wrapper, and the same lookup is retried once
                        // on the new copy.
                        WhooshStoreManager.getInstance().getTrademark(new TrademarkFetchingListener() {
                            @Override
                            public void onAuthenticationError() {
                                dismissProgressDialog();
                                showErrorDialog(getString(R.string.error_authentication_error));
                            }

                            @Override
                            public void onTrademarkObjectFetched(Trademark trademark) {
                                // The dialog closes here even when a PSP fetch follows, so that
                                // fetch runs without a visible progress dialog.
                                dismissProgressDialog();
                                TrademarkWrapper.getInstance().updateTrademark(trademark);
                                String iso_country = getSharedPreferences("selected_pref", 0).getString("favorite_country", "FR");
                                DeploymentCountry mDeploymentCountry = trademark.getDeploymentCountry(iso_country);
                                if (mDeploymentCountry != null && mDeploymentCountry.getDefaultPSPReference() != null) {
                                    String defaultPaymentSystemId = mDeploymentCountry.getDefaultPSPReference();
                                    callGetPSPFromPaymentSystemDefaultId(defaultPaymentSystemId);
                                } else {
                                    showErrorDialog(getString(R.string.str_country_not_support_payment));
                                }
                            }

                            // Network and unexpected errors on this path only close the dialog and
                            // show no message.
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
                } else {
                    // No deployment entry for the saved country means payment is not offered
                    // there.
                    dismissProgressDialog();
                    showErrorDialog(getString(R.string.str_country_not_support_payment));
                }

            }

        }
    }

    /**
     * Fetches the provider for a payment system id. A provider with card selection only closes the
     * dialog and adds no fragment; any other goes to addSimplePayCreditCard.
     */
    private void callGetPSPFromPaymentSystemDefaultId(String defaultPaymentSystemId) {
        WhooshStoreManager.getInstance().getPSP(defaultPaymentSystemId, new PspFetchingListener() {
            @Override
            public void onAuthenticationError() {
                dismissProgressDialog();
                showErrorDialog(getString(R.string.error_authentication_error));
            }

            @Override
            public void onPspFetched(PspRef pspReference) {
                SimplePayProvider simplePayProvider = new SimplePayProvider(pspReference);

                if (simplePayProvider.hasCardSelection()) {
                    dismissProgressDialog();
                } else {
                    try {
                        addSimplePayCreditCard(simplePayProvider);
                    } catch (Exception e) {
                        e.printStackTrace();
                        dismissProgressDialog();
                        showErrorDialog(getString(R.string.unexpected_response_from_server));
                    }
                }
            }

            @Override
            public void onNetworkError() {
                dismissProgressDialog();
                showErrorDialog(getString(R.string.network_connectivity_issue));
                SelririaApplication.getContext().sendGAEvent("bouton", "Bad_Network");
            }

            @Override
            public void onUnexpectedError() {
                dismissProgressDialog();
                showErrorDialog(getString(R.string.unexpected_response_from_server));
            }
        });
    }


    private void addSimplePayCreditCard(SimplePayProvider provider) throws Exception {
        Log.v("TEST",  "addSimplePayCreditCard");
        // An existing fragment is reused by tag unless it is already added, and the replace below
        // keeps a single instance in the container.
        CreditCardRegistrationSPFragment fragment = (CreditCardRegistrationSPFragment) getFragmentManager().findFragmentByTag(CREDIT_CARD_FRAGMENT_TAG);
        if (fragment == null || fragment.isAdded()) {
            fragment = new CreditCardRegistrationSPFragment();
        }
        // Arguments carry the provider, origin and card type, plus the existing card only when one
        // was passed in.
        Bundle bundle = new Bundle();
        bundle.putSerializable("simple_pay_provider", provider);
        bundle.putSerializable(BUNDLE_ORIGIN_VALUE, mOrigin);
        if (mPaymentCard != null) {
            bundle.putSerializable(BUNDLE_CHOOSED_CARD, mPaymentCard);
        }
        bundle.putString(BUNDLE_CARD_TYPE_VALUE, cardType);
        fragment.setArguments(bundle);

        // commit is asynchronous, so the fragment may not yet be attached when this method
        // returns.
        getFragmentManager().beginTransaction().replace(R.id.credit_card_fragment_container, fragment, CREDIT_CARD_FRAGMENT_TAG)
                .commit();

        // The dialog closes 3 * 1000 ms, three seconds, after the commit, not when the fragment
        // reports being ready.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
            }
        }, 3 * 1000);
    }

    @Override
    public void onBackPressed() {
        // finish is called right after the superclass handling.
        super.onBackPressed();
        this.finish();
    }

}
