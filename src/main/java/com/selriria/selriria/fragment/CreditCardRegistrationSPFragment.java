package com.selriria.selriria.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.selriria.selriria.SelririaApplication;
import com.selriria.selriria.R;
import com.selriria.selriria.activity.SelririaActivity;
import com.selriria.selriria.fetcher.whooshstore.CustomerLoginListener;
import com.selriria.selriria.fetcher.whooshstore.GenerateSimplePayTokenListener;
import com.selriria.selriria.fetcher.whooshstore.GetTokenStatusListener;
import com.selriria.selriria.fetcher.whooshstore.TrademarkFetchingListener;
import com.selriria.selriria.fetcher.whooshstore.UpdatePaymentTokenListener;
import com.selriria.selriria.fetcher.whooshstore.WhooshStoreManager;
import com.selriria.selriria.model.whooshmodel.Customer;
import com.selriria.selriria.model.whooshmodel.DeploymentCountry;
import com.selriria.selriria.model.whooshmodel.OrderConfirmation;
import com.selriria.selriria.model.whooshmodel.PaymentCard;
import com.selriria.selriria.model.whooshmodel.PaymentMethod;
import com.selriria.selriria.model.whooshmodel.Trademark;
import com.selriria.selriria.model.whooshmodel.TrademarkWrapper;
import com.selriria.selriria.model.whooshmodel.card.SimplePayProvider;
import com.selriria.selriria.model.whooshmodel.card.Transaction;
import com.selriria.selriria.model.whooshmodel.card.TransactionStatus;
import com.selriria.selriria.model.whooshmodel.card.UpdatePaymentResponse;
import com.selriria.selriria.utils.CardType;
import com.selriria.selriria.utils.Origin;
import com.selriria.selriria.utils.SelririaUtils;
import com.selriria.selriria.view.LatoFontsTextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * Registers or edits a payment card through a hosted form shown in a WebView. The flow is: get
 * token, fill the form template, wait for the success callback URL, check the token status, save
 * the card, log in again, then finish. The host activity must be a SelririaActivity.
 */
public class CreditCardRegistrationSPFragment extends Fragment {

    public static final String ARGUMENT_SIMPLE_PAY_PROVIDE = "simple_pay_provider";
    public static final String ARGUMENT_PAYMENT_CARD = "payment_card";


    /**
     * With Origin.ACCOUNT the fragment edits an existing card and reads it from
     * ARGUMENT_PAYMENT_CARD.
     */
    public static final String ARGUMENT_ORIGIN = "origin";
    private TextView mTitle;
    protected AlertDialog mErrorDialog;
    protected boolean enableTokenization;
    protected boolean suggestTokenization;
    protected CheckBox mTokenizationActive;
    private SimplePayProvider mPayProvider;
    private WebViewClient mWebViewClient;
    private String mSuccessCallback;
    private String mFailureCallback;
    private WebView mWebView;
    private boolean mExclusiveLock;
    private String mPaymentForUrl;
    private String token;
    private Origin mOrigin;
    private LatoFontsTextView chooseBusiness, choosePersonal;
    private String typeCard = "personal";



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

            mOrigin = (Origin) getArguments().getSerializable(ARGUMENT_ORIGIN);
            // Any stored value other than "personal" selects the business style.
            typeCard = getArguments().getString("cart_type", "personal");
            mPayProvider = (SimplePayProvider) getArguments().getSerializable(ARGUMENT_SIMPLE_PAY_PROVIDE);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View _view = inflater.inflate(R.layout.fragment_card_registration, container, false);
        mWebView = (WebView) _view.findViewById(R.id.payment_web_view);
        mTitle = (TextView) _view.findViewById(R.id.card_modificationTitle);
        chooseBusiness = (LatoFontsTextView) _view.findViewById(R.id.chooseBusiness);
        choosePersonal = (LatoFontsTextView) _view.findViewById(R.id.choosePersonal);
        if (typeCard.equals("personal")) {
            displayChosenTypeCard(true);
        } else {
            displayChosenTypeCard(false);
        }

