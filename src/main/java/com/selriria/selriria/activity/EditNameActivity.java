/*
 * Lets the user edit the honorific, first name and last name of the current store customer.
 * onCreate builds a fixed three-entry prefix list for the spinner, prefills the form from
 * WhooshStoreManager, and wires the confirm button to validation followed by an update request.
 * Unlike the email screen, there is no connectivity check before sending, so network failures
 * arrive through onNetworkError. Only a successful update closes the screen with RESULT_OK.
 */
package com.selriria.selriria.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.selriria.selriria.SelririaApplication;
import com.selriria.selriria.R;
import com.selriria.selriria.fetcher.whooshstore.CustomerUpdateListener;
import com.selriria.selriria.fetcher.whooshstore.WhooshStoreManager;
import com.selriria.selriria.model.whooshmodel.Customer;
import com.selriria.selriria.model.whooshmodel.HonorificPrefix;
import com.selriria.selriria.view.LatoFontsBbutton;
import com.selriria.selriria.view.LatoFontsEditText;

import java.util.ArrayList;
import java.util.List;

public class EditNameActivity extends SelririaActivity {


    /**
     * Public request code for starting this screen for a result.
     */
    public static final int REQUEST_EDIT_NAME = 2010;
    /**
     * Maximum length, in characters, of each name field.
     */
    private static final int NORMAL_INPUT_MAX_SIZE = 32;
    private LatoFontsEditText mFirstNameEditText;
    private LatoFontsEditText mLastNameEditText;
    private Spinner mHonorificPrefixSpinner;
    private LatoFontsBbutton mButtonConfirm;
    /**
     * Prefix choices in spinner order, each built from a code ("Mrs", "Mr", "Dr") and a localized
     * label. Position 0 is the fallback selection in populateForm.
     */
    private List<HonorificPrefix> mTuppleList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_name);
        mFirstNameEditText = (LatoFontsEditText) findViewById(R.id.edit_add_sur_name);
        mLastNameEditText = (LatoFontsEditText) findViewById(R.id.edit_add_name);
        mHonorificPrefixSpinner = (Spinner) findViewById(R.id.add_name_gender_spinner);

        mTuppleList = new ArrayList<>();
        mTuppleList.add(new HonorificPrefix("Mrs", getString(R.string.mrs_text)));
        mTuppleList.add(new HonorificPrefix("Mr", getString(R.string.mr_text)));
        mTuppleList.add(new HonorificPrefix("Dr", getString(R.string.doctor_text)));

        ArrayAdapter<HonorificPrefix> honorifixPrefixAdapter = new ArrayAdapter<HonorificPrefix>
                (this, android.R.layout.simple_spinner_item, mTuppleList);
        honorifixPrefixAdapter.setDropDownViewResource(R.layout.spinner_item);
        mHonorificPrefixSpinner.setAdapter(honorifixPrefixAdapter);

        // Runs after the adapter is set, because the selection it applies needs the list in place.
        populateForm();

        mButtonConfirm = (LatoFontsBbutton) findViewById(R.id.button_save_name);
        mButtonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {

        SelririaApplication.getContext().sendGAEvent("bouton", "Name_Modification_Update");

        validateForm();

    }

    private void validateForm() {

        boolean correct = true;


        // Both length checks and both empty checks always run, so every faulty field shows its
        // error. Example: an empty first name and a 40-character last name mark both fields, and
        // the last name also takes focus from controlField.
        if (!controlField(mFirstNameEditText, NORMAL_INPUT_MAX_SIZE)) {
            correct = false;
        }

        if (!controlField(mLastNameEditText, NORMAL_INPUT_MAX_SIZE)) {
            correct = false;
        }

        if (mFirstNameEditText.getText().toString().isEmpty()) {
            mFirstNameEditText.setError(getString(R.string.error_field_is_empty));
            correct = false;
        }

        if (mLastNameEditText.getText().toString().isEmpty()) {
            mLastNameEditText.setError(getString(R.string.error_field_is_empty));
            correct = false;
        }

        if (correct) {
            saveData();
        }
    }

    private void populateForm() {


        Customer customer = WhooshStoreManager.getInstance().getCurrentCustomer();

        if (customer != null) {
            if (customer.getGender() != null && !customer.getGender().isEmpty()) {
                // indexOf relies on HonorificPrefix.equals to match the stored gender against a
                // probe with an empty label. A gender not in the list gives -1, which selects
                // position 0.
                int index = mTuppleList.indexOf(new HonorificPrefix(customer.getGender(), ""));

                mHonorificPrefixSpinner.setSelection(index >= 0 ? index : 0);
            } else {
                mHonorificPrefixSpinner.setSelection(0);
            }
            if (customer.getFirstName() != null) {
                mFirstNameEditText.setText(customer.getFirstName());
            } else {
                mFirstNameEditText.setText("");
            }

            if (customer.getLastName() != null) {
                mLastNameEditText.setText(customer.getLastName());
            } else {
                mLastNameEditText.setText("");
            }
        }
    }

    /**
     * Returns false, with an error and focus on the field, when the text is longer than maxSize;
     * 32 characters pass and 33 fail. When both fields fail, the last name is checked second and
     * keeps the focus.
     */
    private boolean controlField(EditText editText, int maxSize) {
        boolean correct = true;
        if (editText.getText().length() > maxSize) {
            editText.setError(getString(R.string.error_field_length_too_much));
            editText.requestFocus();
            correct = false;
        }
        return correct;
    }


    private void saveData() {
        // With no current customer nothing is sent and no dialog appears.
        Customer customer = WhooshStoreManager.getInstance().getCurrentCustomer();
        if (customer != null) {
            // The three-entry adapter keeps a selection, so the selected prefix's inner value and
            // both names are written onto the customer before the request.
            customer.updateGender(((HonorificPrefix) mHonorificPrefixSpinner.getSelectedItem()).getInnerValue());
            customer.updateFirstName(mFirstNameEditText.getText().toString());
            customer.updateLastName(mLastNameEditText.getText().toString());
            // Each callback dismisses this dialog, and only customerUpdated finishes with
            // RESULT_OK.
            displayProgressDialog();
            WhooshStoreManager.getInstance().updateCustomer(customer, new CustomerUpdateListener() {
                @Override
                public void onAuthenticationError() {

                    dismissProgressDialog();
                    showErrorDialog(getString(R.string.error_authentication_error));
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

                @Override
                public void customerUpdated() {

                    dismissProgressDialog();
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void updateEmailExisted() {
                    dismissProgressDialog();
                    showErrorDialog(getString(R.string.update_customer_error_email_existed));
                }

                @Override
                public void updatePhoneExisted() {
                    dismissProgressDialog();
                    showErrorDialog(getString(R.string.update_customer_error_phone_existed));
                }

                @Override
                public void updateCarPlateErrorInput() {
                    dismissProgressDialog();
                    showErrorDialog(getString(R.string.update_customer_error_car_number_invalid_input));

                }

                @Override
                public void updateCarPlateExistedCountry() {
                    dismissProgressDialog();
                    showErrorDialog(getString(R.string.update_customer_error_car_number_invalid_country));

                }

                @Override
                public void updateMainCarPlateOnly1() {
                    dismissProgressDialog();
                    showErrorDialog(getString(R.string.check_valid_main_car_defaul));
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
