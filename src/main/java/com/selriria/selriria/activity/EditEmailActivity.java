/*
 * Lets the user change the email of the current store customer. The field is prefilled from
 * WhooshStoreManager. The confirm button runs a connectivity check, then field validation, then an
 * update request. Only a successful update closes the screen with RESULT_OK. Every failure
 * callback closes the progress dialog and shows a message while the screen stays open.
 */
package com.selriria.selriria.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selriria.selriria.SelririaApplication;
import com.selriria.selriria.R;
import com.selriria.selriria.fetcher.whooshstore.CustomerUpdateListener;
import com.selriria.selriria.fetcher.whooshstore.WhooshStoreManager;
import com.selriria.selriria.model.whooshmodel.Customer;
import com.selriria.selriria.utils.EmailSupport;
import com.selriria.selriria.utils.NetworkUtils;
import com.selriria.selriria.view.LatoFontsBbutton;
import com.selriria.selriria.view.LatoFontsEditText;

public class EditEmailActivity extends SelririaActivity {


    /**
     * Public request code for starting this screen for a result.
     */
    public static final int REQUEST_EDIT_EMAIL = 5010;
    /**
     * Maximum length, in characters, accepted for the email.
     */
    private static final int NORMAL_INPUT_MAX_SIZE = 32;

    /**
     * Filled by ButterKnife.bind through EditEmailActivity_ViewBinding, so both ids must exist in
     * the layout or binding fails.
     */
    @BindView(R.id.edit_add_email)
    LatoFontsEditText edtEmail;

    @BindView(R.id.button_save_name)
    LatoFontsBbutton mButtonConfirm;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_email);

        // Must run after setContentView and before populateForm, which reads edtEmail.
        ButterKnife.bind(this);

        populateForm();

        // Looks up the same id that ButterKnife already bound, so the field ends up pointing at
        // the same button.
        mButtonConfirm = (LatoFontsBbutton) findViewById(R.id.button_save_name);
        mButtonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {

        // The analytics event is sent on every tap, whether or not the save goes on.
        SelririaApplication.getContext().sendGAEvent("bouton", "Name_Modification_Update");

        // Offline, validation and saving are skipped and a network message is shown.
        if (NetworkUtils.isNetworkConnected(this)) {
            validateForm();
        } else {
            showErrorDialog(getString(R.string.network_connectivity_issue));
        }

    }

    private void validateForm() {

        boolean correct = true;


        // All checks run even after one fails, so each problem is marked. Example: a 40-character
        // well-formed address fails only the length check. A 40-character malformed one has its
        // length error replaced by the invalid-address error below, since setError keeps the last
        // message.
        if (!controlField(edtEmail, NORMAL_INPUT_MAX_SIZE)) {
            correct = false;
        }

        if (edtEmail.getText().toString().isEmpty()) {
            edtEmail.setError(getString(R.string.error_field_is_empty));
            correct = false;
        } else if (!EmailSupport.isValidEmail(edtEmail.getText().toString())) {
            edtEmail.setError(getString(R.string.error_unavailable_login));
            correct = false;
        }

        if (correct) {
            saveData();
        }
    }

    private void populateForm() {


        Customer customer = WhooshStoreManager.getInstance().getCurrentCustomer();

        if (customer != null) {
            if (customer.getEmail() != null) {
                edtEmail.setText(customer.getEmail());
            } else {
                edtEmail.setText("");
            }

        }

    }

    /**
     * Returns false and marks the field with an error and focus when its text exceeds maxSize.
     * With 32 as the limit, 32 characters pass and 33 fail.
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
        // With no current customer nothing happens: no request is sent and no progress dialog
        // appears.
        Customer customer = WhooshStoreManager.getInstance().getCurrentCustomer();
        if (customer != null) {

            // The new email is written onto the customer object before the request, so the update
            // carries it.
            customer.updateEmail(edtEmail.getText().toString());
            // Every callback below dismisses this dialog before showing its message or finishing.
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
