/*
 * Sends a password-reset request for the e-mail address typed by the user. Three triggers lead to
 * onConfirmButtonClicked: the on-screen button, which first checks connectivity, and the menu
 * action view and menu item, which call it directly. An empty field only sets an error on the
 * field. Otherwise a progress dialog stays up until one of the WhooshStoreManager callbacks
 * dismisses it. Success shows a message whose OK button closes the activity, while 404 and 401
 * show an invalid-address message and keep the screen open.
 */
package com.selriria.selriria.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.selriria.selriria.SelririaApplication;
import com.selriria.selriria.R;
import com.selriria.selriria.fetcher.whooshstore.ForgotPasswordListener;
import com.selriria.selriria.fetcher.whooshstore.WhooshStoreManager;
import com.selriria.selriria.utils.NetworkUtils;
import com.selriria.selriria.view.LatoFontsEditText;

import retrofit2.Response;

/**
 * This activity lets the account owner request his forgotten password by e-mail
 * (either he clicks on the confirm button or on the menu button).
 */
public class ForgotPasswordActivity extends SelririaActivity {
    private LatoFontsEditText mLatoFontsEditText;
    /**
     * Holds the most recently created dialog; each call to showAlertDialog replaces it.
     */
    private AlertDialog mAlertDialog;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitvity_forgot_password);
        mLatoFontsEditText = (LatoFontsEditText) findViewById(R.id.forgot_password_edit_field);
        Button mConfirmButton = (Button) findViewById(R.id.forgot_password_confirm_button);
        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Only this path checks connectivity first; the menu paths go straight to
                // onConfirmButtonClicked.
                if (NetworkUtils.isNetworkConnected(ForgotPasswordActivity.this))
                    onConfirmButtonClicked();
                else {
                    showErrorDialog(getResources().getString(R.string.network_connectivity_issue));
                }
            }
        });
    }

    /**
     * Confirm button listener
     */
    private void onConfirmButtonClicked() {
        // The analytics event is sent on every attempt, even when the field is empty and no
        // request is made.
        SelririaApplication.getContext().sendGAEvent("bouton", "Forgot_Password_ok");
        // Clears the previous error first, so a corrected retry does not keep showing an old
        // message.
        mLatoFontsEditText.setError(null);
        // Only an empty string is rejected; input made only of spaces passes and is sent as typed.
        if (mLatoFontsEditText.getText().toString().isEmpty()) {
            mLatoFontsEditText.setError(getString(R.string.error_empty_email_address));
        } else {
            displayProgressDialog();
            WhooshStoreManager.getInstance().forgotPassword(mLatoFontsEditText.getText().toString(),
                    new ForgotPasswordListener() {

                        @Override
                        public void forgotPasswordError(Response response) {
                            dismissProgressDialog();
                            // 404 and 401 both show the same message without finishing. Any other
                            // code only dismisses the progress dialog and shows nothing.
                            if (response.code() == 404) {
                                showAlertDialog(getString(R.string.the_email_is_not_valid_forgot_password), false);
                            } else if (response.code() == 401) {
                                showAlertDialog(getString(R.string.the_email_is_not_valid_forgot_password), false);
                            }
                        }


                        @Override
                        public void forgotPasswordRequestIsSuccess() {
                            dismissProgressDialog();
                            // true makes the dialog's OK button also finish the activity once the
                            // reset mail has been requested.
                            showAlertDialog(getString(R.string.your_password_has_been_sent), true);
                        }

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
                    });
        }
    }
    /**
     * Show an alert dialog
     */
    private void showAlertDialog(String message, final boolean finishActivityByClicking) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        // Uses the negative button slot for the OK label; any way of dismissing other than this
        // button does not finish the activity.
        builder.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (finishActivityByClicking) {
                    ForgotPasswordActivity.this.finish();
                }
            }
        });
        mAlertDialog = builder.create();
        mAlertDialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.forgot_password_menu, menu);

        final MenuItem item = menu.findItem(R.id.forgot_password_btn);
        // Clicks on a custom action view go to this listener instead of onOptionsItemSelected, so
        // both paths trigger the confirm logic.
        View actionView = item.getActionView();
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onConfirmButtonClicked();
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, including ones not handled here, so no item selection
        // reaches the superclass.
        switch (item.getItemId()) {
            case R.id.forgot_password_btn:
                onConfirmButtonClicked();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Ends the activity even if super.onBackPressed did not.
        finish();
    }
}
