/*
 * Lets the user pick a country from a list and returns the choice to the caller, saving the first
 * pick in shared preferences. When a favorite is already stored, onCreate builds the list at once
 * from every ISO country the platform knows. Otherwise it shows a progress dialog, fetches the
 * trademark through WhooshStoreManager and lists that trademark's deployment countries, or all ISO
 * countries when it has none. Both paths filter and sort the list, pass it through createHeaders
 * to insert letter headers, and bind it to a CountryListAdapter that reports taps to
 * onCountryPicked. The stored favorite also decides whether the up arrow shows and whether a pick
 * is saved.
 */
package com.selriria.selriria.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.selriria.selriria.SelririaApplication;
import com.selriria.selriria.R;
import com.selriria.selriria.fetcher.whooshstore.TrademarkFetchingListener;
import com.selriria.selriria.fetcher.whooshstore.WhooshStoreManager;
import com.selriria.selriria.holders.CountryHolder;
import com.selriria.selriria.model.whooshmodel.Trademark;
import com.selriria.selriria.model.whooshmodel.TrademarkWrapper;
import com.selriria.selriria.view.adapters.CountryListAdapter;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

public class CountryPickerActivity extends SelririaActivity implements CountryListAdapter.OnCountryPickerListener {
    public static final String COUNTRY_CODE_LIST_KEY = "com.selriria.ptp.country_picker_key";
    /**
     * Boolean intent extra, false when absent, handed to CountryListAdapter as its third
     * constructor argument.
     */
    public static final String COUNTRY_CODE_PHONE_PREFIXES = "com.selriria.ptp.country_picker_phone_prefix_key";
    public static final int COUNNTRY_PICKER_REQUEST = 2005;
    /**
     * Result extra key under which onCountryPicked returns the chosen CountryHolder.
     */
    public static final String COUNTRY_LABEL = "com.selriria.ptp.country_label";
    public static final int COUNTRY_PICKER_REQUEST_PLATE = 2006;
    public static final int REQUEST_CODE_FAVORITE_COUNTRY_PICK = 6666;

