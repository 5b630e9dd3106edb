/*
 * Robolectric tests for logging in: reaching login from sign-up after a wrong password, a saved
 * country the store doesn't serve, and forgot-password answers. Each test first registers an
 * account with signedUp, then opens screens, types into fields and reads the message of the latest
 * dialog.
 */
package com.selriria.selriria.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;

import com.selriria.selriria.R;
import com.selriria.selriria.fetcher.whooshstore.WhooshStoreManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LogInActivityTest extends AccountTestSupport {

    @Test
    public void existingAccountLogsInFromSignUpAfterAWrongPassword() throws Exception {
        // Registers the account the login will later use.
        signedUp("login.user@example.com", "secret123", "0612345050", "AB123JA");
        SignUpActivity signUp = open(SignUpActivity.class);
        click(signUp, R.id.btn_use_existing_account);
        Intent toLogIn = started(signUp, LogInActivity.class);
        LogInActivity logIn = open(toLogIn, LogInActivity.class);
        // Continue is not clickable while the fields are empty.
        assertFalse(logIn.findViewById(R.id.log_in_button_continue).isClickable());

        type(logIn, R.id.log_in_email, "login.user@example.com");
        type(logIn, R.id.log_in_password, "wrongpass");
        click(logIn, R.id.log_in_button_continue);
        // A wrong password shows a message and the login screen stays open.
        assertEquals(string(R.string.error_wrong_account_info), dialogMessage());
        assertFalse(logIn.isFinishing());

        type(logIn, R.id.log_in_password, "secret123");
        click(logIn, R.id.log_in_button_continue);
        // The right password finishes the login and returns its result to the sign-up screen,
        // which then finishes with RESULT_OK.
        finishAndReturn(logIn, signUp, toLogIn);
        assertTrue(signUp.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(signUp).getResultCode());
        assertEquals("login.user@example.com", WhooshStoreManager.getInstance().getCurrentCustomer().getEmail());
    }

    @Test
    public void aSavedCountryTheStoreDoesNotServeEndsInAMessage() throws Exception {
        signedUp("nowhere.user@example.com", "secret123", "0612345052", "AB123JC");
        // The saved favourite country is one the store does not serve, so login ends in the
        // server-response message.
        setFavouriteCountry("ZZ");
        LogInActivity logIn = open(LogInActivity.class);
        type(logIn, R.id.log_in_email, "nowhere.user@example.com");
        type(logIn, R.id.log_in_password, "secret123");
        click(logIn, R.id.log_in_button_continue);
        assertEquals(string(R.string.unexpected_response_from_server), dialogMessage());
        assertFalse(logIn.isFinishing());
    }

    @Test
    public void forgotPasswordAnswersUnknownAndKnownEmails() throws Exception {
        signedUp("forgot.user@example.com", "secret123", "0612345051", "AB123JB");
        LogInActivity logIn = open(LogInActivity.class);
        click(logIn, R.id.log_in_button_forgot_my_password);
        ForgotPasswordActivity forgot = open(started(logIn, ForgotPasswordActivity.class), ForgotPasswordActivity.class);

        type(forgot, R.id.forgot_password_edit_field, "nobody@example.com");
        click(forgot, R.id.forgot_password_confirm_button);
        // An unknown email gets this message and the screen stays open.
        assertEquals(string(R.string.the_email_is_not_valid_forgot_password), dialogMessage());
        confirmNegative();
        assertFalse(forgot.isFinishing());

        type(forgot, R.id.forgot_password_edit_field, "forgot.user@example.com");
        click(forgot, R.id.forgot_password_confirm_button);
        assertEquals(string(R.string.your_password_has_been_sent), dialogMessage());
        // After the answer, no progress dialog owned by the forgot-password screen is still
        // showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog && dialog.getOwnerActivity() == forgot && dialog.isShowing());
        }
        confirmNegative();
        assertTrue(forgot.isFinishing());
    }

    private static void confirmNegative() {
        // Presses the negative button of the latest alert dialog.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
                .getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs the main looper so the click's effects, such as finishing the screen, happen before
        // the next check.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
