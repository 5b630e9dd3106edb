/*
 * Lets the user pick a favorite country and stores its ISO locale under "favorite_country" in the
 * private "selected_pref" preferences. onCreate shows a progress dialog and fetches the trademark;
 * each of the four callbacks dismisses that dialog, and only success stores the trademark in the
 * TrademarkWrapper singleton and goes on to checkIfFavoriteCountryPicked. If no country is saved
 * yet, that method wires the select row to open CountryPickerActivity and wires the confirm
 * button. The picker's result comes back through onActivityResult, which fills the flag and name
 * and enables confirm. Confirm saves the choice and finishes with RESULT_OK.
 */
package com.selriria.selriria.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selriria.selriria.SelririaApplication;
import com.selriria.selriria.R;
import com.selriria.selriria.fetcher.whooshstore.TrademarkFetchingListener;
import com.selriria.selriria.fetcher.whooshstore.WhooshStoreManager;
import com.selriria.selriria.holders.CountryHolder;
import com.selriria.selriria.model.whooshmodel.Trademark;
import com.selriria.selriria.model.whooshmodel.TrademarkWrapper;

import java.util.ArrayList;

/**
 * This Activity is used to pick the favorite country.
 */
public class FavoriteCountryPickerActivity extends SelririaActivity {
    public static final int REQUEST_CODE_FAVORITE_COUNTRY_PICK = 2001;
    /**
     * Set only in onActivityResult from the picker's serialized result and read by the confirm
     * button, which is enabled in that same step.
     */
    private CountryHolder mSelectedCountryHolder;
    private Button confirmPickedCountryBtn;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_favorite_country);

        confirmPickedCountryBtn = (Button) findViewById(R.id.pick_favorite_country_button);

        displayProgressDialog();
        WhooshStoreManager.getInstance().getTrademark(new TrademarkFetchingListener() {
            @Override
            public void onTrademarkObjectFetched(final Trademark trademark) {
                dismissProgressDialog();
                // Stored in the singleton so the select click handler can read it later, after
                // this callback has returned.
                TrademarkWrapper.getInstance().updateTrademark(trademark);
                // Click listeners are attached only from here, so nothing on the screen reacts
                // until the trademark fetch has succeeded.
                checkIfFavoriteCountryPicked();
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
    /**
     * Check if Country is already picked or not.
     */
    private void checkIfFavoriteCountryPicked() {
        // Same file name and key that saveFavoriteCountry writes, so a country saved earlier
        // leaves both listeners unset.
        final SharedPreferences prefs = getSharedPreferences("selected_pref", MODE_PRIVATE);
        String savedSelectedCountry = prefs.getString("favorite_country", null);
        if (savedSelectedCountry == null) {
            // if no country then show picker layout
            findViewById(R.id.pick_favorite_country_select).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    Trademark trademark = TrademarkWrapper.getInstance().getTrademark();
                    // Clicks do nothing while the wrapper holds no trademark.
                    if (trademark != null) {
                        final Intent intent = new Intent(FavoriteCountryPickerActivity.this, CountryPickerActivity.class);
                        // The cast requires getDeploymentCountryCode to return an ArrayList,
                        // because putStringArrayListExtra takes that type.
                        intent.putStringArrayListExtra("com.selriria.ptp.country_picker_key", (ArrayList<String>) TrademarkWrapper.getInstance().getDeploymentCountryCode());
                        // Request code 2005 must match the check in onActivityResult, or the
                        // picked country is never shown.
                        startActivityForResult(intent, 2005);
                    }
                }
            });
            confirmPickedCountryBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saves the ISO locale rather than the display name, then reports RESULT_OK to
                    // the caller.
                    saveFavoriteCountry(mSelectedCountryHolder.getIsoLocale());
                    setResult(RESULT_OK);
                    finish();
                }
            });
        }
    }
    /**
     * Handle result coming back from {@link CountryPickerActivity}
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Results with any other request code, or a cancelled pick, are ignored, and the confirm
        // button stays as it was.
        if (requestCode == 2005 && resultCode == RESULT_OK) {
            // Country picker screen has returned
            if (data != null) {
                // The extra key differs from the one used to send the country codes; the picker
                // must return its CountryHolder under this exact key.
                mSelectedCountryHolder = (CountryHolder) data.getSerializableExtra("com.selriria.ptp.country_label");
                ImageView flag = (ImageView) findViewById(R.id.pick_favorite_country_flag);
                View flag_separator = findViewById(R.id.pick_favorite_country_flag_separator);
                flag_separator.setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.pick_favorite_country_country_text)).setText(mSelectedCountryHolder.getName());
                flag.setImageResource(mSelectedCountryHolder.getFlagId());
                // Confirm becomes usable only after a country has been returned, so
                // mSelectedCountryHolder is set before the saving click can run.
                confirmPickedCountryBtn.setEnabled(true);
            } else {
                // Error!!!
                showErrorDialog(getString(R.string.unexpected_response_from_server));
            }
        }
    }
    /**
     * Save the favorite Country code
     */
    private void saveFavoriteCountry(String newCountry) {
        SharedPreferences prefs = getSharedPreferences("selected_pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("favorite_country", newCountry);
        // apply queues the write to disk in the background and does not report failures, unlike
        // commit.
        editor.apply();
    }
    @Override
    public void onBackPressed() {
        // Calling finish after super.onBackPressed ends the activity even if the superclass
        // handled the press some other way.
        super.onBackPressed();
        finish();
    }
}
