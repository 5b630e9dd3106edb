/*
 * Robolectric tests drive the main map screen through what a user does on it: address search,
 * history and Home, the time strip with its duration and calendar pickers, events, meter tariffs
 * and the drawer. Each test begins with openMainMap, which lets the splash screen run and then
 * builds the map from the intent the splash fired. Search results are read from the
 * ItinerariesHolder singleton. andWaitForSearch tells a fresh search from a stale one by comparing
 * the first parking result before and after an action, and searched() reads back the time window
 * that search asked for. The tests share static state: mapController, GuidanceActivity's static
 * location fields, and the app's preference files.
 */
package com.selriria.selriria.activity;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.selriria.selriria.AppTestBase;
import com.selriria.selriria.R;
import com.selriria.selriria.database.DataBaseManager;
import com.selriria.selriria.fetcher.ItineraryFinderManagerMixed;
import com.selriria.selriria.model.ItineraryFinder;
import com.selriria.selriria.model.ItineraryFinderParking;
import com.selriria.selriria.model.ItineraryFinderMeters;
import com.selriria.selriria.fragment.FiltersFragment;
import com.selriria.selriria.model.SearchHistory;
import com.selriria.selriria.model.parkingpandamodel.ParkingPandaAvailability;
import com.selriria.selriria.utils.ItinerariesHolder;
import com.selriria.selriria.view.EventsViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main map's jobs as a person runs them from GuidanceActivity, against the local server.
 */
public class GuidanceMainMapJobsTest extends AppTestBase {

