/*
 * Drives the account sign-up screen: it collects an email, a password, a phone number with a
 * country prefix, a car plate with its country (and US state) and a terms checkbox, then registers
 * the customer through the WhooshStoreManager singleton, or hands off to the login or Facebook
 * flows. The register button is enabled only while four text-change flags and the checkbox all
 * agree. A press runs registerButtonClicked, submitForm, checkCarInformationValidated and
 * proceedRegistration in that order, and any failed check stops the chain. proceedRegistration
 * asks the store whether the email is free and only then calls registertCustomer. The chosen
 * country is kept in the "selected_pref" preferences under "favorite_country" and mirrored in
 * mCountryCode, and child screens report back through onActivityResult by request code.
 */
package com.selriria.selriria.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.selriria.selriria.SelririaApplication;
import com.selriria.selriria.R;
import com.selriria.selriria.fetcher.whooshstore.AvailabilityLoginListener;
import com.selriria.selriria.fetcher.whooshstore.CustomerCreationListener;
import com.selriria.selriria.fetcher.whooshstore.CustomerLoginListener;
import com.selriria.selriria.fetcher.whooshstore.TrademarkFetchingListener;
import com.selriria.selriria.fetcher.whooshstore.WhooshStoreManager;
import com.selriria.selriria.holders.CountryHolder;
import com.selriria.selriria.model.whooshmodel.Car;
import com.selriria.selriria.model.whooshmodel.Customer;
import com.selriria.selriria.model.whooshmodel.DeploymentCountry;
import com.selriria.selriria.model.whooshmodel.Trademark;
import com.selriria.selriria.model.whooshmodel.TrademarkWrapper;
import com.selriria.selriria.utils.EmailSupport;
import com.selriria.selriria.utils.InitUtils;
import com.selriria.selriria.utils.KeyboardUtils;
import com.selriria.selriria.utils.NetworkUtils;
import com.selriria.selriria.utils.SelririaUtils;
import com.selriria.selriria.utils.USState;
import com.selriria.selriria.view.LatoFontsTextView;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TextWatcher is implemented only by empty methods; the watchers that actually gate the register
 * button are separate anonymous classes added in actionCheckButtonRegister. As a
 * View.OnClickListener it serves the register, existing-account, Facebook and top-bar continue
 * views, which onClick dispatches by view id.
 */
