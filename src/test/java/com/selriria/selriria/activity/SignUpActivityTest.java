/*
 * Walks the sign-up screen from the main map's first launch, through the country picker, to a
 * stored account, and checks the paths that end without one. Each test first sets the favourite
 * country, which decides whether the picker opens and which phone prefix is shown. It then fills
 * the form with fillSignUp and reads the outcome from field errors, a dialog, the activity's
 * result or the store. Server answers arrive asynchronously, so checks that depend on them wait
 * with idleUntil.
 */
package com.selriria.selriria.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.selriria.selriria.R;
import com.selriria.selriria.fetcher.whooshstore.WhooshStoreManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SignUpActivityTest extends AccountTestSupport {

    @Test
    public void signUpFromTheMainMapWithTheFirstCountryPicked() throws Exception {
        // First use: the main map's first-open check starts sign-up.
        RuntimeEnvironment.getApplication().getSharedPreferences("ref_first_open_app", 0).edit().clear().commit();
        GuidanceActivity main = open(GuidanceActivity.class);
        Intent toSignUp = started(main, SignUpActivity.class);
        final SignUpActivity signUp = open(toSignUp, SignUpActivity.class);
        // No country yet: the picker offers the deployment countries, and the first pick becomes the favourite.
        Intent toPicker = started(signUp, CountryPickerActivity.class);
        final CountryPickerActivity picker = open(toPicker, CountryPickerActivity.class);
        // The list adapter is set only once the countries have loaded, so the test waits up to
        // 10000 ms before reading the row count.
        idleUntil(new Condition() {
            @Override
            public boolean holds() {
                return ((RecyclerView) picker.findViewById(R.id.country_picker_list)).getAdapter() != null;
            }
        }, 10000);
        // eight deployment countries under their letter headers
        int rows = ((RecyclerView) picker.findViewById(R.id.country_picker_list)).getAdapter().getItemCount();
        // At least one header makes more than 8 rows, and at most one header per country caps the
        // count at 16.
        assertTrue(rows > 8 && rows <= 16);
        row(picker, R.id.country_picker_list, "France").itemView.performClick();
        finishAndReturn(picker, signUp, toPicker);
        assertEquals("FR", RuntimeEnvironment.getApplication().getSharedPreferences("selected_pref", 0)
                .getString("favorite_country", null));
        assertEquals("+33", ((android.widget.TextView) signUp.findViewById(R.id.sign_up_phone_prefix)).getText().toString());

        // The phone is typed with spaces and stored as (33)612345001: spaces and the leading 0 are
        // dropped, and the country code is put in front.
        fillSignUp(signUp, "first.use@example.com", "secret123", "06 12 34 50 01", "AB123CD");
        finishAndReturn(signUp, main, toSignUp);

        String stored = storeCustomer("first.use@example.com", "secret123");
        assertNotNull("account not created", stored);
        assertTrue(stored.contains("(33)612345001"));
        // The angle brackets make the plate match as a whole element value rather than as part of
        // a longer one.
        assertTrue(stored.contains(">AB123CD<"));
        assertEquals("first.use@example.com", WhooshStoreManager.getInstance().getCurrentCustomer().getEmail());
        // back on the main map, the login is cached
        assertTrue(GuidanceActivity.isLogin(main));
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("ref_cached_login", 0)
                .getString("cached_login", "").contains("first.use@example.com"));
    }

    @Test
    public void aFavouriteCountryTheStoreDoesNotServeEndsInAMessage() throws Exception {
        setFavouriteCountry("CH");
        SignUpActivity signUp = open(SignUpActivity.class);
        fillSignUp(signUp, "swiss.user@example.com", "secret123", "079 123 45 67", "ZH12345");
        // The store doesn't serve CH, so the attempt ends in the unexpected-response message and
        // the screen stays open.
        assertEquals(string(R.string.unexpected_response_from_server), dialogMessage());
        assertFalse(signUp.isFinishing());
    }

    @Test
    public void laterLeavesWithoutAnAccount() throws Exception {
        setFavouriteCountry("FR");
        SignUpActivity signUp = open(SignUpActivity.class);
        signUp.findViewById(R.id.txt_later).performClick();
        assertTrue(signUp.isFinishing());
        // Leaving through Later sets RESULT_CANCELED and records no login.
        assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(signUp).getResultCode());
        assertFalse(GuidanceActivity.isLogin(signUp));
    }

    @Test
    public void formChecksShowTheirMessages() throws Exception {
        setFavouriteCountry("FR");
        SignUpActivity signUp = open(SignUpActivity.class);
        // the button waits for every field and the terms
        type(signUp, R.id.sign_up_email, "x");
        assertFalse(signUp.findViewById(R.id.button_continue_registration).isEnabled());

        // One attempt gives each of three bad fields its own error: an email with no domain, a
        // five-character password and a four-digit phone.
        fillSignUp(signUp, "not-an-email", "short", "0612", "AB123CD");
        assertEquals(string(R.string.error_unavailable_login), error(signUp, R.id.sign_up_email));
        assertEquals(string(R.string.error_length_password), error(signUp, R.id.sign_up_password));
        // The message has to name the minimum length 8, with a space on each side.
        assertTrue(error(signUp, R.id.sign_up_password), error(signUp, R.id.sign_up_password).contains(" 8 "));
        assertEquals(string(R.string.error_invalid_phone_number), error(signUp, R.id.sign_up_phone));

        // A 70-character password is refused as too long.
        type(signUp, R.id.sign_up_password, "0123456789012345678901234567890123456789012345678901234567890123456789");
        click(signUp, R.id.button_continue_registration);
        assertEquals(string(R.string.error_length_password_too_much), error(signUp, R.id.sign_up_password));

        // a plate outside the French format asks for confirmation; an over-long one is refused after it
        fillSignUp(signUp, "form.checks@example.com", "secret123", "0612345002", "12345678901234567");
        assertEquals(string(R.string.confirm_invalid_plate_message), dialogMessage());
        // Accepting the unusual plate format lets the length check run, and it refuses the 17
        // characters, so no account is created.
        confirm();
        assertEquals(string(R.string.error_car_plate_is_long), error(signUp, R.id.sign_up_car_number));
        assertNull(storeCustomer("form.checks@example.com", "secret123"));
    }

    @Test
    public void usedEmailAndUsedPhoneShowTheServersAnswers() throws Exception {
        signedUp("taken@example.com", "secret123", "0612345003", "AB123CE");
        SignUpActivity signUp = open(SignUpActivity.class);
        // The same address in capitals still counts as taken.
        fillSignUp(signUp, "TAKEN@example.com", "secret123", "0612345004", "AB123CF");
        // The server answers asynchronously, so the test waits up to 5000 ms for the error before
        // comparing it.
        idleUntil(() -> error(signUp, R.id.sign_up_email) != null, 5000);
        assertEquals(string(R.string.error_unavailable_login), error(signUp, R.id.sign_up_email));

        // A fresh email with the first account's phone leaves the phone as the only duplicate.
        fillSignUp(signUp, "other@example.com", "secret123", "0612345003", "AB123CF");
        idleUntil(() -> error(signUp, R.id.sign_up_phone) != null, 5000);
        assertEquals(string(R.string.error_duplicate_phone_number), error(signUp, R.id.sign_up_phone));
        assertFalse(signUp.isFinishing());
        assertNull(storeCustomer("other@example.com", "secret123"));
    }
}
