/*
 * Tests the car list on the account screen and the add/edit car form end to end. Each step acts on
 * the screens, then reads the customer document from the store to see which plates exist and which
 * one is the default. The account screen stays one ActivityController across the test. It is
 * paused and resumed after each form closes, so the list can show the change before row searches
 * it. The second test checks isCarPlateValid directly, then drives the form through its field
 * errors and dialogs.
 */
package com.selriria.selriria.activity;

import com.selriria.selriria.R;
import com.selriria.selriria.view.adapters.PreferencesListAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;

public class AddCarPlateActivityTest extends AccountTestSupport {

    @Test
    public void carsAreAddedEditedAndRemovedBySwipe() throws Exception {
        // The customer starts with AB123LA as the car given at sign-up.
        signedUp("cars.user@example.com", "secret123", "0612345070", "AB123LA");
        ActivityController<PreferenceActivity> account = Robolectric.buildActivity(PreferenceActivity.class).setup();

        // a second car, made the default
        row(account.get(), R.id.preferences_list, string(R.string.pref_add_car_plate)).itemView.performClick();
        // The add row starts the form; started waits for and takes that intent, and open builds
        // the form from it.
        AddCarPlateActivity add = open(started(account.get(), AddCarPlateActivity.class), AddCarPlateActivity.class);
        type(add, R.id.add_car_field_plate_number, "cd456ef");
        type(add, R.id.add_car_field_name, "Work");
        add.findViewById(R.id.is_default_checkbox).performClick();
        click(add, R.id.add_car_button_save);
        finishAndReturn(add, null, null);
        // Pause and resume give the account list its chance to show the new car before the next
        // row lookup.
        account.pause().resume();
        String stored = storeCustomer("cars.user@example.com", "secret123");
        // Typed as cd456ef, the plate is stored upper case. Ticking default on the new car moves
        // the default off the first car, which now reads no.
        assertEquals("yes", storedDefault(stored, "CD456EF"));
        assertEquals("no", storedDefault(stored, "AB123LA"));

        // the first car changes its plate in place
        ((PreferencesListAdapter.PreferenceCarNumberHolder) row(account.get(), R.id.preferences_list, "AB123LA"))
                .carNumber.performClick();
        // Opened from the existing car's number, the same form edits that car instead of adding
        // one.
        AddCarPlateActivity edit = open(started(account.get(), AddCarPlateActivity.class), AddCarPlateActivity.class);
        type(edit, R.id.add_car_field_plate_number, "GH789IJ");
        click(edit, R.id.add_car_button_save);
        finishAndReturn(edit, null, null);
        account.pause().resume();

        // then keeps that plate and only changes its name
        ((PreferencesListAdapter.PreferenceCarNumberHolder) row(account.get(), R.id.preferences_list, "GH789IJ"))
                .carNumber.performClick();
        AddCarPlateActivity rename = open(started(account.get(), AddCarPlateActivity.class), AddCarPlateActivity.class);
        type(rename, R.id.add_car_field_name, "Home");
        click(rename, R.id.add_car_button_save);
        finishAndReturn(rename, null, null);
        account.pause().resume();
        stored = storeCustomer("cars.user@example.com", "secret123");
        // AB123LA is gone, so the edit replaced the plate rather than adding a car. The rename
        // kept GH789IJ non-default and left CD456EF as default.
        assertNull(storedDefault(stored, "AB123LA"));
        assertEquals("no", storedDefault(stored, "GH789IJ"));
        assertEquals("yes", storedDefault(stored, "CD456EF"));

        // swiping the edited car reveals its remove button
        ((PreferencesListAdapter.PreferenceCarNumberHolder) row(account.get(), R.id.preferences_list, "GH789IJ"))
                .removeButton.performClick();
        // Removal runs in the background, so the store is polled until GH789IJ disappears or 5 s
        // pass.
        idleUntil(() -> storedDefault(storeCustomer("cars.user@example.com", "secret123"), "GH789IJ") == null, 5000);
        stored = storeCustomer("cars.user@example.com", "secret123");
        assertNull(storedDefault(stored, "GH789IJ"));
        assertEquals("yes", storedDefault(stored, "CD456EF"));
    }

    @Test
    public void plateChecksDuplicatesAndTheServersPlateError() throws Exception {
        // As asserted: FR takes AB-123-CD and 1234 AB 56, also with country fr, but not ABC12. ES
        // takes 1234 BCD and M 1234 AB but not the French form. DE and a null country take
        // anything tried.
        assertTrue(AddCarPlateActivity.isCarPlateValid("FR", "AB-123-CD"));
        assertTrue(AddCarPlateActivity.isCarPlateValid("fr", "1234 AB 56"));
        assertFalse(AddCarPlateActivity.isCarPlateValid("FR", "ABC12"));
        assertTrue(AddCarPlateActivity.isCarPlateValid("ES", "1234 BCD"));
        assertTrue(AddCarPlateActivity.isCarPlateValid("ES", "M 1234 AB"));
        assertFalse(AddCarPlateActivity.isCarPlateValid("ES", "AB-123-CD"));
        assertTrue(AddCarPlateActivity.isCarPlateValid("DE", "ANYTHING 1"));
        assertTrue(AddCarPlateActivity.isCarPlateValid(null, "x"));

        signedUp("plates.user@example.com", "secret123", "0612345071", "AB123MA");
        AddCarPlateActivity add = open(AddCarPlateActivity.class);
        type(add, R.id.add_car_field_plate_number, "ab123ma");
        click(add, R.id.add_car_button_save);
        // ab123ma matches the signed-up AB123MA, and saving it answers with the car-added message
        // rather than storing a second car.
        assertEquals(string(R.string.car_added_message), dialogMessage());

        type(add, R.id.add_car_field_plate_number, "");
        // 33 characters, which the form rejects as too long, so one save shows errors on both
        // fields at once.
        type(add, R.id.add_car_field_name, "123456789012345678901234567890123");
        click(add, R.id.add_car_button_save);
        // OK is pressed on the latest dialog before the two field errors are read.
        confirm();
        assertEquals(string(R.string.error_empty_car_plate), error(add, R.id.add_car_field_plate_number));
        assertEquals(string(R.string.error_field_length_too_much), error(add, R.id.add_car_field_name));

        // a French plate in no known form is confirmed, and the store refuses its dot
        type(add, R.id.add_car_field_name, "");
        type(add, R.id.add_car_field_plate_number, "AB.12");
        click(add, R.id.add_car_button_save);
        // A plate that fits no French form is not refused locally: the app first asks for
        // confirmation, and only after OK does it send the plate on.
        assertEquals(string(R.string.confirm_invalid_plate_message), dialogMessage());
        confirm();
        assertEquals(string(R.string.update_customer_error_car_number_invalid_input), dialogMessage());
        // The refused save leaves the form open and stores nothing under AB.12.
        assertFalse(add.isFinishing());
        assertNull(storedDefault(storeCustomer("plates.user@example.com", "secret123"), "AB.12"));

        // the plate mended, the same save goes through without the refused one
        type(add, R.id.add_car_field_plate_number, "AB-124-MA");
        click(add, R.id.add_car_button_save);
        // With a well-formed plate the same open form saves and finishes; AB.12 is still absent
        // from the store.
        finishAndReturn(add, null, null);
        String stored = storeCustomer("plates.user@example.com", "secret123");
        assertNotNull(storedDefault(stored, "AB-124-MA"));
        assertNull(storedDefault(stored, "AB.12"));
    }
}