public class SignUpActivity extends SelririaActivity
        implements TextWatcher,
        View.OnClickListener {

    /**
     * Shown and hidden together with mStateSpinner: visible only while the plate country is the
     * US, in both updateCarPlateFlag and the plate-country branch of onActivityResult.
     */
    @BindView(R.id.iconState)
    ImageView iconState;

    /* Implement a call back manager for integrating with facebook connect */
    private CallbackManager mCallbackManager;

    /* The code of the country the user selected for his phone number */
    private String mCountryCode;
    /**
     * The libphonenumber singleton, used here both to parse and validate the typed number and to
     * pick an example number whose country calling code becomes the visible prefix.
     */
    private PhoneNumberUtil mPhoneNumberUtil = PhoneNumberUtil.getInstance();
    /**
     * Country of the car plate, kept apart from mCountryCode. updateCarPlateFlag rebuilds it from
     * the phone country, and the plate picker result (request 2006) replaces it.
     * registerButtonClicked and addCar read its ISO code.
     */
    private CountryHolder mCarPlateCountryHolder;
    /**
     * Parsed against mCountryCode as the default region, so a number typed without a leading "+"
     * is read as a national number of the selected country.
     */
    @BindView(R.id.sign_up_phone)
    EditText mPhoneField;
    @BindView(R.id.sign_up_email)
    EditText mEmailField;
    @BindView(R.id.sign_up_password)
    EditText mPasswordField;
    @BindView(R.id.sign_up_car_number)
    EditText mCarNumberField;
    /**
     * Tapping the flag opens the country picker for the plate only; the result changes
     * mCarPlateCountryHolder and the state spinner, not the phone prefix.
     */
    @BindView(R.id.sign_up_car_plate_flag)
    ImageView mCarPlatFlag;
    /**
     * Lists every USState except UNKNOWN; addCar reads its selection only when the plate country
     * is "US" and the spinner is visible.
     */
    @BindView(R.id.sign_up_vehicle_state)
    Spinner mStateSpinner;
    @BindView(R.id.btn_use_existing_account)
    Button mUseExistingAccountButton;
    @BindView(R.id.button_continue_registration)
    Button mRegisterbutton;
    @BindView(R.id.sign_up_phone_prefix)
    TextView mPhonePrefix;
    @BindView(R.id.button_register_with_facebook)
    Button mUseFacebookConnection;
    public final static int REQUEST_CODE_USER_REGISTRATION = 2008;
    /**
     * Created once in onCreate by InitUtils and reused across attempts, so proceedRegistration
     * overwrites its fields on every try instead of building a new customer.
     */
    private Customer mNewCustomer;
    /**
     * Set in submitForm while validating and parsed again in proceedRegistration, which formats it
     * into the stored phone string.
     */
    private Phonenumber.PhoneNumber mPhoneNumber;
    /**
     * Despite the names, each flag is true when its field holds at least one character and false
     * when it is empty. All four start false, so the register button stays disabled until every
     * field has been typed into.
     */
    private boolean isEmailEmpty, isPasswordEmpty, isPhoneEmpty, isPlateNumberEmpty;
    /**
     * Its checked state is the fifth condition in checkDisplayRegisterButton; its listener
     * re-evaluates the button the same way the text watchers do.
     */
    @BindView(R.id.checkBoxTC)
    CheckBox checkBoxTC;
    @BindView(R.id.labelTCLink)
    LatoFontsTextView labelTCLink;

    /**
     * Binds the views, wires the listeners, fills the state spinner and then either asks for a
     * country or, when one is stored, fetches the trademark and shows the phone prefix and plate
     * flag. It ends by styling the terms link and forcing the register button disabled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_up_layout);
        ButterKnife.bind(this);

        mCarPlatFlag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToPickCountryForCarPlate();
            }
        });

        mPhonePrefix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToPickCountryForPhone();
            }
        });
        // A fresh, empty holder, so the field is never null before updateCarPlateFlag or the plate
        // picker fill it in.
        mCarPlateCountryHolder = new CountryHolder();

        mUseFacebookConnection.setOnClickListener(this);

        mUseExistingAccountButton.setOnClickListener(this);

        mRegisterbutton.setOnClickListener(this);
        // Attaches the watchers before any text is entered, so each later edit keeps the button
        // state in step with the flags.
        actionCheckButtonRegister();

        // Copied into a LinkedList because the list from Arrays.asList has a fixed size and remove
        // would throw UnsupportedOperationException; UNKNOWN is dropped so it cannot be chosen.
        List<USState> stateList = new LinkedList<>(Arrays.asList(USState.values()));
        stateList.remove(USState.UNKNOWN);
        ArrayAdapter stateAdapter = new ArrayAdapter<USState>(this,
                android.R.layout.simple_spinner_item,
                stateList.toArray(new USState[stateList.size()]));
        stateAdapter.setDropDownViewResource(android
                .R
                .layout
                .simple_spinner_dropdown_item);
        mStateSpinner.setAdapter(stateAdapter);

        // Mode 0 is Context.MODE_PRIVATE. A null result means no country has been chosen yet on
        // this device.
        SharedPreferences retrievingPrefs = getSharedPreferences("selected_pref", 0);
        mCountryCode = retrievingPrefs.getString("favorite_country", null);

        // If country info hasn't been provided
        if (mCountryCode == null) {
            // Request 6666 is handled in onActivityResult: on RESULT_OK the country is re-read
            // from preferences and the phone and plate sections are filled, otherwise the screen
            // finishes. On this branch the trademark fetch below is not made.
            Intent intent = new Intent(this, CountryPickerActivity.class);
            startActivityForResult(intent, 6666);
        } else {
            // The fetched trademark is stored in the TrademarkWrapper singleton, which
            // proceedRegistration and the Facebook flow later read for the EULA URL and the
            // deployment country's platform.
            WhooshStoreManager.getInstance()
                    .getTrademark(new TrademarkFetchingListener() {
                        @Override
                        public void onTrademarkObjectFetched(Trademark trademark) {
                            TrademarkWrapper.getInstance().updateTrademark(trademark);
                        }

                        @Override
                        public void onAuthenticationError() {
                            dismissProgressDialog();
                            showErrorDialog(getString(R.string.error_authentication_error));
                        }

                        // Network and unexpected failures of the trademark fetch are ignored here;
                        // only an authentication error is surfaced to the user.
                        @Override
                        public void onNetworkError() {
                        }

                        @Override
                        public void onUnexpectedError() {

                        }
                    });
            // Both updates rely on mCountryCode, which is non-null on this branch;
            // updatePhoneSection calls toLowerCase on it.
            updatePhoneSection();
            updateCarPlateFlag();
        }
        mNewCustomer = InitUtils.initEmptyCustomer(this);
        if (mCallbackManager == null) {
            mCallbackManager = CallbackManager.Factory.create();
        }

        // Writes true under "first_open_app" on every creation of this screen.
        this.onSaveFirstOpenApp();

        // The top bar holds the title, the "later" and "continue" texts; both texts are looked up
        // inside this view and stored in fields that the keyboard listener switches between.
        View view = findViewById(R.id.layoutMenuTop);
        txtLater = (TextView) view.findViewById(R.id.txt_later);
        TextView title = (TextView) view.findViewById(R.id.txtTitle);
        title.setText(R.string.go_to_sign_up_text);
        txtLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickLater();
            }
        });
        txtContinue = (TextView) view.findViewById(R.id.txt_continue);
        txtContinue.setOnClickListener(this);

        // The custom view is attached and the bar hidden only when an action bar exists; the
        // keyboard listener that swaps the two texts is registered only on this branch too.
        if(getActionBar() != null) {
            getActionBar().setDisplayShowTitleEnabled(false);
            getActionBar().setDisplayUseLogoEnabled(false);
            getActionBar().setDisplayHomeAsUpEnabled(false);
            getActionBar().setDisplayShowCustomEnabled(false);
            getActionBar().setDisplayShowHomeEnabled(false);
            getActionBar().setCustomView(view);
            getActionBar().hide();
            KeyboardUtils.addKeyboardToggleListener(this, new KeyboardUtils.SoftKeyboardToggleListener() {
                @Override
                public void onToggleSoftKeyboard(boolean isVisible) {
                    // With the keyboard open only "continue" is shown, and with it closed only
                    // "later", so exactly one of the two texts is visible after each toggle.
                    if (isVisible == true) {
                        txtContinue.setVisibility(View.VISIBLE);
                        txtLater.setVisibility(View.GONE);
                    } else {
                        txtLater.setVisibility(View.VISIBLE);
                        txtContinue.setVisibility(View.GONE);
                    }
                }
            });
        }

        // Enforces the initial disabled state, whatever the layout declares, until the watchers
        // find all fields filled and the box checked.
        disableRegisterButton();
        // Adds the underline flag to the existing paint flags, then shows the HTML-formatted terms
        // text; tapping it opens LegalInformationActivity without leaving this screen.
        labelTCLink.setPaintFlags(labelTCLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        labelTCLink.setText(Html.fromHtml(getResources().getString(R.string.label_accept_term_conditions)));
        labelTCLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SignUpActivity.this, LegalInformationActivity.class);
                startActivity(intent);
            }
        });
    }


    /**
     * Adds one watcher per field (email, password, phone, plate) and a listener on the terms
     * checkbox. Each one updates its own flag and then re-applies checkDisplayRegisterButton, so
     * the button reflects the latest state after every keystroke or check change.
     */
    private void actionCheckButtonRegister() {
        mEmailField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the flag for this field changes; the other three keep their last values,
                // which is why the combined check is re-run right after.
                if (s.toString().isEmpty()) {
                    isEmailEmpty = false;
                } else {
                    isEmailEmpty = true;
                }
                if (checkDisplayRegisterButton()) {
                    enableRegisterButton();
                } else {
                    disableRegisterButton();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mPasswordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().isEmpty()) {
                    isPasswordEmpty = false;
                } else {
                    isPasswordEmpty = true;
                }
                if (checkDisplayRegisterButton()) {
                    enableRegisterButton();
                } else {
                    disableRegisterButton();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mPhoneField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().isEmpty()) {
                    isPhoneEmpty = false;
                } else {
                    isPhoneEmpty = true;
                }
                if (checkDisplayRegisterButton()) {
                    enableRegisterButton();
                } else {
                    disableRegisterButton();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mCarNumberField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().isEmpty()) {
                    isPlateNumberEmpty = false;
                } else {
                    isPlateNumberEmpty = true;
                }
                if (checkDisplayRegisterButton()) {
                    enableRegisterButton();
                } else {
                    disableRegisterButton();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // No flag is kept for the checkbox; checkDisplayRegisterButton reads isChecked directly
        // each time.
        checkBoxTC.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (checkDisplayRegisterButton()) {
                    enableRegisterButton();
                } else {
                    disableRegisterButton();
                }
            }
        });
    }

    /**
     * Disables clicks and swaps the background to the disabled colour resource, so the look and
     * the state change together.
     */
    private void disableRegisterButton() {
        mRegisterbutton.setEnabled(false);
        mRegisterbutton.setBackgroundResource(R.color.color_btn_registr_continue_disabled);
    }

    /**
     * Counterpart of disableRegisterButton; the same button id is dispatched to checkFields in
     * onClick.
     */
    private void enableRegisterButton() {
        mRegisterbutton.setEnabled(true);
        mRegisterbutton.setBackgroundResource(R.color.color_btn_registr_continue_enabled);
    }

    /**
     * True only when all four flags are true and the box is checked. Example: email, password and
     * phone filled, plate empty and box checked gives true, true, true, false, true, so the result
     * is false.
     */
    private boolean checkDisplayRegisterButton() {
        if (isEmailEmpty && isPasswordEmpty && isPhoneEmpty && isPlateNumberEmpty && checkBoxTC.isChecked()) {
            return true;
        }
        return false;
    }

    /**
     * Reads the flag written by onSaveFirstOpenApp; it returns false when the key has never been
     * written.
     */
    private boolean isFirstUsingApp() {
        SharedPreferences sharedPreferences = getSharedPreferences("ref_first_open_app", 0);
        return sharedPreferences.getBoolean("first_open_app", false);
    }

    /**
     * apply commits the edit to memory at once and writes it to disk in the background, without a
     * result.
     */
    private void onSaveFirstOpenApp() {
        SharedPreferences.Editor sharedPreferencesEditor = getSharedPreferences("ref_first_open_app", 0).edit();
        sharedPreferencesEditor.putBoolean("first_open_app", true);
        sharedPreferencesEditor.apply();
    }

    /**
     * Checking if all the fields are valid.
     * This function cares about checking password length, phone number validity
     * and email address format validity
     */
    private void submitForm() {

        // Reset errors.
        mEmailField.setError(null);
        // Clearing all four errors first means only the problems found in this pass stay marked.
        mPasswordField.setError(null);
        mPhoneField.setError(null);
        mCarNumberField.setError(null);

        // Each failed check sets cancel but does not return, so every invalid field gets its error
        // in one pass. Since each check also calls requestFocus, the last failing one (email,
        // checked last) ends up focused.
        boolean cancel = false;

        // Length is counted on the raw text, including spaces. Passwords of 8 to 64 characters
        // pass both checks; 7 fails here and 65 fails the next one.
        if (mPasswordField.getText().toString().length() < 8) {
            mPasswordField.setError(getString(R.string.error_length_password));
            mPasswordField.requestFocus();
            cancel = true;
        }

        if (mPasswordField.getText().toString().length() > 64) {
            mPasswordField.setError(getString(R.string.error_length_password_too_much));
            mPasswordField.requestFocus();
            cancel = true;
        }


        // parse throws NumberParseException for text it cannot read as a number, and isValidNumber
        // rejects numbers that parse but do not match the region's rules; both cases show the same
        // error.
        try {
            mPhoneNumber = mPhoneNumberUtil.parse(mPhoneField
                    .getText()
                    .toString(), mCountryCode);
            if ((!mPhoneNumberUtil.isValidNumber(mPhoneNumber))) {
                mPhoneField.setError(getString(R.string.error_invalid_phone_number));
                mPhoneField.requestFocus();
                cancel = true;
            }
        } catch (NumberParseException e) {
            mPhoneField.setError(getString(R.string.error_invalid_phone_number));
            mPhoneField.requestFocus();
            cancel = true;
        }

        // Checked after parsing, so for an empty field this message replaces the invalid-number
        // one set just above.
        if (mPhoneField.getText().toString().isEmpty()) {
            mPhoneField.setError(getString(R.string.error_empty_phone_number));
            mPhoneField.requestFocus();
            cancel = true;
        }


        // The email is trimmed before both checks. An email that is present but badly formed gets
        // the error_unavailable_login text, the same string used when the login is already taken.
        if (mEmailField.getText().toString().trim().isEmpty()) {
            mEmailField.setError(getString(R.string.error_empty_email_address));
            mEmailField.requestFocus();
            cancel = true;
        }
        else if (!EmailSupport.isValidEmail(mEmailField.getText().toString().trim())) {
            mEmailField.setError(getString(R.string.error_unavailable_login));
            mEmailField.requestFocus();
            cancel = true;
        }

        // With no customer object the method returns silently; otherwise the plate length checks
        // run next and lead to proceedRegistration.
        if (!cancel) {
            if (mNewCustomer == null) {
                return;
            }
            checkCarInformationValidated();
        }
    }


    /**
     * Shown when the plate does not match its country's format. OK still runs submitForm, so an
     * unmatched plate can be registered after confirming; Cancel just closes the dialog.
     */
    private void displayConfirmInvalidCarNumberPlate() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppTheme));
        alertDialogBuilder.setMessage(getResources().getString(R.string.confirm_invalid_plate_message));
        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                submitForm();
                dialog.dismiss();
            }
        });

        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Copies the form into mNewCustomer (language, author name, password, email, favourite
     * country, phone, EULA and car), then picks the platform for the favourite country, stores a
     * basic-auth string, shows the progress dialog and asks the store whether the email is taken.
     * Only customerDoesNotExist continues to registertCustomer, and the progress dialog stays up
     * until that call ends.
     */
    private void proceedRegistration() {
        //SetLanguage
        mNewCustomer.updateLanguage(
                java.util.Locale.getDefault().getLanguage());

        //SetAuthorName
        mNewCustomer.updateAuthorName(mEmailField.getText().toString().trim());

        //Setpassword
        mNewCustomer.deletePassword();
        // mNewCustomer is reused across attempts, so the previous password is deleted before the
        // new one is added.
        mNewCustomer.updatePassword(mPasswordField.getText().toString());


        // The trimmed email is used both as author name and as email, and again as the basic-auth
        // user name below.
        mNewCustomer.updateEmail(mEmailField.getText().toString().trim());

        //Set the favourite country code
        SharedPreferences retrievingPrefs = getSharedPreferences("selected_pref", 0);
        // Falls back to "FR" when no country is stored, whereas mCountryCode was read with a null
        // default.
        String favouriteCountryCode = retrievingPrefs.getString("favorite_country", "FR");

        mNewCustomer.updateFavouriteCountryCode(favouriteCountryCode);

        //Set and format the phone number
        try {
            // submitForm has already parsed the same text without error, so mPhoneNumber normally
            // holds a valid number; if parsing failed here the value from submitForm would be
            // kept.
            mPhoneNumber = mPhoneNumberUtil.parse(mPhoneField
                    .getText()
                    .toString(), mCountryCode);
        } catch (NumberParseException e) {
            e.printStackTrace();
        }

        // Puts the country calling code in parentheses before the national number: calling code 33
        // with national number 612345678 gives "(33)612345678".
        String phoneNumberWithPrefix = String.format("(%s)%s", mPhoneNumber.getCountryCode(),
                mPhoneNumber.getNationalNumber());
        mNewCustomer.updatePhone(phoneNumberWithPrefix);
        // Attaches the latest EULA URL held by TrademarkWrapper, filled by the trademark fetch in
        // onCreate.
        mNewCustomer.addEULABloc(
                TrademarkWrapper.getInstance().getLastEULAUrl());

        //set the car plate number and country of the plate
        addCar(mNewCustomer);

        //If we have the correct deployment country code,
        //set the platform
        if (TrademarkWrapper.getInstance().getDeploymentCountry(favouriteCountryCode) != null) {
            // The deployment country is looked up twice, once for the null check and once to read
            // its platform.
            mNewCustomer.setPlatform(TrademarkWrapper.getInstance()
                    .getDeploymentCountry(favouriteCountryCode)
                    .getPlatform());
        } else {
            // Without a platform the store has no address to register the customer at.
            showErrorDialog(getString(R.string.unexpected_response_from_server));
            return;
        }

        // The store manager gets the new credentials before the availability check and the
        // registration call that follows.
        String authString = WhooshStoreManager.getBasicAuthString(mEmailField.getText(). toString().trim(),
                mPasswordField.getText().toString());
        WhooshStoreManager.getInstance().setAuthString(authString);
        displayProgressDialog();
        WhooshStoreManager.getInstance()
                .checkIfUserNameExists(mEmailField.getText().toString().trim(), new AvailabilityLoginListener() {
                    @Override
                    public void customerAlreadyExists() {
                        dismissProgressDialog();
                        displayUnavailableRegisterUser();
                    }

                    @Override
                    public void customerDoesNotExist() {
                        // The progress dialog is left showing here; registertCustomer's listener
                        // dismisses it on every outcome.
                        registertCustomer(mNewCustomer);
                    }

                    @Override
                    public void onNetworkError() {
                        dismissProgressDialog();
                        showErrorDialog(getString(R.string.network_connectivity_issue));
                        SelririaApplication.getContext()
                                .sendGAEvent("bouton", "Bad_Network");
                    }

                    @Override
                    public void onUnexpectedError() {
                        dismissProgressDialog();
                        showErrorDialog(getString(R.string.unexpected_response_from_server));
                    }

                    @Override
                    public void onAuthenticationError() {
                        dismissProgressDialog();
                        showErrorDialog(getString(R.string.error_authentication_error));
                    }
                });
    }

    /**
     * Action performed when clicking on button Later
     */
    private void onClickLater() {
        // Sends the analytics event, clears GuidanceActivity.isDisplayBuyAfterLogin and returns
        // RESULT_CANCELED to the caller.
        SelririaApplication.getContext()
                .sendGAEvent("bouton", "Registration_Later");
        GuidanceActivity.isDisplayBuyAfterLogin = false;
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Validates the plate against the plate country's ISO code (not the phone country). A mismatch
     * asks for confirmation first, while a match goes straight to submitForm.
     */
    private void registerButtonClicked() {
        String language = mCarPlateCountryHolder.getIsoLocale();
        // Logs the plate country code at verbose level under the tag "TEST".
        Log.v("TEST","submitForm: "+ language);
        if (!AddCarPlateActivity
                .isCarPlateValid(language, mCarNumberField.getText().toString())) {
            displayConfirmInvalidCarNumberPlate();
        } else {
            submitForm();
        }
    }

    /**
     * Sends mNewCustomer to the store. On creation it rebuilds the auth string from the login the
     * server returned plus the typed password, runs the cached-login step and finishes with
     * RESULT_OK. Every callback dismisses the progress dialog first.
     */
    private void registertCustomer(Customer newCustomer){

        WhooshStoreManager.getInstance().registerCustomer(newCustomer, new CustomerCreationListener() {
            @Override
            public void onCustomerCreated(Customer customer) {
                dismissProgressDialog();
                setResult(RESULT_OK);
                // Uses customer.getLogin() from the created customer rather than the typed email,
                // so the stored credentials match the login the server assigned.
                String authString = WhooshStoreManager.getBasicAuthString(customer.getLogin(), mPasswordField.getText().toString());
                WhooshStoreManager.getInstance().setAuthString(authString);
                try {
                    // Any exception from the cached-login step is printed and ignored; setResult
                    // has already run and finish still runs.
                    GuidanceActivity.onCachedUserLogin(SignUpActivity.this, WhooshStoreManager.getInstance());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            }

            @Override
            public void onCustomerCretionError(String message) {
                dismissProgressDialog();
                // A duplicate-telephone error, matched on the exact server error text, marks the
                // phone field. Any other creation error shows the generic unexpected-response message.
                if (message.contains("<error>Field 'telephone' already used</error>")) {
                    displayDuplicatePhone();
                } else {
                    showErrorDialog(getString(R.string.unexpected_response_from_server));
                }
            }

            @Override
            public void onNetworkError() {
                dismissProgressDialog();
                showErrorDialog(getString(R.string.network_connectivity_issue));
                SelririaApplication.getContext()
                        .sendGAEvent("bouton", "Bad_Network");
            }

            @Override
            public void onUnexpectedError() {
                dismissProgressDialog();
                showErrorDialog(getString(R.string.unexpected_response_from_server));
            }

            @Override
            public void onAuthenticationError() {
                dismissProgressDialog();
                showErrorDialog(getString(R.string.error_authentication_error));
            }
        });
    }

    /**
     * Use existing button clicked
     */
    private void useExistingButtonClicked() {
        // Opens the login screen with request 6001; a RESULT_OK from it makes this screen return
        // RESULT_OK and finish as well.
        SelririaApplication.getContext()
                .sendGAEvent("bouton", "Registration_Login");
        Intent intent = new Intent(this, LogInActivity.class);
        startActivityForResult(intent, 6001);
    }

    /**
     * Dispatches by request code: 6666 first-time country choice, 2005 phone country, 2006 plate
     * country, 6001 login, 6100 Facebook registration. Any other code goes to the Facebook
     * CallbackManager, which is how the Facebook login result reaches the callback registered in
     * onFacebookButtonClicked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 6666) {
            //Country Selection activity
            if (resultCode == RESULT_OK) {

                SharedPreferences retrievingPrefs = getSharedPreferences("selected_pref", 0);
                mCountryCode = retrievingPrefs.getString("favorite_country", null);
                updatePhoneSection();
                updateCarPlateFlag();
            } else {
                // Without a chosen country the phone prefix and flags cannot be built, so
                // cancelling the first-time picker closes sign-up.
                finish();
            }
        } else if (requestCode == 2005) {
            //Country Picker
            if (resultCode == RESULT_OK) {
                //User actually select a country
                CountryHolder countryHolder = (CountryHolder) data.getSerializableExtra
                        ("com.selriria.ptp.country_label");
                // Only the phone prefix and its flag change; the plate country keeps its own
                // value. The CountryHolder is read from the same extra key as the plate picker's
                // result.
                mCountryCode = countryHolder.getIsoLocale();
                updatePhoneSection();

            }

        } else if (requestCode == 2006) {
            //Selection of car plate flag
            if (resultCode == RESULT_OK) {
                //User actually select a country
                mCarPlateCountryHolder = (CountryHolder) data.getSerializableExtra
                        ("com.selriria.ptp.country_label");
                // Shows the picked country's flag and, through the comparison with Locale.US's
                // country code "US", toggles the state spinner and its icon.
                mCarPlatFlag.setImageResource(mCarPlateCountryHolder
                        .getFlagId());

                if (Locale.US.getCountry()
                        .equalsIgnoreCase(mCarPlateCountryHolder
                                .getIsoLocale())) {
                    mStateSpinner.setVisibility(View.VISIBLE);
                    iconState.setVisibility(View.VISIBLE);
                }else {
                    mStateSpinner.setVisibility(View.GONE);
                    iconState.setVisibility(View.GONE);
                }

            }
        } else if (requestCode == 6001) {
            // The login screen finished successfully, so sign-up is no longer needed and passes
            // RESULT_OK up to its caller.
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        } else if(requestCode == 6100) {
            // FacebookRegistrationActivity finished successfully; as with login, the result is
            // forwarded and this screen closes.
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        } else {
            // Pass on the facebook login activity result to facebook
            if (mCallbackManager != null) {
                // mCallbackManager is created in onCreate, so the null check only matters if a
                // result arrives before that.
                mCallbackManager.onActivityResult(requestCode, resultCode, data);
            }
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

    }

    /**
     * Checking all the views are valid
     */
    private void checkFields() {
        SelririaApplication.getContext()
                .sendGAEvent("bouton", "Registration_Continue");
        registerButtonClicked();
    }

    /**
     * Based on the selected country, the Phone Section is updated, as well as
     * selecting the country phone code by default.
     * selecting the country prefix.
     */
    private void updatePhoneSection() {

        // Select the phone prefix according to the provided country
        Phonenumber.PhoneNumber phoneNumber = mPhoneNumberUtil
                .getExampleNumberForType
                        (mCountryCode, (PhoneNumberUtil.PhoneNumberType.MOBILE));

        // Prefers a mobile example number for the region and falls back to the general example;
        // when both are null the prefix text is left empty.
        if (phoneNumber == null) {
            phoneNumber = mPhoneNumberUtil.getExampleNumber(mCountryCode);
        }
        // Only the country calling code of the example is used: a French example number gives
        // "+33".
        if (phoneNumber != null) {
            mPhonePrefix.setText("+" + phoneNumber.getCountryCode());
        } else {
            mPhonePrefix.setText("");
        }

        //Get the correct flag for the country
        mPhonePrefix.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(this,
                        getResources()
                                .getIdentifier
                                        (SelririaUtils
                                                        .getFlagUri(this) +
                                                        mCountryCode.toLowerCase(),
                                                null, null)), null, null, null);
    }

    /**
     * Resets the plate country to the phone country, or to "FR" when none is set, and rebuilds the
     * holder's flag id, ISO code and display name from it. The state spinner and its icon are
     * shown only for "US".
     */
    private void updateCarPlateFlag() {
        // A Locale with an empty language and only a region is used just to carry the country code
        // and give a display name.
        Locale locale = new Locale("", "FR");

        if (mCountryCode != null) {
            locale = new Locale("", mCountryCode);
        }

        // A new holder is created each time, so a plate country picked earlier is replaced by the
        // phone country whenever this runs.
        mCarPlateCountryHolder = new CountryHolder();
        mCarPlateCountryHolder.setFlagId(
                getResources()
                        .getIdentifier(SelririaUtils.getFlagUri(this)
                                        + locale.getCountry().toLowerCase(),
                                null, null));
        // getCountry returns the region code in upper case, so the value stored matches what the
        // "US" comparisons and AddCarPlateActivity.isCarPlateValid receive.
        mCarPlateCountryHolder.setIsoLocale(locale.getCountry());
        mCarPlateCountryHolder.setName(locale.getDisplayName());

        mCarPlatFlag.setImageResource(mCarPlateCountryHolder.getFlagId());
        if (Locale.US.getCountry()
                .equalsIgnoreCase(locale.getCountry())) {
            mStateSpinner.setVisibility(View.VISIBLE);
            iconState.setVisibility(View.VISIBLE);
        } else {
            mStateSpinner.setVisibility(View.GONE);
            iconState.setVisibility(View.GONE);
        }

    }

    /**
     * The boolean extra tells CountryPickerActivity that the pick is for the phone prefix; the
     * result comes back under request 2005.
     */
    private void goToPickCountryForPhone() {
        SelririaApplication.getContext()
                .sendGAEvent("bouton", "Registration_Phone_Country_Select");
        Intent intent = new Intent(this, CountryPickerActivity.class);
        intent.putExtra("com.selriria.ptp.country_picker_phone_prefix_key", true);
        startActivityForResult(intent, 2005);
    }

    /**
     * Opens the same picker without the phone-prefix extra; its result comes back under request
     * 2006.
     */
    private void goToPickCountryForCarPlate() {
        SelririaApplication.getContext()
                .sendGAEvent("bouton", "Registration_Plate_Country_Select");
        Intent intent = new Intent(this, CountryPickerActivity.class);
        startActivityForResult(intent, 2006);
    }

    /**
     * The register button and the top-bar continue text both run checkFields. The Facebook button
     * checks connectivity first and shows the network error instead of starting login when
     * offline.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_continue_registration:
                checkFields();
                break;
            case R.id.btn_use_existing_account:
                useExistingButtonClicked();
                break;
            case R.id.button_register_with_facebook:
                if (NetworkUtils.isNetworkConnected(this)) {
                    onFacebookButtonClicked();
                } else {
                    showErrorDialog(getResources().getString(R.string.network_connectivity_issue));
                }

                break;
            case R.id.txt_later:
                onClickLater();
                break;
            case R.id.txt_continue:
                checkFields();
                break;
            default:
                break;
        }
    }

    /**
     * Marks the email field after the store reports the login as taken; the progress dialog has
     * already been dismissed by the caller.
     */
    private void displayUnavailableRegisterUser() {
        mEmailField.setError(getString(R.string.error_unavailable_login));
        mEmailField.requestFocus();
    }

    /**
     * Marks the phone field when registration is rejected because the telephone number is already
     * in use.
     */
    private void displayDuplicatePhone() {
        mPhoneField.setError(getString(R.string.error_duplicate_phone_number));
        mPhoneField.requestFocus();
    }

    /**
     * Replaces the customer's cars with a single default car built from the plate text and plate
     * country. A state is added only for a "US" plate with the spinner visible, so a state left
     * over from an earlier US choice is not sent for another country.
     */
    private void addCar(Customer newcustomer) {
        // The customer object is reused across attempts, so the old cars are removed first and
        // each attempt ends with exactly one car.
        newcustomer.deleteCars();

        Car newCustomerCar = new Car();
        newCustomerCar.setLicensePlate(mCarNumberField.getText().toString());
        newCustomerCar.setCountryPlate(mCarPlateCountryHolder.getIsoLocale());
        newCustomerCar.setIsDefault(true);
        if ("US".equalsIgnoreCase(mCarPlateCountryHolder.getIsoLocale()) &&
                mStateSpinner != null && mStateSpinner.getVisibility() == View.VISIBLE) {
            newCustomerCar.setState((USState) mStateSpinner.getSelectedItem());
        }
        newcustomer.addNewCar(newCustomerCar);
    }


    /**
     * Starts Facebook login with the "email" and "public_profile" read permissions and registers
     * the result callback on mCallbackManager. The result arrives later, when onActivityResult
     * forwards it, so the callback is in place by then.
     */
    private void onFacebookButtonClicked() {
        SelririaApplication.getContext()
                .sendGAEvent("bouton", "Registration_Facebook_Connect");
        LoginManager loginManager = LoginManager.getInstance();
        loginManager.logInWithReadPermissions(
                this,
                Arrays.asList("email", "public_profile"));

        loginManager.registerCallback(
                mCallbackManager,
                new FacebookCallback<LoginResult>() {

                    @Override
                    public void onSuccess(final LoginResult loginResult) {
                        // The Facebook token and user id are handed to the store manager before
                        // the Graph request, for the availability check and login that follow.
                        WhooshStoreManager.getInstance()
                                .setFacebookToken(loginResult
                                        .getAccessToken()
                                        .getToken());
                        WhooshStoreManager.getInstance().setFacebookUserId(
                                loginResult.getAccessToken().getUserId());
                        // Asks the Graph API for the user's own profile; the JSON object is used
                        // only for the display name if the user turns out to be new.
                        GraphRequest request = GraphRequest.newMeRequest(
                                loginResult.getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(
                                            final JSONObject object,
                                            GraphResponse response) {
                                        // The progress dialog opens when the Graph response
                                        // arrives; each availability and login outcome below
                                        // dismisses it.
                                        displayProgressDialog();
                                        WhooshStoreManager
                                                .getInstance()
                                                .checkIfFacebookUserExists(
                                                        new AvailabilityLoginListener() {
                                                            @Override
                                                            public void customerAlreadyExists() {
                                                                // An existing Facebook user is logged in on the
                                                                // platform of the stored favourite country,
                                                                // defaulting to "FR" as in proceedRegistration.
                                                                SharedPreferences retrievingPrefs = SignUpActivity
                                                                        .this
                                                                        .getSharedPreferences(
                                                                                "selected_pref", 0);
                                                                String countryCode = retrievingPrefs
                                                                        .getString("favorite_country", "FR");
                                                                DeploymentCountry deplymentCountryFordescription =
                                                                        TrademarkWrapper.getInstance()
                                                                                .getDeploymentCountry(countryCode);

                                                                if (deplymentCountryFordescription != null) {
                                                                    String platform = deplymentCountryFordescription
                                                                            .getPlatform();
                                                                    if (platform != null) {

                                                                        // The Facebook user id, not the email, is the login
                                                                        // sent to the store.
                                                                        final String login = loginResult.getAccessToken()
                                                                                .getUserId();

                                                                        WhooshStoreManager.getInstance().login(
                                                                                login,
                                                                                platform,
                                                                                new CustomerLoginListener() {
                                                                                    @Override
                                                                                    public void onCustomerLoginError(String errorMessage) {
                                                                                        dismissProgressDialog();
                                                                                        showErrorDialog(getString(R.string.unexpected_response_from_server));
                                                                                    }

                                                                                    @Override
                                                                                    public void onCustomerLoginIsSuccess(Customer customer) {
                                                                                        dismissProgressDialog();
                                                                                        setResult(RESULT_OK);
                                                                                        try {
                                                                                            GuidanceActivity.onCachedUserLogin(SignUpActivity.this, WhooshStoreManager.getInstance());
                                                                                        } catch (Exception e) {
                                                                                            e.printStackTrace();
                                                                                        }
                                                                                        finish();
                                                                                    }

                                                                                    @Override
                                                                                    public void onNetworkError() {
                                                                                        dismissProgressDialog();
                                                                                        showErrorDialog(getString(R.string.network_connectivity_issue));
                                                                                        SelririaApplication.getContext()
                                                                                                .sendGAEvent("bouton", "Bad_Network");
                                                                                    }

                                                                                    @Override
                                                                                    public void onUnexpectedError() {
                                                                                        dismissProgressDialog();
                                                                                        showErrorDialog(getString(R.string.unexpected_response_from_server));
                                                                                    }

                                                                                    @Override
                                                                                    public void onAuthenticationError() {
                                                                                        dismissProgressDialog();
                                                                                        showErrorDialog(getString(R.string.error_authentication_error));
                                                                                    }
                                                                                });
                                                                        // Returns after starting the login so the error
                                                                        // lines below run only when the deployment country
                                                                        // or its platform is missing.
                                                                        return;
                                                                    }
                                                                }
                                                                dismissProgressDialog();
                                                                showErrorDialog(getString(R.string.unexpected_response_from_server));
                                                            }

                                                            @Override
                                                            public void customerDoesNotExist() {
                                                                // A new Facebook user goes to
                                                                // FacebookRegistrationActivity with request 6100,
                                                                // pre-filled with first and last name when the
                                                                // profile name has at least two words.
                                                                dismissProgressDialog();
                                                                Intent intent = new Intent(SignUpActivity.this, FacebookRegistrationActivity.class);
                                                                // A missing object or a JSON error while reading
                                                                // "name" still starts the registration screen, only
                                                                // without the name extras.
                                                                if (object != null) {
                                                                    try {
                                                                        String nameFacebook = object.getString("name");

                                                                        if (nameFacebook != null) {

                                                                            // The display name is split on single spaces:
                                                                            // "X Y" gives first name "X" and last name "Y".
                                                                            // With a single word neither extra is set, and
                                                                            // words after the second are dropped.
                                                                            String[] name = nameFacebook.split(" ");
                                                                            if (name != null && name.length > 1) {
                                                                                intent.putExtra("SIGN_UP_FB_FIRST_NAME", name[0]);
                                                                                intent.putExtra("SIGN_UP_FB_LAST_NAME", name[1]);
                                                                            }
                                                                        }
                                                                    } catch (JSONException e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                                startActivityForResult(intent, 6100);
                                                            }

                                                            @Override
                                                            public void onNetworkError() {
                                                                dismissProgressDialog();
                                                                showErrorDialog(getString(R.string.network_connectivity_issue));
                                                                SelririaApplication.getContext()
                                                                        .sendGAEvent("bouton", "Bad_Network");
                                                            }

                                                            @Override
                                                            public void onUnexpectedError() {
                                                                dismissProgressDialog();
                                                                showErrorDialog(getString(R.string.unexpected_response_from_server));
                                                            }

                                                            @Override
                                                            public void onAuthenticationError() {
                                                                dismissProgressDialog();
                                                                showErrorDialog(getString(R.string.error_authentication_error));
                                                            }
                                                        });
                                    }
                                });
                        // Runs the Graph request off the calling thread; its callback above
                        // continues the flow.
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                        //Nothing to do here
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        // A Facebook error shows the generic unexpected-response message;
                        // cancelling shows nothing.
                        showErrorDialog(getString(R.string.unexpected_response_from_server));
                    }
                });
    }


    /**
     * Checks the plate text for length and emptiness and, when both pass and the device is online,
     * calls proceedRegistration; offline it shows the network error and stops there.
     */
    private void checkCarInformationValidated() {

        mCarNumberField.setError(null);

        // Store values at the time of the signup attempt.
        String carPlateNumber = mCarNumberField.getText().toString();
        boolean cancel = false;

        // A plate of up to 16 characters passes; 17 or more is rejected. An empty plate cannot hit
        // this check, so at most one of the two errors is set.
        if (carPlateNumber.length() > 16) {
            mCarNumberField.setError(getString(R.string.error_car_plate_is_long));
            mCarNumberField.requestFocus();
            cancel = true;
        }
        if (carPlateNumber.isEmpty()) {
            mCarNumberField.setError(getString(R.string.error_empty_car_plate));
            mCarNumberField.requestFocus();
            cancel = true;
        }
        if (!cancel) {
            // Connectivity is checked only after every local check has passed, so offline users
            // still see field errors first.
            if (NetworkUtils.isNetworkConnected(this)) {
                proceedRegistration();
            } else {
                showErrorDialog(getResources().getString(R.string.network_connectivity_issue));
            }
        }

    }

    /**
     * Set in onCreate from the top-bar layout; the keyboard listener toggles which of the two is
     * visible.
     */
    private TextView txtContinue;
    private TextView txtLater;

    /**
     * User pressed the back button, then leave the sign up screen
     */
    @Override
    public void onBackPressed() {
        // The default back handling runs first and then onClickLater, so leaving with Back also
        // sends the "Registration_Later" event, clears the GuidanceActivity flag and sets
        // RESULT_CANCELED.
        super.onBackPressed();
        onClickLater();
    }
}
