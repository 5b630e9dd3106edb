/*
 * Drives four main-map screens under Robolectric and checks their rules from the outside. Search
 * history is read back as JSON from the guidance screen's private preferences. The rating screen
 * is built from tariff extras and its pager inspected. The calendar screen is clicked through and
 * its result intent read, and the legal screen's loaded URL is checked for each default locale.
 * Each test builds its own activities; only the legal test changes shared state, the default
 * locale, and it restores it afterwards.
 */
package com.selriria.selriria.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selriria.selriria.AppTestBase;
import com.selriria.selriria.R;
import com.selriria.selriria.model.SearchHistory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the main map's jobs rest on: the search history, the meter tariff, the calendar's answer and the
 * terms page per locale.
 */
public class MainMapRulesTest extends AppTestBase {

    /**
     * Builds a history entry whose title and latitude both come from i, so place(5) built twice
     * gives two equal entries; i = 5 gives latitude 48.855.
     */
    private static SearchHistory place(int i) {
        SearchHistory place = new SearchHistory();
        place.setTitle("Place " + i);
        place.setAddress("");
        place.setLatitude(48.85 + i / 1000.0);
        place.setLongitude(2.33);
        return place;
    }

    @Test
    public void historyKeepsTheNewestFirstAndAtMostElevenWithoutRepeatingAPlace() throws Exception {
        // Built but not set up: only its preferences are used, through the static
        // addNewSearchHistory.
        GuidanceActivity map = Robolectric.buildActivity(GuidanceActivity.class).get();
        for (int i = 1; i <= 13; i++) {
            GuidanceActivity.addNewSearchHistory(map, place(i));
        }
        // After 13 additions the newest-first list holds Place 13 down to Place 3, with Places 1
        // and 2 dropped at the limit of 11. Adding Place 5 again must neither grow the list nor
        // move Place 5 to the front, so it stays at index 8.
        GuidanceActivity.addNewSearchHistory(map, place(5));
        SearchHistory[] kept = new Gson().fromJson(
                map.getPreferences(Context.MODE_PRIVATE).getString("search_history", null), SearchHistory[].class);
        assertEquals(11, kept.length);
        assertEquals("Place 13", kept[0].getTitle());
        assertEquals("Place 5", kept[8].getTitle());
        assertEquals("Place 3", kept[10].getTitle());
    }

    private static RatingActivity rating(String tariff) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RatingActivity.class);
        intent.putExtra(RatingActivity.KEY_PASS_RATING_TARIFF, tariff);
        // Pressure 2 is what the test pairs with the high-probability text asserted on the first
        // page below.
        intent.putExtra(RatingActivity.KEY_PASS_RATING_TARIFF_PRESSURE, 2);
        intent.putExtra(RatingActivity.KEY_PASS_RATING_STREET_NAME, "Rue de Valois");
        return Robolectric.buildActivity(RatingActivity.class, intent).setup().get();
    }

    @Test
    public void tariffGivesOnePagePerDayAndABadTariffNoPages() {
        // TUE to THU gives three day pages: Tuesday, Wednesday and Thursday. The times show
        // without their colon, so 10:00 becomes 1000.
        RatingActivity good = rating("https://meters.example/paris/tariff/3plus_TUE_THU_10:00_18:00");
        ViewPager days = (ViewPager) good.findViewById(R.id.viewPager);
        assertEquals(3, days.getAdapter().getCount());
        assertEquals("TUESDAY", ((TextView) good.findViewById(R.id.txt_title)).getText().toString());
        View page = days.getChildAt(0);
        assertEquals("1000", ((TextView) page.findViewById(R.id.txt_start_time)).getText().toString());
        assertEquals("1800", ((TextView) page.findViewById(R.id.txt_end_time)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.img_plus).getVisibility());
        assertEquals(good.getString(R.string.txt_parking_probability_text) + " " + good.getString(R.string.high_probability),
                ((TextView) page.findViewById(R.id.txt_name)).getText().toString());
        // A range that wraps past Sunday: Friday to Monday.
        RatingActivity wrap = rating("https://meters.example/paris/tariff/2h_FRI_MON_09:00_20:00");
        // Friday, Saturday, Sunday and Monday make four pages.
        assertEquals(4, ((ViewPager) wrap.findViewById(R.id.viewPager)).getAdapter().getCount());

        // One tariff lacks its times and the other is None; both must end with the no-data text
        // shown and the pager gone.
        for (String bad : new String[]{"https://meters.example/paris/tariff/2h_MON_SAT", "https://meters.example/paris/tariff/None"}) {
            RatingActivity none = rating(bad);
            assertEquals(View.VISIBLE, none.findViewById(R.id.txt_nodata).getVisibility());
            assertEquals(View.GONE, none.findViewById(R.id.viewPager).getVisibility());
        }
    }

    private static Intent calendarAnswer(long start, int duration) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalendarActivity3.class);
        intent.putExtra("start_time", start);
        intent.putExtra("duration_value", duration);
        // Set up with the given start and duration, then continued at once, so the answer reflects
        // only the extras.
        CalendarActivity3 calendar = Robolectric.buildActivity(CalendarActivity3.class, intent).setup().get();
        calendar.findViewById(R.id.btn_continue).performClick();
        assertEquals(CalendarActivity3.RESULT_OK, shadowOf(calendar).getResultCode());
        return shadowOf(calendar).getResultIntent();
    }

    @Test
    public void calendarAnswersNowWithoutDurationForTodayAndKeepsAnotherDayAndItsDuration() {
        long now = System.currentTimeMillis();
        // A start one minute from now counts as today: the answer's start is the current time,
        // within 5 s, and the duration is 0 rather than 90.
        Intent today = calendarAnswer(now + 60000, 90);
        assertEquals(now, today.getLongExtra("start_time", 0), 5000);
        assertEquals(0, today.getIntExtra("duration_value", -1));

        // Three days is 3 × 24 × 3,600,000 ms = 259,200,000 ms; a start that far ahead must come
        // back unchanged, with its 90.
        long later = now + 3 * 24 * 3600000L;
        Intent another = calendarAnswer(later, 90);
        assertEquals(later, another.getLongExtra("start_time", 0));
        assertEquals(90, another.getIntExtra("duration_value", -1));
    }

    @Test
    public void legalPageFollowsTheDeviceLanguageAndCountry() {
        Locale device = Locale.getDefault();
        // Each pair is a device locale tag and the expected path suffix. English keeps its
        // country, while French, German, Spanish and Polish drop it. Japanese, which has no page
        // of its own, falls back to en-gb.
        String[][] cases = {{"en-GB", "en-gb"}, {"en-US", "en-us"}, {"fr-FR", "fr"}, {"de-DE", "de"}, {"es-ES", "es"},
                {"pl-PL", "pl"}, {"ja-JP", "en-gb"}};
        try {
            for (String[] c : cases) {
                Locale.setDefault(Locale.forLanguageTag(c[0]));
                // Built after setDefault, so the screen reads the new locale when it loads its
                // page.
                LegalInformationActivity legal = Robolectric.buildActivity(LegalInformationActivity.class).setup().get();
                assertEquals(c[0], "https://legal.example/tos/" + c[1],
                        shadowOf((WebView) legal.findViewById(R.id.web_view)).getLastLoadedUrl());
            }
        } finally {
            // Restores the device locale even when an assertion fails, so later tests don't run
            // under the last case's locale.
            Locale.setDefault(device);
        }
    }
}
