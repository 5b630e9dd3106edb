/*
 * Signs a customer in with email and password, then sets RESULT_OK and finishes. Every edit to
 * either field re-runs checkFields, which makes the continue button clickable only while both
 * fields are non-empty. A click then goes through submitForm's empty-field and connectivity checks
 * before login. login looks up the deployment country saved in preferences and, if it is known,
 * stores basic-auth credentials on the WhooshStoreManager singleton and logs in with the country's
 * platform. If the country is not known, it first fetches the trademark into TrademarkWrapper and
 * then calls itself once more.
 */
package com.selriria.selriria.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selriria.selriria.SelririaApplication;
import com.selriria.selriria.R;
import com.selriria.selriria.fetcher.whooshstore.CustomerLoginListener;
import com.selriria.selriria.fetcher.whooshstore.TrademarkFetchingListener;
import com.selriria.selriria.fetcher.whooshstore.WhooshStoreManager;
import com.selriria.selriria.model.whooshmodel.Customer;
import com.selriria.selriria.model.whooshmodel.DeploymentCountry;
import com.selriria.selriria.model.whooshmodel.Trademark;
import com.selriria.selriria.model.whooshmodel.TrademarkWrapper;
import com.selriria.selriria.utils.NetworkUtils;
import com.selriria.selriria.view.LatoFontsBbutton;

public class LogInActivity extends SelririaActivity implements View.OnClickListener, TextWatcher {

    /**
     * Request code offered to callers that start this screen for a result.
     */
    public static final int REQUEST_LOGIN = 6001;

