/*
 * Drives the main parking-search screen, which combines a map fragment, a tabbed itinerary
 * selection panel, a search box with history and result lists, a time and duration picker, an
 * event banner and a navigation drawer. A search can start from a map tap, an address, a history
 * entry, an event, a calendar slot or a duration change. It usually runs after a short delay
 * posted on handler and always ends in sendFindParkRequest, whose ItineraryFinderManagerMixed
 * answers through onItineraryFindersReceived; that method fills the map and the panel and then
 * picks a tab. Choosing a parking either opens ParkingDetailsFragment on the back stack or hands
 * the finder to NavigationActivity, and other screens report back through request codes in
 * onActivityResult. Fields and static flags such as mLocation, mAddressLocation, mStartDate,
 * currentDuration, eventItem and curTimezone are shared and reset by many handlers, so the order
 * in which handlers set them decides what the next request sends.
 */
package com.selriria.selriria.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Address;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.badoo.mobile.util.WeakHandler;
import com.gapchenko.llttz.Converter;
import com.gapchenko.llttz.IConverter;
import com.gapchenko.llttz.stores.TimeZoneListStore;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.selriria.selriria.SelririaApplication;
import com.selriria.selriria.R;
import com.selriria.selriria.database.DataBaseManager;
import com.selriria.selriria.fetcher.ApiManager;
import com.selriria.selriria.fetcher.GeocoderAsyncTask;
import com.selriria.selriria.fetcher.GeocoderListener;
import com.selriria.selriria.fetcher.ItineraryFinderManager;
import com.selriria.selriria.fetcher.ItineraryFinderManagerListener;
import com.selriria.selriria.fetcher.ItineraryFinderManagerMixed;
import com.selriria.selriria.fetcher.ParkingDetailsFetchingListener;
import com.selriria.selriria.fetcher.ParkingDetailsManager;
import com.selriria.selriria.fetcher.whooshstore.CustomerLoginListener;
import com.selriria.selriria.fetcher.whooshstore.GetListEventsHomeListener;
import com.selriria.selriria.fetcher.whooshstore.TrademarkFetchingListener;
import com.selriria.selriria.fetcher.whooshstore.WhooshStoreManager;
import com.selriria.selriria.fragment.DurationPickerDialogFragment;
import com.selriria.selriria.fragment.GuidanceItineraryMixedSelectionFragment;
import com.selriria.selriria.fragment.GuidanceItinerarySelectionFragment;
import com.selriria.selriria.fragment.GuidanceMapFragment;
import com.selriria.selriria.fragment.ListFragmentResult;
import com.selriria.selriria.fragment.ListFragmentSearchHistory;
import com.selriria.selriria.fragment.ModalEventDialogFragment;
import com.selriria.selriria.fragment.ParkingDetailsFragment;
import com.selriria.selriria.fragment.WaitingSearchParkingFragment;
import com.selriria.selriria.model.Itinerary;
import com.selriria.selriria.model.ItineraryFinder;
import com.selriria.selriria.model.ItineraryFinderMeters;
import com.selriria.selriria.model.ItineraryFinderOnStreet;
import com.selriria.selriria.model.ItineraryFinderParking;
import com.selriria.selriria.model.ItineraryStep;
import com.selriria.selriria.model.LastChooseTab;
import com.selriria.selriria.model.LocationTracker;
import com.selriria.selriria.model.Parking;
import com.selriria.selriria.model.ParkingSelririaServiceResponse;
import com.selriria.selriria.model.SearchHistory;
import com.selriria.selriria.model.whooshmodel.CachedLoginUser;
import com.selriria.selriria.model.whooshmodel.Customer;
import com.selriria.selriria.model.whooshmodel.DeploymentCountry;
import com.selriria.selriria.model.whooshmodel.EventsHome;
import com.selriria.selriria.model.whooshmodel.Trademark;
import com.selriria.selriria.model.whooshmodel.TrademarkWrapper;
import com.selriria.selriria.service.TrackerService;
import com.selriria.selriria.utils.DateUtils;
import com.selriria.selriria.utils.ItinerariesHolder;
import com.selriria.selriria.utils.NavigationBundleHolder;
import com.selriria.selriria.view.EventsViewPager;
import com.selriria.selriria.view.ItemEventsHomeList;
import com.selriria.selriria.view.LatoFontsTextView;
import com.selriria.selriria.view.TimePickerView;
import com.selriria.selriria.view.adapters.ListClusterEventParkingAdapter;
import com.selriria.selriria.view.adapters.ListClusterEventParkingHomeAdapter;
import com.selriria.selriria.view.adapters.ListEventParkingAdapter;
import com.selriria.selriria.view.adapters.ListEventsHomeAdapter;
import com.selriria.selriria.view.adapters.NavigationMenuAdapter;
import com.selriria.selriria.view.model.EventHomeItems;
import com.selriria.selriria.view.model.NavigationMenuItem;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the listener interfaces of the map, the selection panel, the search lists, the time
 * and duration pickers, the details panel, the event lists and the geocoding, itinerary and event
 * fetchers, so every child fragment and fetcher reports back to this one activity.
 */