    /**
     * Filled by one onCreate path, then sorted and extended in place by createHeaders, so once
     * bound it holds both country rows and header rows whose name is one letter and whose ISO code
     * is unset.
     */
    private List<CountryHolder> mCountriesList = new ArrayList<CountryHolder>();
    private boolean isWithPhonePrefix;
    /**
     * Read once in onCreate. Null means nothing is saved yet, which selects the fetching path,
     * hides the up arrow, lets onCountryPicked save the pick and makes back skip the superclass
     * handling.
     */
    private String cacheFavoriteCountry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_picker);


        // Mode 0 is private mode; saveFavoriteCountry writes the same file and key.
        cacheFavoriteCountry = getSharedPreferences("selected_pref", 0).getString("favorite_country", null);

        if (cacheFavoriteCountry != null) {
            if (getActionBar() != null) {
                getActionBar().setDisplayShowTitleEnabled(true);
                getActionBar().setDisplayUseLogoEnabled(true);
                getActionBar().setDisplayHomeAsUpEnabled(true);
                getActionBar().setDisplayShowCustomEnabled(false);
                getActionBar().setDisplayShowHomeEnabled(true);
            }

            // One holder per ISO code, named in the device language. The filter keeps rows with a
            // non-empty name and a code of at most two letters that are not already listed. The
            // non-empty name is what lets createHeaders take a first character.
            for (String isoCountryCode : Locale.getISOCountries()) {
                CountryHolder countryHolder = new CountryHolder();
                Locale locale = new Locale("", isoCountryCode);
                countryHolder.setName(locale.getDisplayCountry(Locale.getDefault()));
                countryHolder.setIsoLocale(locale.getCountry());

                if (!countryHolder.getName().isEmpty() && !countryHolder.getIsoLocale().isEmpty() && countryHolder.getIsoLocale().length() <= 2 && !mCountriesList.contains(countryHolder)) {
                    mCountriesList.add(countryHolder);
                }
            }

            isWithPhonePrefix = getIntent().getBooleanExtra(COUNTRY_CODE_PHONE_PREFIXES, false);

            // createHeaders runs after sorting because it records, for each first letter, the
            // index of the earliest row and puts the header there.
            Collections.sort(mCountriesList);

            createHeaders(mCountriesList);

            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.country_picker_list);
            CountryListAdapter countryListAdapter = new CountryListAdapter(this, mCountriesList, isWithPhonePrefix);
            countryListAdapter.setOnCountryPickerListener(this);
            recyclerView.setAdapter(countryListAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
        } else {
            if (getActionBar() != null) {
                getActionBar().setDisplayShowTitleEnabled(true);
                getActionBar().setDisplayUseLogoEnabled(true);
                getActionBar().setDisplayHomeAsUpEnabled(false);
                getActionBar().setDisplayShowCustomEnabled(false);
                getActionBar().setDisplayShowHomeEnabled(true);
            }
            displayProgressDialog();
            // The list is built only once the trademark arrives; each error callback closes the
            // dialog and shows a message, leaving the list empty.
            WhooshStoreManager.getInstance().getTrademark(new TrademarkFetchingListener() {
                @Override
                public void onAuthenticationError() {
                    dismissProgressDialog();
                    showErrorDialog(getString(R.string.error_authentication_error));
                }

                @Override
                public void onTrademarkObjectFetched(Trademark trademark) {
                    dismissProgressDialog();
                    TrademarkWrapper.getInstance().updateTrademark(trademark);
                    List<String> lstCountry = TrademarkWrapper.getInstance().getDeploymentCountryCode();
                    // A null code list falls back to every ISO country, with the same filter as
                    // the favorite path.
                    if (lstCountry != null) {
                        for (String countryCode : lstCountry) {
                            Locale locale = new Locale("", countryCode);
                            CountryHolder countryHolder = new CountryHolder();
                            countryHolder.setName(locale.getDisplayCountry(Locale.getDefault()));
                            countryHolder.setIsoLocale(locale.getCountry());

                            if (!countryHolder.getName().isEmpty() && !countryHolder.getIsoLocale().isEmpty() && countryHolder.getIsoLocale().length() <= 2 && !mCountriesList.contains(countryHolder)) {
                                mCountriesList.add(countryHolder);
                            }
                        }
                    } else {
                        for (String isoCountryCode : Locale.getISOCountries()) {
                            CountryHolder countryHolder = new CountryHolder();
                            Locale locale = new Locale("", isoCountryCode);
                            countryHolder.setName(locale.getDisplayCountry(Locale.getDefault()));
                            countryHolder.setIsoLocale(locale.getCountry());

                            if (!countryHolder.getName().isEmpty() && !countryHolder.getIsoLocale().isEmpty() && countryHolder.getIsoLocale().length() <= 2 && !mCountriesList.contains(countryHolder)) {
                                mCountriesList.add(countryHolder);
                            }
                        }
                    }


                    isWithPhonePrefix = getIntent().getBooleanExtra(COUNTRY_CODE_PHONE_PREFIXES, false);

                    Collections.sort(mCountriesList);

                    createHeaders(mCountriesList);

                    RecyclerView recyclerView = (RecyclerView) findViewById(R.id.country_picker_list);
                    CountryListAdapter countryListAdapter = new CountryListAdapter(CountryPickerActivity.this, mCountriesList, isWithPhonePrefix);
                    countryListAdapter.setOnCountryPickerListener(CountryPickerActivity.this);
                    recyclerView.setAdapter(countryListAdapter);
                    recyclerView.setLayoutManager(new LinearLayoutManager(CountryPickerActivity.this));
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
     * Add the letters as header inside the countries list
     */

    private void createHeaders(List<CountryHolder> countriesList) {
        // TreeMap iterates keys in ascending order, which is the order headers are inserted below;
        // each value is the index of the first row with that letter.
        Map<String, Integer> indexer = new TreeMap<String, Integer>();
        String firstLetter;


        for (int country = 0; country < countriesList.size(); country++) {
            // The filter in onCreate ensures names are non-empty, so taking one character cannot
            // fail.
            firstLetter = countriesList.get(country).getName().substring(0, 1);

            // On normalise
            firstLetter = Normalizer.normalize(firstLetter, Normalizer.Form.NFD);

            // On supprime tous les caractères de combinaison
            Pattern pattern = Pattern.compile("\\p{InCOMBINING_DIACRITICAL_MARKS}+");
            // For example, É decomposes into E plus a combining accent; removing the mark leaves
            // E, so it shares the E header.
            firstLetter = pattern.matcher(firstLetter).replaceAll("");

            if (!indexer.containsKey(firstLetter)) {
                indexer.put(firstLetter.toUpperCase(), country);

            }

        }


        // Each insertion shifts every later row down by one, so each stored index is offset by the
        // number of headers already inserted. With A first at 0 and B first at 3, the A header
        // goes to 0 and the B header to 3 + 1 = 4, right above the row that moved to 4.
        int adjustement = 0;

        for (Map.Entry<String, Integer> entry : indexer.entrySet()) {
            CountryHolder item = new CountryHolder();
            item.setName(entry.getKey());
            int position = entry.getValue();
            countriesList.add(position + (adjustement++), item);
        }
    }


    /**
     * Returns the holder with RESULT_OK and closes; its ISO code is saved as favorite only on the
     * first pick.
     */
    @Override
    public void onCountryPicked(CountryHolder countryHolder) {
        Intent intent = new Intent();
        intent.putExtra(COUNTRY_LABEL, countryHolder);

        saveFavoriteCountry(countryHolder.getIsoLocale());

        setResult(RESULT_OK, intent);
        finish();

    }

    private void saveFavoriteCountry(String isoLocale) {
        // Writes only when no favorite existed at creation, so later picks never replace the
        // first; apply writes asynchronously.
        if (cacheFavoriteCountry == null) {
            SharedPreferences.Editor editor = getSharedPreferences("selected_pref", 0).edit();
            editor.putString("favorite_country", isoLocale);
            editor.apply();
        }
    }

    @Override
    public void onBackPressed() {
        // finish runs in both cases; with a stored favorite the superclass back handling runs
        // first.
        if (cacheFavoriteCountry != null) {
            super.onBackPressed();
        }
        finish();
    }
}
