/*
 * Checks the sign-up phone prefix picker. Tapping the prefix opens CountryPickerActivity, which
 * lists every country with its dialling prefix. Picking one returns its ISO code to sign-up, which
 * then shows that prefix. The pick must leave the stored favourite country untouched.
 */
package com.selriria.selriria.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.selriria.selriria.R;
import com.selriria.selriria.holders.CountryHolder;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class CountryPickerActivityTest extends AccountTestSupport {

    @Test
    public void laterPicksListEveryCountryWithPrefixesAndKeepTheFavourite() throws Exception {
        setFavouriteCountry("FR");
        SignUpActivity signUp = open(SignUpActivity.class);
        click(signUp, R.id.sign_up_phone_prefix);
        Intent toPicker = started(signUp, CountryPickerActivity.class);
        CountryPickerActivity picker = open(toPicker, CountryPickerActivity.class);
        // More than 200 rows shows the full country list is loaded, not just the favourite.
        assertTrue(((RecyclerView) picker.findViewById(R.id.country_picker_list)).getAdapter().getItemCount() > 200);

        RecyclerView.ViewHolder germany = row(picker, R.id.country_picker_list, "Germany");
        assertTrue(shows(germany.itemView, "+49"));
        germany.itemView.performClick();
        assertEquals("DE", ((CountryHolder) shadowOf(picker).getResultIntent()
                .getSerializableExtra(CountryPickerActivity.COUNTRY_LABEL)).getIsoLocale());
        finishAndReturn(picker, signUp, toPicker);
        assertEquals("+49", ((TextView) signUp.findViewById(R.id.sign_up_phone_prefix)).getText().toString());
        // The favourite set to FR before the pick is still FR after Germany was chosen.
        assertEquals("FR", RuntimeEnvironment.getApplication().getSharedPreferences("selected_pref", 0)
                .getString("favorite_country", null));
    }
}