        choosePersonal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayChosenTypeCard(true);
            }
        });

        chooseBusiness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayChosenTypeCard(false);
            }
        });


        mTokenizationActive = (CheckBox) _view.findViewById(R.id.isTokenizationActive);
        mTokenizationActive.setChecked(enableTokenization);
        mTokenizationActive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateTokenizationStatus(isChecked);
            }
        });
        // Hidden until the first page finishes loading and visibility is re-evaluated.
        mTokenizationActive.setVisibility(View.GONE);
        return _view;
    }

    /**
     * Style and show the chosen type of card
     */
    private void displayChosenTypeCard(boolean isChoosePersonal) {
        // Besides styling, this sets typeCard, which is the value sent when the card is saved.
        if (isChoosePersonal) {
            chooseBusiness.setTextColor(Color.parseColor("#03a9f4"));
            choosePersonal.setTextColor(Color.parseColor("#ffffff"));

            chooseBusiness.setBackgroundResource(R.drawable.ticket_professional_bg);
            choosePersonal.setBackgroundResource(R.drawable.ticket_personal_bg);
            typeCard = "personal";
        } else {

            choosePersonal.setTextColor(Color.parseColor("#03a9f4"));
            chooseBusiness.setTextColor(Color.parseColor("#ffffff"));

            chooseBusiness.setBackgroundResource(R.drawable.ticket_professional_bg_on);
            choosePersonal.setBackgroundResource(R.drawable.ticket_personal_bg_off);
            typeCard = "business";
        }
    }

    /**
     * Shows the tokenization checkbox when the order suggests it and the user is not editing an existing card
     */
    private void updateTokenizationVisibility() {
        mTokenizationActive.setVisibility(View.GONE);
        OrderConfirmation _order = WhooshStoreManager.getInstance().getOrderConfirmation();
        if (_order != null && _order.isSuggestTokenization() && Origin.ACCOUNT != mOrigin) {
            mTokenizationActive.setVisibility(View.VISIBLE);
            suggestTokenization = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            getToken();
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    private void updateTokenizationStatus(boolean isChecked) {
        enableTokenization = isChecked;
    }



    /**
     * Runs on every onResume, so each resume requests a fresh token and rebuilds the form.
     */
    private void getToken() throws Exception {
        try {
            mPayProvider.init(null, false, getActivity());
            WhooshStoreManager.getInstance().generateSimplePayToken(mPayProvider.getCreationFormUrl(), mPayProvider.getTokenParameters(), new GenerateSimplePayTokenListener() {
                @Override
                public void onAuthenticationError() {
                    ((SelririaActivity) getActivity()).dismissProgressDialog();
                    showErrorDialog(getString(R.string.error_authentication_error));
                }


                @Override
                public void onGenerateTokenSuccessful(Transaction transaction) {
                    token = transaction.getToken().getTokenString();
                    Log.v("TEST", "onGenerateTokenSuccessful");

                    // An empty token leaves the form unloaded.
                    if (!token.isEmpty()) {
                        try {
                            displayPaymentForm();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onNetworkError() {
                    try {

                        ((SelririaActivity) getActivity()).dismissProgressDialog();
                        ((SelririaActivity) getActivity()).showErrorDialog(getString(R.string.network_connectivity_issue));
                        SelririaApplication.getContext().sendGAEvent("bouton", "Bad_Network");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onUnexpectedError() {

                    try {
                        ((SelririaActivity) getActivity()).dismissProgressDialog();
                        ((SelririaActivity) getActivity()).showErrorDialog(getString(R.string.unexpected_response_from_server));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            });
        } catch (NoSuchAlgorithmException | InvalidKeyException | UnsupportedEncodingException e) {
            e.printStackTrace();
            try {
                ((SelririaActivity) getActivity()).showErrorDialog(getString(R.string.error_while_register_credit_card));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    private void showAlertDialog(final String error) {

    }

    private void displayPaymentForm() throws Exception {
        Log.v("TEST", "displayPaymentForm");
        // handleURL matches these by prefix, so both must be set before the WebView loads the
        // form.
        mSuccessCallback = SelririaApplication.getWhooshUrl() + "/payment_callback_native";
        mFailureCallback = SelririaApplication.getWhooshUrl() + "/payment_error_native";
        try {
            String mLine = readHtmlFile();

            // Each placeholder must match the template text exactly, including the
            // "{acccount_hack}" spelling.
            if (mLine.contains("{token}")) {
                mLine = mLine.replace("{token}", token);
            }

            if (mLine.contains("{url_for_redirecting_after_the_payment}")) {

                mLine = mLine.replace("{url_for_redirecting_after_the_payment}", mSuccessCallback);
            }

            if (mLine.contains("{credit_cards}")) {
                String cardsList = getCCList();
                mLine = mLine.replace("{credit_cards}", cardsList);
            }

            if (mLine.contains("{llang}")) {
                // The form language is always English.
                mLine = mLine.replace("{llang}", "en");
            }

            // In ACCOUNT mode the injected script relabels the submit button to "Confirm". For
            // other origins the placeholder is removed.
            if (mLine.contains("{acccount_hack")) {
                if (mOrigin == Origin.ACCOUNT) {
                    String registerButtonText = "Confirm";
                    String buttonWorkaround = "<script src=\"https://code.jquery.com/jquery.js\" ></script>\n"
                            + "<script type=\"text/javascript\">\n"
                            + "    var cnp_Options = {\n"
                            + "        onLoad: function(){\n"
                            + "            $('.cardSubmitButton').html('" + registerButtonText + "');\n"
                            + "        }\n"
                            + "    } \n"
                            + "</script>";

                    mLine = mLine.replace("{acccount_hack}", buttonWorkaround);
                } else {
                    mLine = mLine.replace("{acccount_hack}", "");
                }
            }

            try {
                configureWebView(mLine);
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        } catch (IOException e) {
            try {
                ((SelririaActivity) getActivity()).dismissProgressDialog();
            } catch (Exception ee) {
                ee.printStackTrace();
            }
            e.printStackTrace();
        }
    }


    /**
     * Picks the production or integration form asset. Returns an empty string when there is no
     * activity or no assets. Any IOException is rethrown unchecked, so it reaches callers as a
     * plain Exception, not as an IOException.
     */
    private String readHtmlFile() throws IOException {
        try {
            String mReturn = "";
            InputStream is = null;
            if (SelririaApplication.isProduction()) {
                if (getActivity() != null && getActivity().getAssets() != null)
                    is = getActivity().getAssets().open("simplepayform_production.html");
            } else {
                if (getActivity() != null && getActivity().getAssets() != null)
                    is = getActivity().getAssets().open("simplepayform_integration.html");
            }


            if (is != null) {
                // The buffer is sized from available() and filled by a single read. The bytes are
                // decoded with the platform default charset.
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                mReturn = new String(buffer);

            }
            return mReturn;
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Joins display names with a trailing space each. For example, cards A and B give "A B ", and
     * an empty list gives "".
     */
    public String getCCList() {
        StringBuilder sb = new StringBuilder();
        for (CardType entry : mPayProvider.getCards()) {
            sb.append(entry.getDisplayName());
            sb.append(" ");
        }
        return sb.toString();
    }

    private void configureWebView(String mLine) throws Exception {
        Map<String, String> mData = new HashMap<>();
        // Only ACCOUNT mode shows the title with the card's second line. If no card argument is
        // present, the title is left as inflated.
        if (mOrigin == Origin.ACCOUNT) {
            PaymentCard _card = (PaymentCard) getArguments().getSerializable(ARGUMENT_PAYMENT_CARD);
            if (_card != null) {
                mTitle.setText(getString(R.string.banking_data_modification) + "\n" + _card.getSecondLine());
                mData.put("payment_token", _card.getProviderToken());
            }
        } else {
            mTitle.setVisibility(View.GONE);
        }
        // A zero ARGB value makes the WebView background transparent.
        mWebView.setBackgroundColor(0x00000000);
        SelririaUtils.setupWebView(mWebView);
        setupWebViewClient();
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // The page is loaded as inline data with no base URL, so resources it references must be
        // absolute URLs.
        mWebView.loadData(mLine, "text/html", "UTF-8");
        mWebView.requestFocus(View.FOCUS_DOWN);
        // Old WebViews need to regain focus on touch so form fields accept input
        if (Build.VERSION.SDK_INT < 11) {
            mWebView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_UP:
                            if (!v.hasFocus()) {
                                v.requestFocus();
                            }
                            break;
                    }
                    // Returning false lets the WebView still receive the touch.
                    return false;
                }
            });
        }
    }

    private void setupWebViewClient() throws Exception {
        mWebViewClient = new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // The provider is flushed on every finished page until the success callback has
                // been claimed.
                if (!mExclusiveLock) {

                    mPayProvider.flush();
                }
                if (!handleURL(url)) {
                    mWebView.stopLoading();
                }
                updateTokenizationVisibility();
                try {
                    ((SelririaActivity) getActivity()).dismissProgressDialog();
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap icon) {
                super.onPageStarted(view, url, icon);
                if (!handleURL(url)) {
                    mWebView.stopLoading();
                }
            }

            // Always returns true, so the WebView never navigates on its own. Allowed URLs are
            // loaded explicitly and come back through onPageStarted, where they are checked again.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (handleURL(url)) {
                    mWebView.loadUrl(url);
                }
                return true;
            }

            // Returns false for both callback URLs, so the WebView stops rather than loading them.
            // The success URL starts the status check, but only once, and only for a provider that
            // is not special. The failure URL shows an error every time it is seen.
            private boolean handleURL(String url) {
                boolean mustContinue = true;
                try {
                    if (url.startsWith(mSuccessCallback)) {
                        if (!mExclusiveLock) {
                            if (!mPayProvider.isSpecial()) {
                                // The lock is set before the request because onPageStarted,
                                // onPageFinished and shouldOverrideUrlLoading can all pass the
                                // same success URL through here. It is reset only when the status
                                // request fails, so a resubmitted form can be checked again.
                                mExclusiveLock = true;
                                Customer _currentCustomer = WhooshStoreManager.getInstance().getCurrentCustomer();
                                if (_currentCustomer != null) {

                                    getTheTokenStatus();
                                } else {
                                    ((SelririaActivity) getActivity()).showErrorDialog(getString(R.string.unexpected_response_from_server));
                                }
                            }
                        }

                    } else if (url.startsWith(mFailureCallback)) {
                        mustContinue = false;
                        ((SelririaActivity) getActivity()).showErrorDialog(getString(R.string.error_while_register_credit_card));


                    }
                    // The success URL always halts navigation, whether or not the lock was already
                    // taken.
                    if (url.startsWith(mSuccessCallback)) {
                        mustContinue = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return mustContinue;
            }
        };

    }

    private void getTheTokenStatus() throws Exception {
        // The status URL is derived from the form URL: the "GenerateToken" segment becomes
        // "GetStatus;jsessionid=" followed by the token, so ".../GenerateToken" with token "abc"
        // gives ".../GetStatus;jsessionid=abc". If the form URL has no "GenerateToken", it is used
        // unchanged.
        String _statusUrl = mPayProvider.getCreationFormUrl().replace("GenerateToken", "GetStatus;jsessionid={token}");
        _statusUrl = _statusUrl.replace("{token}", token);
        ((SelririaActivity) getActivity()).displayProgressDialog();
        WhooshStoreManager.getInstance().getTokenStatus(_statusUrl, new GetTokenStatusListener() {
            @Override
            public void onAuthenticationError() {
                ((SelririaActivity) getActivity()).dismissProgressDialog();
                showErrorDialog(getString(R.string.error_authentication_error));
            }

            @Override
            public void onGetStatusSuccessful(TransactionStatus transaction) {
                try {
                    ((SelririaActivity) getActivity()).dismissProgressDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A false status means the provider did not confirm the card, so nothing is
                // registered.
                if (transaction.isStatus()) {
                    try {
                        goToNextStep(transaction.getIdentification(), transaction.getCardType(), transaction.getMaskedPan());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    ((SelririaActivity) getActivity()).showErrorDialog(getString(R.string.unexpected_response_from_server));
                }
            }

            @Override
            public void onNetworkError() {

                try {
                    ((SelririaActivity) getActivity()).dismissProgressDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mExclusiveLock = false;
                ((SelririaActivity) getActivity()).showErrorDialog(getString(R.string.network_connectivity_issue));
                SelririaApplication.getContext().sendGAEvent("bouton", "Bad_Network");
            }

            @Override
            public void onUnexpectedError() {
                try {
                    ((SelririaActivity) getActivity()).dismissProgressDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mExclusiveLock = false;
                ((SelririaActivity) getActivity()).showErrorDialog(getString(R.string.unexpected_response_from_server));
            }
        });
    }

    /**
     * This is a field because the trademark callback assigns it; Java lets an anonymous class
     * assign fields but not local variables.
     */
    String paymentSystem = null;

    /**
     * In ACCOUNT mode this updates the card passed in the arguments, keeping its provider
     * reference, default flag and uid, and sends isNewToken false. Otherwise a new default card is
     * registered. Its payment system comes from the first payment method of the order, else from
     * the favourite country's default PSP, else from a trademark fetch.
     */
    private void goToNextStep(String identification, String cardType, String maskedPan) throws Exception {
        Log.v("TEST", "goToNextStep");
        boolean isDefault = true;
        boolean isNewToken = true;
        String id = null;
        if (mOrigin == Origin.ACCOUNT) {
            SelririaApplication.getContext().sendGAEvent("bouton", "Credit_Card_Modification_Confirm");
            PaymentCard card = (PaymentCard) getArguments().getSerializable(ARGUMENT_PAYMENT_CARD);
            paymentSystem = card.getProviderRef();
            isDefault = card.isDefault();
            isNewToken = false;
            id = card.getUid();
        } else {
            SelririaApplication.getContext().sendGAEvent("bouton", "Creadit_Card_Creation_Confirm");
            if (WhooshStoreManager.getInstance().getOrderConfirmation() != null && WhooshStoreManager.getInstance().getOrderConfirmation().getPaymentMethodList() != null && !WhooshStoreManager.getInstance().getOrderConfirmation().getPaymentMethodList().isEmpty()) {
                paymentSystem = ((PaymentMethod) WhooshStoreManager.getInstance().getOrderConfirmation().getPaymentMethodList().get(0)).getPaymentSystem();
            } else {
                // The favourite country is read from the private "selected_pref" file and falls
                // back to "FR" when none is saved.
                String _lastCountryCode = getActivity().getSharedPreferences("selected_pref", 0).getString("favorite_country", "FR");

                DeploymentCountry country = TrademarkWrapper.getInstance().getDeploymentCountry(_lastCountryCode);
                if (country != null) {
                    if (country.getDefaultPSPReference() != null) {
                        paymentSystem = country.getDefaultPSPReference();
                    } else {
                        ((SelririaActivity) getActivity()).displayProgressDialog();
                        // The fetch is asynchronous: its callback assigns paymentSystem and goes on
                        // with the update.
                        WhooshStoreManager.getInstance().getTrademark(new TrademarkFetchingListener() {
                            @Override
                            public void onAuthenticationError() {
                                ((SelririaActivity) getActivity()).dismissProgressDialog();
                                showErrorDialog(getString(R.string.error_authentication_error));
                            }

                            @Override
                            public void onTrademarkObjectFetched(Trademark trademark) {
                                ((SelririaActivity) getActivity()).dismissProgressDialog();
                                TrademarkWrapper.getInstance().updateTrademark(trademark);
                                String _lastCountryCode = getActivity().getSharedPreferences("selected_pref", 0).getString("favorite_country", "FR");
                                DeploymentCountry _country = trademark.getDeploymentCountry(_lastCountryCode);
                                if (_country != null && _country.getDefaultPSPReference() != null) {
                                    paymentSystem = _country.getDefaultPSPReference();
                                    updatePaymentAccount(identification, cardType, maskedPan, null, true, true);
                                } else {
                                    showErrorDialog(getString(R.string.str_country_not_support_payment));
                                }

                            }

                            @Override
                            public void onNetworkError() {
                                ((SelririaActivity) getActivity()).dismissProgressDialog();
                                showErrorDialog(getString(R.string.network_connectivity_issue));
                            }

                            @Override
                            public void onUnexpectedError() {
                                ((SelririaActivity) getActivity()).dismissProgressDialog();
                                showErrorDialog(getString(R.string.unexpected_response_from_server));
                            }


                        });
                        return;
                    }
                }

            }

        }
        updatePaymentAccount(identification, cardType, maskedPan, id, isDefault, isNewToken);
    }

    private void updatePaymentAccount(String identification, String cardType, String maskedPan, String id, boolean isDefault, boolean isNewToken) {
        if (paymentSystem != null) {
            ((SelririaActivity) getActivity()).displayProgressDialog();

            // typeCard carries the personal/business choice made with the two toggles.
            WhooshStoreManager.getInstance().updatePaymentAccount(getActivity(), paymentSystem, identification, cardType, maskedPan, id, isDefault, isNewToken, null,typeCard, new UpdatePaymentTokenListener() {
                @Override
                public void onAuthenticationError() {
                    ((SelririaActivity) getActivity()).dismissProgressDialog();
                    showErrorDialog(getString(R.string.error_authentication_error));
                }

                @Override
                public void onNetworkError() {
                    try {
                        ((SelririaActivity) getActivity()).dismissProgressDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    showErrorDialog(getString(R.string.network_connectivity_issue));
                }

                @Override
                public void onUnexpectedError() {
                    try {
                        ((SelririaActivity) getActivity()).dismissProgressDialog();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    showErrorDialog(getString(R.string.unexpected_response_from_server));
                }

                @Override
                public void OnPaymentTokenUpdated(UpdatePaymentResponse response) {
                    String username = null;
                    if(WhooshStoreManager.getInstance() != null && WhooshStoreManager.getInstance().getCurrentCustomer() != null)
                        username = WhooshStoreManager.getInstance().getCurrentCustomer().getEmail();

                    // The customer logs in again with the current customer's email and platform.
                    // Only a successful login finishes the activity with RESULT_OK.
                    WhooshStoreManager.getInstance().login(username,WhooshStoreManager.getInstance().getCurrentCustomer().getPlatform(), new CustomerLoginListener() {

                        @Override
                        public void onAuthenticationError() {
                            ((SelririaActivity) getActivity()).dismissProgressDialog();
                            showErrorDialog(getString(R.string.error_authentication_error));
                        }

                        @Override
                        public void onCustomerLoginIsSuccess(Customer currentCustomer) {

                            try {
                                ((SelririaActivity) getActivity()).dismissProgressDialog();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Log.v("TEST", "onCustomerLoginIsSuccess");

                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        }

                        @Override
                        public void onCustomerLoginError(String errorMessage) {
                            try {
                                ((SelririaActivity) getActivity()).dismissProgressDialog();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            showErrorDialog(getString(R.string.error_wrong_account_info));
                        }

                        @Override
                        public void onNetworkError() {
                            try {
                                ((SelririaActivity) getActivity()).dismissProgressDialog();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onUnexpectedError() {
                            try {
                                ((SelririaActivity) getActivity()).dismissProgressDialog();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });



                }
            });
        } else {
            showErrorDialog(getString(R.string.str_country_not_support_payment));
        }
    }

    /**
     * Each call replaces the mErrorDialog reference. Exceptions while building or showing the
     * dialog are only logged.
     */
    public void showErrorDialog(String msg) {

        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            builder.setMessage(msg)
                    .setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });

            mErrorDialog = builder.create();
            mErrorDialog.show();

        } catch (Exception e) {

            e.printStackTrace();
        }
    }
}