    /** The main map as SplashActivity starts it, once it knows the position. */
    static GuidanceActivity openMainMap() throws Exception {
        // setup() takes the splash through create, start and resume, so its own start-up work
        // begins.
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash fires the map intent only after work it runs in the background, so the test
        // polls the queue, up to 30000 ms, until an intent is there.
        idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 30000);
        // Unlike the peek above, this call takes the intent off the queue.
        Intent start = shadowOf(splash).getNextStartedActivity();
        assertEquals(GuidanceActivity.class.getName(), start.getComponent().getClassName());
        // Building from the splash's own intent gives the map the same extras a real launch would
        // carry; the controller is kept so later steps can drive the lifecycle.
        mapController = Robolectric.buildActivity(GuidanceActivity.class, start).setup();
        final GuidanceActivity map = mapController.get();
        // Tests use both the static position and the fragment in main_frame, so both must exist
        // before the map is returned.
        idleUntil(() -> GuidanceActivity.mLocation != null && mapFragment(map) != null, 10000);
        return map;
    }

    /**
     * Controller of the map most recently built by openMainMap; each call replaces it. The drawer
     * test calls pause().resume() on it to make the map re-read the login.
     */
    static ActivityController<GuidanceActivity> mapController;

    /** The next screen of the given class that the activity started, built and shown (others on the way are passed by). */
    static <T extends android.app.Activity> T followTo(android.app.Activity from, Class<T> expected) {
        // Runs 300 ms of looper time so any start posted by the click reaches the started-activity
        // queue.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Each getNextStartedActivity call removes one intent, so the loop drains the queue and
        // drops intents for other classes; an empty queue ends in the AssertionError below.
        for (Intent next = shadowOf(from).getNextStartedActivity(); next != null; next = shadowOf(from).getNextStartedActivity()) {
            if (expected.getName().equals(next.getComponent().getClassName())) {
                return Robolectric.buildActivity(expected, next).setup().get();
            }
        }
        throw new AssertionError(expected.getSimpleName() + " did not start");
    }

    static Fragment mapFragment(GuidanceActivity map) {
        // Null until the map has put a fragment into main_frame.
        return map.getFragmentManager().findFragmentById(R.id.main_frame);
    }

    static ItineraryFinderManagerMixed results() {
        // The cast assumes the holder keeps the mixed manager; any other type throws
        // ClassCastException.
        return (ItineraryFinderManagerMixed) ItinerariesHolder.getInstance().getItineraryFinderManager();
    }

    /** The start and end (ms) of the bookable car park's availability: the time and duration the last search asked for. */
    static long[] searched() throws Exception {
        // The pattern reads 12-hour times with an AM/PM marker; Locale.US lets that marker parse
        // whatever the default locale is.
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US);
        // With the zone fixed, the parsed milliseconds do not depend on the machine's zone.
        format.setTimeZone(TimeZone.getTimeZone("America/Los_Angeles"));
        // Iterates over a copy rather than the holder's live list.
        for (ItineraryFinder finder : new ArrayList<>(results().getParkingItineraryFinders())) {
            // Only finders whose availability is ParkingPandaAvailability carry start and end
            // strings, and the first such finder decides the result.
            if (((ItineraryFinderParking) finder).getParking().getParkingAvailability() instanceof ParkingPandaAvailability) {
                ParkingPandaAvailability availability = (ParkingPandaAvailability) ((ItineraryFinderParking) finder)
                        .getParking().getParkingAvailability();
                return new long[]{format.parse(availability.getStartDateAndTime()).getTime(),
                        format.parse(availability.getEndDateAndTime()).getTime()};
            }
        }
        // Null when no car park has that kind of availability.
        return null;
    }

    static long searchedMinutes() throws Exception {
        // Converts the millisecond span to minutes, e.g. a 2h window gives 7,200,000 / 60,000 =
        // 120.
        return (searched()[1] - searched()[0]) / 60000;
    }

    /** Runs the action and waits for the search it starts to come back, the first car park found anew. */
    static void andWaitForSearch(Action action) throws Exception {
        // Captures the first result's identity, or null when there are no results yet.
        final Object before = results() != null && !results().getParkingItineraryFinders().isEmpty()
                ? results().getParkingItineraryFinders().get(0) : null;
        action.run();
        // Compares by reference, so a new search that returns the same car park still counts, as
        // long as the result is a new object.
        idleUntil(() -> results() != null && !results().getParkingItineraryFinders().isEmpty()
                && results().getParkingItineraryFinders().get(0) != before, 10000);
        // Checks the condition again after the wait, so the test fails here with this message if
        // no new result came.
        assertTrue("a new search came back", results().getParkingItineraryFinders().get(0) != before);
    }

    static void pressDone(TextView field, String text) {
        // The text is set first because the editor-action handler reads the field when Done fires.
        field.setText(text);
        // Fires the same Done action the keyboard sends, which triggers whatever listener the
        // field has.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /**
     * Gathers the texts of visible TextViews, depth-first in child order. A view that is not
     * VISIBLE hides its whole subtree, and empty texts are skipped.
     */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return texts;
    }

    /** The calendar's cell of that day on its own month's page (neighbouring months' pages hold it too). */
    static View dayCell(View root, Calendar day) throws Exception {
        // Day cells are matched by simple class name and read by reflection, through the public
        // getDate and the declared field isInMonth.
        if (root.getClass().getSimpleName().equals("DayView")) {
            java.lang.reflect.Method getDate = root.getClass().getMethod("getDate");
            java.lang.reflect.Field inMonth = root.getClass().getDeclaredField("isInMonth");
            getDate.setAccessible(true);
            inMonth.setAccessible(true);
            // CalendarDay.from keeps only the date, so the time of day held in the Calendar does
            // not affect the match.
            if (inMonth.getBoolean(root)
                    && com.prolificinteractive.materialcalendarview.CalendarDay.from(day).equals(getDate.invoke(root))) {
                return root;
            }
        }
        // Searches depth-first and returns the first match, or null.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = dayCell(((ViewGroup) root).getChildAt(i), day);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View viewWithText(View root, String text) {
        // Needs the whole text to match exactly, case included.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row of the list that shows the text. */
    static View rowWithText(ViewGroup list, String text) {
        // Looks only at the list's current children, so rows that are not laid out cannot be
        // found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (viewWithText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static void clickRow(ListView list, int position) {
        // Takes a fresh row view from the adapter and passes it with its position and id, so the
        // list's item-click listener runs without the row having to be laid out.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
    }

    static Fragment fragment(GuidanceActivity map, String tag) {
        // Null once the fragment with that tag has been removed.
        return map.getFragmentManager().findFragmentByTag(tag);
    }

    /**
     * A Runnable-like callback whose run may throw checked exceptions, so lambdas handed to
     * andWaitForSearch can call code that throws.
     */
    interface Action {
        void run() throws Exception;
    }

    // ---- 1. address search

    @Test
    public void addressSearchListsPlacesNearestFirstAndChoosingOneSearchesThereAndRemembersIt() throws Exception {
        final GuidanceActivity map = openMainMap();
        EditText search = (EditText) map.findViewById(R.id.search_edit_text);
        search.performClick();
        // Pressing Done on "Paris" starts a keyword search, whose places appear in the fragment
        // tagged "ListResutlFragment".
        pressDone(search, "Paris");
        idleUntil(() -> fragment(map, "ListResutlFragment") != null
                && ((ListView) fragment(map, "ListResutlFragment").getView().findViewById(R.id.list_view_result)).getCount() > 0, 8000);

        ListView places = (ListView) fragment(map, "ListResutlFragment").getView().findViewById(R.id.list_view_result);
        assertTrue(places.getCount() > 3);
        // Starting at -1 lets the first row pass even when its distance is 0.
        double last = -1;
        for (int i = 0; i < places.getCount(); i++) {
            SearchHistory place = (SearchHistory) places.getItemAtPosition(i);
            assertTrue("nearest first", place.getDistance() >= last);
            last = place.getDistance();
        }
        assertEquals("Musee du Louvre", ((SearchHistory) places.getItemAtPosition(0)).getTitle());

        int opera = -1;
        // Keeps the last row titled "Opera Garnier".
        for (int i = 0; i < places.getCount(); i++) {
            if ("Opera Garnier".equals(((SearchHistory) places.getItemAtPosition(i)).getTitle())) {
                opera = i;
            }
        }
        final int row = opera;
        // Choosing a place should start a parking search there, which andWaitForSearch waits for.
        andWaitForSearch(() -> clickRow(places, row));
        assertEquals(48.8720, GuidanceActivity.mAddressLocation.getLatitude(), 1e-6);
        assertEquals(2.3316, GuidanceActivity.mAddressLocation.getLongitude(), 1e-6);
        // The result list is removed once a place is chosen.
        assertNull(fragment(map, "ListResutlFragment"));
        // getPreferences reads the activity's private file, where the history is a JSON array; the
        // chosen place is expected at index 0.
        String history = map.getPreferences(Context.MODE_PRIVATE).getString("search_history", null);
        assertEquals("Opera Garnier", new Gson().fromJson(history, SearchHistory[].class)[0].getTitle());
    }

    @Test
    public void addressSearchWithoutAnswerOrServerShowsNoPlaces() throws Exception {
        final GuidanceActivity map = openMainMap();
        EditText search = (EditText) map.findViewById(R.id.search_edit_text);
        // The message the result list shows when a keyword finds nothing.
        String noPlaces = map.getString(R.string.message_label_error_cannot_search_keyword);

        search.performClick();
        pressDone(search, "Nowhere at all");
        idleUntil(() -> fragment(map, "ListResutlFragment") != null
                && texts(fragment(map, "ListResutlFragment").getView()).contains(noPlaces), 8000);
        assertTrue(texts(fragment(map, "ListResutlFragment").getView()).contains(noPlaces));
        // Nothing was chosen, so the static address location is still null.
        assertNull(GuidanceActivity.mAddressLocation);

        // The server system property is changed only around the second search and restored in
        // finally, so later tests see the original value.
        String server = System.getProperty("selriria.server");
        System.setProperty("selriria.server", "http://127.0.0.1:1/");
        try {
            pressDone(search, "Opera");
            // The condition is never true, so this only lets time pass for the second request to
            // end.
            idleUntil(() -> false, 3000);
        } finally {
            System.setProperty("selriria.server", server);
        }
        // The earlier message is still shown and no place from the second query appears.
        List<String> shown = texts(fragment(map, "ListResutlFragment").getView());
        assertTrue(shown.contains(noPlaces));
        assertFalse(shown.contains("Opera Garnier"));
    }

    // ---- 2. history, Home and Work

    @Test
    public void historyAndHomeAndWorkSearchTheirPlaceAndHomeIsForgottenWhenRemoved() throws Exception {
        final GuidanceActivity map = openMainMap();
        SearchHistory bourse = new SearchHistory();
        bourse.setTitle("Bourse");
        bourse.setAddress("Place de la Bourse, 75002 Paris, France");
        bourse.setLatitude(48.8690);
        bourse.setLongitude(2.3410);
        // Seeds exactly one history entry, which is why the list below holds one row.
        GuidanceActivity.addNewSearchHistory(map, bourse);

        final EditText search = (EditText) map.findViewById(R.id.search_edit_text);
        search.performClick();
        // Clicking the search field opens the history fragment, not the results.
        idleUntil(() -> fragment(map, "ListSearchHistoryFragment") != null, 3000);
        View history = fragment(map, "ListSearchHistoryFragment").getView();
        ListView rows = (ListView) history.findViewById(R.id.list_view_result);
        assertEquals(1, rows.getCount());

        // Home: typed, geocoded and kept.
        pressDone((TextView) history.findViewById(R.id.edtSearchHome), "Opera Garnier");
        // Home is geocoded in the background, and txtSearchHome becomes visible with the address
        // once that finishes.
        final TextView home = (TextView) history.findViewById(R.id.txtSearchHome);
        idleUntil(() -> home.getVisibility() == View.VISIBLE, 8000);
        assertEquals("Place de l'Opera, 75009 Paris, France", home.getText().toString());
        // Home is kept in its own shared-preferences file, apart from the history.
        assertNotNull(map.getSharedPreferences("ref_home_search_history", Context.MODE_PRIVATE).getString("home_search_history", null));

        // The history row searches there.
        andWaitForSearch(() -> clickRow(rows, 0));
        // The history row searched at the Bourse's latitude, 48.8690.
        assertEquals(48.8690, GuidanceActivity.mAddressLocation.getLatitude(), 1e-6);
        assertEquals("Bourse", search.getText().toString());

        // Home searches there, from the place it kept.
        search.performClick();
        // Each click on the field puts up the history again, so the view is fetched anew and
        // earlier references are not reused.
        idleUntil(() -> fragment(map, "ListSearchHistoryFragment") != null
                && fragment(map, "ListSearchHistoryFragment").getView() != null, 3000);
        history = fragment(map, "ListSearchHistoryFragment").getView();
        final View homeAgain = history.findViewById(R.id.txtSearchHome);
        assertEquals(View.VISIBLE, homeAgain.getVisibility());
        // Home searches from its saved place, the Opera latitude 48.8720 checked below.
        andWaitForSearch(() -> homeAgain.performClick());
        assertEquals(48.8720, GuidanceActivity.mAddressLocation.getLatitude(), 1e-6);

        // Removing Home forgets it.
        search.performClick();
        idleUntil(() -> fragment(map, "ListSearchHistoryFragment") != null
                && fragment(map, "ListSearchHistoryFragment").getView() != null, 3000);
        history = fragment(map, "ListSearchHistoryFragment").getView();
        history.findViewById(R.id.btnRemoveSearchHome).performClick();
        // With Home removed, the edit field shows again so a new Home can be typed.
        assertEquals(View.VISIBLE, history.findViewById(R.id.edtSearchHome).getVisibility());
        assertNull(map.getSharedPreferences("ref_home_search_history", Context.MODE_PRIVATE).getString("home_search_history", null));
    }

    // ---- 3. time and duration

    @Test
    public void timeStripDurationPickerAndCalendarChangeTheSearch() throws Exception {
        final GuidanceActivity map = openMainMap();
        final RecyclerView strip = (RecyclerView) map.findViewById(R.id.time_list);
        // Waits for the strip to hold rows before looking for the 2h one.
        idleUntil(() -> strip.getChildCount() > 0, 3000);
        // The strip, shown above the picker panel: 2h.
        idleUntil(() -> strip.isShown(), 5000);
        andWaitForSearch(() -> tap(rowWithText(strip, "2h")));
        // A 2h choice gives 120 minutes.
        assertEquals(120, searchedMinutes());
        // The start must be within 60000 ms of now.
        assertEquals(System.currentTimeMillis(), searched()[0], 60000);

        // "+": 1 day 2 hours 30 minutes.
        map.findViewById(R.id.btn_add_time).performClick();
        idleUntil(() -> fragment(map, "Duration_picker") != null, 2000);
        // The picker lives in a DialogFragment tagged "Duration_picker"; its AlertDialog holds the
        // three NumberPickers.
        AlertDialog dialog = (AlertDialog) ((DialogFragment) fragment(map, "Duration_picker")).getDialog();
        ((NumberPicker) dialog.findViewById(R.id.day_picker)).setValue(1);
        ((NumberPicker) dialog.findViewById(R.id.hour_picker)).setValue(2);
        ((NumberPicker) dialog.findViewById(R.id.minute_picker)).setValue(6);
        // The result is checked as 1590 minutes, which is 1440 + 120 + 30, so minute value 6 gives
        // 30 minutes.
        andWaitForSearch(() -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        // The chosen duration is saved as a custom time "1590", and the strip labels it "1.1d"
        // (26.5 h / 24 ≈ 1.10).
        assertTrue(DataBaseManager.getInstance().getAllTimes(map).contains("1590"));
        assertNotNull(viewWithText(strip, "1.1d"));
        assertEquals(1590, searchedMinutes());

        // The calendar: the day after tomorrow at the time it opens with, 1590 minutes.
        map.findViewById(R.id.btn_calendar).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The map starts the calendar for a result; the test builds that screen itself from the
        // recorded intent.
        Intent asked = shadowOf(map).getNextStartedActivityForResult().intent;
        assertEquals(CalendarActivity3.class.getName(), asked.getComponent().getClassName());
        CalendarActivity3 calendar = Robolectric.buildActivity(CalendarActivity3.class, asked).setup().get();
        Calendar day = Calendar.getInstance();
        int month = day.get(Calendar.MONTH);
        day.add(Calendar.DAY_OF_MONTH, 2);
        MaterialCalendarView days = (MaterialCalendarView) calendar.findViewById(R.id.calendarView);
        // The calendar opens on the current month, so it pages forward when two days ahead falls
        // in the next month, e.g. the 30th plus 2 is the 1st or 2nd.
        if (day.get(Calendar.MONTH) != month) {
            days.goToNext();
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        dayCell(days, day).performClick();
        calendar.findViewById(R.id.btn_continue).performClick();
        // The result the calendar set is handed back to the map through receiveResult, as the
        // system would do.
        final Intent chosen = shadowOf(calendar).getResultIntent();
        assertEquals(CalendarActivity3.RESULT_OK, shadowOf(calendar).getResultCode());
        andWaitForSearch(() -> shadowOf(map).receiveResult(asked, CalendarActivity3.RESULT_OK, chosen));
        // The search is expected to start at 00:00 of the chosen day, while the duration stays at
        // 1590.
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        assertEquals(day.getTimeInMillis(), searched()[0]);
        assertEquals(1590, searchedMinutes());
        assertEquals(View.VISIBLE, map.findViewById(R.id.layout_event_time_bar).getVisibility());
        // That midnight start is shown in the event time bar as "12:00 AM".
        assertTrue(texts(map.findViewById(R.id.layout_event_time_bar)).contains("12:00 AM"));
    }

    // ---- 4. events

    @Test
    public void eventsShowInTheBannerTheTabAndTheClusterListAndChoosingOneSearchesAtItsPlaceAndTime() throws Exception {
        final GuidanceActivity map = openMainMap();
        // The banner of advertised events near the position, two minutes after the first fix.
        final EventsViewPager banner = (EventsViewPager) map.findViewById(R.id.events_view_pagers);
        // Advances the main looper 121 seconds, just past the two minutes before the banner
        // appears.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        idleUntil(() -> banner.getVisibility() == View.VISIBLE, 5000);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.getAdapter().getCount() > 0);

        // The events tab lists the events near the position.
        map.findViewById(R.id.text_event_parking).performClick();
        final RecyclerView tab = (RecyclerView) map.findViewById(R.id.event_parking_list);
        idleUntil(() -> tab.getAdapter() != null && tab.getAdapter().getItemCount() > 0, 8000);
        // Laid out whole, since which events come first depends on the day of the week.
        tab.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        tab.layout(0, 0, 1080, tab.getMeasuredHeight());
        assertTrue(texts(tab).contains("Concert au Palais-Royal"));

        // A banner event opens its details: title, description, website and picture.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The page whose left edge equals the pager's scroll offset is the one on screen; the
        // first child is the fallback.
        View page = banner.getChildAt(0);
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i).getLeft() == banner.getScrollX()) {
                page = banner.getChildAt(i);
            }
        }
        tap(page.findViewById(R.id.view_interface));
        DetailEventParkingActivity detail = followTo(map, DetailEventParkingActivity.class);
        List<String> shown = texts(detail.getWindow().getDecorView());
        // Either of two descriptions passes, because which event is on screen can vary.
        assertTrue(shown.toString(), shown.contains("Late opening of the museum.") || shown.contains("Christmas market around the Forum."));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.txt_direct_website_event).getVisibility());
        final android.widget.ImageView picture = detail.findViewById(R.id.img_event_detail);
        // The picture loads in the background, so the test waits up to 8000 ms for a drawable.
        idleUntil(() -> picture.getDrawable() != null, 8000);
        assertNotNull(picture.getDrawable());

        // Searching an event by name, then choosing it, searches parking at its place and for its time.
        EditText search = (EditText) map.findViewById(R.id.search_edit_text);
        search.performClick();
        pressDone(search, "Concert");
        idleUntil(() -> fragment(map, "ListResutlFragment") != null
                && ((RecyclerView) fragment(map, "ListResutlFragment").getView().findViewById(R.id.lsEvents)).getAdapter().getItemCount() > 0, 8000);
        final RecyclerView found = (RecyclerView) fragment(map, "ListResutlFragment").getView().findViewById(R.id.lsEvents);
        fragment(map, "ListResutlFragment").getView().findViewById(R.id.tabEvents).performClick();
        found.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.AT_MOST));
        found.layout(0, 0, 1080, found.getMeasuredHeight());
        // Clicks the first laid-out event row, which should search parking at that event.
        andWaitForSearch(() -> found.getChildAt(0).findViewById(R.id.itemClick).performClick());
        assertEquals(120, searchedMinutes());
        // Read in the Paris zone, the start hour is 20, which the time bar shows as "08:00 PM".
        Calendar at = Calendar.getInstance(TimeZone.getTimeZone("Europe/Paris"));
        at.setTimeInMillis(searched()[0]);
        assertEquals(20, at.get(Calendar.HOUR_OF_DAY));
        assertTrue(texts(map.findViewById(R.id.layout_event_time_bar)).contains("08:00 PM"));

        // A cluster of event markers lists its events.
        List<com.selriria.selriria.view.model.EventHomeItems> cluster = new ArrayList<>();
        // Rebuilds the event from the JSON extra the detail screen received.
        cluster.add(new Gson().fromJson(detail.getIntent().getStringExtra(GuidanceActivity.KEY_PASS_DATA_DETAIL_EVENT_PARKING),
                com.selriria.selriria.view.model.EventHomeItems.class));
        // Calls the cluster handler directly; the dialog it shows holds the event list read below.
        map.onClickClusterEvents(cluster);
        RecyclerView listedEvents = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.event_parking_list);
        listedEvents.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.AT_MOST));
        listedEvents.layout(0, 0, 1080, listedEvents.getMeasuredHeight());
        List<String> listed = texts(listedEvents);
        assertTrue(listed.toString(), listed.contains(cluster.get(0).getName()));
    }

    // ---- 5. meter tariffs

    @Test
    public void tappingAMeterOpensOnePagePerDayOfItsTariff() throws Exception {
        final GuidanceActivity map = openMainMap();
        idleUntil(() -> results() != null && !results().getItineraryFinderMeters().isEmpty(), 10000);
        ItineraryFinderMeters rivoli = null;
        for (ItineraryFinder meter : results().getItineraryFinderMeters()) {
            // Picks the meter by its tariff suffix; if several match, the last one wins.
            if (((ItineraryFinderMeters) meter).getMeters().getTariff().endsWith("tariff/2h_MON_SAT_09:00_20:00")) {
                rivoli = (ItineraryFinderMeters) meter;
            }
        }
        // A meter sent without its colour gets no marker.
        rivoli.getMeters().setColor(null);
        // With no colour, getMarkerOption returns null.
        assertNull(rivoli.getMeters().getMarkerOption(map));
        // What the map calls when the meter's marker is tapped.
        map.onItineraryPreselected(rivoli);
        RatingActivity rating = followTo(map, RatingActivity.class);
        ViewPager days = (ViewPager) rating.findViewById(R.id.viewPager);
        // One page per tariff day, Monday to Saturday, gives 6 pages.
        assertEquals(6, days.getAdapter().getCount());
        assertEquals("MONDAY", ((TextView) rating.findViewById(R.id.txt_title)).getText().toString());
        List<String> page = texts(days.getChildAt(0));
        // The first page shows the hours 0900 and 2000 and the 2h limit.
        assertTrue(page.toString(), page.containsAll(java.util.Arrays.asList("0900", "2000", "2h")));
        rating.findViewById(R.id.btn_next).performClick();
        assertEquals("TUESDAY", ((TextView) rating.findViewById(R.id.txt_title)).getText().toString());
    }

    // ---- 6. drawer

    @Test
    public void drawerOpensSettingsHelpAndLegalAndLogoutForgetsLoginAndHistory() throws Exception {
        final GuidanceActivity map = openMainMap();
        map.findViewById(R.id.btn_action_drawer_menu).performClick();
        ListView menu = (ListView) map.findViewById(R.id.guidance_list_menu);
        // Logged out, the menu has 4 rows.
        assertEquals(4, menu.getCount());

        // Settings: the 3D buildings switch, read by navigation.
        clickRow(menu, 1);
        FiltersActivity settings = followTo(map, FiltersActivity.class);
        ListView switches = (ListView) settings.findViewById(R.id.filters_fragment);
        // populateItems creates the rows as children, so rowWithText can find the switch.
        shadowOf(switches).populateItems();
        View building = rowWithText(switches, settings.getString(R.string.str_setting_3d_building));
        ((android.widget.Switch) building.findViewById(R.id.cell_switch)).performClick();
        // The switch click is saved at once to the filters preferences.
        assertTrue(settings.getSharedPreferences(FiltersFragment.FiltersPreferencesName, Context.MODE_PRIVATE)
                .getBoolean(FiltersFragment.FiltersPreferencesKey3DBuilding, false));

        // Help: the tutorial's pages with their indicator, "Start" on the last.
        clickRow(menu, 2);
        TutorialActivity help = followTo(map, TutorialActivity.class);
        ViewPager pages = (ViewPager) help.findViewById(R.id.view_pager);
        TextView next = (TextView) help.findViewById(R.id.button);
        // Clicks count − 1 times to move from the first page to the last.
        for (int i = 1; i < pages.getAdapter().getCount(); i++) {
            next.performClick();
        }
        assertEquals(pages.getAdapter().getCount() - 1, pages.getCurrentItem());
        assertEquals(help.getString(R.string.start), next.getText().toString());
        next.performClick();
        // "Start" on the last page finishes the tutorial.
        assertTrue(help.isFinishing());

        // Legal: the terms for the device's language and country.
        clickRow(menu, 3);
        LegalInformationActivity legal = followTo(map, LegalInformationActivity.class);
        // The URL checked is the one for the default locale's language and country.
        assertEquals("https://legal.example/tos/en-us",
                shadowOf((android.webkit.WebView) legal.findViewById(R.id.web_view)).getLastLoadedUrl());

        // Logged in, Tickets and Account join the menu; Logout forgets the login and the search history.
        map.getSharedPreferences("ref_cached_login", Context.MODE_PRIVATE).edit().putString("cached_login", "{}").apply();
        // Adds a history entry, so the test can show that logout clears it.
        GuidanceActivity.addNewSearchHistory(map, new SearchHistory());
        // Pause and resume make the map read the cached login again, which adds Tickets and
        // Account to make 6 rows.
        mapController.pause().resume();
        assertEquals(6, menu.getCount());
        map.findViewById(R.id.log_out_icon).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the queued logout work before the login, history and menu are checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(GuidanceActivity.isLogin(map));
        assertNull(map.getPreferences(Context.MODE_PRIVATE).getString("search_history", null));
        assertEquals(4, menu.getCount());
    }
}