public class GuidanceActivity extends GeolocatedActivity implements
        ListFragmentResult.OnAddressChooseListener, GeocoderListener, View.OnClickListener, GuidanceMapFragment.GuidanceMapFragmentListener, ItineraryFinderManagerListener,
        LocationTracker.LocationTrackerListener, GuidanceItineraryMixedSelectionFragment.GuidanceItineraryMixedListener,
        TimePickerView.TimePickerListener, DurationPickerDialogFragment.OnDurationPickListener,
        ParkingDetailsFragment.ParkingDetailsListener, ItemEventsHomeList.ItemEventListener, GetListEventsHomeListener, ListFragmentSearchHistory.OnAddressChooseListener,
        ListEventParkingAdapter.ListEventParkingListener, TicketConfirmationActivity.TicketConfirmationDelegate, WaitingSearchParkingFragment.WaitingSearchParkingFragmentListener,
        ListClusterEventParkingAdapter.ListClusterEventParkingListener, ListClusterEventParkingHomeAdapter.ListClusterEventParkingListener, ListFragmentResult.ListFragmentReusltListener {

    /**
     * Tag of the single itinerary selection fragment placed in itinerary_selection_frame;
     * getItinerarySelectionFragment, isItinerarySelectionFragmentExisted and getMapFragment all
     * look the fragment up by this tag.
     */
    private static final String ITINERARY_SELECTION_FRAGMENT_TAG = "Itinerary_selection_fragment";
    /**
     * Tag of the parking details panel. Many methods test whether a fragment with this tag exists
     * to know if a details panel is on screen.
     */
    private static final String PARKING_DETAILS_FRAGMENT_TAG = "Parking_details_fragment";
    /**
     * Tag of the address and event search result list; isDisplayListSearchFragment checks it so
     * that map-driven searches are skipped while the list is open.
     */
    private static final String SEARCH_RESULT_FRAGMENT = "ListResutlFragment";
    /**
     * Tag of the search history panel that opens when the search box is tapped.
     */
    private static final String SEARCH_HISTORY_FRAGMENT = "ListSearchHistoryFragment";
    /**
     * Half-size, in degrees, of the area searched around the user for the closest parking.
     */
    private static final float ClosestParkingSpan = 0.02f;
    /**
     * Intent extra key under which onClickForDetailEvents passes the chosen event to
     * DetailEventParkingActivity, serialized as Gson JSON.
     */
    public static final String KEY_PASS_DATA_DETAIL_EVENT_PARKING = "KEY_PASS_DATA_DETAIL_EVENT_PARKING";
    private String mBackGAEventTag = "ParkingFindGuidance_guidanceScreen_back";
    /**
     * Time zone of the place being searched, resolved from coordinates with the llttz Converter
     * when the map centres on the user or a new search point is chosen. It stays null until the
     * first lookup, and getTimeZoneId falls back to the default id until then.
     */
    public static TimeZone curTimezone;
    /**
     * Extras key under which the launching intent may pass a serialized ItineraryFinderManager;
     * onPostCreate restores and shows its results.
     */
    static final String GuidanceActivityKeyItineraryFinderManager =
            "GuidanceActivityKeyItineraryFinderManager";
    /**
     * Extras key for a Location parcelable that gives the starting point of the session.
     */
    static final String FIRST_LOCATION_KEY = "first_location";
    /**
     * Saved-state keys: onSaveInstanceState writes the first location's latitude and longitude
     * under them, and onCreate reads them back.
     */
    private static final String FIRST_LOCATION_LATITUDE_KEY = "first_location_latitude";
    private static final String FIRST_LOCATION_LONGITUDE_KEY = "first_location_longitude";
    /**
     * Extras key for an address text handed in by another app; onPostCreate puts it in the search
     * box and opens the result list for it.
     */
    static final String PASSED_ADDRESS_FROM_EXTERNAL_APP = "PassedAddressFromExternalApp";
    /**
     * Extras key for a parking id handed in by another app; onPostCreate fetches that parking and
     * opens its details panel.
     */
    static final String PASSED_PARKING_ID_FROM_EXTERNAL_APP = "PassedParkingIDFromExternalApp";
    /**
     * Set true once the user has picked an address, a history entry or an event. It is cleared
     * when a new search is started from the box or when resetFindingParking runs with no chosen
     * event. Being public static, it can also be read outside this activity.
     */
    public static boolean isPreventSearchingFromTouchMap = false;
    /**
     * Set by onHideEventList when the user swipes the event banner away. Nothing in this class
     * sets it back to false, and while it is true resetAfterClickDetailParking does not re-show
     * the banners.
     */
    private static boolean isSwipeForHideEvent = false;
    /**
     * True while the map is the screen in front. onResume sets it; onPause, opening the search
     * box, opening a details panel, the tab handlers and resetFindingParking clear it.
     */
    public static boolean isInsideGuidanceMap = true;
    /**
     * Fallback zone id that getTimeZoneId returns before curTimezone has been resolved.
     */
    public static String defaultTimeZoneId = "America/Los_Angeles";
    /**
     * Guards the one-off advertisement fetch scheduled from onLocationChanged. It is reset only
     * when an advertisement reply with a non-empty payload arrives, so an empty or failed reply
     * leaves further fetches disabled.
     */
    private boolean isFindingAdsEvent;
    /**
     * When this is true at onResume and a details panel is showing, checkDisplayBuyAfterLogin
     * starts that panel's ticket purchase; this class only reads the flag.
     */
    public static boolean isDisplayBuyAfterLogin;
    /**
     * Parking duration in minutes sent with every search and marked in the time picker. 120 is the
     * starting value and also the value onCloseEventAfterChosen restores.
     */
    private int currentDuration = 120;
    public static boolean isFindingParkingHasPath = true;
    /**
     * True while a parking details panel is shown; displayParkingDetailsFragment sets it, and
     * resetAfterClickDetailParking and the panel's back button clear it.
     */
    public static boolean isDisplayDetail = false;
    /**
     * Set when the calendar screen returned a slot, so the next onResume shows the time banner in
     * place of the picker and then clears it. The tariff rating and event detail paths clear it
     * before they leave the screen.
     */
    private boolean isFromCalendar;
    /**
     * Request code for CalendarActivity3; its result carries start_time in milliseconds and
     * duration_value in minutes.
     */
    public static final int REQUEST_CALENDAR_ACTIVITY = 1000;
    /**
     * Tab last chosen in the selection panel: 0 is best, 1 on-street and 2 off-street, as set by
     * bestParkingsChoose, onStreetParkingsChoose and offStreetParkingsChoose. The map is told it
     * is on the best tab only when the value is 0.
     */
    private int typeLastChooseTab;
    private DrawerLayout mDrawerLayout;
    /**
     * The guidance_content_frame, which slides sideways with the drawer.
     */
    private FrameLayout mainFrame;
    /**
     * The main_frame, which hosts the GuidanceMapFragment.
     */
    private FrameLayout main_frame;
    /**
     * Top bar holding the search box and its buttons; it is hidden while a parking details panel
     * is open.
     */
    private RelativeLayout layoutMenuTop;
    /**
     * Container of the parking details panel, made visible by displayParkingDetailsFragment and
     * hidden by the panel's back button.
     */
    private FrameLayout layoutDetail;
    /**
     * These two views are static so the static account helpers can reach them. They hold the views
     * of the instance that ran onCreate most recently, until that instance is destroyed.
     */
    private static RelativeLayout mAccountNameContainer;
    /**
     * Logout icon in the drawer; its click goes through onClick to the logout confirmation dialog.
     */
    private ImageView mLogoutButton;
    private static LatoFontsTextView mAccountName;
    /**
     * Bottom time and duration picker. It switches between VISIBLE, INVISIBLE and GONE depending
     * on whether a time banner or the events tab takes its place.
     */
    private TimePickerView mTimePickerView;
    private ImageButton drawerMenuButton;
    private ImageButton backSearchButton;
    /**
     * Get-back-to-car button, shown only while a first_get_back_to_car entry exists in shared
     * preferences.
     */
    private ImageButton btnGetBackToCar;
    /**
     * Latest device fix from onLocationChanged. onFindingEventParking may replace it with a copy
     * moved to a tapped point. A null value means no fix yet, which blocks searches.
     */
    public static Location mLocation;

    /**
     * Lets displayErrorNotFoundParking show its dialog only once; tapping the search box clears
     * it, so the next failure is reported again.
     */
    private boolean isDisplayDialogNotFound;


    /**
     * Chosen destination for searches; when it is null, searches run around mLocation instead. The
     * back, cancel and current-position buttons and geocoding failures clear it.
     */
    public static Location mAddressLocation;
    /**
     * Allows map-driven parking searches. onResume holds it false for ten seconds and opening a
     * details panel sets it false; the tab handlers and resetFindingParking set it true.
     */
    public static boolean isAllowMoveFindingParking;
    private ListView listView;
    /**
     * Finder the user chose last; onItineraryStop, startCurrentItinerary and handleUserLost all
     * read it.
     */
    private ItineraryFinder mItineraryFinder;
    /**
     * Creation time in milliseconds of a fresh, non-restored launch; it is passed to
     * ItineraryStopActivity.
     */
    private long mStartTimestamp;
    /**
     * Start time for searches, held in the searched place's zone. It stays null until a banner
     * reset, a calendar result or an event choice sets it, and onResume treats null as no time
     * banner at all.
     */
    private Calendar mStartDate;
    /**
     * Last non-zero bearing from location fixes. It is the heading for searches that reuse a
     * manager and for rerouting.
     */
    private float mLastBearing;
    /**
     * Tracks progress along an itinerary when set. Every fix is forwarded to it, and returning
     * from the navigation or stop screens sets it to null.
     */
    private LocationTracker mLocationTracker;
    /**
     * The search box. It is static and is cleared in onDestroy only by the instance whose context
     * owns it.
     */
    public static EditText searchEditText;
    private ImageButton searchResultButton;
    private ImageButton currentLocationButton;
    private int mPendingExplanationCount;
    /**
     * Process-wide holder of the last ItineraryFinderManager, so results can be resumed after the
     * navigation and stop screens.
     */
    private ItinerariesHolder sItinerariesHolder;
    /**
     * Search history read from preferences by getLastSearchHistory, newest first as
     * addNewSearchHistory writes it.
     */
    private List<SearchHistory> latestHistory = new ArrayList<>();
    /**
     * Starting point of the session. It comes from saved state, from intent extras, or from the
     * first fix when it is still null. It is the start passed to ItineraryStopActivity and the
     * origin used to fetch an externally passed parking.
     */
    private Location mFirstLocation;
    /**
     * Manager of the current search. When it is an ItineraryFinderManagerMixed it is reused for
     * new searches; when it is null a new mixed manager is created.
     */
    private ItineraryFinderManager mItineraryFinderManager;
    /**
     * Events near the search point. onGetListEventsSuccess clears and refills it, either with
     * event items sorted by start time or with advertisement items as received.
     */
    private List<EventHomeItems> lstEventParkingData = new ArrayList<>();
    /**
     * Results of an event name search, sorted by start time for the search result list.
     */
    private List<EventHomeItems> lstEventName = new ArrayList<>();
    /**
     * Top event banner pager. It shows either the single chosen event or the advertisement list.
     */
    private EventsViewPager events_view_pagers;
    /**
     * Bottom banner with the start and end of a chosen event or calendar slot. When it is visible
     * it replaces the time picker, and every duration or zone change re-renders its four texts.
     */
    private RelativeLayout layout_event_time_bar;
    private ImageView btn_close_event_time;
    private TextView txt_start_event_time,txt_start_date_event_time,txt_date_event_time_end, txt_end_event_time;
    private ImageView img_calendar_event;
    /**
     * Event the user picked. While it is set, address searches are sent with type 1 and the map
     * keeps its marker; null returns the screen to normal parking search.
     */
    private EventHomeItems eventItem;
    /**
     * True while the events tab is active; onResume then hides the time banner and the picker.
     */
    private boolean isOnEventTab;
    /**
     * Adapter of the top event banner. resetAfterClickDetailParking re-shows the banners only when
     * an adapter exists.
     */
    private ListEventsHomeAdapter listEventsHomeAdapter;
    /**
     * All delayed UI work is posted here, so actionWhenCancel can drop every pending task with a
     * single call.
     */
    private final WeakHandler handler = new WeakHandler();
    /**
     * Delay in milliseconds before most fragment commits and searches run after a UI action.
     */
    private final short timeDelay = 100;
    /**
     * The cluster dialog currently shown. It is kept so that a new cluster or an event choice can
     * dismiss it first.
     */
    private AlertDialog builderOpenClusterDialog;
    List<EventHomeItems> lstHeader = new ArrayList<>();

    public static boolean isTapIteraryFirstime = false;

    /**
     * Returns the id of the searched place's resolved zone, or defaultTimeZoneId until one has
     * been resolved. The calendars and formatters of the time banner build their zone from this
     * value.
     */
    public static String getTimeZoneId(){
        return curTimezone != null ? curTimezone.getID() : defaultTimeZoneId;
    }

    /**
     * Straight-line distance in metres; Location.distanceBetween writes it into results[0] when
     * given a one-element array.
     */
    private static float distance(LatLng from, LatLng to) {
        float[] results = new float[1];
        Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, results);
        return results[0];
    }

    /**
     * Remembers the finders and flags of the last best or off-street tab choice, filled by
     * setLastChooseTab.
     */
    private LastChooseTab lastChooseTab = new LastChooseTab();

    /**
     * Marks the map as no longer in front; onResume sets the flag back.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isInsideGuidanceMap = false;
    }


    /**
     * Restores the first location, binds the views and their listeners, builds the drawer,
     * schedules the map fragment and starts the cached-login replay. Views are looked up before
     * the listeners that use them are attached.
     */
    @Override
    protected void onCreate(Bundle instance) {
        super.onCreate(instance);
        // Bundle.getDouble returns 0 for a missing key, so a saved point is restored only when
        // both coordinates are non-zero; a point exactly on the equator or the prime meridian is
        // therefore not restored.
        if (instance != null && instance.getDouble(FIRST_LOCATION_LATITUDE_KEY) != 0
                && instance.getDouble(FIRST_LOCATION_LONGITUDE_KEY) != 0) {
            mFirstLocation = new Location("");
            mFirstLocation.setLatitude(instance.getDouble(FIRST_LOCATION_LATITUDE_KEY));
            mFirstLocation.setLongitude(instance.getDouble(FIRST_LOCATION_LONGITUDE_KEY));
        }
        // The holder is fetched here so that onPostCreate can store a passed manager in it.
        sItinerariesHolder = ItinerariesHolder.getInstance();
        setContentView(R.layout.menu_drawer_layout);
        layoutDetail = (FrameLayout) findViewById(
                R.id.itinerary_selection_frame_info);
        main_frame = (FrameLayout) findViewById(R.id.main_frame);
        layoutMenuTop = (RelativeLayout) findViewById(R.id.layoutMenuTop);
        mainFrame = (FrameLayout) findViewById(R.id.guidance_content_frame);
        mTimePickerView = (TimePickerView) findViewById(R.id.time_picker);
        mTimePickerView.setTimePickerListener(this);
        // The picker lists the durations stored in the database and marks currentDuration, which
        // is 120 minutes on a fresh start.
        mTimePickerView.setTimes(DataBaseManager.getInstance().getAllTimes(this),
                currentDuration);
        mTimePickerView.refresh();
        events_view_pagers = (EventsViewPager) findViewById(R.id.events_view_pagers);
        // The action bar is fully hidden; the custom top bar in layoutMenuTop takes its place.
        if (getActionBar() != null) {
            getActionBar().setDisplayShowTitleEnabled(false);
            getActionBar().setDisplayUseLogoEnabled(false);
            getActionBar().setDisplayHomeAsUpEnabled(false);
            getActionBar().setDisplayShowCustomEnabled(false);
            getActionBar().setDisplayShowHomeEnabled(false);
            getActionBar().hide();
        }

        currentLocationButton = (ImageButton) findViewById(R.id.btn_current_position);
        currentLocationButton.setOnClickListener(this);
        btnGetBackToCar = (ImageButton) findViewById(R.id.btn_gbtc);
        // The get-back-to-car button may be missing from the layout, so it is wired only when
        // found.
        if (btnGetBackToCar != null) {
            btnGetBackToCar.setOnClickListener(this);
        }

        searchResultButton = (ImageButton) layoutMenuTop.findViewById(R.id.btn_go_serch_result);
        searchResultButton.setOnClickListener(this);
        ImageButton cancelSearchButton = (ImageButton) layoutMenuTop
                .findViewById(R.id.btn_cancel_search);
        cancelSearchButton.setOnClickListener(this);
        drawerMenuButton = (ImageButton) layoutMenuTop
                .findViewById(R.id.btn_action_drawer_menu);
        backSearchButton = (ImageButton) layoutMenuTop
                .findViewById(R.id.btn_action_back_search);
        drawerMenuButton.setOnClickListener(this);
        backSearchButton.setOnClickListener(this);

        searchEditText = (EditText) layoutMenuTop
                .findViewById(R.id.search_edit_text);
        if (searchEditText != null) {
            // Pressing Done on the soft keyboard opens the result list for the typed text.
            // Returning false leaves the event unconsumed.
            searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        try {
                            goToSearchResult();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return false;
                }
            });

            // Any touch on the box stops the map's timer and re-enables map searches through
            // showKeyBoard. Returning false keeps normal focus and click handling.
            searchEditText.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        showKeyBoard(searchEditText);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });
        }

        mDrawerLayout = (DrawerLayout) findViewById(R.id.guidance_menu_drawer);
        // A transparent scrim keeps the map fully visible while the drawer is open.
        mDrawerLayout.setScrimColor(Color.TRANSPARENT);

        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerStateChanged(int newState) {
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                if (mainFrame != null) {
                    // The content moves by the drawer's visible width. For example a 300 px drawer
                    // at slide offset 0.5 shifts it 150 px, so the drawer pushes the map aside
                    // rather than covering it.
                    mainFrame.setTranslationX(drawerView.getWidth() * slideOffset);
                    // Keeps the drawer drawn above the shifted content.
                    mDrawerLayout.bringChildToFront(drawerView);
                    mDrawerLayout.requestLayout();
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }
        });
        // The static account views are pointed at this instance's views; setAccountInfoVisible and
        // setAccountInfoInvisible write to them.
        mAccountNameContainer = (RelativeLayout) findViewById(R.id.account_name);
        mAccountName = (LatoFontsTextView) findViewById(R.id.user_account_name);
        mLogoutButton = (ImageView) findViewById(R.id.log_out_icon);
        layout_event_time_bar = (RelativeLayout) findViewById(R.id.layout_event_time_bar);
        btn_close_event_time = (ImageView) layout_event_time_bar.findViewById(R.id.btn_close_event_time);
        txt_start_event_time = (TextView) layout_event_time_bar.findViewById(R.id.txt_start_event_time);
        txt_start_date_event_time = (TextView) layout_event_time_bar.findViewById(R.id.txt_date_event_time);
        txt_date_event_time_end = (TextView) layout_event_time_bar.findViewById(R.id.txt_date_event_time_end);
        txt_end_event_time = (TextView) layout_event_time_bar.findViewById(R.id.txt_end_event_time);
        img_calendar_event = (ImageView) layout_event_time_bar.findViewById(R.id.img_calendar_event);
        if (btn_close_event_time != null) {
            btn_close_event_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        invisibleEventTimeBannerBottom(true, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        if (mLogoutButton != null) {
            mLogoutButton.setOnClickListener(this);
        }
        // The calendar icon opens CalendarActivity3 to choose a start time and duration.
        img_calendar_event.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCalendarClicked();
            }
        });
        listView = (ListView) findViewById(R.id.guidance_list_menu);
        if (listView != null) {
            // Drawer entries are matched by text for settings and tickets and by icon for help,
            // legal terms and account; header rows are ignored. Each launch is posted 100 ms later
            // through handler.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    NavigationMenuItem mNavigationMenu = (NavigationMenuItem) parent
                            .getItemAtPosition(position);
                    if (!mNavigationMenu.isIsHeader()) {
                        if (mNavigationMenu.getMenuText().equals(getString(R.string.settings))) {
                            SelririaApplication.getContext().sendGAEvent("bouton", "Menu_Setting");
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startActivity(new Intent(GuidanceActivity.this, FiltersActivity.class));
                                }
                            }, 100);
                        }
                        if (mNavigationMenu.getIconItemSrc() == R.drawable.ic_info_icon) {
                            SelririaApplication.getContext().sendGAEvent("bouton", "Menu_Help");
                            // Only the help entry closes the drawer before the new screen starts.
                            mDrawerLayout.closeDrawers();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startActivity(new Intent(GuidanceActivity.this, TutorialActivity.class));
                                }
                            }, 100);
                        }

                        if (mNavigationMenu.getIconItemSrc() == R.drawable.ic_legal_info) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startActivity(new Intent(GuidanceActivity.this, LegalInformationActivity.class));
                                }
                            }, 100);
                        }
                        if (mNavigationMenu.getIconItemSrc() == R.drawable.ic_profile_menu) {
                            SelririaApplication.getContext().sendGAEvent("bouton", "Menu_Account");
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startActivity(new Intent(GuidanceActivity.this, PreferenceActivity.class));
                                }
                            }, 100);
                        }
                        if (mNavigationMenu.getMenuText().equals(getString(R.string.tickets_menu_item))) {
                            SelririaApplication.getContext().sendGAEvent("bouton", "Menu_Tickets");
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent mIntent = new Intent(GuidanceActivity.this, MesTicketActivity.class);
                                    mIntent.putExtra("IS_CALL_FROM_GUIDANCE", true);
                                    // Tickets are opened for request 1234, for which
                                    // onActivityResult has no branch beyond the banner reset it
                                    // applies to every result.
                                    startActivityForResult(mIntent, 1234);
                                }
                            }, 100);
                        }
                    }
                }
            });
        }


        try {
            //build menu
            buildNavigationMenu(listView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // mStartTimestamp is 0 only on a fresh launch, so the start time is recorded once for a
        // new activity and not on recreation.
        if (instance == null && mStartTimestamp == 0) {
            //first start
            GregorianCalendar calendar = new GregorianCalendar();
            mStartTimestamp = calendar.getTimeInMillis();
        }

        //add default guidance fragment if needed
        if (getGuidanceMapFragment() == null) {
            // The map fragment is created 100 ms later; during that window getGuidanceMapFragment
            // returns null and callers build their own map fragment instead.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    GuidanceMapFragment mGuidanceMapFragment = new GuidanceMapFragment(GuidanceActivity.this);
                    getFragmentManager().beginTransaction().replace(R.id.main_frame, mGuidanceMapFragment).commit();
                }
            }, timeDelay);
        }
        try {
            detectCachedLoginUser();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (searchEditText != null) {
            // Tapping the search box switches the top bar to search mode: a back arrow replaces
            // the drawer button, the go button shows, the location and car buttons hide, the
            // not-found dialog is re-armed and the history panel opens.
            searchEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        isDisplayDialogNotFound = false;
                        drawerMenuButton.setVisibility(View.GONE);
                        backSearchButton.setVisibility(View.VISIBLE);
                        isPreventSearchingFromTouchMap = false;
                        if (getGuidanceMapFragment() != null) {
                            getGuidanceMapFragment().cancelTimer();
                        }
                        isInsideGuidanceMap = false;
                        initSearchHistoryFragment();
                        searchResultButton.setVisibility(View.VISIBLE);
                        currentLocationButton.setVisibility(View.GONE);
                        btnGetBackToCar.setVisibility(View.GONE);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    /**
     * Hides the bottom time banner. With resetTime it also restarts mStartDate at the current
     * moment in the searched place's zone; pos only labels the caller in the log.
     */
    private void invisibleEventTimeBannerBottom(boolean resetTime, int pos) throws Exception {
        Log.v("TEST", "invisibleEventTimeBannerBottom " + pos);
        if (layout_event_time_bar != null) {
            layout_event_time_bar.setVisibility(View.INVISIBLE);
        }
        if (resetTime) {
            // The calendar is built in the zone from getTimeZoneId, so the banner and the next
            // search both read the restarted time in the searched place's zone.
            mStartDate = Calendar.getInstance(TimeZone.getTimeZone(getTimeZoneId()));
            mStartDate.setTimeZone(TimeZone.getTimeZone(getTimeZoneId()));
            mStartDate.setTimeInMillis(System.currentTimeMillis());
        }
    }


    /**
     * Without a cached login, the first-open sign-up check runs. The cached login can only be
     * replayed once a trademark is available, so a missing trademark is fetched first behind a
     * progress dialog.
     */
    private void detectCachedLoginUser() throws Exception {

        // isLogin only tests that a cached_login string exists. Its content is parsed later in
        // onCallLoginFromCached, which needs a trademark to look up the deployment country.
        if (isLogin(this)) {
            if (TrademarkWrapper.getInstance().getTrademark() != null) {
                onCallLoginFromCached();
            } else {
                displayProgressDialog();
                // Every outcome of the trademark fetch dismisses the progress dialog first. Only
                // success stores the trademark and continues to the login; the error cases show a
                // message and stop.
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
                        try {
                            onCallLoginFromCached();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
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
        } else {
            checkFirstOpenApp();
        }

    }

    /**
     * Replays the cached credentials into WhooshStoreManager and logs in again with the platform
     * of the user's favourite deployment country, which is "FR" when none is stored. A social id
     * and token pair takes precedence over the auth string. Without a deployment country or
     * platform the first-open check runs instead of a login.
     */
    private void onCallLoginFromCached() throws Exception {
        SharedPreferences prefs = getSharedPreferences("ref_cached_login", MODE_PRIVATE);
        String cachedLogin = prefs.getString("cached_login", null);
        if (cachedLogin != null) {
            CachedLoginUser loginUser = new Gson().fromJson(cachedLogin, CachedLoginUser.class);
            if (loginUser != null
                    && WhooshStoreManager.getInstance() != null) {
                if (loginUser.getFbId() != null
                        && loginUser.getFbToken() != null) {
                    WhooshStoreManager.getInstance().setFacebookToken(loginUser.getFbToken());
                    WhooshStoreManager.getInstance().setFacebookUserId(loginUser.getFbId());
                } else if (loginUser.getmAuthString() != null) {
                    WhooshStoreManager.getInstance().setAuthString(loginUser.getmAuthString());
                }
                DeploymentCountry deploymentCountry = TrademarkWrapper.getInstance().getDeploymentCountry(getSharedPreferences(
                        "selected_pref", MODE_PRIVATE).getString("favorite_country", "FR"));
                if (deploymentCountry != null) {
                    String platform = deploymentCountry.getPlatform();
                    if (platform != null) {
                        displayProgressDialog();
                        WhooshStoreManager.getInstance().login(loginUser.getUsername(), platform, new CustomerLoginListener() {
                            @Override
                            public void onAuthenticationError() {
                                dismissProgressDialog();
                                showErrorDialog(getString(R.string.error_authentication_error));
                            }

                            @Override
                            public void onCustomerLoginIsSuccess(Customer customer) {
                                dismissProgressDialog();
                                // A successful login with a customer shows its email in the
                                // drawer; a null customer hides the account row.
                                if (customer != null) {
                                    try {
                                        setAccountInfoVisible(customer.getEmail());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        setAccountInfoInvisible();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onCustomerLoginError(String message) {
                                // A login refused with a message only dismisses the dialog, so the
                                // drawer keeps whatever it showed before.
                                dismissProgressDialog();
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
                    } else {
                        checkFirstOpenApp();
                    }
                } else {
                    checkFirstOpenApp();
                }
            }
        }
    }

    /**
     * Opens SignUpActivity for request 2008 unless the first_open_app flag is stored as true. This
     * class never writes that flag, and a RESULT_OK from sign-up caches the login through
     * onCachedUserLogin.
     */
    private void checkFirstOpenApp() throws Exception {
        SharedPreferences prefs = getSharedPreferences("ref_first_open_app", MODE_PRIVATE);
        boolean isFirstUsing = prefs.getBoolean("first_open_app", false);
        if (!isFirstUsing) {
            Intent mIntent = new Intent(this, SignUpActivity.class);
            startActivityForResult(mIntent, 2008);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The EventBus registration from onStart is dropped here rather than in onStop, so the
     * activity keeps receiving navigation events while it is stopped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The static views are cleared only when they belong to this instance, so a newer instance
        // that has already run onCreate keeps its own views.
        if (mAccountName != null && mAccountName.getContext() == this) {
            mAccountNameContainer = null;
            mAccountName = null;
        }
        if (searchEditText != null && searchEditText.getContext() == this) {
            searchEditText = null;
        }
    }

    /**
     * EventBus delivers an ItineraryFinderParking posted elsewhere on the main thread, and
     * navigation starts as if it had been chosen from a details panel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNavigationFromTicket(ItineraryFinderParking itineraryFinderParking) {
        onParkingDetailsGoNavigationClicked(itineraryFinderParking);
    }

    /**
     * Every start asks TrackerService to run its ActionKeyQuitGuidance action. On API 26 and later
     * the service is started with startForegroundService, which obliges the service to call
     * startForeground soon after; earlier versions use startService.
     */
    @Override
    protected void onStart() {
        Intent intent = new Intent(this, TrackerService.class);
        intent.setAction("ActionKeyQuitGuidance");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.startForegroundService(intent);
        } else {
            this.startService(intent);
        }
        super.onStart();
        // onStart runs on every return to the foreground, so the check avoids a second
        // registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Rebuilds the drawer list as a header row, tickets only when logged in, settings, help, legal
     * terms, and account only when logged in; the adapter's flag comes from
     * SplashActivity.isInSacramento. It runs on every resume and after logout so the entries
     * follow the login state.
     */
    private void buildNavigationMenu(ListView listView) throws Exception {
        if (listView != null) {
            NavigationMenuItem mMenuItem = null;
            ArrayList<NavigationMenuItem> menuItems = new ArrayList<>();
            mMenuItem = new NavigationMenuItem(null, R.drawable.logo_car_icon,
                    R.drawable.path_to_park, R.drawable.sacramento_logo, true);
            menuItems.add(mMenuItem);
            if (isLogin(this)) {
                mMenuItem = new NavigationMenuItem(
                        getString(R.string.tickets_menu_item),
                        R.drawable.ic_tickets_menu_icon, 0, 0, false);
                menuItems.add(mMenuItem);
            }
            mMenuItem = new NavigationMenuItem(getString(R.string.settings),
                    R.drawable.ic_preferences_icon, 0, 0, false);
            menuItems.add(mMenuItem);
            mMenuItem = new NavigationMenuItem(getString(R.string.help),
                    R.drawable.ic_info_icon, 0, 0, false);
            menuItems.add(mMenuItem);
            mMenuItem = new NavigationMenuItem(getString(R.string.tos),
                    R.drawable.ic_legal_info, 0, 0, false);
            menuItems.add(mMenuItem);
            if (isLogin(this)) {
                mMenuItem = new NavigationMenuItem(getString(R.string.menu_item_account),
                        R.drawable.ic_profile_menu, 0, 0, false);
                menuItems.add(mMenuItem);
            }
            if (SplashActivity.isInSacramento) {
                listView.setAdapter(new NavigationMenuAdapter(this, menuItems, true));
            } else {
                listView.setAdapter(new NavigationMenuAdapter(this, menuItems, false));
            }
        }
    }

    /**
     * Handles returning screens by request code. More than one block can match a single call; for
     * example request 5001 with result 1214 is handled by the switch further down. The top event
     * banner is hidden for every result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            hideEventBannerTop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Calendar result: the returned start and duration become the search time, the time banner
        // replaces the picker, and a search is sent 100 ms later. A missing start_time falls back
        // to now and a missing duration to the current one.
        if (requestCode == REQUEST_CALENDAR_ACTIVITY && resultCode == RESULT_OK) {
            isFromCalendar = true;
            long startTime = data.getLongExtra("start_time", System.currentTimeMillis());
            mStartDate = Calendar.getInstance(TimeZone.getTimeZone(getTimeZoneId()));
            mStartDate.setTimeInMillis(startTime);
            Log.v("TRACK_TIME", "onActivity 1: " + startTime);
            int duration = data.getIntExtra("duration_value", currentDuration);
            Log.v("TEST", "onActivity 2: " + mStartDate.getTimeInMillis() + " " + duration);
            try {
                // setDuration ignores 0, so a calendar reply with duration 0 keeps the previous
                // duration while the banner still shows the new start.
                setDuration(duration);
                showDateTextFromCalendar(mStartDate, currentDuration);
                displayEventTimeBannerBottom();
                mTimePickerView.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            startLoadingFindingPark();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        sendFindParkRequestWithNeededLocation(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, timeDelay);

        }

        // Sign-up succeeded, so the credentials now held by WhooshStoreManager are cached for the
        // next launch.
        if (requestCode == 2008 && resultCode == RESULT_OK && WhooshStoreManager.getInstance() != null) {
            try {
                onCachedUserLogin(this, WhooshStoreManager.getInstance());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Request 5001 is the navigation screen started by startCurrentItinerary: result 5001
        // resumes the previous results from the holder, and 1215 routes to the closest parking.
        if (requestCode == 5001) {
            if (resultCode == 5001) {
                if (sItinerariesHolder != null && sItinerariesHolder.getItineraryFinderManager() != null) {
                    try {
                        showActionBar();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mItineraryFinderManager = sItinerariesHolder
                            .getItineraryFinderManager();
                    // Clearing the tracker stops later fixes being fed to the old itinerary.
                    mLocationTracker = null;
                    //continue previous (not finished) itinerary finder manager
                    try {
                        displayItinerarySelectionWhenStart();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (resultCode == 1215) {
                try {
                    handleGoToParking();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Results from ItineraryStopActivity (request 1212, or passed on by NavigationActivity
        // under 5001). 1213 resumes the previous results unless a details panel is showing, 1214
        // searches again, and 1215 routes to the closest parking.
        if (requestCode == 1212 || (requestCode == 5001 && resultCode == 1214)) {
            switch (resultCode) {
                case 1213:
                    if (sItinerariesHolder != null && sItinerariesHolder.getItineraryFinderManager() != null) {
                        try {
                            showActionBar();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mItineraryFinderManager = sItinerariesHolder
                                .getItineraryFinderManager();
                        mLocationTracker = null;
                        //continue previous (not finished) itinerary finder manager
                        if (getParkingDetailsFragment() == null
                                || !getParkingDetailsFragment().isAdded()) {
                            // Resumed results are redrawn only when no details panel is open, so
                            // an open panel stays in front.
                            try {
                                displayItinerarySelectionWhenStart();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 1214:
                    try {
                        showActionBar();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mLocationTracker = null;
                    onOtherItinerariesAsked();
                    break;
                case 1215:
                    try {
                        handleGoToParking();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Logged-in means only that a cached_login string is stored. onCachedUserLogin writes it and
     * the logout dialog removes it.
     */
    public static boolean isLogin(Activity activity) throws Exception {
        SharedPreferences prefs = activity.getSharedPreferences("ref_cached_login", MODE_PRIVATE);
        String cachedLogin = prefs.getString("cached_login", null);
        return cachedLogin != null;
    }

    /**
     * Copies the social id and token, the auth string and the customer's email from the manager
     * into a CachedLoginUser and stores it as JSON under cached_login, leaving unset fields out.
     * Any failure is printed and swallowed, so callers never receive the declared exception.
     */
    public static void onCachedUserLogin(Activity activity, WhooshStoreManager whooshStoreManager) throws Exception {
        try {
            CachedLoginUser cachedLoginUser = new CachedLoginUser();
            if (whooshStoreManager.getFacebookUserId() != null) {
                cachedLoginUser.setFbId(whooshStoreManager.getFacebookUserId());
            }
            if (whooshStoreManager.getFacebookToken() != null) {
                cachedLoginUser.setFbToken(whooshStoreManager.getFacebookToken());
            }
            if (whooshStoreManager.getAuthString() != null) {
                cachedLoginUser.setmAuthString(whooshStoreManager.getAuthString());
            }
            if (whooshStoreManager.getCurrentCustomer() != null
                    && whooshStoreManager.getCurrentCustomer().getEmail() != null) {
                cachedLoginUser.setUsername(whooshStoreManager.getCurrentCustomer().getEmail());
                Log.v("TEST", "onCachedUserLogin: " + whooshStoreManager.getCurrentCustomer().getEmail());
            }
            SharedPreferences prefs = activity.getSharedPreferences("ref_cached_login", MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString("cached_login", new Gson().toJson(cachedLoginUser));
            // apply writes to disk in the background but updates the in-memory preferences at
            // once, so an isLogin call straight afterwards already sees the entry.
            edit.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the four banner texts with the start and with the end, which is start plus duration,
     * in the searched place's zone. German and French use 24-hour HH:mm, other languages hh:mm a
     * in the US locale. For example a 23:30 start with 120 minutes gives 01:30 and an end date one
     * day later.
     */
    private void showDateText(Calendar mCalendar, int currentDuration) throws Exception {
        if (mCalendar != null) {
            Calendar endTime = Calendar.getInstance(TimeZone.getTimeZone(getTimeZoneId()));
            endTime.setTime(mCalendar.getTime());
            endTime.add(Calendar.MINUTE, currentDuration);

            DateFormat dfTime, df;

            boolean isGerman = Locale.getDefault().getLanguage().equals("de");
            boolean isFrench = Locale.getDefault().getLanguage().equals("fr");
            if (isGerman || isFrench) {
                dfTime = new SimpleDateFormat("HH:mm", Locale.getDefault());
                df = new SimpleDateFormat("dd MMM", Locale.getDefault());
            } else {
                dfTime = new SimpleDateFormat("hh:mm a", Locale.US);
                df = new SimpleDateFormat("dd MMM", Locale.US);
            }
            dfTime.setTimeZone(endTime.getTimeZone());
            df.setTimeZone(endTime.getTimeZone());
            if (txt_start_event_time != null) {
                txt_start_event_time.setText(dfTime.format(mCalendar.getTime()));
            }

            if (txt_end_event_time != null) {
                txt_end_event_time.setText(dfTime.format(endTime.getTime()));
            }
            if (txt_start_date_event_time != null && mCalendar != null) {
                txt_start_date_event_time.setText(df.format(mCalendar.getTime()));
            }

            if (txt_date_event_time_end != null && endTime != null) {
                txt_date_event_time_end.setText(df.format(endTime.getTime()));
            }
        }
    }

    /**
     * Same rendering as showDateText, but the end calendar and both formatters use the device's
     * default zone. This variant is used right after a calendar result.
     */
    private void showDateTextFromCalendar(Calendar mCalendar, int currentDuration) throws Exception {
        if (mCalendar != null) {
            Calendar endTime = Calendar.getInstance();
            endTime.setTime(mCalendar.getTime());
            endTime.add(Calendar.MINUTE, currentDuration);

            DateFormat dfTime, df;

            boolean isGerman = Locale.getDefault().getLanguage().equals("de");
            boolean isFrench = Locale.getDefault().getLanguage().equals("fr");
            if (isGerman || isFrench) {
                dfTime = new SimpleDateFormat("HH:mm", Locale.getDefault());
                df = new SimpleDateFormat("dd MMM", Locale.getDefault());
            } else {
                dfTime = new SimpleDateFormat("hh:mm a", Locale.US);
                df = new SimpleDateFormat("dd MMM", Locale.US);
            }

            if (txt_start_event_time != null) {
                txt_start_event_time.setText(dfTime.format(mCalendar.getTime()));
            }

            if (txt_end_event_time != null) {
                txt_end_event_time.setText(dfTime.format(endTime.getTime()));
            }
            if (txt_start_date_event_time != null && mCalendar != null) {
                txt_start_date_event_time.setText(df.format(mCalendar.getTime()));
            }

            if (txt_date_event_time_end != null && endTime != null) {
                txt_date_event_time_end.setText(df.format(endTime.getTime()));
            }
        }
    }

    /**
     * Has an empty body, so the calls that follow navigation results leave the hidden action bar
     * as it is.
     */
    private void showActionBar() throws Exception {
    }

    /**
     * Reads the launch extras once onCreate is done. A passed manager is stored in the holder and
     * its results shown, an external address runs a text search, and an external parking id
     * fetches that parking. Without extras or without a manager, the empty selection panel is
     * shown.
     */
    @Override
    protected void onPostCreate(Bundle bundle) {
        super.onPostCreate(bundle);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            mItineraryFinderManager = (ItineraryFinderManager) extras
                    .getSerializable(GuidanceActivityKeyItineraryFinderManager);
            if (sItinerariesHolder != null) {
                sItinerariesHolder.setItineraryFinderManager(mItineraryFinderManager);
            }
            mFirstLocation = (Location) extras.getParcelable(FIRST_LOCATION_KEY);
            String passedAddress = extras.getString(PASSED_ADDRESS_FROM_EXTERNAL_APP);
            if (passedAddress != null) {
                displayPassedAddress(passedAddress);
            }
            String parkingIdFromApp = extras.getString(PASSED_PARKING_ID_FROM_EXTERNAL_APP);
            if (parkingIdFromApp != null) {
                try {
                    // The parking fetch needs mFirstLocation, so a passed id leads to no request
                    // unless a first location came with the extras.
                    displayPassedParkingId(parkingIdFromApp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (mItineraryFinderManager != null) {
                try {
                    displayItinerarySelectionWhenStart();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    displayWithoutItinerarySelection();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                displayWithoutItinerarySelection();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resolves curTimezone from the current fix, re-renders the banner in that zone if it is
     * showing, and centres the map. Nothing happens until both the map fragment and a fix exist.
     */
    private void centerMapOnCurrentPosition() throws Exception {
        if (getGuidanceMapFragment() != null && mLocation != null) {
            IConverter iconv = Converter.getInstance(TimeZoneListStore.class);
            curTimezone = iconv.getTimeZone(mLocation.getLatitude(), mLocation.getLongitude());
            if (layout_event_time_bar.getVisibility() == View.VISIBLE) {
                showDateText(mStartDate, currentDuration);
            }
            getGuidanceMapFragment().centerMapOnCurrentPosition(mLocation);
        }
    }

    /**
     * Centres the map on any point without touching the time zone or the destination.
     */
    private void centerMapOnCurrentPosition(Location location) throws Exception {
        if (getGuidanceMapFragment() != null && location != null) {
            getGuidanceMapFragment().centerMapOnCurrentPosition(location);
        }
    }

    private void toggleDrawerMenu() throws Exception {
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        } else {
            mDrawerLayout.openDrawer(Gravity.START);
        }
    }

    /**
     * Returns the fragment in main_frame only when it is a GuidanceMapFragment; null while that
     * frame is empty or holds something else.
     */
    private GuidanceMapFragment getGuidanceMapFragment() {
        Fragment fragment = getFragmentManager().findFragmentById(
                R.id.main_frame);
        if (fragment instanceof GuidanceMapFragment) {
            fragment = (GuidanceMapFragment) fragment;
        } else {
            fragment = null;
        }
        return (GuidanceMapFragment) fragment;
    }

    private GuidanceItinerarySelectionFragment getItinerarySelectionFragment() {
        return (GuidanceItinerarySelectionFragment) getFragmentManager().findFragmentByTag(
                ITINERARY_SELECTION_FRAGMENT_TAG);
    }

    private boolean isItinerarySelectionFragmentExisted() {
        Fragment fragment = getFragmentManager().findFragmentByTag(ITINERARY_SELECTION_FRAGMENT_TAG);
        return fragment != null;
    }

    /**
     * Puts the external address into the search box and opens the result list for it.
     */
    private void displayPassedAddress(String ad) {
        if (searchEditText != null) {
            searchEditText.setText(ad);
        }
        try {
            goToSearchResult();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches one parking by id around mFirstLocation and its bearing, tints it with the parking
     * colour and opens its details panel. Every failure only stops the loading indicators.
     */
    private void displayPassedParkingId(String parkingID) throws Exception {
        final ParkingDetailsManager m = new ParkingDetailsManager();
        if (mFirstLocation != null) {
            m.getParkingDetails(new LatLng(mFirstLocation.getLatitude(), mFirstLocation.getLongitude()), mFirstLocation.getBearing(),
                    parkingID, new ParkingDetailsFetchingListener() {
                        @Override
                        public void onStartLoading() {
                            startLoading(getString(R.string.loading_message));

                        }

                        @Override
                        public void onParkingDetailsRecieved(ItineraryFinderParking itineraryFinderParking) {
                            endLoading();
                            endWaitingLoading();
                            itineraryFinderParking.setColorResources(R.color.parking_color);
                            try {
                                displayParkingDetailsFragment(itineraryFinderParking);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onParkingDetailsNotFound() {
                            endLoading();
                            endWaitingLoading();
                        }

                        @Override
                        public void onParkingDetailsNetworkError() {
                            endLoading();
                            endWaitingLoading();

                        }

                        @Override
                        public void onParkingDetailsUnexpectedResponse() {
                            endLoading();
                            endWaitingLoading();
                        }
                    });
        }
    }

    /**
     * Makes sure a mixed selection fragment with this activity as listener sits in
     * itinerary_selection_frame, then shows it with no results. The map gets an empty selection
     * and is passed the other-button height. A reused fragment only gets the listener when it has
     * none.
     */
    private void displayWithoutItinerarySelection() throws Exception {
        GuidanceItinerarySelectionFragment itinerarySelectionFragment = getItinerarySelectionFragment();
        if (itinerarySelectionFragment == null) {
            FragmentTransaction transaction = getFragmentManager()
                    .beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            itinerarySelectionFragment = new GuidanceItineraryMixedSelectionFragment();
            itinerarySelectionFragment.setListener(this);
            if (!isItinerarySelectionFragmentExisted()) {
                transaction.replace(R.id.itinerary_selection_frame,
                        itinerarySelectionFragment, ITINERARY_SELECTION_FRAGMENT_TAG);
            } else {
                transaction.replace(R.id.itinerary_selection_frame,
                        itinerarySelectionFragment, ITINERARY_SELECTION_FRAGMENT_TAG);
            }
            // A plain commit, unlike the results paths, which use commitAllowingStateLoss.
            transaction.commit();
        } else {
            if (itinerarySelectionFragment.getListener() == null) {
                itinerarySelectionFragment.setListener(this);
            }
        }
        if (getGuidanceMapFragment() != null) {
            getGuidanceMapFragment().setItinerarySelection(null, getResources()
                    .getDimensionPixelSize(R.dimen.itinerary_selection_other_button_height), false, true);
        }
        itinerarySelectionFragment.setItinerarySelection(null, null, null);

    }

    /**
     * Shows the results kept in mItineraryFinderManager, which is cast to
     * ItineraryFinderManagerMixed: best finders go to map and panel, meter rates to the map, and
     * the on-street and parking lists to the panel.
     */
    private void displayItinerarySelectionWhenStart() throws Exception {
        GuidanceItinerarySelectionFragment itinerarySelectionFragment = getItinerarySelectionFragment();
        if (itinerarySelectionFragment == null) {
            FragmentTransaction transaction = getFragmentManager()
                    .beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            itinerarySelectionFragment = new GuidanceItineraryMixedSelectionFragment();
            itinerarySelectionFragment.setListener(this);
            if (!isItinerarySelectionFragmentExisted()) {
                transaction.replace(R.id.itinerary_selection_frame,
                        itinerarySelectionFragment, ITINERARY_SELECTION_FRAGMENT_TAG);
            } else {
                transaction.replace(R.id.itinerary_selection_frame,
                        itinerarySelectionFragment, ITINERARY_SELECTION_FRAGMENT_TAG);
            }
            // The commit is skipped once the activity is finishing or destroyed; allowing state
            // loss lets it run even after the instance state has been saved.
            if (!isFinishing() && !isDestroyed()) {
                transaction.commitAllowingStateLoss();
            }
        } else {
            if (itinerarySelectionFragment.getListener() == null) {
                itinerarySelectionFragment.setListener(this);
            }
        }
        if (mItineraryFinderManager != null) {
            List<ItineraryFinder> lstBestParking = new ArrayList<>();
            lstBestParking.addAll(((ItineraryFinderManagerMixed) mItineraryFinderManager).getBestItineraryFinders());
            for (int i = 0; i < lstBestParking.size(); i++) {
                ItineraryFinder itineraryFinder = lstBestParking.get(i);
                // Each best finder's destination id is set to null before drawing;
                // diplayItineraries does the same.
                itineraryFinder.getDestination().setId(null);
            }
            if (getGuidanceMapFragment() != null) {
                getGuidanceMapFragment().updateRatesList(((ItineraryFinderManagerMixed) mItineraryFinderManager).getItineraryFinderMeters());
                getGuidanceMapFragment().setItinerarySelection(lstBestParking, 0, false, (typeLastChooseTab == 0));
            } else {
                // Without a map fragment yet, one is created 100 ms later and fed directly,
                // because the new fragment cannot be found by id until its transaction has run.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            FragmentTransaction transaction = getFragmentManager()
                                    .beginTransaction();
                            final GuidanceMapFragment currentMap = new GuidanceMapFragment(GuidanceActivity.this);
                            transaction.replace(R.id.main_frame, currentMap);
                            if (!isFinishing()) {
                                if (!isDestroyed()) {
                                    transaction.commitAllowingStateLoss();
                                }
                                currentMap.updateRatesList(((ItineraryFinderManagerMixed) mItineraryFinderManager).getItineraryFinderMeters());
                                currentMap.setItinerarySelection(lstBestParking, 0, false, (typeLastChooseTab == 0));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, timeDelay);
            }
            itinerarySelectionFragment.setItinerarySelection(lstBestParking,
                    ((ItineraryFinderManagerMixed) mItineraryFinderManager).getItineraryFinderOnStreets(),
                    ((ItineraryFinderManagerMixed) mItineraryFinderManager)
                            .getParkingItineraryFinders());
        }
    }

    /**
     * After 100 ms hands the chosen finder and current location to NavigationActivity through the
     * NavigationBundleHolder singleton and starts it for request 5001. An open details panel is
     * then popped and the screen returned to normal mode, so it is ready on return.
     */
    private void startCurrentItinerary() throws Exception {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                NavigationBundleHolder mNavigationBundleHolder = NavigationBundleHolder.getInstance();
                mNavigationBundleHolder.setCurrentItineraryFinder(mItineraryFinder);
                mNavigationBundleHolder.setCurrentLocation(mLocation);
                Intent mIntent = new Intent(GuidanceActivity.this, NavigationActivity.class);
                startActivityForResult(mIntent, 5001);
                try {
                    ParkingDetailsFragment detailFragment = getParkingDetailsFragment();
                    if (detailFragment != null) {
                        onBackPressed();
                    }
                    resetAfterClickDetailParking();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, timeDelay);
    }

    /**
     * Stops both loading indicators and shows the shared error dialog with the given message,
     * unless the activity is finishing.
     */
    private void handleWebServiceError(int resourceId) throws Exception {
        endLoading();
        endWaitingLoading();
        GuidanceErrorDialogFragment f = new GuidanceErrorDialogFragment();
        f.setMessageResourceId(resourceId);
        if (!isFinishing()) {
            f.show(getFragmentManager(), null);
        }
    }

    /**
     * Asks mItineraryFinder for a new route from the current fix with the last bearing and starts
     * navigation once it arrives; both mItineraryFinder and mLocation must be set. It runs after
     * handleGoToParking picks a parking and when the last itinerary step has been passed.
     */
    private void handleUserLost() throws Exception {
        startLoading(getString(R.string.itinerary_computing_message));
        //send user to the current position
        mItineraryFinder.fetchItinerary(0,
                null,
                null,
                new LatLng(mLocation.getLatitude(), mLocation.getLongitude()),
                new LatLng(mLocation.getLatitude(), mLocation.getLongitude()),
                mLastBearing,
                new ItineraryFinder.ItineraryFinderListener() {

                    @Override
                    public void onItineraryNotFound() {
                        try {
                            Log.v("TEST", "handleUserLost- onItineraryNotFound");
                            handleWebServiceError(R.string.unable_to_find_an_itinerary);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onUnexpectedResponse() {
                        try {
                            // Unlike the not-found case, an unexpected response also resets the
                            // search flags.
                            handleWebServiceError(R.string.unexpected_response_from_server);
                            resetFindingParking();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNetworkError(Throwable throwable) {
                        try {
                            handleWebServiceError(R.string.network_connectivity_issue);
                            SelririaApplication.getContext().sendGAEvent("bouton", "Bad_Network");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onItineraryFetched() {
                        endLoading();
                        endWaitingLoading();
                        try {
                            startCurrentItinerary();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Routes to the nearest parking. Loaded parkings are used when they surround the user;
     * otherwise a box of plus or minus ClosestParkingSpan degrees is queried, so at latitude 38.58
     * the box spans 38.56 to 38.60. An empty or failed reply finishes the activity.
     */
    public void handleGoToParking() throws Exception {
        startLoading(getString(R.string.finding_closest_parking));
        List<Parking> parkings = SelririaApplication.getContext().getLoadedParkings();
        // Surrounding means at least one parking in each of two opposite quadrants; a cache that
        // lies only on one side goes to the server query instead.
        if (areParkingsAround(parkings)) {
            mItineraryFinder = new ItineraryFinderParking(getNearest(parkings));
            mItineraryFinder.setColorResources(R.color.parking_color);
            mItineraryFinder.setSecondaryColorResources(R.color.parking_color_selected);
            handleUserLost();

        } else {
            Map<String, String> query = new HashMap<>();
            query.put("minLat", Double.toString(mLocation.getLatitude() - ClosestParkingSpan));
            query.put("minLon", Double.toString(mLocation.getLongitude() - ClosestParkingSpan));
            query.put("maxLat", Double.toString(mLocation.getLatitude() + ClosestParkingSpan));
            query.put("maxLon", Double.toString(mLocation.getLongitude() + ClosestParkingSpan));
            // The time parameter is the current epoch time in milliseconds.
            query.put("time", Long.toString(System.currentTimeMillis()));
            Call<ParkingSelririaServiceResponse> parkings_call = ApiManager.getDataikuApiManagerService().getParkings(query);
            parkings_call.enqueue(new Callback<ParkingSelririaServiceResponse>() {
                @Override
                public void onResponse(Call<ParkingSelririaServiceResponse> call, Response<ParkingSelririaServiceResponse> response) {
                    if (response.isSuccessful()) {
                        List<Parking> parkings = response.body().getParkings();
                        if (parkings != null && parkings.size() != 0) {
                            try {
                                mItineraryFinder = new ItineraryFinderParking(getNearest(parkings));
                                mItineraryFinder.setColorResources(R.color.parking_color);
                                mItineraryFinder.setSecondaryColorResources(R.color.parking_color_selected);
                                handleUserLost();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // With no parking in the box there is nothing to guide to, so the
                            // screen closes.
                            finish();
                        }
                    } else {
                        finish();
                    }
                }

                @Override
                public void onFailure(Call<ParkingSelririaServiceResponse> call, Throwable t) {
                    if (mLocation != null) {
                        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(getTimeZoneId()));
                        Date now = calendar.getTime();
                        long timeStamp = now.getTime();
                        // The report carries the time as whole epoch seconds; for example 12345678
                        // ms becomes 12345.
                        SelririaApplication.getContext().sendNetworkIssue(0, String.valueOf(timeStamp / 1000),
                                mLocation.getLatitude(), mLocation.getLongitude());
                    }
                    finish();
                }
            });
        }
    }

    /**
     * Check whether parkings surround the user in at least two opposite quadrants.
     */
    private boolean areParkingsAround(List<Parking> parkings) throws Exception {
        // A null list leaves every quadrant false, so the result is false.
        boolean northWest = false;
        boolean northEast = false;
        boolean southWest = false;
        boolean southEast = false;
        if (parkings != null) {
            LatLng location = new LatLng(mLocation.getLatitude(),
                    mLocation.getLongitude());
            for (Parking parking : parkings) {
                // A parking on the same latitude counts as south and on the same longitude as
                // west, because both tests are strict. Example: a user at (10, 20) with parkings
                // at (11, 21) and (9, 19) sets northEast and southWest, giving true; parkings at
                // (11, 21) and (11, 19) alone give false.
                boolean north = parking.getCoordinate().latitude > location.latitude;
                boolean east = parking.getCoordinate().longitude > location.longitude;
                northWest |= north && !east;
                northEast |= north && east;
                southWest |= !north && !east;
                southEast |= !north && east;
            }
        }
        return (northEast && southWest) || (northWest && southEast);
    }

    /**
     * Returns the parking closest to mLocation. Ties keep the earlier entry because the test is
     * strict, and an empty list gives null.
     */
    private Parking getNearest(List<Parking> parkings) throws Exception {
        float minDistance = Float.MAX_VALUE;
        Parking nearest = null;
        LatLng location = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
        for (Parking parking : parkings) {
            float distance = distance(location, parking.getCoordinate());
            if (distance < minDistance) {
                minDistance = distance;
                nearest = parking;
            }
        }
        return nearest;
    }

    // Guidance Map Fragment Listener Implementation

    @Override
    public void onItineraryPreselected(ItineraryFinder itineraryFinder) {
        Log.v("TEST", "onItineraryPreselected");
        // A parking opens its details panel. A meter first sends click tracking with its id,
        // tariff and epoch seconds, then opens the rating screen only when its tariff text parses.
        if (itineraryFinder instanceof ItineraryFinderParking) {
            try {
                displayParkingDetailsFragment(itineraryFinder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (itineraryFinder instanceof ItineraryFinderMeters) {
            SelririaApplication.getContext().sendClickTariffTracking(((ItineraryFinderMeters) itineraryFinder).getMeters().getId(),
                    ((ItineraryFinderMeters) itineraryFinder).getMeters().getTariff(),
                    String.valueOf(System.currentTimeMillis() / 1000));
            String tariff = ((ItineraryFinderMeters) itineraryFinder).getMeters().getTariff();
            // The tariff must not contain None; the part after the first "tariff", with slashes
            // removed and split on underscores, must give at least five pieces. Example:
            // xtariff/a_b_c_d_e leaves a_b_c_d_e, five pieces, so RatingActivity opens; shorter
            // text shows the no-data dialog.
            if (tariff != null && !tariff.contains("None")) {
                String[] tariffs = tariff.split("tariff");
                if (tariffs.length > 1) {
                    String[] arrTariffs = tariffs[1].replace("/", "").split("_");
                    if (arrTariffs.length > 4) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Clearing isFromCalendar keeps onResume from treating the return
                                // as a calendar result.
                                isFromCalendar = false;
                                Intent mIntent = new Intent(GuidanceActivity.this, RatingActivity.class);
                                Bundle mBundle = new Bundle();
                                mBundle.putString(RatingActivity.KEY_PASS_RATING_TARIFF, tariff);
                                mBundle.putInt(RatingActivity.KEY_PASS_RATING_TARIFF_PRESSURE,
                                        ((ItineraryFinderMeters) itineraryFinder).getMeters().getPressure());
                                mBundle.putString(RatingActivity.KEY_PASS_RATING_STREET_NAME,
                                        ((ItineraryFinderMeters) itineraryFinder).getParkingName());
                                mIntent.putExtras(mBundle);
                                startActivity(mIntent);
                            }
                        }, timeDelay);
                    } else {
                        displayDialogNoDataTariff();
                    }
                } else {
                    displayDialogNoDataTariff();
                }
            } else {
                displayDialogNoDataTariff();
            }
        }
    }

    /**
     * No Data Tariff Dialog
     */
    private void displayDialogNoDataTariff() {
        // Shows a dialog with a single OK button telling the user the tariff data cannot be
        // loaded.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                new ContextThemeWrapper(this, R.style.AppTheme));
        alertDialogBuilder.setMessage(getResources().getString(R.string.label_cannot_load_web));
        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    public void onItinerarySelected(ItineraryFinder itineraryFinder) {
        // Without a fix nothing is recorded, so a later start still uses the previously chosen
        // finder.
        if (mLocation != null) {
            SelririaApplication.getContext().sendGAEvent("bouton",
                    itineraryFinder instanceof ItineraryFinderOnStreet ? "Choice_AskOnStreet"
                            : "Choice_AskOffStreet");
            SelririaApplication.getContext().sendGAScreenName((itineraryFinder instanceof ItineraryFinderOnStreet) ? "Guidance-Onstreet" : "Guidance-Offstreet");
            mItineraryFinder = itineraryFinder;
        }
    }

    @Override
    public void onOtherItinerariesAsked() {
        // Re-runs the search with type 0 for the current destination 100 ms later.
        startLoading(getString(R.string.loading_message));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    sendFindParkRequestWithNeededLocation(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, timeDelay);
    }

    @Override
    public void onEventMarkerSelected(EventHomeItems eventItem) {
        onClickForDetailEvents(eventItem);
    }

    /**
     * Opens ItineraryStopActivity for request 1212 with the chosen finder, the current position,
     * the start position when known and mStartTimestamp; onActivityResult handles its result
     * codes.
     */
    @Override
    public void onItineraryStop() {
        Intent intent = new Intent(this, ItineraryStopActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(
                "ItineraryStopActivityKeyItineraryFinder",
                mItineraryFinder);
        bundle.putDouble("ItineraryStopActivityKeyLatitude",
                mLocation.getLatitude());
        bundle.putDouble("ItineraryStopActivityKeyLongitude",
                mLocation.getLongitude());
        if (mFirstLocation != null) {
            bundle.putDouble(
                    "ItineraryStopActivityKeyStartLatitude",
                    mFirstLocation.getLatitude());
            bundle.putDouble(
                    "ItineraryStopActivityKeyStartLongitude",
                    mFirstLocation.getLongitude());
        }
        bundle.putLong(
                "ItineraryStopActivityKeyStartTimestamp",
                mStartTimestamp);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1212);
    }

    @Override
    public void onMapActive() {
        try {
            hideKeyBoard(searchEditText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Map-driven search for a point, run two seconds later. While the search result list is open
     * it is skipped and the loading indicators are stopped.
     */
    @Override
    public void onFindingPark(final double lat, final double longitude) {
        if (!isDisplayListSearchFragment()) {
            startLoadingFindingPark();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        onFindParkFromLocation(lat, longitude);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 2000);
        } else {
            endLoading();
            endWaitingLoading();
        }
    }

    /**
     * Map-driven event search. The chosen event is dropped, mLocation is replaced by a copy moved
     * to the point, leaving the old Location object unchanged, and two seconds later events are
     * loaded around the point.
     */
    @Override
    public void onFindingEventParking(final double lat, final double longitude) {
        eventItem = null;
        if (getGuidanceMapFragment() != null) {
            getGuidanceMapFragment().removeOneEvent();
            getGuidanceMapFragment().setEventItem(null);
        }
        if (!isDisplayListSearchFragment()) {
            startLoadingFindingPark();
            isInsideGuidanceMap = false;
            if (mLocation != null) {
                mLocation = new Location(mLocation);
                mLocation.setLatitude(lat);
                mLocation.setLongitude(longitude);
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Location search = new Location("");
                    search.setLatitude(lat);
                    search.setLongitude(longitude);
                    try {
                        initEvents(search, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 2000);
        } else {
            endLoading();
            endWaitingLoading();
        }
    }

    @Override
    public void onClickClusterEvents(List<EventHomeItems> lstEvents) {
        displayDialogOpenCluster(lstEvents);
    }

    /**
     * Shows clustered events in a dialog. Any previous cluster dialog is dismissed first, so only
     * one is open at a time.
     */
    private void displayDialogOpenCluster(List<EventHomeItems> mListEventParking) {
        if (builderOpenClusterDialog != null) {
            builderOpenClusterDialog.dismiss();
        }
        builderOpenClusterDialog = new AlertDialog.Builder(this, R.style.AppTheme).create();
        View addView = LayoutInflater.from(this).inflate(
                R.layout.layout_cluster_events, null);
        RecyclerView eventParkingList = (RecyclerView) addView.findViewById(R.id.event_parking_list);
        LinearLayout btnCloseClusterDialog = (LinearLayout) addView.findViewById(R.id.btnCloseClusterDialog);
        ListClusterEventParkingAdapter listEventParkingAdapter =
                new ListClusterEventParkingAdapter(mListEventParking, this);
        eventParkingList.setAdapter(listEventParkingAdapter);
        // The layout manager always reports that it can scroll vertically.
        eventParkingList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        });
        btnCloseClusterDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builderOpenClusterDialog.dismiss();
            }
        });
        builderOpenClusterDialog.setCancelable(true);
        builderOpenClusterDialog.setView(addView);
        builderOpenClusterDialog.show();
    }


    // Itinerary Manager Listener Implementation

    @Override
    public void onStartLoading(ItineraryFinderManager manager) {
    }

    /**
     * Entry point for search results. Type 1 is an event search, which shows the banners; any
     * other type shows the picker and drops the event. The manager is then stored, pushed to map
     * and panel, and a tab is chosen from which lists have content.
     */
    @Override
    public void onItineraryFindersReceived(ItineraryFinderManager manager, int type, boolean isHomeSearchText) {
        endLoading();
        endWaitingLoading();
        isOnEventTab = false;
        switch (type) {
            case 1: {
                // Event
                try {
                    displayEventBannerTop(false);
                    displayEventTimeBannerBottom();
                    // A GONE picker becomes INVISIBLE, so it keeps its layout space under the
                    // banner; a visible picker stays visible.
                    if (mTimePickerView != null && mTimePickerView.getVisibility() == View.GONE) {
                        mTimePickerView.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                drawCurrentEventOnMap();

                break;
            }
            default: {
                mTimePickerView.setVisibility(View.VISIBLE);
                eventItem = null;
                break;
            }

        }
        // Kept both here and in the holder so the navigation and stop screens can resume these
        // results.
        mItineraryFinderManager = manager;
        if (sItinerariesHolder != null) {
            sItinerariesHolder.setItineraryFinderManager(mItineraryFinderManager);
        }
        try {
            Log.v("TEST", "onItineraryFindersReceived- type " + typeLastChooseTab);
            Log.v("TEST", "onItineraryFindersReceived- sizeOfOnStreet " + ((ItineraryFinderManagerMixed) mItineraryFinderManager).getItineraryFinderOnStreets().size());
            Log.v("TEST", "onItineraryFindersReceived- sizeOfOffStreet " + ((ItineraryFinderManagerMixed) mItineraryFinderManager).getParkingItineraryFinders().size());
            Log.v("TEST", "onItineraryFindersReceived- sizeOfBest " + ((ItineraryFinderManagerMixed) mItineraryFinderManager).getBestItineraryFinders().size());
            List<ItineraryFinder> lstItineraryFindersOnMap = new ArrayList<>();
            List<ItineraryFinder> lstItineraryFinderParking = new ArrayList<>();
            lstItineraryFinderParking.addAll(((ItineraryFinderManagerMixed) mItineraryFinderManager).getParkingItineraryFinders());
            lstItineraryFindersOnMap.addAll(((ItineraryFinderManagerMixed) mItineraryFinderManager).getItineraryFinderOnStreets());
            GuidanceItinerarySelectionFragment itinerarySelectionFragment = getItinerarySelectionFragment();
            if (itinerarySelectionFragment == null) {
                FragmentTransaction transaction = getFragmentManager()
                        .beginTransaction();
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                itinerarySelectionFragment = new GuidanceItineraryMixedSelectionFragment();
                itinerarySelectionFragment.setListener(this);
                if (!isItinerarySelectionFragmentExisted()) {
                    transaction.replace(R.id.itinerary_selection_frame,
                            itinerarySelectionFragment, ITINERARY_SELECTION_FRAGMENT_TAG);
                } else {
                    transaction.replace(R.id.itinerary_selection_frame,
                            itinerarySelectionFragment, ITINERARY_SELECTION_FRAGMENT_TAG);
                }
                if (!isFinishing() && !isDestroyed()) {
                    transaction.commitAllowingStateLoss();
                }
            } else {
                if (itinerarySelectionFragment.getListener() == null) {
                    itinerarySelectionFragment.setListener(this);
                }
            }
            if (getGuidanceMapFragment() != null) {
                getGuidanceMapFragment().updateRatesList(((ItineraryFinderManagerMixed) mItineraryFinderManager).getItineraryFinderMeters());
                // Parking finders are drawn first and on-street finders second, each in its own
                // selection call.
                getGuidanceMapFragment().setItinerarySelection(lstItineraryFinderParking, 0, false, (typeLastChooseTab == 0));
                getGuidanceMapFragment().setItinerarySelection(lstItineraryFindersOnMap, 0, false, (typeLastChooseTab == 0));
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            FragmentTransaction transaction = getFragmentManager()
                                    .beginTransaction();
                            final GuidanceMapFragment currentMap = new GuidanceMapFragment(GuidanceActivity.this);
                            transaction.replace(R.id.main_frame, currentMap);
                            if (!isFinishing()) {
                                if (!isDestroyed()) {
                                    transaction.commitAllowingStateLoss();
                                }
                                currentMap.updateRatesList(((ItineraryFinderManagerMixed) mItineraryFinderManager).getItineraryFinderMeters());
                                currentMap.setItinerarySelection(lstItineraryFinderParking, 0, false, (typeLastChooseTab == 0));
                                currentMap.setItinerarySelection(lstItineraryFindersOnMap, 0, false, (typeLastChooseTab == 0));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, timeDelay);

            }
            if (mItineraryFinderManager != null) {
                ((GuidanceItineraryMixedSelectionFragment) itinerarySelectionFragment).setItinerarySelection(((ItineraryFinderManagerMixed) mItineraryFinderManager).getBestItineraryFinders(),
                        ((ItineraryFinderManagerMixed) mItineraryFinderManager).getItineraryFinderOnStreets(),
                        ((ItineraryFinderManagerMixed) mItineraryFinderManager)
                                .getParkingItineraryFinders());
                ((GuidanceItineraryMixedSelectionFragment) itinerarySelectionFragment).manageChosenTab(((ItineraryFinderManagerMixed) mItineraryFinderManager).getBestItineraryFinders(),
                        ((ItineraryFinderManagerMixed) mItineraryFinderManager).getItineraryFinderOnStreets(),
                        ((ItineraryFinderManagerMixed) mItineraryFinderManager)
                                .getParkingItineraryFinders(), typeLastChooseTab);
                // Tab choice: both lists empty or both non-empty selects the best tab, only
                // parkings selects off-street, and only on-street finders selects on-street. For
                // example 3 parkings and 0 on-street finders open the off-street tab.
                if (lstItineraryFinderParking.size() == 0
                        && lstItineraryFindersOnMap.size() == 0) {
                    bestParkingsChoose(((ItineraryFinderManagerMixed) mItineraryFinderManager).getBestItineraryFinders());
                } else if (lstItineraryFinderParking.size() != 0
                        && lstItineraryFindersOnMap.size() == 0) {
                    offStreetParkingsChoose(lstItineraryFinderParking, false);
                } else if (lstItineraryFinderParking.size() == 0
                        && lstItineraryFindersOnMap.size() != 0) {
                    onStreetParkingsChoose(lstItineraryFindersOnMap);
                } else if (lstItineraryFinderParking.size() != 0
                        && lstItineraryFindersOnMap.size() != 0) {
                    bestParkingsChoose(((ItineraryFinderManagerMixed) mItineraryFinderManager).getBestItineraryFinders());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The destination marker is drawn last, after the tab handlers have cleared the map,
            // and the event marker only for event searches.
            if (getGuidanceMapFragment() != null && mAddressLocation != null) {
                getGuidanceMapFragment().onDrawDestinationMarkers(new LatLng(mAddressLocation.getLatitude(), mAddressLocation.getLongitude()));
                if (eventItem != null && type == 1) {
                    getGuidanceMapFragment().drawOneEventParkingMarker(eventItem);
                    getGuidanceMapFragment().setEventItem(eventItem);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-enables map-driven searches and leaves event search mode; while an event is chosen, map
     * touches stay blocked from starting a search.
     */
    private void resetFindingParking() {
        if (eventItem != null) {
            isPreventSearchingFromTouchMap = true;
        } else {
            isPreventSearchingFromTouchMap = false;
        }
        GuidanceMapFragment.isFindingEventPark = false;
        isAllowMoveFindingParking = true;
        isInsideGuidanceMap = false;
    }

    /**
     * Refreshes the drawer and account row, decides which bottom control shows, and holds
     * map-driven searches off for ten seconds.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            refreshMenuLeft();
            buildNavigationMenu(listView);
            onCheckDisplayGBTCButton();
        } catch (Exception e) {
            e.printStackTrace();
        }

        isInsideGuidanceMap = true;
        // Map-driven searches stay disabled for 10000 ms after every resume; the posted task then
        // re-enables them.
        if (isAllowMoveFindingParking) {
            isAllowMoveFindingParking = false;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isAllowMoveFindingParking = true;
            }
        }, 10000);
        checkDisplayBuyAfterLogin();
        // With a start date and no details panel: on the events tab the banner hides, the start
        // restarts at now and the picker goes; a calendar return shows the banner once; a chosen
        // event shows both banners; otherwise the picker shows. A details panel or a null start
        // date only hides the banner.
        if (mStartDate != null) {
            try {
                if (getParkingDetailsFragment() == null) {
                    if (isOnEventTab) {
                        invisibleEventTimeBannerBottom(true, 1);
                        mTimePickerView.setVisibility(View.GONE);
                    } else if (isFromCalendar) {
                        displayEventTimeBannerBottom();
                        hideTimePickerBottom(0);
                        isFromCalendar = false;
                    } else {
                        if (eventItem != null) {
                            displayEventTimeBannerBottom();
                            displayEventBannerTop(false);
                            hideTimePickerBottom(4);
                        } else {
                            mTimePickerView.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    invisibleEventTimeBannerBottom(false, 2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            try {
                invisibleEventTimeBannerBottom(false, 3);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Scans the running tasks and reports whether any task's root activity has the given class's
     * name, compared ignoring case.
     */
    public Boolean isActivityRunning(Class activityClass) {
        ActivityManager activityManager = (ActivityManager) getBaseContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);

        for (ActivityManager.RunningTaskInfo task : tasks) {
            if (activityClass.getCanonicalName().equalsIgnoreCase(task.baseActivity.getClassName()))
                return true;
        }

        return false;
    }

    /**
     * Shows the customer in the drawer: first and last name joined by a space, or the email when
     * both names are empty or either is null. For example "Ann" with an empty last name gives "Ann
     * " with a trailing space. With no customer the row is hidden.
     */
    public static void refreshMenuLeft() throws Exception {
        Customer customer = WhooshStoreManager.getInstance().getCurrentCustomer();
        if (customer != null) {
            if (customer.getFirstName() != null && customer.getLastName() != null) {
                if (customer.getFirstName().isEmpty() && customer.getLastName().isEmpty()) {
                    setAccountInfoVisible(customer.getEmail());
                } else {
                    setAccountInfoVisible(customer.getFirstName() + " " + customer.getLastName());
                }
            } else if (customer.getEmail() != null) {
                setAccountInfoVisible(customer.getEmail());
            }
        } else {
            setAccountInfoInvisible();
        }
    }

    /**
     * Replays a pending ticket purchase on the open details panel; the flag itself is not cleared
     * here.
     */
    private void checkDisplayBuyAfterLogin() {
        if (isDisplayBuyAfterLogin) {
            ParkingDetailsFragment mFragment = getParkingDetailsFragment();
            if (mFragment != null) {
                mFragment.actionBuyTicket();
            }
        }
    }

    /**
     * Requests nearby events. Logged-in users send getFacebookUserHeader when a social token
     * exists, else getUserHeader, and never reload the search; anonymous requests send a Basic
     * header and pass needToReloadFindingParking on. A null location does nothing.
     */
    private void initEvents(Location location, boolean needToReloadFindingParking) throws Exception {
        if (isLogin(this)) {
            if (location != null) {
                if (WhooshStoreManager.getInstance() != null) {
                    // Check Login by Facebook
                    onCallGetEvents(WhooshStoreManager.getInstance().getFacebookToken() != null
                            ? WhooshStoreManager.getInstance().getFacebookUserHeader() : WhooshStoreManager.getInstance().getUserHeader(),
                            location.getLatitude(), location.getLongitude(), false);
                } else {
                    Map<String, String> header = new HashMap<>();
                    header.put("Authorization", String.format("Basic %s", WhooshStoreManager.getInstance().getBasicAuthString("YOUR_API_USER", "YOUR_API_PASSWORD")));
                    onCallGetEvents(header, location.getLatitude(), location.getLongitude(), needToReloadFindingParking);
                }
            }
        } else {
            if (location != null) {
                Map<String, String> header = new HashMap<>();
                header.put("Authorization", String.format("Basic %s", WhooshStoreManager.getInstance().getBasicAuthString("YOUR_API_USER", "YOUR_API_PASSWORD")));
                onCallGetEvents(header, location.getLatitude(), location.getLongitude(), needToReloadFindingParking);
            }
        }
    }

    /**
     * Same header choice as initEvents for an event search by name. The loading indicator starts
     * even when the location is null.
     */
    private void searchEventName(Location location, String name) throws Exception {
        startLoading(getString(R.string.loading_message));
        if (isLogin(this)) {
            if (location != null) {
                if (WhooshStoreManager.getInstance() != null) {
                    // Check Login by Facebook
                    onCallGetEventName(WhooshStoreManager.getInstance().getFacebookToken() != null
                                    ? WhooshStoreManager.getInstance().getFacebookUserHeader()
                                    : WhooshStoreManager.getInstance().getUserHeader(),
                            location.getLatitude(), location.getLongitude(),
                            name);
                } else {
                    Map<String, String> header = new HashMap<>();
                    header.put("Authorization", String.format("Basic %s", WhooshStoreManager.getInstance().getBasicAuthString("YOUR_API_USER", "YOUR_API_PASSWORD")));
                    onCallGetEventName(header, location.getLatitude(), location.getLongitude(), name);
                }
            }
        } else {
            if (location != null) {
                Map<String, String> header = new HashMap<>();
                header.put("Authorization", String.format("Basic %s", WhooshStoreManager.getInstance().getBasicAuthString("YOUR_API_USER", "YOUR_API_PASSWORD")));
                onCallGetEventName(header, location.getLatitude(), location.getLongitude(), name);
            }
        }
    }

    /**
     * Same header choice as initEvents, for advertisement events; the reply comes back through the
     * GetListEventsHomeListener callbacks.
     */
    private void initEventsAdvertisement(Location location, boolean needToReloadFindingParking) throws Exception {
        if (isLogin(this)) {
            if (location != null) {
                if (WhooshStoreManager.getInstance() != null) {
                    // Check Login by Facebook
                    onCallGetEventsAdvertisement(WhooshStoreManager.getInstance().getFacebookToken() != null
                            ? WhooshStoreManager.getInstance().getFacebookUserHeader() : WhooshStoreManager.getInstance().getUserHeader(),
                            location.getLatitude(), location.getLongitude(), false);
                } else {
                    Map<String, String> header = new HashMap<>();
                    header.put("Authorization", String.format("Basic %s", WhooshStoreManager.getInstance().getBasicAuthString("YOUR_API_USER", "YOUR_API_PASSWORD")));
                    onCallGetEventsAdvertisement(header, location.getLatitude(), location.getLongitude(), needToReloadFindingParking);
                }
            }
        } else {
            if (location != null) {
                Map<String, String> header = new HashMap<>();
                header.put("Authorization", String.format("Basic %s", WhooshStoreManager.getInstance().getBasicAuthString("YOUR_API_USER", "YOUR_API_PASSWORD")));
                onCallGetEventsAdvertisement(header, location.getLatitude(), location.getLongitude(), needToReloadFindingParking);
            }
        }
    }

    /**
     * Optionally starts the search loader, then after 100 ms requests events around the point with
     * the current time in the searched place's zone, formatted by DateUtils.
     */
    private void onCallGetEvents(final Map<String, String> header, final double lat, final double longitude,
                                 final boolean needToReloadFindingParking) throws Exception {
        if (needToReloadFindingParking) {
            startLoadingFindingPark();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                TimeZone mTimeZone = TimeZone.getTimeZone(getTimeZoneId());
                Calendar mCalendar = Calendar.getInstance(mTimeZone);
                Date currentLocalTime = mCalendar.getTime();
                WhooshStoreManager.getInstance().getListEventsHome(GuidanceActivity.this,
                        lat, longitude, header, needToReloadFindingParking, DateUtils.getStringTimeForWhooshOrders(currentLocalTime));
            }
        }, timeDelay);
    }

    /**
     * After 100 ms requests events matching the name near the point, stamped with the current
     * time; the reply arrives in onGetListEventName.
     */
    private void onCallGetEventName(final Map<String, String> header, final double lat, final double longitude, final String name) throws Exception {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                TimeZone mTimeZone = TimeZone.getTimeZone(getTimeZoneId());
                Calendar mCalendar = Calendar.getInstance(mTimeZone);
                Date currentLocalTime = mCalendar.getTime();
                WhooshStoreManager.getInstance().getListEventName(GuidanceActivity.this,
                        lat, longitude, header, DateUtils.getStringTimeForWhooshOrders(currentLocalTime),
                        name);
            }
        }, timeDelay);
    }

    /**
     * Like onCallGetEvents but for advertisement events, showing a plain loading message when
     * reloading.
     */
    private void onCallGetEventsAdvertisement(final Map<String, String> header, final double lat, final double longitude,
                                              final boolean needToReloadFindingParking) throws Exception {
        if (needToReloadFindingParking) {
            startLoading(getString(R.string.loading_message));
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                TimeZone mTimeZone = TimeZone.getTimeZone(getTimeZoneId());
                Calendar mCalendar = Calendar.getInstance(mTimeZone);
                Date currentLocalTime = mCalendar.getTime();
                WhooshStoreManager.getInstance().getListEventsAdvertisement(GuidanceActivity.this,
                        lat, longitude, header, needToReloadFindingParking, DateUtils.getStringTimeForWhooshOrders(currentLocalTime));
            }
        }, timeDelay);
    }

    /**
     * The get-back-to-car button is shown only while a first_get_back_to_car entry exists.
     */
    private void onCheckDisplayGBTCButton() throws Exception {
        try {
            SharedPreferences prefs = getSharedPreferences("ref_get_back_to_car", MODE_PRIVATE);
            String cachedLogin = prefs.getString("first_get_back_to_car", null);
            if (btnGetBackToCar != null) {
                if (cachedLogin != null) {
                    btnGetBackToCar.setVisibility(View.VISIBLE);
                } else {
                    btnGetBackToCar.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * No parking found: shows the error dialog, resets the panel to no results, redraws the event
     * marker and resets the search flags.
     */
    @Override
    public void onItineraryNotFound(int fromType) {
        try {
            handleWebServiceError(R.string.no_parkings_found_alert_message);
            displayWithoutItinerarySelection();
            drawCurrentEventOnMap();
            resetFindingParking();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The searched point lies outside the covered area; the event marker is redrawn so it survives
     * the failed search.
     */
    @Override
    public void onGeoOutOfRange() {
        try {
            handleWebServiceError(R.string.no_data_in_geo_message);
            drawCurrentEventOnMap();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItineraryFinderManagerNetworkError(Throwable cause) {
        try {
            handleWebServiceError(R.string.network_connectivity_issue);
            SelririaApplication.getContext().sendGAEvent("bouton", "Bad_Network");
            drawCurrentEventOnMap();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void drawCurrentEventOnMap() {
        try {
            if (eventItem != null && getGuidanceMapFragment() != null) {
                getGuidanceMapFragment().drawOneEventParkingMarker(eventItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItineraryFinderManagerUnexpectedResponse(Throwable cause) {
        try {
            handleWebServiceError(R.string.unexpected_response_from_server);
            resetFindingParking();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No path could be computed between parkings, so the once-per-search not-found dialog is
     * shown.
     */
    @Override
    public void cannotFoundPathBetweenParking() {
        endLoading();
        endWaitingLoading();
        displayErrorNotFoundParking();
    }

    // Location Tracker Listener Implementation

    @Override
    public void OnItineraryUpdate(Itinerary itinerary, int position) {
        // Each itinerary update is forwarded to the map before the step state is checked.
        GuidanceMapFragment gmFragment = getGuidanceMapFragment();
        if (gmFragment != null) {
            gmFragment.OnItineraryUpdate(itinerary, position);
        }
        // Only a past final step acts: the user has gone beyond the last step, so a new route from
        // the current position is requested; a current step changes nothing.
        ItineraryStep step = itinerary.getSteps().get(position);
        if (step.getState() == ItineraryStep.State.ItineraryStepStateCurrent) {
            if (position == itinerary.getSteps().size() - 1) {
            }
        } else if (step.getState() == ItineraryStep.State.ItineraryStepStatePast) {
            if (position == itinerary.getSteps().size() - 1) {
                try {
                    handleUserLost();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void OnComingToStep(Itinerary itinerary, int position) {
    }

    // Location Listener Implementation

    @Override
    public void onLocationChanged(Location location) {
        // Every fix becomes mLocation and is forwarded to the tracker; the first fix also becomes
        // mFirstLocation when nothing has set it yet.
        mLocation = location;
        if (mLocationTracker != null) {
            mLocationTracker.update(location);
        }
        if (mFirstLocation == null) {
            mFirstLocation = location;
        }
        // A bearing of 0 is ignored, so a stationary device keeps the last real heading.
        if (mLocation.getBearing() != 0) {
            mLastBearing = mLocation.getBearing();
        }
        SplashActivity.getCurrentCountry(mLocation);
        // The first fix schedules one advertisement fetch 120000 ms (two minutes) later; the flag
        // blocks more scheduling until an advertisement reply with content clears it.
        if (!isFindingAdsEvent) {
            isFindingAdsEvent = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        initEventsAdvertisement(mLocation, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 120000);
        }
    }

    /**
     * Saves the first location's coordinates so onCreate can restore them.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        if (mFirstLocation != null) {
            savedInstanceState.putDouble(FIRST_LOCATION_LATITUDE_KEY,
                    mFirstLocation.getLatitude());
            savedInstanceState.putDouble(FIRST_LOCATION_LONGITUDE_KEY,
                    mFirstLocation.getLongitude());
        }
    }

    // Geocoding Asynchronous Task Listener Implementation

    private void clearSearch() throws Exception {
        // Empties the search box, drops the chosen destination, re-enables map searches and hides
        // the keyboard.
        isPreventSearchingFromTouchMap = false;
        mAddressLocation = null;
        if (searchEditText != null) {
            searchEditText.setText("");
        }
        hideKeyBoard(searchEditText);
    }

    /**
     * Opens a fresh result list for the typed text: stops the map timer, closes any history and
     * result panels, adds the new list on the back stack and switches the buttons to search mode.
     */
    private void goToSearchResult() throws Exception {
        if (searchEditText != null) {
            isPreventSearchingFromTouchMap = false;
            if (getGuidanceMapFragment() != null) {
                getGuidanceMapFragment().cancelTimer();
            }
            removeListSearchHistoryFragment();
            removeListResultFragment();
            initListFragmentResult(searchEditText.getText().toString());
            searchResultButton.setVisibility(View.VISIBLE);
            currentLocationButton.setVisibility(View.GONE);
            btnGetBackToCar.setVisibility(View.GONE);
        }
    }

    /**
     * The result list is added with addToBackStack, so Back or removeListResultFragment pops it;
     * nothing is committed while finishing.
     */
    private void initListFragmentResult(String address) {
        drawerMenuButton.setVisibility(View.GONE);
        backSearchButton.setVisibility(View.VISIBLE);
        Bundle bundle = new Bundle();
        bundle.putString(ListFragmentResult.TAG_PASS_ADDRESS_RESULT, address);
        ListFragmentResult mListFragmentResult = new ListFragmentResult();
        mListFragmentResult.setArguments(bundle);
        mListFragmentResult.setOnAddressChooseListener(this);
        if (!isFinishing()) {
            getFragmentManager().beginTransaction().
                    replace(R.id.list_result_container, mListFragmentResult, SEARCH_RESULT_FRAGMENT).addToBackStack(null).commit();
        }
    }

    /**
     * Closes the result list by popping the back stack through onBackPressed, which also restores
     * the top-bar buttons. The buttons are reset here as well, so they are right even when no list
     * was open.
     */
    private void removeListResultFragment() throws Exception {
        ListFragmentResult mListFragmentResult = (ListFragmentResult) getFragmentManager().findFragmentByTag(SEARCH_RESULT_FRAGMENT);
        if (mListFragmentResult != null) {
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                onBackPressed();
            }
        }
        searchResultButton.setVisibility(View.GONE);
        currentLocationButton.setVisibility(View.VISIBLE);
        onCheckDisplayGBTCButton();
    }

    /**
     * Geocodes a non-empty address for up to five results near mLocation in main-home mode, so the
     * replies reach the result list; an empty string does nothing.
     */
    private void searchByAddress(String address) throws Exception {
        if (!address.isEmpty()) {
            startLoading(getString(R.string.loading_message));
            GeocoderAsyncTask geocodingTask = new GeocoderAsyncTask(address, this,
                    5, mLocation, true, false);
            geocodingTask.execute();
        }
    }

    /**
     * Dispatches the clicks of the top bar, drawer and map buttons by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_action_drawer_menu:
                try {
                    toggleDrawerMenu();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_action_back_search:
                try {
                    // Back from search mode restores the drawer button and clears the text, the
                    // destination and both panels.
                    drawerMenuButton.setVisibility(View.VISIBLE);
                    backSearchButton.setVisibility(View.GONE);
                    clearSearch();
                    removeListResultFragment();
                    removeListSearchHistoryFragment();
                    mAddressLocation = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_cancel_search:
                SelririaApplication.getContext().sendGAEvent("bouton", "Choice_Search_Cancel");
                try {
                    clearSearch();
                    try {
                        if (getGuidanceMapFragment() != null) {
                            getGuidanceMapFragment().onDeleteDestinationMarker();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_go_serch_result:
                SelririaApplication.getContext().sendGAEvent("bouton", "Choice_Search_Address");
                try {
                    hideKeyBoard(searchEditText);
                    goToSearchResult();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (getGuidanceMapFragment() != null) {
                        getGuidanceMapFragment().onDeleteDestinationMarker();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_current_position:
                SelririaApplication.getContext().sendGAEvent("bouton", "Choice_Current_Location");
                try {
                    // Re-centres on the fix and drops the chosen destination, so the next search
                    // runs around the user.
                    centerMapOnCurrentPosition();
                    mAddressLocation = null;

                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (getGuidanceMapFragment() != null) {
                        getGuidanceMapFragment().onDeleteDestinationMarker();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_gbtc:
                Intent intent = new Intent(this, GetBackToCardActivity.class);
                startActivityForResult(intent, GetBackToCardActivity.REQUEST_GET_BACK_TO_CAR);
                break;
            case R.id.log_out_icon:
                try {
                    displayLogOut();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Hides the soft keyboard attached to the given field's window; a null field does nothing.
     */
    private void hideKeyBoard(EditText mEditText) throws Exception {
        if (mEditText != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
    }

    private void showKeyBoard(EditText mEditText) throws Exception {
        if (mEditText != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
        // A touch on the search box re-enables map searches and stops the map's timer.
        isPreventSearchingFromTouchMap = false;
        if (getGuidanceMapFragment() != null) {
            getGuidanceMapFragment().cancelTimer();
        }
    }

    /**
     * inMainHome selects the target: the result list gets an empty list and the history panel
     * closes; otherwise the history panel's searching indicator is switched on and then off.
     */
    @Override
    public void onGeocodingResultIsEmpty(boolean inMainHome, boolean isSearchTextHome) {
        if (inMainHome) {
            mAddressLocation = null;
            endLoading();
            endWaitingLoading();
            try {
                removeListSearchHistoryFragment();
                ListFragmentResult mListFragmentResult = (ListFragmentResult) getFragmentManager().findFragmentByTag(SEARCH_RESULT_FRAGMENT);
                if (mListFragmentResult != null) {
                    List<SearchHistory> addresses = new ArrayList<>();
                    mListFragmentResult.notifiedSearchPlaceParkingAdapter(addresses);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ListFragmentSearchHistory mListFragmentSearchHistory = (ListFragmentSearchHistory)
                    getFragmentManager().findFragmentByTag(SEARCH_HISTORY_FRAGMENT);
            if (mListFragmentSearchHistory != null) {
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    mListFragmentSearchHistory.displayLoadingSearching(true, true);
                    mListFragmentSearchHistory.displayLoadingSearching(false, true);
                }
            }
        }
    }

    /**
     * Main-home results get their distance to the user and are sorted nearest first before
     * reaching the result list; otherwise the first address goes to the history panel. Without a
     * fix or a result list, main-home results are dropped.
     */
    @Override
    public void onGeocodingResult(List<SearchHistory> addresses, boolean inMainHome, boolean isSearchTextHome) {
        if (inMainHome) {
            if (mLocation != null) {
                ListFragmentResult mListFragmentResult = (ListFragmentResult) getFragmentManager().findFragmentByTag(SEARCH_RESULT_FRAGMENT);
                if (mListFragmentResult != null) {
                    for (SearchHistory mSearchHistory : addresses) {
                        mSearchHistory.setDistance(distance2Point(mSearchHistory, mLocation));
                    }
                    // The order is ascending by distance: with lhs at 100 m and rhs at 200 m,
                    // valueA 200 exceeds valueB 100, and -1 keeps lhs first.
                    Collections.sort(addresses, new Comparator<SearchHistory>() {
                        @Override
                        public int compare(SearchHistory lhs, SearchHistory rhs) {
                            double valueB = lhs.getDistance();
                            double valueA = rhs.getDistance();
                            if (valueA > valueB) {
                                return -1;
                            } else if (valueA < valueB) {
                                return 1;
                            } else {
                                return 0;
                            }
                        }
                    });
                    mListFragmentResult.notifiedSearchPlaceParkingAdapter(addresses);
                }
            }
        } else {
            if (addresses != null && addresses.size() != 0) {
                ListFragmentSearchHistory mListFragmentSearchHistory = (ListFragmentSearchHistory)
                        getFragmentManager().findFragmentByTag(SEARCH_HISTORY_FRAGMENT);
                if (mListFragmentSearchHistory != null) {
                    if (getFragmentManager().getBackStackEntryCount() > 0) {
                        mListFragmentSearchHistory.setDataAfterSearchSuccess(isSearchTextHome, addresses.get(0));
                    }
                }
            }
            endLoading();
            endWaitingLoading();
        }
    }

    /**
     * Distance in metres from the entry to the user, with the second point built from mLocation;
     * -1 when either argument is null.
     */
    public double distance2Point(SearchHistory nearlocations, Location myLocation) {
        Location near_locations = null;
        Location selected_location = null;
        if (nearlocations != null && myLocation != null) {
            near_locations = new Location("locationA");
            near_locations.setLatitude(nearlocations.getLatitude());
            near_locations.setLongitude(nearlocations.getLongitude());
            selected_location = new Location("locationB");
            selected_location.setLatitude(mLocation.getLatitude());
            selected_location.setLongitude(mLocation.getLongitude());
        }
        return (near_locations != null && selected_location != null) ? near_locations.distanceTo(selected_location) : -1;
    }

    /**
     * True while the search result list exists; map-driven searches are skipped during that time.
     */
    private boolean isDisplayListSearchFragment() {
        ListFragmentResult listFragmentResult = (ListFragmentResult)
                getFragmentManager().findFragmentByTag(SEARCH_RESULT_FRAGMENT);
        return listFragmentResult != null;
    }

    /**
     * Failures are moved onto the main thread with runOnUiThread before views are touched. The
     * main-home branch clears the destination and the lists; the other toggles the history panel's
     * indicator.
     */
    @Override
    public void onGeocodingError(boolean inMainHome, boolean isSearchTextHome) {
        if (inMainHome) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAddressLocation = null;
                    endLoading();
                    endWaitingLoading();
                    try {
                        ListFragmentResult listFragmentResult = (ListFragmentResult)
                                getFragmentManager().findFragmentByTag(SEARCH_RESULT_FRAGMENT);
                        if (listFragmentResult != null) {
                            List<SearchHistory> addresses = new ArrayList<>();
                            listFragmentResult.notifiedSearchPlaceParkingAdapter(addresses);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        removeListSearchHistoryFragment();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } else {
            ListFragmentSearchHistory listFragmentSearchHistory = (ListFragmentSearchHistory)
                    getFragmentManager().findFragmentByTag(SEARCH_HISTORY_FRAGMENT);
            if (listFragmentSearchHistory != null) {
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    listFragmentSearchHistory.displayLoadingSearching(true, true);
                    listFragmentSearchHistory.displayLoadingSearching(false, true);
                }
            }
        }
    }

    /**
     * A result-list address was picked: any chosen event is closed, map searches are blocked so
     * they do not override the choice, parking is searched at the point, the events tab gets
     * current data and events are loaded around it.
     */
    @Override
    public void onAddressChoose(double lat, double longitude) {
        this.onCloseEventAfterChosen();
        isPreventSearchingFromTouchMap = true;
        try {
            removeListResultFragment();
            onFindParkFromLocation(lat, longitude);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Location eventChoose = new Location("");
        eventChoose.setLatitude(lat);
        eventChoose.setLongitude(longitude);
        final GuidanceItineraryMixedSelectionFragment itinerarySelectionFragment = (GuidanceItineraryMixedSelectionFragment) getItinerarySelectionFragment();
        if (itinerarySelectionFragment != null && lstEventParkingData != null) {
            itinerarySelectionFragment.refreshEventData(lstEventParkingData, lstHeader);
        }
        try {
            initEvents(eventChoose, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEventAddressChoose(double latitude, double longitude) {
    }

    /**
     * Runs an event name search with the box text around the user; it needs both the box and a
     * fix.
     */
    @Override
    public void onClickTabSearchEvent() {
        if (searchEditText != null && mLocation != null) {
            try {
                searchEventName(mLocation, searchEditText.getText().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Makes the point the destination, closes the result list and sends the search 100 ms later
     * with type 1 when an event is chosen, else 0. curTimezone is resolved for the point right
     * away, before the delayed search runs, and a visible banner is re-rendered in it.
     */
    private void onFindParkFromLocation(double lat, double longitude) throws Exception {
        mAddressLocation = new Location("");
        mAddressLocation.setLatitude(lat);
        mAddressLocation.setLongitude(longitude);
        SelririaApplication.getContext().sendGAEvent("bouton", "Choice_Select_Address");
        removeListResultFragment();
        startLoadingFindingPark();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (eventItem != null) {
                        sendFindParkRequestWithNeededLocation(1);
                    } else {
                        sendFindParkRequestWithNeededLocation(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, timeDelay);

        IConverter iconv = Converter.getInstance(TimeZoneListStore.class);
        curTimezone = iconv.getTimeZone(lat, longitude);
        if (layout_event_time_bar.getVisibility() == View.VISIBLE) {
            showDateText(mStartDate, currentDuration);
        }

    }

    /**
     * Cancelling drops every pending handler task, not only the search: delayed fragment commits,
     * the ten-second resume reset and the scheduled advertisement fetch go too. The chosen event
     * is forgotten.
     */
    @Override
    public void actionWhenCancel() {
        super.actionWhenCancel();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        eventItem = null;
    }

    /**
     * Sends one search from the current fix to the given point with mStartDate and
     * currentDuration. An existing mixed manager is reused with mLastBearing; with no manager, a
     * new mixed manager uses the fix's own bearing, or a toast reports that location is off.
     */
    private synchronized void sendFindParkRequest(double lat, double longitude, int type) throws Exception {
        startLoadingFindingPark();
        if (mItineraryFinderManager instanceof ItineraryFinderManagerMixed) {
            if (mLocation != null) {
                ((ItineraryFinderManagerMixed) mItineraryFinderManager)
                        .getMixedItineraryFinders(new LatLng(mLocation.getLatitude(),
                                mLocation.getLongitude()), new LatLng(lat,
                                longitude), mLastBearing, this, mStartDate, currentDuration, null, type, true);
            }

        }
        if (mItineraryFinderManager == null) {
            if (mLocation != null) {
                new ItineraryFinderManagerMixed().getMixedItineraryFinders(new LatLng(mLocation.getLatitude(),
                        mLocation.getLongitude()), new LatLng(lat,
                        longitude), mLocation.getBearing(), this, mStartDate, currentDuration, null, type, true);
            } else {
                Toast.makeText(this, getString(R.string.location_disabled_title), Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Copies the finders, sets their destination ids to null and shows them with the given show
     * and best-tab flags, building a map fragment 100 ms later when none exists yet; the
     * destination marker is then redrawn. A null list does nothing.
     */
    private void diplayItineraries(List<ItineraryFinder> itineraryFinders, final boolean show, final boolean isChooseTabBest) throws Exception {
        if (itineraryFinders != null) {
            final List<ItineraryFinder> lstBestParking = new ArrayList<>();
            lstBestParking.addAll(itineraryFinders);
            for (int i = 0; i < lstBestParking.size(); i++) {
                ItineraryFinder itineraryFinder = lstBestParking.get(i);
                itineraryFinder.getDestination().setId(null);
            }
            if (getGuidanceMapFragment() != null) {
                getGuidanceMapFragment().setItinerarySelection(lstBestParking, 0, show, isChooseTabBest);
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            FragmentTransaction transaction = getFragmentManager()
                                    .beginTransaction();
                            final GuidanceMapFragment currentMap = new GuidanceMapFragment(GuidanceActivity.this);
                            transaction.replace(R.id.main_frame, currentMap);
                            if (!isFinishing()) {
                                if (!isDestroyed()) {
                                    transaction.commitAllowingStateLoss();
                                }
                                if (mItineraryFinderManager != null) {
                                    currentMap.updateRatesList(((ItineraryFinderManagerMixed) mItineraryFinderManager).getItineraryFinderMeters());
                                    currentMap.setItinerarySelection(lstBestParking, 0, show, isChooseTabBest);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, timeDelay);
            }
            if (getGuidanceMapFragment() != null && mAddressLocation != null) {
                getGuidanceMapFragment().onDrawDestinationMarkers(new LatLng(mAddressLocation.getLatitude(), mAddressLocation.getLongitude()));
            }
        }
    }

    /**
     * On-street tab: records tab 1, clears the map, redraws the destination, shows the finders and
     * the picker, and resets the search flags; the margin update waits two seconds.
     */
    @Override
    public void onStreetParkingsChoose(List<ItineraryFinder> onStreetParkings) {
        typeLastChooseTab = 1;
        isOnEventTab = false;
        SelririaApplication.getContext().sendGAEvent("bouton", "Choice_On_Street_Parking");
        try {
            if (getGuidanceMapFragment() != null) {
                getGuidanceMapFragment().cancelTimer();
                getGuidanceMapFragment().clearAllGoogleMap();
                drawDestinationSearchAddress();
            }
            diplayItineraries(onStreetParkings, false, false);
            displayTimePickerBottom(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        resetFindingParking();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getMapFragment() != null) {
                    dynamicMarginMapview(0, getMapFragment().getHeightParkingPicker());
                } else {
                    dynamicMarginMapview(0, 0);
                }
            }
        }, 2000);
        drawCurrentEventOnMap();
    }

    /**
     * pos only identifies the caller in the log. VISIBLE here contrasts with INVISIBLE in
     * hideTimePickerBottom, which keeps the picker's layout space.
     */
    private void displayTimePickerBottom(int pos) throws Exception {
        Log.v("TEST", "displayTimePickerBottom " + pos);
        if (mTimePickerView != null) {
            mTimePickerView.setVisibility(View.VISIBLE);
        }
    }

    private void hideTimePickerBottom(int pos) throws Exception {
        Log.v("TEST", "hideTimePickerBottom " + pos);
        if (mTimePickerView != null) {
            mTimePickerView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Off-street tab: records tab 2 and the tab state, then redraws like the on-street tab but
     * with show set; unlike on-street, the margin update runs at once.
     */
    @Override
    public void offStreetParkingsChoose(List<ItineraryFinder> offStreetParkings, boolean isShowAll) {
        typeLastChooseTab = 2;
        isOnEventTab = false;
        SelririaApplication.getContext().sendGAEvent("bouton", "Choice_Parking");
        setLastChooseTab(offStreetParkings, isShowAll, true, false);
        try {
            if (getGuidanceMapFragment() != null) {
                getGuidanceMapFragment().cancelTimer();
                getGuidanceMapFragment().clearAllGoogleMap();
                drawDestinationSearchAddress();
            }
            diplayItineraries(offStreetParkings, true, false);
            displayTimePickerBottom(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        resetFindingParking();
        if (getMapFragment() != null) {
            dynamicMarginMapview(0, getMapFragment().getHeightParkingPicker());
        } else {
            dynamicMarginMapview(0, 0);
        }
        drawCurrentEventOnMap();
    }

    /**
     * Stores the finders and flags of the last tab choice in lastChooseTab.
     */
    private void setLastChooseTab(List<ItineraryFinder> itineraryFinders, boolean isShowAll, boolean isShowOnlySelectedPath, boolean isChooseBestTab) {
        lastChooseTab.setLastParking(itineraryFinders);
        lastChooseTab.setShowAll(isShowAll);
        lastChooseTab.setShowOnlySelectedPath(isShowOnlySelectedPath);
        lastChooseTab.setChooseBestTab(isChooseBestTab);
    }

    /**
     * Best tab: records tab 0, shows the best finders with the best-tab flag, and re-enables map
     * searches with event search mode off.
     */
    @Override
    public void bestParkingsChoose(List<ItineraryFinder> bestParkings) {
        typeLastChooseTab = 0;
        isOnEventTab = false;
        SelririaApplication.getContext().sendGAEvent("bouton", "Choice_Best_Parking");
        setLastChooseTab(bestParkings, false, true, true);
        if (getGuidanceMapFragment() != null) {
            getGuidanceMapFragment().cancelTimer();
            getGuidanceMapFragment().clearAllGoogleMap();
            drawDestinationSearchAddress();
        }
        try {
            diplayItineraries(bestParkings, false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            displayTimePickerBottom(2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        GuidanceMapFragment.isFindingEventPark = false;
        isInsideGuidanceMap = false;
        isAllowMoveFindingParking = true;
        if (getMapFragment() != null) {
            dynamicMarginMapview(0, getMapFragment().getHeightParkingPicker());
        } else {
            dynamicMarginMapview(0, 0);
        }
        drawCurrentEventOnMap();
    }

    /**
     * The destination marker is drawn only when a destination exists and the search box has text;
     * otherwise any existing marker is removed.
     */
    private void drawDestinationSearchAddress() {
        if (getGuidanceMapFragment() != null) {
            if (mAddressLocation != null) {
                try {
                    if (!searchEditText.getText().toString().isEmpty()) {
                        getGuidanceMapFragment().onDrawDestinationMarkers(new LatLng(mAddressLocation.getLatitude(), mAddressLocation.getLongitude()));
                    } else {
                        getGuidanceMapFragment().onDeleteDestinationMarker();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    getGuidanceMapFragment().onDeleteDestinationMarker();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Valet list: shown like the other tabs but without recording a tab or clearing the map first.
     */
    @Override
    public void valletParkingChoose(List<ItineraryFinder> valletParking) {
        try {
            diplayItineraries(valletParking, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            displayTimePickerBottom(3);
        } catch (Exception e) {
            e.printStackTrace();
        }
        GuidanceMapFragment.isFindingEventPark = false;
        isInsideGuidanceMap = false;
        isAllowMoveFindingParking = true;
        if (getGuidanceMapFragment() != null) {
            getGuidanceMapFragment().cancelTimer();
        }
        if (getMapFragment() != null) {
            dynamicMarginMapview(0, getMapFragment().getHeightParkingPicker());
        } else {
            dynamicMarginMapview(0, 0);
        }
        drawCurrentEventOnMap();
    }

    private ParkingDetailsFragment getParkingDetailsFragment() {
        return (ParkingDetailsFragment) getFragmentManager().findFragmentByTag(PARKING_DETAILS_FRAGMENT_TAG);
    }

    /**
     * Current type 0 opens the details panel; any other type starts navigation straight away.
     */
    @Override
    public void onParkingPreSelected(ItineraryFinder itineraryFinder, boolean isSelection) {
        if (itineraryFinder.getCurrentType() == 0) {
            try {
                displayParkingDetailsFragment(itineraryFinder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            onParkingSelected(itineraryFinder);
        }
    }

    /**
     * Records analytics, keeps the finder and starts navigation; without a fix nothing happens.
     */
    @Override
    public void onParkingSelected(ItineraryFinder itineraryFinder) {
        if (mLocation != null) {
            SelririaApplication.getContext().sendGAEvent("bouton", (itineraryFinder instanceof ItineraryFinderOnStreet) ? "Choice_AskOnStreet" : "Choice_AskOffStreet");
            SelririaApplication.getContext().sendGAScreenName((itineraryFinder instanceof ItineraryFinderOnStreet) ? "Guidance-Onstreet" : "Guidance-Offstreet");
            mItineraryFinder = itineraryFinder;
            try {
                startCurrentItinerary();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the details panel on the back stack and switches to detail mode: top bar, banners and
     * picker hidden, map frozen with 300 px bottom padding, map searches disabled. Two seconds
     * later the margin is set to 60% of the screen height, for example 1200 on a 2000 px display.
     */
    private void displayParkingDetailsFragment(ItineraryFinder itineraryFinder) throws Exception {
        isDisplayDetail = true;
        Bundle bundle = new Bundle();
        bundle.putSerializable("parking_extra",
                itineraryFinder);

        if (!isFinishing()) {
            getFragmentManager().beginTransaction().
                    replace(R.id.itinerary_selection_frame_info, ParkingDetailsFragment.getInstance(bundle), PARKING_DETAILS_FRAGMENT_TAG).addToBackStack(null).commit();
            if (getActionBar() != null) {
                getActionBar().hide();
            }
            layoutMenuTop.setVisibility(View.GONE);
        }
        isInsideGuidanceMap = false;
        hideEventBannerTop();
        invisibleEventTimeBannerBottom(false, 4);
        if (mTimePickerView != null) {
            mTimePickerView.setVisibility(View.GONE);
        }
        isAllowMoveFindingParking = false;
        if (getGuidanceMapFragment() != null) {
            getGuidanceMapFragment().enableMoveMap(false);
            getGuidanceMapFragment().setPaddingBottomMap(300);
            getGuidanceMapFragment().cancelTimer();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dynamicMarginMapview(0, (int) (getScreenHeight() * 0.6));
            }
        }, 2000);
        layoutDetail.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves detail mode: the banners return when an event adapter exists and they were not swiped
     * away, the picker shows, the time banner stays only with both a start date and an event, the
     * map can move again and the top bar reappears.
     */
    private void resetAfterClickDetailParking() throws Exception {
        isDisplayDetail = false;
        isInsideGuidanceMap = true;
        if (!isSwipeForHideEvent) {
            if (events_view_pagers != null && listEventsHomeAdapter != null) {
                listEventsHomeAdapter.notifyDataSetChanged();
                try {
                    displayEventBannerTop(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    displayEventTimeBannerBottom();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            displayTimePickerBottom(4);
            if (mStartDate != null && eventItem != null) {
                displayEventTimeBannerBottom();
            } else {
                invisibleEventTimeBannerBottom(false, 5);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getMapFragment() != null) {
                    dynamicMarginMapview(0, getMapFragment().getHeightParkingPicker());
                } else {
                    dynamicMarginMapview(0, 0);
                }
            }
        }, 2000);
        if (getGuidanceMapFragment() != null) {
            getGuidanceMapFragment().enableMoveMap(true);
        }
        layoutMenuTop.setVisibility(View.VISIBLE);
    }


    /**
     * Keeps the map's bottom padding equal to the selection panel's new height.
     */
    @Override
    public void fragmentHeightChanged(int newHeight) {
        if (getGuidanceMapFragment() != null) {
            getGuidanceMapFragment().setPaddingBottom(newHeight);
        }
    }

    /**
     * Events tab: switches the map to event search mode, loads events around the destination, or
     * else around the user, with a reload, restarts the start time at now and hides the time
     * banner and the picker.
     */
    @Override
    public void onEventParkingChoose(List<EventHomeItems> mListEventParking) {
        isOnEventTab = true;
        isPreventSearchingFromTouchMap = false;
        GuidanceMapFragment.isFindingEventPark = true;
        isAllowMoveFindingParking = true;
        if (getGuidanceMapFragment() != null) {
            getGuidanceMapFragment().clearAllGoogleMap();
            getGuidanceMapFragment().cancelTimer();
            getGuidanceMapFragment().removeOneEvent();
            drawDestinationSearchAddress();
        }
        if (mAddressLocation != null) {
            try {
                initEvents(mAddressLocation, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mLocation != null) {
            try {
                initEvents(mLocation, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            invisibleEventTimeBannerBottom(true, 6);
            hideTimePickerBottom(1);
            mTimePickerView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        isInsideGuidanceMap = false;
        if (getMapFragment() != null) {
            dynamicMarginMapview(0, getMapFragment().getHeightParkingPicker());
        } else {
            dynamicMarginMapview(0, 0);
        }
    }

    /**
     * Refreshes the expanded event list in the panel with the events already loaded.
     */
    @Override
    public void onEventParkingChooseRefresh(List<EventHomeItems> mListEventParking) {
        final GuidanceItineraryMixedSelectionFragment itinerarySelectionFragment = (GuidanceItineraryMixedSelectionFragment) getItinerarySelectionFragment();
        if (itinerarySelectionFragment != null && lstEventParkingData != null) {
            itinerarySelectionFragment.refreshEventDataExpand(lstEventParkingData);
        }
    }

    /**
     * Opens the calendar 100 ms later, prefilled with the banner's start and duration when the
     * banner is visible, otherwise with now and duration 0.
     */
    @Override
    public void onCalendarClicked() {
        SelririaApplication.getContext().sendGAEvent("bouton", "Choice_Calendar");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent mapIntent = new Intent(GuidanceActivity.this, CalendarActivity3.class);
                if (mStartDate != null) {
                    if (layout_event_time_bar.getVisibility() == View.INVISIBLE) {
                        mapIntent.putExtra("start_time", System.currentTimeMillis());
                        mapIntent.putExtra("duration_value", 0);
                    } else {
                        mapIntent.putExtra("start_time", mStartDate.getTimeInMillis());
                        mapIntent.putExtra("duration_value", currentDuration);
                    }
                } else {
                    mapIntent.putExtra("start_time", System.currentTimeMillis());
                    mapIntent.putExtra("duration_value", 0);
                }
                startActivityForResult(mapIntent, REQUEST_CALENDAR_ACTIVITY);
            }
        }, timeDelay);
    }

    /**
     * Opens the duration picker dialog 100 ms later; the activity implements its
     * OnDurationPickListener, so a pick arrives in onPickDuration.
     */
    @Override
    public void onAddTimeClicked() {
        SelririaApplication.getContext().sendGAEvent("bouton", "Choice_Add_Duration_Time");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final DurationPickerDialogFragment pickerDialogFragment = new DurationPickerDialogFragment();
                pickerDialogFragment.show(getFragmentManager(), "Duration_picker");
            }
        }, timeDelay);
    }

    /**
     * Takes the new duration without writing it to the database, re-renders a visible banner and
     * searches again 100 ms later.
     */
    @Override
    public void durationHasBeenChanged(int newDuration) {
        currentDuration = newDuration;
        if (layout_event_time_bar.getVisibility() == View.VISIBLE) {
            try {
                showDateText(mStartDate, currentDuration);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        startLoadingFindingPark();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    sendFindParkRequestWithNeededLocation(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, timeDelay);
    }

    /**
     * Searches around the chosen destination when there is one, otherwise around the user; without
     * a fix a toast is shown instead.
     */
    private void sendFindParkRequestWithNeededLocation(int type) throws Exception {
        if (mLocation != null) {
            if (mAddressLocation != null) {
                sendFindParkRequest(mAddressLocation.getLatitude(),
                        mAddressLocation.getLongitude(), type);
            } else {
                sendFindParkRequest(mLocation.getLatitude(), mLocation.getLongitude(),
                        type);
            }
        } else {
            Toast.makeText(this, getString(R.string.location_unauthorized_title), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Converts the picked span to minutes, for example 1 day, 2 hours and 30 minutes gives 1440 +
     * 120 + 30 = 1590, stores it and searches again.
     */
    @Override
    public void onPickDuration(int days, int hours, int minutes) {
        int duration = days * 24 * 60 + hours * 60 + minutes;
        try {
            setDuration(duration);
        } catch (Exception e) {
            e.printStackTrace();
        }
        startLoadingFindingPark();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    sendFindParkRequestWithNeededLocation(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, timeDelay);
    }

    /**
     * A non-zero duration is saved to the database, becomes currentDuration, refreshes the
     * picker's list and re-renders a visible banner; zero changes nothing.
     */
    private void setDuration(int newDuration) throws Exception {
        if (newDuration != 0) {
            DataBaseManager.getInstance().putTimeToDatabase(this,
                    String.valueOf(newDuration));
            currentDuration = newDuration;
            mTimePickerView.setTimes(
                    DataBaseManager.getInstance().getAllTimes(this), currentDuration);
            mTimePickerView.refresh();
            if (layout_event_time_bar.getVisibility() == View.VISIBLE) {
                showDateText(mStartDate, currentDuration);
            }
        }
    }

    /**
     * Static so refreshMenuLeft and the login callbacks can update the drawer; it does nothing
     * while the views are absent.
     */
    private static void setAccountInfoVisible(String accountName) throws Exception {
        if (mAccountNameContainer == null || mAccountName == null) {
            return;
        }
        mAccountNameContainer.setVisibility(View.VISIBLE);
        mAccountName.setText(accountName);
    }

    private static void setAccountInfoInvisible() throws Exception {
        if (mAccountNameContainer == null || mAccountName == null) {
            return;
        }
        mAccountName.setText("");
        mAccountNameContainer.setVisibility(View.GONE);

    }

    /**
     * Hides the picker and centres the map on the itinerary above a panel of the given height.
     */
    @Override
    public void onParkingDetailsViewAdded(final int height, ItineraryFinder itineraryFinder) {
        if (getGuidanceMapFragment() != null) {
            try {
                hideTimePickerBottom(2);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                getGuidanceMapFragment().centerOnItinerary(itineraryFinder, height);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * onBackPressed already pops the panel; the best tab is then chosen again from the panel's
     * stored best list and the event banner re-evaluated.
     */
    @Override
    public void onParkingDetailsBackButtonClicked() {
        onBackPressed();
        try {
            isDisplayDetail = false;
            if (getMapFragment() != null) {
                bestParkingsChoose(getMapFragment().getmBestParkings());
            }
            if (layoutDetail != null) {
                layoutDetail.setVisibility(View.GONE);
            }
            displayEventBannerTop(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Without a details panel, advertisements or a chosen event show the banner. With a panel,
     * advertisements hide it and only a chosen event shows it. Every other case hides it.
     */
    private void displayEventBannerTop(Boolean isDisplayAds) throws Exception {
        if (events_view_pagers != null) {
            if (getParkingDetailsFragment() == null) {
                if(isDisplayAds) {
                    events_view_pagers.setVisibility(View.VISIBLE);
                } else if(eventItem != null){
                    events_view_pagers.setVisibility(View.VISIBLE);
                } else {
                    hideEventBannerTop();
                }
            } else {
                if(isDisplayAds) {
                    hideEventBannerTop();
                } else if (eventItem != null) {
                    events_view_pagers.setVisibility(View.VISIBLE);
                } else {
                    hideEventBannerTop();
                }
            }
        }
    }

    /**
     * Needs a start date. The banner becomes visible only after its start text has been filled,
     * otherwise it is hidden without resetting the time; the picker becomes GONE in event search
     * mode and INVISIBLE otherwise.
     */
    private void displayEventTimeBannerBottom() throws Exception {
        if (layout_event_time_bar != null && mStartDate != null) {
            if (!txt_start_event_time.getText().toString().isEmpty()){
                layout_event_time_bar.setVisibility(View.VISIBLE);
            } else{
                invisibleEventTimeBannerBottom(false, 7);
            }
            if (GuidanceMapFragment.isFindingEventPark) {
                if (mTimePickerView != null) {
                    mTimePickerView.setVisibility(View.GONE);
                }
            } else {
                hideTimePickerBottom(3);
            }
        }
    }

    @Override
    public void onParkingDetailsGoNavigationClicked(ItineraryFinder itineraryFinder) {
        onParkingSelected(itineraryFinder);
    }

    /**
     * Makes the event the chosen one: closes the cluster dialog and result list, marks the event
     * on the map, moves the destination to it, sets start time and duration, sends an event
     * search, and fills the banner texts and the pager.
     */
    @Override
    public void onClickEventItem(EventHomeItems eventHomeItems) {
        try {
            isPreventSearchingFromTouchMap = true;
            if (builderOpenClusterDialog != null) {
                builderOpenClusterDialog.dismiss();
            }
            if (isDisplayListSearchFragment()) {
                removeListResultFragment();
            }
            if (eventHomeItems != null) {
                eventItem = eventHomeItems;
                hideEventBannerTop();
                if (getGuidanceMapFragment() != null) {
                    getGuidanceMapFragment().setEventItem(eventItem);
                    drawCurrentEventOnMap();
                }
                if (eventItem.getLocation() != null) {
                    String[] dest = eventItem.getLocation().split(",");
                    // The location text is "lat,lon". The destination moves only when one already
                    // exists, so a search around the user stays around the user.
                    if (dest != null && dest.length > 1) {
                        if (mLocation != null && mAddressLocation != null) {
                            mAddressLocation.setLatitude(Double.parseDouble(dest[0]));
                            mAddressLocation.setLongitude(Double.parseDouble(dest[1]));
                        }
                    }

                    try {
                        if (eventItem.getStartTime() != null) {
                            // Duration in minutes is end minus start; the int cast is applied
                            // before dividing, so a 7200000 ms span gives 120. Without an end it
                            // is 60; without a start, the start becomes now plus 180000 ms (three
                            // minutes) and the duration is left unchanged.
                            int duration = 60;
                            if (eventItem.getEndTime() != null) {
                                long timeMillis = DateUtils.getStartDateForTicketValue(eventItem.getEndTime()) -
                                        DateUtils.getStartDateForTicketValue(eventItem.getStartTime());
                                duration = (int) timeMillis / 60000;
                            }
                            mStartDate = Calendar.getInstance(TimeZone.getTimeZone(getTimeZoneId()));
                            mStartDate.setTimeInMillis(DateUtils.getStartDateForTicketValue(eventItem.getStartTime()));
                            setDuration(duration);
                        } else {
                            mStartDate = Calendar.getInstance(TimeZone.getTimeZone(getTimeZoneId()));
                            mStartDate.setTimeZone(TimeZone.getTimeZone(getTimeZoneId()));
                            mStartDate.setTimeInMillis(System.currentTimeMillis() + 180000);
                        }
                        startLoadingFindingPark();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    sendFindParkRequestWithNeededLocation(1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, timeDelay);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Fallback texts show now for a missing start and now plus three minutes plus
                    // one hour for a missing end; dates use dd MMM in the searched zone.
                    SimpleDateFormat dfTime = new SimpleDateFormat("hh:mm a", Locale.getDefault());
                    SimpleDateFormat df = new SimpleDateFormat("dd MMM");
                    df.setTimeZone(TimeZone.getTimeZone(getTimeZoneId()));
                    SimpleDateFormat mSimpleDateFormat;
                    // The zone picks the time locale: Europe/Paris uses the French locale, every
                    // other zone the US one.
                    if (getTimeZoneId().equals("America/Los_Angeles")) {
                        mSimpleDateFormat = new SimpleDateFormat("hh:mm a", Locale.US);
                    } else if (getTimeZoneId().equals("Europe/Paris")) {
                        mSimpleDateFormat = new SimpleDateFormat("hh:mm a", Locale.FRANCE);
                    } else {
                        mSimpleDateFormat = new SimpleDateFormat("hh:mm a", Locale.US);
                    }

                    mSimpleDateFormat.setTimeZone(TimeZone.getTimeZone(getTimeZoneId()));
                    if (txt_start_event_time != null) {
                        if (eventItem.getStartTime() != null) {
                            txt_start_event_time.setText(DateUtils.getTimeValueEvent(eventItem.getStartTime(), TimeZone.getTimeZone(getTimeZoneId())));
                        } else {
                            Calendar mCalendar = Calendar.getInstance(TimeZone.getTimeZone(getTimeZoneId()));
                            mCalendar.setTimeZone(TimeZone.getTimeZone(getTimeZoneId()));
                            mCalendar.setTimeInMillis(System.currentTimeMillis());
                            txt_start_event_time.setText(mSimpleDateFormat.format(mCalendar.getTime()));
                        }

                    }
                    if (txt_end_event_time != null) {
                        if (eventItem.getEndTime() != null) {
                            txt_end_event_time.setText(DateUtils.getTimeValueEvent(eventItem.getEndTime(), curTimezone));
                        } else {
                            Calendar mCalendar = Calendar.getInstance(TimeZone.getTimeZone(getTimeZoneId()));
                            mCalendar.setTimeZone(TimeZone.getTimeZone(getTimeZoneId()));
                            mCalendar.setTimeInMillis(System.currentTimeMillis() + 180000 + 1000 * 60 * 60);
                            txt_end_event_time.setText(mSimpleDateFormat.format(mCalendar.getTime()));
                        }
                    }

                    df.setTimeZone(TimeZone.getTimeZone(getTimeZoneId()));
                    if (txt_start_date_event_time != null) {
                        if (eventItem.getStartTime() != null) {
                            txt_start_date_event_time.setText(df.format(DateUtils.getDateFromStringFromWhooshOrders(eventItem.getStartTime())));
                        } else {
                            Calendar mCalendar = Calendar.getInstance(TimeZone.getTimeZone(getTimeZoneId()));
                            mCalendar.setTimeZone(TimeZone.getTimeZone(getTimeZoneId()));
                            mCalendar.setTimeInMillis(System.currentTimeMillis() + 0);
                            txt_start_date_event_time.setText(df.format(mCalendar.getTime()));
                        }
                    }
                    if (txt_date_event_time_end != null) {
                        if (eventItem.getEndTime() != null) {
                            txt_date_event_time_end.setText(df.format(DateUtils.getDateFromStringFromWhooshOrders(eventItem.getEndTime())));
                        } else {
                            Calendar mCalendar = Calendar.getInstance(TimeZone.getTimeZone(getTimeZoneId()));
                            mCalendar.setTimeZone(TimeZone.getTimeZone(getTimeZoneId()));
                            mCalendar.setTimeInMillis(System.currentTimeMillis() + 180000 + 1000 * 60 * 60);
                            txt_date_event_time_end.setText(df.format(mCalendar.getTime()));
                        }
                    }

                    if (events_view_pagers != null) {
                        List<EventHomeItems> lstData = new ArrayList<>();
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                        simpleDateFormat.setTimeZone(TimeZone.getTimeZone(getTimeZoneId()));
                        // An event without a start gets now plus three minutes written into it, in
                        // yyyy-MM-dd'T'HH:mm:ss'Z' form, before the pager shows it.
                        if (eventItem.getStartTime() == null) {
                            Calendar mCalendar = Calendar.getInstance(TimeZone.getTimeZone(getTimeZoneId()));
                            mCalendar.setTimeZone(TimeZone.getTimeZone(getTimeZoneId()));
                            mCalendar.setTimeInMillis(System.currentTimeMillis() + 180000);
                            eventItem.setStartTime(simpleDateFormat.format(mCalendar.getTimeInMillis()));
                        }
                        lstData.add(eventItem);
                        listEventsHomeAdapter = new ListEventsHomeAdapter(lstData, this);
                        events_view_pagers.setAdapter(listEventsHomeAdapter);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A cluster pick from the home list hides the keyboard, closes the result list and is then
     * handled as an event choice.
     */
    @Override
    public void onClickClusterEventItemHome(EventHomeItems eventHomeItems) {
        try {
            hideKeyBoard(searchEditText);
            removeListResultFragment();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (eventHomeItems != null) {
            onClickEventItem(eventHomeItems);
        }
    }

    /**
     * Geocodes the address and also runs an event name search for the box text.
     */
    @Override
    public void onSearchingPlaceAddress(String address) {
        try {
            searchByAddress(address);
            onClickTabSearchEvent();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An event address search only runs the event name search for the box text.
     */
    @Override
    public void onSearchingEventAddress(String address) {
        onClickTabSearchEvent();
    }

    /**
     * Pops one back-stack entry (result list, history or details panel) and restores normal mode;
     * with an empty stack the quit confirmation shows instead.
     */
    @Override
    public void onBackPressed() {
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
            try {
                displayEventBannerTop(false);
                resetAfterClickDetailParking();
            } catch (Exception e) {
                e.printStackTrace();
            }
            searchResultButton.setVisibility(View.GONE);
            currentLocationButton.setVisibility(View.VISIBLE);
            backSearchButton.setVisibility(View.GONE);
            drawerMenuButton.setVisibility(View.VISIBLE);
            try {
                onCheckDisplayGBTCButton();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                openDialogQuit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    void displayLogOut() throws Exception {
        SelririaApplication.getContext().sendGAEvent("bouton", "Menu_Logout");
        openDialogLogout();
    }


    /**
     * On confirm: logs out, hides the account row, removes cached_login, clears this screen's
     * search history and rebuilds the drawer, which then leaves out tickets and account because
     * isLogin is now false.
     */
    private void openDialogLogout() throws Exception {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppTheme));
        alertDialogBuilder.setMessage(getResources().getString(R.string.txt_desc_logout));
        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SelririaApplication.getContext().sendGAEvent("bouton", "Menu_Logout_Yes");
                logOut();
                try {
                    setAccountInfoInvisible();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                SharedPreferences.Editor edit = getSharedPreferences("ref_cached_login", MODE_PRIVATE).edit();
                edit.remove("cached_login");
                edit.apply();
                // then clear local cache
                getPreferences(MODE_PRIVATE).edit().remove("search_history").apply();
                try {
                    buildNavigationMenu(listView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                SelririaApplication.getContext().sendGAEvent("bouton", "Menu_Logout_No");
                dialog.dismiss();

            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Confirming finishes the activity; cancelling only closes the dialog.
     */
    private void openDialogQuit() throws Exception {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppTheme));

        alertDialogBuilder.setMessage(getResources().getString(R.string.txt_desc_exit));
        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                dialog.dismiss();
            }
        });
        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    private void showModalEventDialog(EventHomeItems eventItems) throws Exception {
        ModalEventDialogFragment f = new ModalEventDialogFragment();
        f.show(getFragmentManager(), null);
    }

    /**
     * Opens DetailEventParkingActivity 100 ms later with the event as JSON; a null event shows the
     * event error dialog instead.
     */
    @Override
    public void onClickForDetailEvents(EventHomeItems eventItem) {
        SelririaApplication.getContext().sendGAEvent("bouton", "Main_Event_Select");
        if (eventItem != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        isFromCalendar = false;
                        startDetailEventParkingActivity(new Gson().toJson(eventItem));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, timeDelay);
        } else {
            try {
                displayErrorEvent(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Shows the not-found dialog at most once until tapping the search box clears the flag.
     */
    private synchronized void displayErrorNotFoundParking() {
        if (!isDisplayDialogNotFound) {
            isDisplayDialogNotFound = true;
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    new ContextThemeWrapper(this, R.style.AppTheme));
            alertDialogBuilder.setMessage(getResources().getString(R.string.message_label_not_found_parking_in_list));
            alertDialogBuilder.setTitle(getResources().getString(R.string.txt_notification));
            AlertDialog alertDialog = alertDialogBuilder.create();
            if (!alertDialog.isShowing()) {
                alertDialog.show();
            }
        }
    }

    private void startDetailEventParkingActivity(String json) throws Exception {
        Intent i = new Intent(GuidanceActivity.this, DetailEventParkingActivity.class);
        i.putExtra(KEY_PASS_DATA_DETAIL_EVENT_PARKING, json);
        startActivity(i);
    }

    /**
     * Static so other activities can show the same event error dialog; it closes on a tap outside
     * it.
     */
    static public void displayErrorEvent(Activity mActivity) throws Exception {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                new ContextThemeWrapper(mActivity, R.style.AppTheme));
        alertDialogBuilder.setMessage(mActivity.getResources().getString(R.string.txt_cannot_open_url_event));
        alertDialogBuilder.setTitle(mActivity.getResources().getString(R.string.txt_notification));
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

    /**
     * Records the swipe, which keeps the banners from returning after a details panel closes, and
     * hides the banner.
     */
    @Override
    public void onHideEventList() {
        isSwipeForHideEvent = true;
        try {
            hideEventBannerTop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clear the chosen event and return the map to the normal parking search.
     */
    @Override
    public void onCloseEventAfterChosen() {
        if (getGuidanceMapFragment() != null) {
            getGuidanceMapFragment().clearAllGoogleMap();
            getGuidanceMapFragment().cancelTimer();
            getGuidanceMapFragment().removeOneEvent();
            drawDestinationSearchAddress();
        }
        // Before clearing, the destination moves to the event's "lat,lon" and a normal search
        // there is scheduled, but only when both a fix and a destination exist.
        if (eventItem != null && eventItem.getLocation() != null) {
            String[] dest = eventItem.getLocation().split(",");
            if (dest != null && dest.length > 1) {
                if (mLocation != null && mAddressLocation != null) {
                    mAddressLocation.setLatitude(Double.parseDouble(dest[0]));
                    mAddressLocation.setLongitude(Double.parseDouble(dest[1]));
                    onFindingPark(mAddressLocation.getLatitude(), mAddressLocation.getLongitude());
                }
            }
        }
        eventItem = null;
        onHideEventList();
        if (getGuidanceMapFragment() != null) {
            getGuidanceMapFragment().removeOneEvent();
            getGuidanceMapFragment().setEventItem(null);
        }
        resetFindingParking();
        try {
            invisibleEventTimeBannerBottom(false, 8);
            displayTimePickerBottom(5);
            // Restores the default 120-minute duration.
            setDuration(120);
            hideEventBannerTop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (getMapFragment() != null) {
            dynamicMarginMapview(0, getMapFragment().getHeightParkingPicker());
        } else {
            dynamicMarginMapview(0, 0);
        }
    }

    /**
     * Centres the map on the event's "lat,lon" without changing the zone or the destination, then
     * redraws its marker; "48.8,2.3" centres on latitude 48.8, longitude 2.3.
     */
    @Override
    public void onMoveCurrentEventLocation(EventHomeItems eventHomeItems) {
        if (eventHomeItems.getLocation() != null) {
            String[] dest = eventHomeItems.getLocation().split(",");

            if (dest != null && dest.length > 1) {
                Location destinationLocation = new Location("");
                destinationLocation.setLongitude(Double.parseDouble(dest[1]));
                destinationLocation.setLatitude(Double.parseDouble(dest[0]));
                try {
                    centerMapOnCurrentPosition(destinationLocation);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        drawCurrentEventOnMap();
    }

    private void hideEventBannerTop() throws Exception {
        if (events_view_pagers != null) {
            events_view_pagers.setVisibility(View.GONE);
        }
    }

    /**
     * Handles both event searches and advertisement fetches. Event items are kept, sorted by start
     * and grouped under date headers, and in event search mode they refresh the panel and map.
     * Advertisement items fill the top pager. An empty payload clears the list and, in event
     * search mode, the panel and markers.
     */
    @Override
    public void onGetListEventsSuccess(EventsHome events, boolean needToReloadFindingParking, boolean isAdsEvent) {
        endLoading();
        endWaitingLoading();
        try {
            if (events.getPayload() != null && !events.getPayload().isEmpty()) {
                lstEventParkingData.clear();
                if (!isAdsEvent) {
                    for (EventHomeItems eventHomeItems : events.getPayload()) {
                        if (eventHomeItems.isEvent()) {
                            lstEventParkingData.add(eventHomeItems);
                        }
                    }
                    // Earliest start first: when lhs starts before rhs, valueA is larger and -1
                    // keeps lhs first.
                    Collections.sort(lstEventParkingData, new Comparator<EventHomeItems>() {
                        @Override
                        public int compare(EventHomeItems lhs, EventHomeItems rhs) {
                            long valueB = DateUtils.getStartDateForTicketValue(lhs.getStartTime());
                            long valueA = DateUtils.getStartDateForTicketValue(rhs.getStartTime());
                            if (valueA > valueB) {
                                return -1;
                            } else if (valueA < valueB) {
                                return 1;
                            } else {
                                return 0;
                            }
                        }
                    });

                    boolean isGerman = Locale.getDefault().getLanguage().equals("de");
                    boolean isFrance = Locale.getDefault().getLanguage().equals("fr");
                    boolean isUS = (!isGerman && !isFrance);
                    if (GuidanceMapFragment.isFindingEventPark) {
                        final GuidanceItineraryMixedSelectionFragment itinerarySelectionFragment = (GuidanceItineraryMixedSelectionFragment) getItinerarySelectionFragment();
                        if (itinerarySelectionFragment != null && lstEventParkingData != null) {
                            if (lstEventParkingData.size() > 1) {
                                int i, currentPos;
                                String tmpHeader, previousHeader, headerTag;
                                currentPos = 0;
                                headerTag = "";
                                // Each item points at the index where its date group starts.
                                // Trace: dates Mon, Mon, Tue, Tue give positions 0, 0, 2, 2 and
                                // tags Mon, empty, Tue, Tue. tmpHeader holds the previous item's
                                // label and previousHeader the current item's.
                                for (i = 0; i < lstEventParkingData.size(); i++) {
                                    if (i == 0) {
                                        lstEventParkingData.get(0).setPosHeader(0);
                                        lstEventParkingData.get(0).setTagHeader(DateUtils.getShortDateValueEvent(lstEventParkingData.get(0).getStartTime(), curTimezone, isUS));
                                    } else {
                                        tmpHeader = DateUtils.getShortDateValueEvent(lstEventParkingData.get(i - 1).getStartTime(), curTimezone, isUS);
                                        previousHeader = DateUtils.getShortDateValueEvent(lstEventParkingData.get(i).getStartTime(), curTimezone, isUS);
                                        if (!tmpHeader.equals(previousHeader)) {
                                            currentPos = i;
                                            headerTag = previousHeader;
                                        }
                                        lstEventParkingData.get(i).setPosHeader(currentPos);
                                        lstEventParkingData.get(i).setTagHeader(headerTag);
                                    }
                                }
                            } else {
                                // A single event forms its own group at position 0.
                                lstEventParkingData.get(0).setPosHeader(0);
                                lstEventParkingData.get(0).setTagHeader(DateUtils.getShortDateValueEvent(lstEventParkingData.get(0).getStartTime(), curTimezone, isUS));
                            }
                            itinerarySelectionFragment.refreshEventData(lstEventParkingData, lstHeader);
                        }
                        if (getGuidanceMapFragment() != null) {
                            getGuidanceMapFragment().removeFindParkMarker();
                            getGuidanceMapFragment().drawEventParkingGroupingMarker(lstEventParkingData);
                        }
                    }
                    if (getMapFragment() != null) {
                        dynamicMarginMapview(0, getMapFragment().getHeightParkingPicker());
                    } else {
                        dynamicMarginMapview(0, 0);
                    }
                } else {
                    // Advertisement items are kept as received, and clearing the flag allows the
                    // next advertisement fetch.
                    lstEventParkingData.addAll(events.getPayload());
                    isFindingAdsEvent = false;
                    if (events_view_pagers != null) {
                        if (!lstEventParkingData.isEmpty()) {
                            List<EventHomeItems> lstData = new ArrayList<>();
                            lstData.addAll(lstEventParkingData);
                            listEventsHomeAdapter = new ListEventsHomeAdapter(lstData, this);
                            events_view_pagers.setAdapter(listEventsHomeAdapter);
                            displayEventBannerTop(true);
                        } else {
                            hideEventBannerTop();
                        }
                    }
                }
            } else {
                lstEventParkingData.clear();
                if (GuidanceMapFragment.isFindingEventPark) {
                    final GuidanceItineraryMixedSelectionFragment itinerarySelectionFragment = (GuidanceItineraryMixedSelectionFragment) getItinerarySelectionFragment();
                    if (itinerarySelectionFragment != null && lstEventParkingData != null) {
                        itinerarySelectionFragment.refreshEventData(lstEventParkingData, lstHeader);
                    }
                    if (getGuidanceMapFragment() != null) {
                        getGuidanceMapFragment().removeFindParkMarker();
                        getGuidanceMapFragment().drawEventParkingMarker(lstEventParkingData, getResources()
                                .getDimensionPixelSize(R.dimen.itinerary_selection_other_button_height));
                    }
                }
                if (getGuidanceMapFragment() != null) {
                    dynamicMarginMapview(0, getMapFragment().getHeightParkingPicker());
                } else {
                    dynamicMarginMapview(0, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A failed event request only stops the loading indicators.
     */
    @Override
    public void onGetListEventsFail() {
        endLoading();
        endWaitingLoading();
    }

    /**
     * Fills the result list's event section with the matches sorted earliest first; errors are
     * swallowed and both loaders always stop.
     */
    @Override
    public void onGetListEventName(EventsHome events) {
        try {
            lstEventName.clear();
            if (events.getPayload() != null) {
                lstEventName.addAll(events.getPayload());
            }
            Collections.sort(lstEventName, new Comparator<EventHomeItems>() {
                @Override
                public int compare(EventHomeItems lhs, EventHomeItems rhs) {
                    long valueB = DateUtils.getStartDateForTicketValue(lhs.getStartTime());
                    long valueA = DateUtils.getStartDateForTicketValue(rhs.getStartTime());
                    if (valueA > valueB) {
                        return -1;
                    } else if (valueA < valueB) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });

            ListFragmentResult listFragmentResult = (ListFragmentResult)
                    getFragmentManager().findFragmentByTag(SEARCH_RESULT_FRAGMENT);
            if (listFragmentResult != null) {
                listFragmentResult.notifiedSearchEventParkingAdapter(lstEventName);
            }
        } catch (Exception e) {

        }

        endLoading();
        endWaitingLoading();
    }

    /**
     * Keeps only addresses whose country name equals SplashActivity.curCountry exactly; null or
     * empty input gives an empty list.
     */
    private List<Address> onGetListFilterAddress(List<Address> data) throws Exception {
        List<Address> addressList = new ArrayList<>();
        if (data != null && !data.isEmpty()) {
            for (Address address : data) {
                if (address.getCountryName() != null && address.getCountryName().equals(SplashActivity.curCountry)) {
                    addressList.add(address);
                }
            }
        }

        return addressList;
    }

    /**
     * Stores history in the calling activity's own preferences under search_history, newest first.
     * An entry with exactly the same latitude and longitude is not added again. At most 10 old
     * entries are kept before the new one is prepended, so 12 stored entries become 10 plus the
     * new one.
     */
    public static void addNewSearchHistory(Activity activity, SearchHistory searchHistory) throws Exception {
        try {
            boolean isExisted = false;
            SharedPreferences prefs = activity.getPreferences(MODE_PRIVATE);
            String cachedSearchHistory = prefs.getString("search_history", null);
            if (cachedSearchHistory != null) {
                // Arrays.asList returns a fixed-size list, so a new ArrayList is built before
                // inserting at index 0.
                List<SearchHistory> lastLstSearchHistory = Arrays.asList(new Gson().fromJson(cachedSearchHistory, SearchHistory[].class));
                if (lastLstSearchHistory != null) {
                    for (SearchHistory listHistory : lastLstSearchHistory) {
                        if (listHistory.getLatitude() == searchHistory.getLatitude()
                                && listHistory.getLongitude() == searchHistory.getLongitude()) {
                            isExisted = true;
                        }
                    }
                }

                if (!isExisted) {
                    List<SearchHistory> tmpSearchHistory = new ArrayList<>();
                    if (lastLstSearchHistory.size() > 10) {
                        tmpSearchHistory.addAll(lastLstSearchHistory.subList(0, 10));
                    } else {
                        tmpSearchHistory.addAll(lastLstSearchHistory);
                    }
                    tmpSearchHistory.add(0, searchHistory);
                    prefs.edit().putString("search_history", new Gson().toJson(tmpSearchHistory)).apply();
                }
            } else {
                List<SearchHistory> lastLstSearchHistory = new ArrayList<>();
                lastLstSearchHistory.add(searchHistory);
                prefs.edit().putString("search_history", new Gson().toJson(lastLstSearchHistory)).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads history and closes any open history panel, then 100 ms later adds the panel on the
     * back stack with a history adapter, or with a null adapter when the history is empty.
     */
    private void initSearchHistoryFragment() throws Exception {
        getLastSearchHistory();
        removeListSearchHistoryFragment();

        ListFragmentSearchHistory.SearchResultAdapter listAdapter = null;
        if (latestHistory != null && latestHistory.size() != 0) {
            listAdapter = new ListFragmentSearchHistory.SearchResultAdapter(this, latestHistory);
        }
        ListFragmentSearchHistory lstSearchHistory = (ListFragmentSearchHistory)
                getFragmentManager().findFragmentByTag(SEARCH_HISTORY_FRAGMENT);
        if (lstSearchHistory == null) {
            lstSearchHistory = new ListFragmentSearchHistory();
            lstSearchHistory.setOnAddressChooseListener(this);
            lstSearchHistory.setAdapter(listAdapter);
            lstSearchHistory.setCurrentLocation(mLocation);
            if (!isFinishing()) {
                final ListFragmentSearchHistory finalLstSearchHistory = lstSearchHistory;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getFragmentManager().beginTransaction().replace(R.id.list_search_history, finalLstSearchHistory, SEARCH_HISTORY_FRAGMENT).addToBackStack(null).commit();
                    }
                }, timeDelay);
            }
        } else {
            if (!isFinishing()) {
                final ListFragmentSearchHistory finalLstSearchHistory = lstSearchHistory;
                final ListFragmentSearchHistory.SearchResultAdapter finalListAdapter = listAdapter;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getFragmentManager().beginTransaction().replace(R.id.list_search_history, finalLstSearchHistory, SEARCH_HISTORY_FRAGMENT).addToBackStack(null).commit();
                        finalLstSearchHistory.setAdapter(finalListAdapter);
                        finalLstSearchHistory.setOnAddressChooseListener(GuidanceActivity.this);
                    }
                }, timeDelay);
            }
        }
    }

    /**
     * Replaces latestHistory with the stored list; when nothing is stored it is left as it was.
     */
    private void getLastSearchHistory() throws Exception {
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        String cachedSearchHistory = prefs.getString("search_history", null);
        if (cachedSearchHistory != null) {
            List<SearchHistory> lastLstSearchHistory = Arrays.asList(new Gson().fromJson(cachedSearchHistory, SearchHistory[].class));
            if (lastLstSearchHistory != null) {
                latestHistory.clear();
                latestHistory.addAll(lastLstSearchHistory);
            }
        }
    }

    /**
     * Pops the history panel through onBackPressed when it is open, and hides the go button either
     * way.
     */
    private void removeListSearchHistoryFragment() throws Exception {
        ListFragmentSearchHistory listFragmentSearchHistory = (ListFragmentSearchHistory)
                getFragmentManager().findFragmentByTag(SEARCH_HISTORY_FRAGMENT);
        if (listFragmentSearchHistory != null) {
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                onBackPressed();
            }
        }
        searchResultButton.setVisibility(View.GONE);
    }

    /**
     * A history entry was picked: any event is closed, the entry becomes the destination and the
     * box text, parking is searched 100 ms later, the zone is resolved for the point and events
     * are loaded there.
     */
    @Override
    public void onSearchHistoryAddressChoose(double lat, double lon, String searchEditTextStr) {
        this.onCloseEventAfterChosen();
        isPreventSearchingFromTouchMap = true;
        mAddressLocation = new Location("");
        mAddressLocation.setLatitude(lat);
        mAddressLocation.setLongitude(lon);
        searchEditText.setText(searchEditTextStr);
        SelririaApplication.getContext().sendGAEvent("bouton", "Choice_Select_Address");
        try {
            removeListSearchHistoryFragment();
        } catch (Exception e) {
            e.printStackTrace();
        }
        startLoadingFindingPark();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    sendFindParkRequestWithNeededLocation(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, timeDelay);

        IConverter iconv = Converter.getInstance(TimeZoneListStore.class);
        curTimezone = iconv.getTimeZone(lat, lon);
        if (layout_event_time_bar.getVisibility() == View.VISIBLE) {
            try {
                showDateText(mStartDate, currentDuration);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            hideKeyBoard(searchEditText);
        } catch (Exception e) {
            e.printStackTrace();
        }

        final GuidanceItineraryMixedSelectionFragment itinerarySelectionFragment = (GuidanceItineraryMixedSelectionFragment) getItinerarySelectionFragment();
        if (itinerarySelectionFragment != null && lstEventParkingData != null) {
            itinerarySelectionFragment.refreshEventData(lstEventParkingData, lstHeader);
        }

        try {
            initEvents(mAddressLocation, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the itinerary selection fragment as the mixed type, or null when none is attached;
     * callers read its parking picker height.
     */
    private GuidanceItineraryMixedSelectionFragment getMapFragment() {
        GuidanceItineraryMixedSelectionFragment itinerarySelectionFragment = (GuidanceItineraryMixedSelectionFragment) getItinerarySelectionFragment();
        if (itinerarySelectionFragment == null) {
            itinerarySelectionFragment = null;
        }
        return itinerarySelectionFragment;
    }

    /**
     * Geocodes a history query in non-main mode, so the results reach the history panel.
     */
    @Override
    public void onCallSearchHistory(String address, boolean isSearchHomeText) {
        GeocoderAsyncTask geocodingTask = new GeocoderAsyncTask(address, this,
                5, mLocation, false, isSearchHomeText);
        geocodingTask.execute();

        try {
            hideKeyBoard(searchEditText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the destination to a history entry and searches there without changing the box text or
     * the events.
     */
    @Override
    public void onMoveLocationFromHistory(SearchHistory searchHistory) {
        mAddressLocation = new Location("");
        mAddressLocation.setLatitude(searchHistory.getLatitude());
        mAddressLocation.setLongitude(searchHistory.getLongitude());
        try {
            removeListSearchHistoryFragment();
        } catch (Exception e) {
            e.printStackTrace();
        }
        startLoadingFindingPark();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    sendFindParkRequestWithNeededLocation(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, timeDelay);

        IConverter iconv = Converter.getInstance(TimeZoneListStore.class);
        curTimezone = iconv.getTimeZone(searchHistory.getLatitude(), searchHistory.getLongitude());
        if (layout_event_time_bar.getVisibility() == View.VISIBLE) {
            try {
                showDateText(mStartDate, currentDuration);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            hideKeyBoard(searchEditText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Currently does nothing.
     */
    public void dynamicMarginMapview(int marginTop, int marginBottom) {
    }

    /**
     * Display height in pixels, read from the default display's size.
     */
    public int getScreenHeight() {
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();

        display.getSize(size);
        int width = size.y;
        return width;
    }

    /**
     * Custom Error Dialog
     *
     * @see DialogFragment
     */
    public static class GuidanceErrorDialogFragment extends DialogFragment {
        /**
         * Resource id of the message; handleWebServiceError sets it before show.
         */
        int mMessageResourceId;

        public void setMessageResourceId(int resourceId) {
            mMessageResourceId = resourceId;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The title is always the no-parkings title, whatever the message.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.no_parkings_found_alert_title);
            builder.setMessage(mMessageResourceId);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            return builder.create();
        }
    }
}