    private EditText mEmailField;
    private EditText mPasswordField;
    private LatoFontsBbutton mButtonLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.log_in_layout);

        mEmailField = (EditText) findViewById(R.id.log_in_email);
        mPasswordField = (EditText) findViewById(R.id.log_in_password);

        mEmailField.addTextChangedListener(this);
        mPasswordField.addTextChangedListener(this);

        // login button, disabled until both fields are filled
        mButtonLogin = (LatoFontsBbutton) findViewById(R.id.log_in_button_continue);
        mButtonLogin.setOnClickListener(this);
        // The button's clickability gates the login, and its color is the only visual cue.
        // checkFields always changes both together.
        mButtonLogin.setClickable(false);
        mButtonLogin.setBackgroundColor(ContextCompat.getColor(this, R.color.color_btn_registr_continue_disabled));

        Button btnForgotPassword = (Button) findViewById(R.id.log_in_button_forgot_my_password);
        btnForgotPassword.setOnClickListener(this);
    }

    /**
     * Both buttons share this listener; the view id picks the action and the analytics event sent.
     */
    @Override
    public void onClick(View view) {

        int id = view.getId();
        switch (id) {

            case R.id.log_in_button_continue:
                SelririaApplication.getContext().sendGAEvent("bouton", "Login_Continue");
                buttonLogInClicked();
                break;

            case R.id.log_in_button_forgot_my_password:
                SelririaApplication.getContext().sendGAEvent("bouton", "Login_Forgot_Password");
                buttonForgotMyPasswordClicked();
                break;

        }

    }

    /**
     * Custom client side validation methode.
     */
    private void submitForm() {

        // Errors from a previous attempt are cleared first, so only the current problems show.
        mEmailField.setError(null);
        mPasswordField.setError(null);

        boolean validForm = true;
        // Password is checked before email. When both are empty, both fields get an error and the
        // email field asks for focus last, so the email field ends up focused.
        if (mPasswordField.getText().toString().isEmpty()) {

            mPasswordField.setError(getString(R.string.error_empty_password));
            mPasswordField.requestFocus();
            validForm = false;
        }

        if (mEmailField.getText().toString().isEmpty()) {

            mEmailField.setError(getString(R.string.error_empty_email_address));
            mEmailField.requestFocus();
            validForm = false;
        }

        if (validForm) {

            // With no connection, no request is made and an error dialog is shown instead.
            if (NetworkUtils.isNetworkConnected(this)) {

                // there is an active Internet connection.
                login();

            } else {

                showErrorDialog(getResources().getString(R.string.network_connectivity_issue));
            }
        }
    }

    // handle click on login button.
    private void buttonLogInClicked() {

        submitForm();
    }

    // handle click on forgot password button.
    private void buttonForgotMyPasswordClicked() {

        // go to forgot password activity.
        Intent intent = new Intent(this, ForgotPasswordActivity.class);
        startActivity(intent);
    }

    private void login() {

        // retrieve the saved deployment country from sharedPrefs
        SharedPreferences sharedPreferences = this.getSharedPreferences("selected_pref", Context.MODE_PRIVATE);
        // Falls back to "FR" when no country has been saved under this key.
        final String country = sharedPreferences.getString("favorite_country", "FR");

        // An unknown country causes the trademark to be fetched, and login runs again once the
        // fetched trademark knows the country.
        DeploymentCountry deploymentCountry = TrademarkWrapper.getInstance().getDeploymentCountry(country);
        if (deploymentCountry != null) {

            String platform = deploymentCountry.getPlatform();
            // If the country has no platform, nothing happens: no dialog and no message, so the
            // click has no visible effect.
            if (platform != null) {

                // The basic-auth string is built from the typed email and password and stored on
                // the manager before login is called.
                WhooshStoreManager.getInstance().setAuthString(WhooshStoreManager
                    .getBasicAuthString(mEmailField.getText().toString(), mPasswordField.getText().toString()));

                // Every callback of the listener below dismisses this dialog before doing anything
                // else.
                displayProgressDialog();

                WhooshStoreManager.getInstance().login(mEmailField.getText().toString(), platform,
                        new CustomerLoginListener() {
                            @Override
                            public void onAuthenticationError() {
                                dismissProgressDialog();
                                showErrorDialog(getString(R.string.error_authentication_error));
                            }

                            @Override
                            public void onCustomerLoginIsSuccess(Customer customer) {

                                dismissProgressDialog();
                                // return the correct code to the parent activity.
                                setResult(Activity.RESULT_OK);
                                // On success, the stored auth string is rebuilt with the
                                // customer's login returned by the server in place of the typed
                                // email, paired with the typed password.
                                WhooshStoreManager.getInstance().setAuthString(WhooshStoreManager
                                        .getBasicAuthString(
                                                customer.getLogin(),
                                                mPasswordField.getText().toString()));
                                // Any exception from the cached-login hook is printed and
                                // swallowed, so finish() still runs.
                                try {
                                    GuidanceActivity.onCachedUserLogin(LogInActivity.this, WhooshStoreManager.getInstance());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                finish();
                            }

                            @Override
                            public void onCustomerLoginError(String errorMessage) {

                                dismissProgressDialog();
                                showErrorDialog(getString(R.string.error_wrong_account_info));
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
                                if(WhooshStoreManager.getInstance() != null) {
                                    // An unexpected server response also clears any Facebook token
                                    // held by the manager.
                                    WhooshStoreManager.getInstance().setFacebookToken(null);
                                }
                            }
                        });
            }
        } else {

            // deployment country is unknown, so the trademark is fetched first and the login is retried.

            displayProgressDialog();
            // The dialog shown above stays up until one of these trademark callbacks dismisses it.
            WhooshStoreManager.getInstance().getTrademark(new TrademarkFetchingListener() {
                @Override
                public void onAuthenticationError() {
                    dismissProgressDialog();
                    showErrorDialog(getString(R.string.error_authentication_error));
                }

                @Override
                public void onTrademarkObjectFetched(Trademark mTrademark) {

                    dismissProgressDialog();
                    TrademarkWrapper.getInstance().updateTrademark(mTrademark);
                    // The country is checked again after the update. If it is now known, login()
                    // takes the first branch, so each submit causes at most one trademark fetch.
                    // If it is still unknown, an error is shown rather than fetching again.
                    if (TrademarkWrapper.getInstance().getDeploymentCountry(country) != null) {
                        login();
                    } else {
                        showErrorDialog(getString(R.string.unexpected_response_from_server));
                    }
                }

                @Override
                public void onNetworkError() {
                    // Network and unexpected errors in this fetch only dismiss the dialog; no
                    // message is shown.
                    dismissProgressDialog();
                }

                @Override
                public void onUnexpectedError() {
                    dismissProgressDialog();
                }
            });
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // Runs after every change to either field, because both fields register this same watcher.
        checkFields();
    }

    private void checkFields() {

        // Only isEmpty is tested, so a field holding just a space counts as filled. For example,
        // email " " plus any password enables the button.
        boolean isAllFieldsFilled = !mEmailField.getText().toString().isEmpty() && !mPasswordField.getText().toString().isEmpty();

        if (isAllFieldsFilled) {
            mButtonLogin.setClickable(true);
            mButtonLogin.setBackgroundColor(ContextCompat.getColor(this, R.color.color_btn_registr_continue_enabled));
        } else {
            mButtonLogin.setClickable(false);
            mButtonLogin.setBackgroundColor(ContextCompat.getColor(this, R.color.color_btn_registr_continue_disabled));
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}
