package com.selriria.selriria.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.selriria.selriria.SelririaApplication;
import com.selriria.selriria.R;
import com.selriria.selriria.fetcher.whooshstore.CustomerCreationListener;
import com.selriria.selriria.fetcher.whooshstore.TrademarkFetchingListener;
import com.selriria.selriria.fetcher.whooshstore.WhooshStoreManager;
import com.selriria.selriria.holders.CountryHolder;
import com.selriria.selriria.model.whooshmodel.Car;
import com.selriria.selriria.model.whooshmodel.Customer;
import com.selriria.selriria.model.whooshmodel.Trademark;
import com.selriria.selriria.model.whooshmodel.TrademarkWrapper;
import com.selriria.selriria.utils.EmailSupport;
import com.selriria.selriria.utils.InitUtils;
import com.selriria.selriria.utils.NetworkUtils;
import com.selriria.selriria.utils.SelririaUtils;
import com.selriria.selriria.utils.USState;
import com.selriria.selriria.view.LatoFontsTextView;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * This Activity
 * Registers a Customer onto the Whoosh search
 *
 */

public class FacebookRegistrationActivity extends SelririaActivity implements View.OnClickListener,
        TextWatcher {
    /**
     * Request code for this activity.
     */
    public static final int REQUEST_FACEBOOK_REGISTRATION = 6100;
    /**
     * Phone Section
     */
    /**
     * Button to continue the registration after
     * filing the form.
     */
    private Button mRegisterButton;
    /**
     * Phone number Field
     */
    private EditText mPhoneField;
    private EditText mEmailField;
    /**
     * Full telephone number.
     *
     * @see Phonenumber.PhoneNumber
     */
    private Phonenumber.PhoneNumber mPhoneNumber;
    /**
     * Utils to instantiate PhoneNumber
     * Used to verify the phone number.
     */
    private PhoneNumberUtil mPhoneNumberUtil = PhoneNumberUtil.getInstance();
    /**
     * Container layout of the Phone field.
     */
    private LinearLayout mPhoneContainer;
    private LinearLayout mEmailContainer;

    /**
     * Current country for phone number
     */
    private String mCountryCode;
    /**
     * Prefix Button
     */
    private TextView mPhonePrefix;

    /**
     * Car plate Section
     */
    /**
     * The EditText where the car plate is displayed
     */
    private EditText mCarNumberField;
    /**
     * Container layout of the carNumber.
     */
    private LinearLayout mCarPlateContainer;
    /**
     * The ImageView where the car plate picture is
     * displayed
     */
    private ImageView mCarPlateFlag;
    /**
     * Holding the current country for car plate:
     */
    private CountryHolder mCarPlateCountryHolder;
    /**
     * The combo box used to display state in case of
     * American plates
     */
    private Spinner mStateSpinner;

    /**
     * Customer that we are currently editing
     * for the registration.
     *
     * @see Customer
     */
    private Customer mNewCustomer;

    /**
     * Last name
     * First Name
     */
    private String lastName = "";
    private String firstName = "";
    CheckBox checkBoxTC;
    LatoFontsTextView labelTCLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facebook_registration);

        // getStringExtra returns null for a missing extra, which replaces the empty-string
        // defaults.
        if (getIntent() != null) {
            lastName = getIntent().getStringExtra("SIGN_UP_FB_LAST_NAME");
            firstName = getIntent().getStringExtra("SIGN_UP_FB_FIRST_NAME");
        }
        mEmailContainer = (LinearLayout) findViewById(R.id.email_field_container);
        mPhoneContainer = (LinearLayout) findViewById(R.id.phone_field_container);
        mCarPlateContainer = (LinearLayout) findViewById(R.id.car_plate_field_container);
        // Form fields
        mEmailField = (EditText) findViewById(R.id.fb_register_email);
        mPhoneField = (EditText) findViewById(R.id.fb_register_phone);
        mCarNumberField = (EditText) findViewById(R.id.fb_register_car_number);
        mCarPlateFlag = (ImageView) findViewById(R.id.fb_register_car_plate_flag);
        mPhonePrefix = (TextView) findViewById(R.id.fb_register_phone_prefix);
        mStateSpinner = (Spinner) findViewById(R.id.fb_register_vehicle_state);
        mRegisterButton = (Button) findViewById(R.id.button_continue_registration);
        checkBoxTC = (CheckBox)findViewById(R.id.checkBoxTC);
        labelTCLink = (LatoFontsTextView) findViewById(R.id.labelTCLink);
        /**
         * CountryCode Holder
         */
        mCarPlateCountryHolder = new CountryHolder();
        mRegisterButton.setOnClickListener(this);
        // This runs after the click listener is attached (which makes the button clickable), so the
        // continue button starts with the state and colour that match the initial fields and checkbox.
        checkFields();
        mCarPlateFlag.setOnClickListener(this);
        mPhonePrefix.setOnClickListener(this);
        mEmailField.addTextChangedListener(this);
        mPhoneField.addTextChangedListener(this);
        mCarNumberField.addTextChangedListener(this);

        //Populate spinner with US state list
        List<USState> stateList = new LinkedList<USState>(Arrays.asList(USState.values()));
        // UNKNOWN is removed so it can never be chosen as a plate state.
        stateList.remove(USState.UNKNOWN);
        ArrayAdapter<USState> stateAdapter = new ArrayAdapter<USState>(this,
                android.R.layout.simple_spinner_item,
                stateList.toArray(new USState[stateList.size()]));
        stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mStateSpinner.setAdapter(stateAdapter);

        //Set the default country to the current one
        mCountryCode = getSharedPreferences(
                "selected_pref", Context.MODE_PRIVATE).getString("favorite_country", null);

        //We did not previously get any country code.
        if (mCountryCode == null) {
            // The phone and plate setup is deferred to onActivityResult here. updatePhoneSection
            // calls mCountryCode.toLowerCase(), which would throw while the code is still null.
            Intent intent = new Intent(this, CountryPickerActivity.class);
            startActivityForResult(intent, 6666);
        }
        //Otherwise, we pick it
        else {
            // Update the current Trademark information (so that we know how
            // the app should behave when starting a parking).
            displayProgressDialog();
            // The trademark is fetched only on the path where a country is already stored.
            // proceedRegistration later reads the EULA URL and the deployment country from
            // TrademarkWrapper.
            WhooshStoreManager.getInstance().getTrademark(new TrademarkFetchingListener() {
                @Override
                public void onAuthenticationError() {
                    dismissProgressDialog();
                    showErrorDialog(getString(R.string.error_authentication_error));
                }

                @Override
                public void onTrademarkObjectFetched(Trademark trademark) {
                    dismissProgressDialog();
                    TrademarkWrapper.getInstance().updateTrademark(trademark);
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
            //Set the phone prefix information
            updatePhoneSection();
            updateCarPlateFlag();
        }
        //Initialize our customer
        mNewCustomer = InitUtils.initEmptyCustomer(this);
        // The underline flag is OR'd onto the existing flags so that the other paint flags are
        // kept.
        labelTCLink.setPaintFlags(labelTCLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        labelTCLink.setText(Html.fromHtml(getResources().getString(R.string.label_accept_term_conditions)));
        labelTCLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FacebookRegistrationActivity.this, LegalInformationActivity.class));
            }
        });
        //Adding listener to CheckBox
        checkBoxTC.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkFields();
            }
        });
    }
    /*Check for fields
    if empty=> button NOT Enabled
    else button enabled
     */

    private void checkFields() {
        // The button is usable only when email, plate and phone are all non-empty and the terms
        // box is checked. Only the email is trimmed here, so a phone or plate made of spaces still
        // counts as filled. Only clickability and colour change.
        if ((mEmailField.getText() != null && !mEmailField.getText().toString().trim().isEmpty())
                && (mCarNumberField != null && !mCarNumberField.getText().toString().isEmpty()
        )
                &&
                (mPhoneField.getText() !=null &&  !mPhoneField.getText().toString().isEmpty()) && checkBoxTC.isChecked()) {
            mRegisterButton.setClickable(true);
            mRegisterButton.setBackgroundColor(ContextCompat.getColor(this, R.color.color_btn_registr_continue_enabled));

        } else {
            mRegisterButton.setClickable(false);
            mRegisterButton.setBackgroundColor(ContextCompat.getColor(this, R.color.color_btn_registr_continue_disabled));
        }

    }

    @Override
    public void onClick(View v) {
        //Button registers the new customer
        if (v.getId() == R.id.button_continue_registration) {
            SelririaApplication.getContext().sendGAEvent("bouton", "Facebook_Registration_Continue");
            // The plate country's ISO code, for example "FR", is what gets passed as the language
            // for plate validation. An invalid plate does not block registration outright: the
            // dialog lets the user go on.
            String language = mCarPlateCountryHolder.getIsoLocale();
            Log.v("TEST","submitForm: "+language);
            // If the carplat number is not valid
            if (!AddCarPlateActivity.isCarPlateValid(language, mCarNumberField.getText().toString())) {
                // Display a dialog box to the user
                displayConfirmInvalidCarNumberPlate();
            } else {
                //If valid, we proceed with register
                submitForm();
            }
        }
        //Car plate country picker
        else if (v.getId() == R.id.fb_register_car_plate_flag) {
            SelririaApplication.getContext().sendGAEvent("bouton", "Facebook_Registration_Plate_Country_Select");
            goToPickCountryForCarPlate();
        }
        //Mobile prefix country picker
        else if (v.getId() == R.id.fb_register_phone_prefix) {
            SelririaApplication.getContext().sendGAEvent("bouton", "Facebook_Registration_Phone_Country_Select");
            goToPickCountryForPhone();
        }
    }

    /**
     * TextWatcher callbacks.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Will not be used
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Will not be used
    }

    /**
     * All three form fields share this watcher, so every edit re-evaluates the button state.
     */
    @Override
    public void afterTextChanged(Editable s) {
        checkFields();
    }

    /**
     * Sets up values for phone hint and the indicative
     * for a country; when mCountryCode is set
     */
    private void updatePhoneSection() {
        // Retrieving the prefix information.
        Phonenumber.PhoneNumber phoneNumber = mPhoneNumberUtil.getExampleNumberForType(mCountryCode,
                PhoneNumberUtil.PhoneNumberType.MOBILE);
        // Fall back to a generic example number when no mobile example exists.
        if (phoneNumber == null) {
            // This falls back to any example number when the region has no mobile example. The
            // prefix is blank if neither exists. Example: "FR" gives "+33".
            phoneNumber = mPhoneNumberUtil.getExampleNumber(mCountryCode);
        }

        // Then providing user input tip information.
        if (phoneNumber != null) {
            mPhonePrefix.setText("+" + phoneNumber.getCountryCode());
        } else {
            mPhonePrefix.setText("");
        }
        // The flag drawable is looked up by name, built from the flag URI plus the lower-cased
        // country code, for example "fr".
        mPhonePrefix.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this,
                        getResources().
                                getIdentifier(
                                        SelririaUtils.getFlagUri(this) + mCountryCode.toLowerCase(), null, null)),
                null, null, null);
    }

    /**
     * Update the Flag for the car plate
     * when we assume that country code is
     * the country of the car plate.
     */
    private void updateCarPlateFlag() {
        // With no country the plate defaults to France. Otherwise the plate country is assumed to
        // be the same as the phone country.
        Locale carPlateLocale = new Locale("", "FR");
        if (mCountryCode != null) {
            carPlateLocale = new Locale("", mCountryCode);
        }
        mCarPlateCountryHolder = new CountryHolder();
        // The supposed flag id for the car plate
        mCarPlateCountryHolder.setFlagId(getResources().
                getIdentifier(
                        SelririaUtils.getFlagUri(this) + carPlateLocale.getCountry().toLowerCase(), null, null));
        // The iso locale for the country, so that the app knows how to
        // manage them.
        mCarPlateCountryHolder.setIsoLocale(carPlateLocale.getCountry());
        // Then just the name
        mCarPlateCountryHolder.setName(carPlateLocale.getDisplayName());
        // And update the flag
        mCarPlateFlag.setImageResource(mCarPlateCountryHolder.getFlagId());

        // Finally be careful about the special case of the US:
        if (Locale.US.getCountry().equalsIgnoreCase(carPlateLocale.getCountry())) {
            mStateSpinner.setVisibility(View.VISIBLE);
        } else {
            mStateSpinner.setVisibility(View.GONE);
        }
    }

    /**
     * Workflow for Registering Customer onto the search
     */
    private void submitForm() {
        //Form validity
        boolean formIsValid = true;
        //Set Error to null
        mEmailField.setError(null);
        // All errors are cleared first so that only the problems found in this pass are shown.
        mPhoneField.setError(null);
        mCarNumberField.setError(null);

        // Verify Phone Number
        try {
            // The country code is the default region, so a national number like "06 12 34 56 78"
            // is accepted. A number starting with "+" carries its own country.
            mPhoneNumber = mPhoneNumberUtil.parse(mPhoneField.getText().toString(), mCountryCode);
            //Phone number invalid
            if (!mPhoneNumberUtil.isValidNumber(mPhoneNumber)) {
                mPhoneField.setError(getString(R.string.error_invalid_phone_number));
                mPhoneField.requestFocus();
                formIsValid = false;
            }
        } catch (NumberParseException e) {
            mPhoneField.setError(getString(R.string.error_invalid_phone_number));
            mPhoneField.requestFocus();
            formIsValid = false;
        }
        // Empty Phone Number.
        if (mPhoneField.getText().toString().isEmpty()) {
            mPhoneField.setError(getString(R.string.error_empty_phone_number));
            mPhoneField.requestFocus();
            formIsValid = false;
        }
        //Empty Email
        if (mEmailField.getText().toString().trim().isEmpty()) {
            mEmailField.setError(getString(R.string.error_empty_email_address));
            mEmailField.requestFocus();
            formIsValid = false;
        }
        //Non Empty but invalid Email
        else if (!EmailSupport.isValidEmail(mEmailField.getText().toString().trim())) {
            mEmailField.setError(getString(R.string.error_unavailable_login));
            mEmailField.requestFocus();
            formIsValid = false;
        }
        //Form is valid
        if (formIsValid) {
            // The car checks run only once the phone and email have both passed.
            if (mNewCustomer != null) {
                checkCarInformationValidated();
            }
        }
    }

    /**
     * Display alert when the user put invalid value for car plate
     */
    private void displayConfirmInvalidCarNumberPlate() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppTheme));

        alertDialogBuilder.setMessage(getResources().getString(R.string.confirm_invalid_plate_message));
        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                // Confirming submits the form as it is. The plate still has to pass the empty and
                // 16-character checks in checkCarInformationValidated.
                submitForm();
                arg0.dismiss();
            }
        });
        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();


    }

    /**
     * Check all mandatory are entered for car information
     */
    private void checkCarInformationValidated() {
        boolean carInformationOK = true;
        mCarNumberField.setError(null);

        String carPlate = mCarNumberField.getText().toString();
        // Max plate size is 16 characters
        if (carPlate.length() > 16) {
            mCarNumberField.setError(getString(R.string.error_car_plate_is_long));
            mCarNumberField.requestFocus();
            carInformationOK = false;
        }

        // Car plate cannot be empty
        if (carPlate.isEmpty()) {
            mCarNumberField.setError(getString(R.string.error_empty_car_plate));
            mCarNumberField.requestFocus();
            carInformationOK = false;

        }

        // If everything is alright
        if (carInformationOK) {
            // Then, if the network is on.
            if (NetworkUtils.isNetworkConnected(this)) {
                // Submit the form.
                proceedRegistration();
            } else {
                showErrorDialog(getResources().
                        getString(R.string.network_connectivity_issue));
            }
        }
    }

    /**
     * On registration request,
     * proceeds to SUCCESS, or FAILURE
     * based on WhooshSearch request
     */
    private void proceedRegistration() {
        //Set the current locale as language
        mNewCustomer.updateLanguage(java.util.Locale.getDefault().getLanguage());
        //Set the email as author name and the email
        mNewCustomer.updateAuthorName(mEmailField.getText().toString().trim());
        mNewCustomer.updateEmail(mEmailField.getText().toString().trim());
        //Set the Firstname and Lastname from Facebook information
        mNewCustomer.updateLastName(lastName);
        mNewCustomer.updateFirstName(firstName);
        //Set the favorite country from the Preferences (for the rest
        //of Whoosh querying)
        String favouriteCountryCode = getSharedPreferences(
                "selected_pref", Context.MODE_PRIVATE).
                getString("favorite_country", "FR");
        mNewCustomer.updateFavouriteCountryCode(favouriteCountryCode);

        //Set the Phone number
        try {
            // This re-parses the same input that submitForm already validated. If the parse
            // throws, mPhoneNumber keeps the value from that earlier parse.
            mPhoneNumber = mPhoneNumberUtil.parse(mPhoneField.getText().toString(), mCountryCode);
        } catch (NumberParseException e) {
            e.printStackTrace();
        }
        // The phone is stored as "(country code)national number". For example, "06 12 34 56 78" in
        // FR becomes "(33)612345678", because the national number drops the leading trunk 0.
        mNewCustomer.updatePhone(String.format("(%s)%s",
                (mPhoneNumber.getCountryCode()), mPhoneNumber.getNationalNumber()));

        //Set the correctly EULA version
        mNewCustomer.addEULABloc(TrademarkWrapper.getInstance().getLastEULAUrl());

        //Update the Facebook Profile Id
                mNewCustomer.updateFacebookProfileId(WhooshStoreManager.getInstance().getFacebookUserId());


        //Add the car information
        addCar(mNewCustomer);

        //Update the platform
        if (TrademarkWrapper.getInstance().getDeploymentCountry(favouriteCountryCode) != null) {
                mNewCustomer.setPlatform(TrademarkWrapper.getInstance()
                        .getDeploymentCountry(
                                favouriteCountryCode).getPlatform
                                ());
        } else {
            // Without a platform the store has no address to register the customer at.
            showErrorDialog(getString(R.string.unexpected_response_from_server));
            return;
        }


        //Finally, the registration form
        startLoading("");
        registertCustomer(mNewCustomer);
    }

    private void registertCustomer(Customer customer) {
        displayProgressDialog();
        WhooshStoreManager.getInstance().registerCustomer(customer,
                new CustomerCreationListener() {
                    @Override
                    public void onAuthenticationError() {
                        dismissProgressDialog();
                        showErrorDialog(getString(R.string.error_authentication_error));
                    }

                    /**
                     * Customer created
                     *
                     * @param customer the created customer.
                     */
                    @Override
                    public void onCustomerCreated(Customer customer) {
                        dismissProgressDialog();
                        // The result is set before finish so that the caller sees success. An
                        // exception from the cached login is only logged, and the screen still
                        // closes.
                        setResult(RESULT_OK);
                        try {
                            GuidanceActivity.onCachedUserLogin(FacebookRegistrationActivity.this, WhooshStoreManager.getInstance());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        finish();
                    }

                    /**
                     * We probably couldn't create the user because it already exists.
                     * @param errorMessage the error returned by the server
                     */
                    @Override
                    public void onCustomerCretionError(String errorMessage) {
                        dismissProgressDialog();
                        // Getting info from error message.
                        if (errorMessage.contains("<error>Field 'telephone' already used</error>")) {
                            displayDuplicatePhone();
                        } else if (errorMessage.contains("Field 'email' already used")) {
                            displayUnavailableRegisterUser();
                        } else {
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
    }

    /**
     * Creates the new Car on the Whoosh Object Database.
     *
     * @param customer Customer to which the car is added.
     */
    private void addCar(Customer customer) {
        // Existing cars are removed first, so the customer ends up with exactly one car, which is
        // the default.
        customer.deleteCars();
        Car newCar = new Car();
        newCar.setLicensePlate(mCarNumberField.getText().toString());
        newCar.setCountryPlate(mCarPlateCountryHolder.getIsoLocale());
        newCar.setIsDefault(true);

        //Store US State if US Locale
        if("US".equalsIgnoreCase(mCarPlateCountryHolder.getIsoLocale())
                && mStateSpinner != null && mStateSpinner.getVisibility() == View.VISIBLE) {
            newCar.setState((USState) mStateSpinner.getSelectedItem());
        }

        customer.addNewCar(newCar);
    }

    /**
     * Creates the Intent for country picking
     * For the country of the phone number.
     */
    private void goToPickCountryForPhone() {
        Intent intent = new Intent(this, CountryPickerActivity.class);
        // This extra marks the pick as being for the phone prefix rather than the plate.
        intent.putExtra("com.selriria.ptp.country_picker_phone_prefix_key", true);
        startActivityForResult(intent, 2005);
    }

    /**
     * Creates the Intent for country picking
     * For the country of the car plate number.
     */
    private void goToPickCountryForCarPlate() {
        Intent intent = new Intent(this, CountryPickerActivity.class);
        startActivityForResult(intent, 2006);
    }

    /**
     * Displays the fact that a user for that
     * login (or the corresponding email)
     * has already been registered.
     */
    private void displayUnavailableRegisterUser() {
        //Just an error on the email field
        mEmailField.setError(getString(R.string.error_unavailable_login));
        mEmailField.requestFocus();
    }

    /**
     * Displays the fact that a user for that
     * telephone number has already been registered.
     */
    private void displayDuplicatePhone() {
        // Just set it on the phone field
        mPhoneField.setError(getString(R.string.error_duplicate_phone_number));
        mPhoneField.requestFocus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 6666 is the first country pick, started from onCreate when no favourite country
        // is stored. Without a country the form cannot build its phone prefix or plate flag, so
        // any result other than RESULT_OK closes this screen.
        if (requestCode == 6666) {
            if (resultCode != RESULT_OK) {
                finish();
            } else {
                // Read the country that was just picked.
                mCountryCode = getSharedPreferences(
                        "selected_pref", Context.MODE_PRIVATE).getString("favorite_country", null);
                // The country is read back from the same preference that onCreate checks, not from
                // the result data. Only after this are the phone and plate sections filled, which
                // onCreate skipped for this path.
                updatePhoneSection();
                updateCarPlateFlag();
            }
        } else if (requestCode == 2005) {
            if (resultCode == RESULT_OK) {
                // Retrieving the holder itself.
                mCountryCode= ((CountryHolder) data.getSerializableExtra("com.selriria.ptp.country_label"))
                        .getIsoLocale();
                updatePhoneSection();
            }
        } else if (requestCode == 2006) {
            if (resultCode == RESULT_OK) {
                mCarPlateCountryHolder = (CountryHolder) data.getSerializableExtra("com.selriria.ptp.country_label");
                //Update the flag
                mCarPlateFlag.setImageResource(mCarPlateCountryHolder.getFlagId());
                if (Locale.US.getCountry().equalsIgnoreCase(mCarPlateCountryHolder.getIsoLocale())) {
                    mStateSpinner.setVisibility(View.VISIBLE);
                } else {
                    mStateSpinner.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}
