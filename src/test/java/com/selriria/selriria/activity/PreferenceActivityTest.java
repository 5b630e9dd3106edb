/*
 * Drives the account screen through the editor screens it opens, and checks each change on the
 * screen and then in the store. The helper edit clicks a row of the account list and opens the
 * activity that click started. The helper back finishes that editor and pauses and resumes the
 * account screen before the next row lookup. The first test edits name, email, phone and password
 * in that order, each step building on the saved state of the one before. The second test checks
 * that the password editor refuses a mismatch and a wrong old password.
 */
package com.selriria.selriria.activity;

import android.content.Intent;
import android.view.View;

import com.selriria.selriria.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;

public class PreferenceActivityTest extends AccountTestSupport {

    /** Clicks the account screen's row, runs the editor it opens and comes back to the account screen. */
    private static <T extends android.app.Activity> T edit(ActivityController<PreferenceActivity> account, int rowText,
                                                          Class<T> editor) throws Exception {
        row(account.get(), R.id.preferences_list, string(rowText)).itemView.performClick();
        return open(started(account.get(), editor), editor);
    }

    /**
     * The pause and resume cycle gives the account screen a chance to reload its rows, so the
     * following row lookup sees the edited value.
     */
    private static void back(ActivityController<PreferenceActivity> account, android.app.Activity editor) throws Exception {
        finishAndReturn(editor, null, null);
        account.pause().resume();
    }

    @Test
    public void accountScreenEditsNameEmailPhoneAndPassword() throws Exception {
        signedUp("pref.user@example.com", "secret123", "0612345060", "FG-482-KL");
        ActivityController<PreferenceActivity> account = Robolectric.buildActivity(PreferenceActivity.class).setup();
        // Run only for its lookup: the signed-up plate has to be among the rows before any editing
        // starts.
        row(account.get(), R.id.preferences_list, "FG-482-KL");

        EditNameActivity name = edit(account, R.string.pref_name_text, EditNameActivity.class);
        type(name, R.id.edit_add_sur_name, "Anna");
        type(name, R.id.edit_add_name, "Martin");
        click(name, R.id.button_save_name);
        back(account, name);
        row(account.get(), R.id.preferences_list, "Anna Martin");

        EditEmailActivity email = edit(account, R.string.pref_email_text, EditEmailActivity.class);
        type(email, R.id.edit_add_email, "pref.new@example.com");
        click(email, R.id.button_save_name);
        back(account, email);
        row(account.get(), R.id.preferences_list, "pref.new@example.com");

        EditPhoneActivity phone = edit(account, R.string.pref_telephone_text, EditPhoneActivity.class);
        // The editor receives the number as displayed, grouped in pairs: 0612345060 arrives as 06
        // 12 34 50 60.
        assertEquals("06 12 34 50 60", phone.getIntent().getStringExtra(EditPhoneActivity.BUNDLE_PHONE_NUMBER));
        type(phone, R.id.edit_phone, "0612345061");
        click(phone, R.id.btn_save_edit_phone);
        back(account, phone);
        row(account.get(), R.id.preferences_list, "06 12 34 50 61");

        EditPasswordActivity password = edit(account, R.string.pref_password_text, EditPasswordActivity.class);
        assertEquals(View.VISIBLE, password.findViewById(R.id.edit_update_old_password).getVisibility());
        type(password, R.id.edit_update_old_password, "secret123");
        type(password, R.id.edit_update_new_password, "newsecret1");
        type(password, R.id.edit_update_confirm_new_password, "newsecret1");
        click(password, R.id.button_save_name);
        back(account, password);

        // The store is queried with the new email and the new password, so a non-null answer shows
        // both edits were saved. The phone 0612345061 is kept as (33)612345061, with the leading 0
        // replaced by the country code.
        String stored = storeCustomer("pref.new@example.com", "newsecret1");
        assertNotNull(stored);
        assertTrue(stored.contains("Anna") && stored.contains("Martin") && stored.contains("(33)612345061"));
        // The old password no longer finds the account.
        assertNull(storeCustomer("pref.new@example.com", "secret123"));
    }

    @Test
    public void passwordChangeRefusesAMismatchAndAWrongOldPassword() throws Exception {
        signedUp("pwd.user@example.com", "secret123", "0612345062", "AB123KB");
        EditPasswordActivity password = open(EditPasswordActivity.class);
        type(password, R.id.edit_update_old_password, "secret123");
        type(password, R.id.edit_update_new_password, "newsecret1");
        type(password, R.id.edit_update_confirm_new_password, "newsecret2");
        click(password, R.id.button_save_name);
        assertEquals(string(R.string.txt_notify_password_not_equal), error(password, R.id.edit_update_confirm_new_password));

        // The new password field still holds newsecret1, so once the confirmation matches, only
        // the wrong old password is left to be refused.
        type(password, R.id.edit_update_old_password, "wrongpass1");
        type(password, R.id.edit_update_confirm_new_password, "newsecret1");
        click(password, R.id.button_save_name);
        assertEquals(string(R.string.error_update_pwd_error), dialogMessage());
        // The editor stays open, and the account still answers to its original password.
        assertFalse(password.isFinishing());
        assertNotNull(storeCustomer("pwd.user@example.com", "secret123"));
    }
}
