/*
 * Lets the user change their phone number and sends it to the store backend. onCreate shows the
 * number passed in the launching intent, with a dialling prefix and flag taken from the country
 * stored in preferences. Tapping the prefix opens the country picker under request code 2005, and
 * onActivityResult redraws the prefix for the picked country. Confirm checks connectivity, then
 * submitForm validates the number with libphonenumber and calls updateCustomer. Every listener
 * callback dismisses the progress dialog; only customerUpdated closes the screen, with RESULT_OK.
 */
package com.selriria.selriria.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.selriria.selriria.SelririaApplication;
import com.selriria.selriria.R;
import com.selriria.selriria.fetcher.whooshstore.CustomerUpdateListener;
import com.selriria.selriria.fetcher.whooshstore.WhooshStoreManager;
import com.selriria.selriria.holders.CountryHolder;
import com.selriria.selriria.model.whooshmodel.Customer;
import com.selriria.selriria.utils.NetworkUtils;
import com.selriria.selriria.utils.SelririaUtils;
import com.selriria.selriria.view.LatoFontsBbutton;
import com.selriria.selriria.view.LatoFontsEditText;
import com.selriria.selriria.view.LatoFontsTextView;

public class EditPhoneActivity extends SelririaActivity {

    /**
     * Intent extra key for the phone number that updatePhoneSection puts into the field.
     */
    public static final String BUNDLE_PHONE_NUMBER = "phone_number";
    /**
     * Request code for callers that start this screen for a result; this class only sets RESULT_OK
     * on success and never reads the code itself.
     */
    public static final int REQUEST_EDIT_PHONE = 1010;
    private LatoFontsEditText mPhoneField;
    private LatoFontsTextView mPhonePrefix;
    private LatoFontsBbutton mButtonConfirm;
    private PhoneNumberUtil mPhoneNumberUtil = PhoneNumberUtil.getInstance();
    /**
     * ISO region code such as "FR", used for the prefix and flag and as the default region when
     * parsing; it may be null until updatePhoneSection substitutes "FR".
     */
    private String mCountryCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_phone);
        mPhoneField = (LatoFontsEditText) findViewById(R.id.edit_phone);
        mPhonePrefix = (LatoFontsTextView) findViewById(R.id.edit_phone_prefix);
        mButtonConfirm = (LatoFontsBbutton) findViewById(R.id.btn_save_edit_phone);

        mPhonePrefix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToPickCountryForPhone();
            }
        });
        mButtonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelririaApplication selriria = SelririaApplication.getContext();
                selriria.sendGAEvent("bouton", "Phone_Modification_Update");
                // With no connection the form is not validated and no request is made; only the
                // error dialog appears.
                if (NetworkUtils.isNetworkConnected(EditPhoneActivity.this)) {
                    submitForm();
                } else {
                    showErrorDialog(EditPhoneActivity.this.getResources().getString(R.string.network_connectivity_issue));
                }
            }
        });

        // Mode 0 is Context.MODE_PRIVATE; with no saved country the code stays null and
        // updatePhoneSection falls back to France.
        SharedPreferences settings = getSharedPreferences("selected_pref", 0);
        mCountryCode = settings.getString("favorite_country", null);
        updatePhoneSection();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2005) {
            if (resultCode == RESULT_OK) {
                // The picker returns a serialized CountryHolder whose ISO locale becomes the new
                // region code.
                CountryHolder model = (CountryHolder) data.getSerializableExtra("com.selriria.ptp.country_label");
                mCountryCode = model.getIsoLocale();
                updatePhoneSection();
            }
        }
    }

    private void updatePhoneSection() {
        // Reloads the field from the intent extra on every call, including after a country pick,
        // so the field shows the passed number again rather than anything typed since.
        String phoneNumber = getIntent().getStringExtra(BUNDLE_PHONE_NUMBER);
        mPhoneField.setText(phoneNumber);
        // libphonenumber returns null for a null or unrecognised region, which sends a null code
        // into the "FR" fallback below.
        Phonenumber.PhoneNumber number =  mPhoneNumberUtil.getExampleNumberForType(mCountryCode, PhoneNumberUtil.PhoneNumberType.MOBILE);
        if (number == null) {
            if (mCountryCode == null) mCountryCode = "FR";
            // A non-null but unknown code still yields null here, so the prefix text is cleared
            // while the code itself is kept.
            number = mPhoneNumberUtil.getExampleNumber(mCountryCode);
        }
        // For "FR" this is the flag base plus "fr"; getIdentifier with null type and package only
        // resolves a full "package:type/name" string.
        final String newUri = SelririaUtils.getFlagUri(this) + mCountryCode.toLowerCase();
        if (number != null) {
            // For France the example number has country code 33, so the prefix reads "+33".
            mPhonePrefix.setText("+" + number.getCountryCode());
        } else {
            mPhonePrefix.setText("");
        }
        mPhonePrefix.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, getResources().getIdentifier(newUri, null, null)), null, null, null);
    }

    private void goToPickCountryForPhone() {
        SelririaApplication selriria = SelririaApplication.getContext();
        selriria.sendGAEvent("bouton", "Phone_Modification_Select_Country");
        Intent intent = new Intent(this, CountryPickerActivity.class);
        intent.putExtra("com.selriria.ptp.country_picker_phone_prefix_key", true);
        startActivityForResult(intent, 2005);
    }

    /**
     * Filled by submitForm's parse and read only when validation succeeded, so it always holds the
     * number just typed when it is sent.
     */
    private Phonenumber.PhoneNumber mPhoneNumber;

    private void submitForm() {

        boolean correct = true;
        mPhoneField.setError(null);
        try {
            // The country code is the default region, so "0612345678" with "FR" parses as +33
            // 612345678, while a leading "+" overrides the region.
            mPhoneNumber = mPhoneNumberUtil.parse(mPhoneField.getText().toString(), mCountryCode);
            if (!mPhoneNumberUtil.isValidNumber(mPhoneNumber)) {
                mPhoneField.setError(getString(R.string.error_invalid_phone_number));
                mPhoneField.requestFocus();
                correct = false;
            }
        } catch (NumberParseException e) {
            mPhoneField.setError(getString(R.string.error_invalid_phone_number));
            mPhoneField.requestFocus();
            correct = false;
        }

        // Check valid fields
        if (mPhoneField.getText().toString().isEmpty()) {
            mPhoneField.setError(getString(R.string.error_empty_phone_number));
            mPhoneField.requestFocus();
            correct = false;
        }

        if (correct) {
            this.displayProgressDialog();
            final Customer customer = WhooshStoreManager.getInstance().getCurrentCustomer();
            // Stored as the country code in brackets followed by the national number, for example
            // "(33)612345678".
            customer.updatePhone(String.format("(%s)%s", mPhoneNumber.getCountryCode(), mPhoneNumber.getNationalNumber()));
            // The progress dialog opened above stays up until one of these callbacks dismisses it.
            WhooshStoreManager.getInstance().updateCustomer(customer, new CustomerUpdateListener() {
                @Override
                public void onAuthenticationError() {
                    EditPhoneActivity.this.dismissProgressDialog();
                    EditPhoneActivity.this.showErrorDialog(EditPhoneActivity.this.getString(R.string.error_authentication_error));
                }

                @Override
                public void onNetworkError() {
                    EditPhoneActivity.this.dismissProgressDialog();
                    EditPhoneActivity.this.showErrorDialog(EditPhoneActivity.this.getString(R.string.network_connectivity_issue));
                    SelririaApplication selriria = SelririaApplication.getContext();
                    selriria.sendGAEvent("bouton", "Bad_Network");
                }

                @Override
                public void onUnexpectedError() {
                    EditPhoneActivity.this.dismissProgressDialog();
                    EditPhoneActivity.this.showErrorDialog(EditPhoneActivity.this.getString(R.string.unexpected_response_from_server));
                }

                // Only outcome that reports RESULT_OK to the caller and leaves the screen.
                @Override
                public void customerUpdated() {
                    EditPhoneActivity.this.dismissProgressDialog();
                    setResult(RESULT_OK);
                    finish();
                }

                // The remaining callbacks report rejections of other customer fields that the
                // update can return.
                @Override
                public void updateEmailExisted() {
                    EditPhoneActivity.this.dismissProgressDialog();
                    EditPhoneActivity.this.showErrorDialog(EditPhoneActivity.this.getString(R.string.update_customer_error_email_existed));
                }

                @Override
                public void updatePhoneExisted() {
                    EditPhoneActivity.this.dismissProgressDialog();
                    EditPhoneActivity.this.showErrorDialog(EditPhoneActivity.this.getString(R.string.update_customer_error_phone_existed));
                }

                @Override
                public void updateCarPlateErrorInput() {
                    EditPhoneActivity.this.dismissProgressDialog();
                    EditPhoneActivity.this.showErrorDialog(EditPhoneActivity.this.getString(R.string.update_customer_error_car_number_invalid_input));
                }

                @Override
                public void updateCarPlateExistedCountry() {
                    EditPhoneActivity.this.dismissProgressDialog();
                    EditPhoneActivity.this.showErrorDialog(EditPhoneActivity.this.getString(R.string.update_customer_error_car_number_invalid_country));
                }

                @Override
                public void updateMainCarPlateOnly1() {
                    EditPhoneActivity.this.dismissProgressDialog();
                    EditPhoneActivity.this.showErrorDialog(EditPhoneActivity.this.getString(R.string.check_valid_main_car_defaul));
                }


            });


        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


}
