/*
 * Covers sign-up through Facebook, with the account supplied by the selriria.facebook.account
 * system property as an id, token, full name and email. The first test registers that account,
 * signs it in again through the same button and sets a password through EditPasswordActivity,
 * checking the store after each step. The second test checks that a favourite country the store
 * does not serve stops registration with an error dialog. The @After hook clears the property so
 * later tests see no Facebook account.
 */
package com.selriria.selriria.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.selriria.selriria.R;
import com.selriria.selriria.fetcher.whooshstore.WhooshStoreManager;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class FacebookRegistrationActivityTest extends AccountTestSupport {

    /**
     * Runs even when a test fails, so the fake Facebook account never leaks into other tests.
     */
    @After
    public void signOutOfFacebook() {
        System.clearProperty("selriria.facebook.account");
    }

    @Test
    public void newFacebookUserRegistersThenSignsInAgainAndSetsAPassword() throws Exception {
        System.setProperty("selriria.facebook.account", "7001,fbtoken7001,Jane Roe,jane.fb@example.com");
        setFavouriteCountry("FR");
        SignUpActivity signUp = open(SignUpActivity.class);
        click(signUp, R.id.button_register_with_facebook);
        Intent toRegistration = started(signUp, FacebookRegistrationActivity.class);
        // The full name Jane Roe reaches the registration screen split into first-name and
        // last-name extras.
        assertEquals("Jane", toRegistration.getStringExtra("SIGN_UP_FB_FIRST_NAME"));
        assertEquals("Roe", toRegistration.getStringExtra("SIGN_UP_FB_LAST_NAME"));

        FacebookRegistrationActivity registration = open(toRegistration, FacebookRegistrationActivity.class);
        View register = registration.findViewById(R.id.button_continue_registration);
        // The continue button stays unclickable until the fields are filled and the terms box is
        // ticked.
        assertFalse(register.isClickable());
        type(registration, R.id.fb_register_email, "jane.fb@example.com");
        type(registration, R.id.fb_register_phone, "0612345040");
        type(registration, R.id.fb_register_car_number, "AB123HA");
        registration.findViewById(R.id.checkBoxTC).performClick();
        assertTrue(register.isClickable());
        register.performClick();
        finishAndReturn(registration, signUp, toRegistration);
        assertTrue(signUp.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(signUp).getResultCode());

        // The store account is found by the Facebook access token header and must carry both names
        // and the Facebook id 7001.
        String stored = storeLogin("X-MPP-Facebook-AccessToken", "fbtoken7001");
        assertNotNull("account not created", stored);
        assertTrue(stored.contains("[Jane]") && stored.contains("[Roe]") && stored.contains("facebookId\">7001<"));

        // a known Facebook user logs in
        SignUpActivity again = open(SignUpActivity.class);
        click(again, R.id.button_register_with_facebook);
        // A known user is signed in straight from sign-up, so no caller intent is passed back.
        finishAndReturn(again, null, null);
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        assertEquals("jane.fb@example.com", WhooshStoreManager.getInstance().getCurrentCustomer().getEmail());

        // the store made the password: the old-password field hides and the new one is set
        EditPasswordActivity editPassword = open(EditPasswordActivity.class);
        // The old-password field is hidden because the store, not the user, chose the first
        // password.
        assertEquals(View.GONE, editPassword.findViewById(R.id.edit_update_old_password).getVisibility());
        type(editPassword, R.id.edit_update_new_password, "janesecret");
        type(editPassword, R.id.edit_update_confirm_new_password, "janesecret");
        click(editPassword, R.id.button_save_name);
        finishAndReturn(editPassword, null, null);
        assertNotNull(storeCustomer("jane.fb@example.com", "janesecret"));
    }

    @Test
    public void aFavouriteCountryTheStoreDoesNotServeEndsInAMessage() throws Exception {
        setFavouriteCountry("CH");
        FacebookRegistrationActivity registration = open(FacebookRegistrationActivity.class);
        type(registration, R.id.fb_register_email, "max.fb@example.com");
        type(registration, R.id.fb_register_phone, "079 123 45 67");
        type(registration, R.id.fb_register_car_number, "ZH12345");
        registration.findViewById(R.id.checkBoxTC).performClick();
        registration.findViewById(R.id.button_continue_registration).performClick();
        // With CH favoured, the store's answer ends in the generic unexpected-response message and
        // the form stays open for another try.
        assertEquals(string(R.string.unexpected_response_from_server), dialogMessage());
        assertFalse(registration.isFinishing());
    }
}
