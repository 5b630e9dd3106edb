/*
 * Runs turn-by-turn car guidance to an itinerary's destination on a map, and ends with a parked
 * screen that can start a parking payment. Once the map is ready, the first location fix starts a
 * fastest-car route calculation from the current position to the destination. A successful result
 * draws the route, picks or offers to download a voice for the device language, starts the
 * NavigationManager singleton, and fills the info panel and the instruction fragment.
 * NavigationManager callbacks then record passed maneuvers, redraw on reroute and show the end
 * screen when guidance goes idle. The itinerary finder must be set before onCreate. onStop pauses
 * guidance, onResume restarts it on the stored route, and onDestroy removes the listeners and
 * stops it.
 */
package com.selriria.selriria.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.support.v4.content.ContextCompat;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.common.GeoPosition;
import com.here.android.mpa.guidance.AudioPlayerDelegate;
import com.here.android.mpa.guidance.NavigationManager;
import com.here.android.mpa.guidance.VoiceCatalog;
import com.here.android.mpa.guidance.VoicePackage;
import com.here.android.mpa.guidance.VoiceSkin;
import com.here.android.mpa.mapping.MapMarker;
import com.here.android.mpa.mapping.MapRoute;
import com.here.android.mpa.routing.CoreRouter;
import com.here.android.mpa.routing.Maneuver;
import com.here.android.mpa.routing.Route;
import com.here.android.mpa.routing.RouteOptions;
import com.here.android.mpa.routing.RoutePlan;
import com.here.android.mpa.routing.RouteResult;
import com.here.android.mpa.routing.RoutingError;
import com.selriria.selriria.SelririaApplication;
import com.selriria.selriria.R;
import com.selriria.selriria.activity.GuidanceActivity;
import com.selriria.selriria.activity.NavigationActivity;
import com.selriria.selriria.activity.SelririaActivity;
import com.selriria.selriria.activity.PaymentActivity;
import com.selriria.selriria.activity.SignUpActivity;
import com.selriria.selriria.fetcher.whooshstore.OrderCreationListener;
import com.selriria.selriria.fetcher.whooshstore.WhooshStoreManager;
import com.selriria.selriria.model.Destination;
import com.selriria.selriria.model.GetBackToCarModel;
import com.selriria.selriria.model.HereComWaypoint;
import com.selriria.selriria.model.ItineraryFinder;
import com.selriria.selriria.model.ItineraryFinderOnStreet;
import com.selriria.selriria.model.ItineraryFinderParking;
import com.selriria.selriria.model.Parking;
import com.selriria.selriria.model.Waypoint;
import com.selriria.selriria.model.parkingpandamodel.ParkingPandaAvailability;
import com.selriria.selriria.model.whooshmodel.ParkingPandaOrder;
import com.selriria.selriria.utils.DateUtils;
import com.selriria.selriria.utils.DistanceConverter;
import com.selriria.selriria.utils.InitUtils;
import com.selriria.selriria.utils.IsoMarcConverter;
import com.selriria.selriria.utils.MapsConverter;
import com.selriria.selriria.utils.ViewUtils;
import com.selriria.selriria.view.CheckableVoiceButton;
import com.selriria.selriria.view.GeolocationButton;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Also receives the stop click from the instruction fragment and the two buttons of the voice
 * download dialog.
 */
public class NavigationFragment extends HereComGeolocatedMapFragment implements
        GuidanceInstructionFragment.OnClickToStopListener, DownloadVoicesDialogFragment.OnDialogDownloadVoiceClick {

    /**
     * Callbacks to the host: stopping the itinerary, reporting errors as ready-made messages, and
     * asking for the on-street explanation.
     */
    public interface GuidanceMapFragmentListener extends GuidanceItinerarySelectionFragment.GuidanceItinerarySelectionFragmentListener {
        /**
         * Receives the maneuvers passed so far, in the order they were recorded by the
         * new-instruction listener.
         */
        void onItineraryStop(ArrayList<HereComWaypoint> pastWaypoints);
        /**
         * Gets a localized message string, already resolved from resources by this fragment.
         */
        void onNavigationError(String message);
        /**
         * Called when the first nearby on-street waypoint is found; isExplanationShown then blocks
         * further calls.
         */
        void showExplanation();
    }

    /**
     * Tag used both to look up and to add the instruction fragment, so at most one is kept under
     * this fragment's manager.
     */
    private static final String INSTRUCTION_TAG = "Instruction_tag";

    /**
     * Marker added by display() for the destination; its title also becomes the destination id.
     */
    private MapMarker mDestinationMarker;
    /**
     * Route currently guided; replaced on each successful calculation and on reroute end, and
     * reused by onResume to restart navigation.
     */
    private Route mCurrentRoute;
    /**
     * Set in mapInitialized; methods that dereference it directly assume the map has been
     * initialized.
     */
    private NavigationManager mNavigationManager;
    private GuidanceMapFragmentListener mListener;
    private CheckableVoiceButton mCheckableVoiceButton;
    /**
     * Used only by setNavigationInfoValues, so that panel shows arrival in 24-hour form regardless
     * of locale, in the JVM default time zone.
     */
    private DateFormat dateFormat = new SimpleDateFormat("HH:mm");
    /**
     * mMapRoute holds the route drawn in currentColor; mMapRouteBasic holds the on-street route
     * drawn in the near-waypoint color. Each is removed before being replaced, so redraws do not
     * stack copies.
     */
    private MapRoute mMapRoute, mMapRouteBasic;
    private ItineraryFinder mItineraryFinder;
    /**
     * Route color: the finder's color resource, or the selected second on-street color while a
     * waypoint is near. It stays 0 if onCreate could not resolve it.
     */
    private int currentColor;
    /**
     * Booking endpoint of the destination parking, copied in richEndNavigationPoint and reused by
     * the pay button and the duplicate-order retry.
     */
    private String bookingEndpoint;
    /**
     * Address passed to PaymentActivity; built from the availability's display address and city
     * line.
     */
    private String mFullAddress;
    /**
     * Engine for the spoken explanation; each new utterance shuts down the previous engine before
     * creating a new one.
     */
    private TextToSpeech mTextToSpeech;
    private final Handler mHandler = new Handler();
    /**
     * Last error dialog shown by showErrorDialog; each call overwrites it.
     */
    private AlertDialog mErrorDialog;
    /**
     * Epoch milliseconds of the last nearby-waypoint check that found nothing; 0 means no check
     * has run, which lets the first check pass the two-minute throttle.
     */
    private long currentTime;
    /**
     * True between the SDK audio start and end callbacks; the explanation speech waits while it is
     * set.
     */
    private boolean isHereComVoiceSpeaking;
    //**************** Whoosh store order ******************//
    private ParkingPandaAvailability parkingPandaAvailability;
    //**************** Button pay API ********************//
    private Button mButtonPay;

    /**
     * isStoppable is true from onStop until onResume, so an idle state caused by leaving the
     * screen is not taken as arrival. isVoiceLocale is set after a successful voice download.
     */
    private boolean isStoppable,isVoiceLocale;
    /**
     * Set once showExplanation has been sent; afterwards onInitRouteFinder skips the nearby check
     * entirely.
     */
    private boolean isExplanationShown;
    /**
     * One-shot request for the explanation speech; speakGuidanceExplanations clears it when it
     * speaks.
     */
    private boolean isNeedSpeechExplanations;
    /**
     * Result of the last 300 m check in onReloadNavigationRoute; it selects which MapRoute field
     * and color the route and reroute handlers use.
     */
    private boolean isNearWaypoint;
    /**
     * Prevents repeating the nearby speech; the route listener resets it after each on-street
     * calculation.
     */
    private boolean isDisplayNearDialog;
    /**
     * Set when routing failed for insufficient map data; the next location fix clears it and
     * recalculates.
     */
    private boolean isRouteRetryPending;

    private View mMarkMyPlaceView;
    private View mParkedParkingEndView;

    /**
     * Maneuvers passed during guidance, created fresh in mapInitialized and handed to the host on
     * stop.
     */
    private ArrayList<HereComWaypoint> pastWaypoints;

    /**
     * currentManeuver and futureManeuver are the next and after-next maneuvers captured at the
     * previous instruction event; comparing them with the new event detects a passed maneuver.
     */
    private Maneuver currentManeuver;
    private Maneuver futureManeuver;

    public void setListener(GuidanceMapFragmentListener listener) {
        mListener = listener;
    }

    /**
     * Speaks the explanation message once, if it has been requested and no SDK prompt is playing.
     * Otherwise the request stays pending until onAudioEnd calls this again.
     */
    private void speakGuidanceExplanations() {
            try {
                if (isNeedSpeechExplanations && !isHereComVoiceSpeaking) {
                    // Cleared before speaking, so a second call, for example from the next
                    // onAudioEnd, does not repeat the message.
                    isNeedSpeechExplanations = false;
                    if (mTextToSpeech != null) {
                        // Releases any earlier engine before replacing the field, because only the
                        // new one is shut down later.
                        mTextToSpeech.shutdown();
                    }
                    mTextToSpeech = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {
                        @Override
                        public void onInit(int i) {
                            try {
                                // Queued with QUEUE_ADD after the engine reports init; the init
                                // status is not checked and failures are printed only.
                                mTextToSpeech.speak(getString(R.string.guidance_explanation_message), TextToSpeech.QUEUE_ADD, null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * Records the stop button press, then hands the passed maneuvers to the host, which decides
     * how guidance ends.
     */
    @Override
    public void onClickToStop() {
        SelririaApplication.getContext().sendGAEvent("bouton", mItineraryFinder instanceof ItineraryFinderOnStreet ? "Guidance_Stop_OnStreet" : "Guidance_Stop_OffStreet");

        if (mListener != null) {
            mListener.onItineraryStop(pastWaypoints);
        }
    }

    /**
     * Resolves the route color from the finder, which must already be set; if it is missing, the
     * exception is caught and currentColor stays 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            currentColor = ContextCompat.getColor(getActivity(), mItineraryFinder.getColorResources());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Every new instance starts as not near, so the first route is drawn into mMapRoute.
        isNearWaypoint = false;
    }

    /**
     * Inflates the guidance layout and nests the map view from the base class inside map_frame. It
     * also wires the voice toggle and the go-to-parking button.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.guidance_map_fragment, container, false);

        // Passes a null container, so the map view is created unattached and then added to
        // map_frame explicitly.
        View mapView = super.onCreateView(inflater, null, savedInstanceState);
        if (mapView != null) {
            ((FrameLayout) view.findViewById(R.id.map_frame)).addView(mapView);
        }


        mMarkMyPlaceView = view.findViewById(R.id.mark_my_place_layout);
        mButtonPay = (Button)view.findViewById(R.id.btn_pay_navigation);
        mParkedParkingEndView = view.findViewById(R.id.parked_parking_end_instructions);

        View navigationInformation = view.findViewById(R.id.navigation_info);
        mCheckableVoiceButton = (CheckableVoiceButton) navigationInformation.findViewById(R.id.voice_button);

        // The toggle starts unchecked and disabled; initializeVoices or a completed download
        // enables it once a voice id is known.
        mCheckableVoiceButton.setChecked(false);
        mCheckableVoiceButton.setEnabled(false);
        mCheckableVoiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelririaApplication.getContext().sendGAEvent("bouton", "Guidance_EnableVoice");

                mCheckableVoiceButton.toggle();
                if (mCheckableVoiceButton.isChecked()) {
                    // Checked: switches to the voice chosen for the device language, which needs
                    // the manager and a chosen id (mVoiceId is -1 until one is found).
                    if (mNavigationManager != null && mVoiceId != -1) {
                        setNavigationVoice(VoiceCatalog.getInstance().getLocalVoiceSkin(mVoiceId));
                    }
                } else {
                    // Unchecked: switches to the local voice skin with id 1003, the same skin set
                    // on dialog cancel and on destroy.
                    setNavigationVoice(VoiceCatalog.getInstance().getLocalVoiceSkin(1003L));
                }
            }
        });

        view.findViewById(R.id.go_to_parking).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelririaApplication.getContext().sendGAEvent("bouton", "OnstreetGuidance_guidanceScreen_parking");
                // Works only when hosted by GuidanceActivity; a different host makes the cast
                // throw, and the exception is printed.
                try {
                    ((GuidanceActivity) getActivity()).handleGoToParking();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Clears isStoppable and, if guidance was set up earlier, resumes the manager and restarts
     * navigation on the stored route. A start failure is reported to the host.
     */
    @Override
    public void onResume() {
        super.onResume();
        isStoppable = false;

        if (mNavigationManager != null) {
            mNavigationManager.resume();

            if (mCurrentRoute != null) {
                // Uses mCurrentRoute, which reroutes keep current, so returning to the screen
                // continues on the latest route.
                NavigationManager.Error error = mNavigationManager.startNavigation(mCurrentRoute);
                if (error != NavigationManager.Error.NONE) {
                    if (mListener != null) {
                        mListener.onNavigationError(getString(R.string.navigation_start_error_alert_message));
                    }
                }
            }
        }
    }

    /**
     * Runs once the base map is ready: resets the passed-maneuver list, draws the destination,
     * takes the navigation singleton and sets the camera and layers. Routing itself waits for the
     * first location fix.
     */
    @Override
    public void mapInitialized(Location location) {
        super.mapInitialized(location);

        // A new list on each map init, so maneuvers from an earlier map session are not reported
        // again.
        pastWaypoints = new ArrayList<>();

        // Draws the destination marker only if setItineraryFinder cleared its id, which keeps
        // repeated inits from adding duplicate markers.
        display(mItineraryFinder);

        // Must be set before the first route result, because the route listener starts navigation
        // and sets voices through this field.
        mNavigationManager = NavigationManager.getInstance();

        int invisibleTopViewInstructionHeight = getResources().getDimensionPixelSize(R.dimen.guidance_instruction_view_height);
        int invisibleBottomViewNavigationHeight = getResources().getDimensionPixelSize(R.dimen.guidance_navigation_information_height);

        setMapPadding(0, invisibleTopViewInstructionHeight, 0, invisibleBottomViewNavigationHeight);

        getMap().setZoomLevel(18);
        getMap().setTilt(60);
        getMap().setTrafficInfoVisible(true);

        // 3D buildings follow a saved filter preference and stay off when the key is absent.
        boolean isUse3DMapMode = SelririaApplication.getContext().getSharedPreferences("FiltersPreferencesName", Context.MODE_PRIVATE).getBoolean("FiltersPreferencesKey3DBuilding", false);

        if (isUse3DMapMode) {
            getMap().setExtrudedBuildingsVisible(true);
        } else {
            getMap().setExtrudedBuildingsVisible(false);
        }
    }

    /**
     * Whether the user wants spoken guidance; it sets the toggle's initial checked state and
     * whether a found voice is applied. setIsVoiceEnabled must run before initializeVoices.
     */
    private boolean isVoiceEnabled;
    /**
     * Id of the voice chosen for the device language; -1 means none yet, which triggers the
     * catalog download.
     */
    private long mVoiceId = -1;

    /**
     * Chooses a voice whose MARC code matches the device language. An installed voice is used at
     * once; otherwise the catalog is downloaded and a download is offered. Called after each
     * successful route, but once an id is known the download branch is skipped.
     */
    private void initializeVoices() {
        final VoiceCatalog voiceCatalog = VoiceCatalog.getInstance();
        if (voiceCatalog.isLocalCatalogAvailable()) {
            // The loop does not break, so if several installed skins match, the last one wins and
            // its settings are applied each time.
            for (int i = 0; i < voiceCatalog.getLocalVoiceSkins().size(); i++) {
               if (voiceCatalog.getLocalVoiceSkins().get(i).getMarcCode().
                       compareToIgnoreCase(IsoMarcConverter.getMarcCodeByLocale(Locale.getDefault().getLanguage())) == 0) {
                    // Installing the delegate after setting the skin lets playFiles hold SDK
                    // prompts back while the explanation speech is playing.
                    mVoiceId = voiceCatalog.getLocalVoiceSkins().get(i).getId();
                     mCheckableVoiceButton.setChecked(this.isVoiceEnabled);
                     mCheckableVoiceButton.setEnabled(true);
                     if(isVoiceEnabled){
                          setNavigationVoice(voiceCatalog.getLocalVoiceSkin(mVoiceId));
                          mNavigationManager.getAudioPlayer().setDelegate(audioPlayerDelegate);
                     }
                }
            }
        }

        // No installed match: fetch the catalog. The error argument of the callback is not checked
        // before the list is read.
        if (mVoiceId == -1) {
            voiceCatalog.downloadCatalog(new VoiceCatalog.OnDownloadDoneListener() {
                @Override
                public void onDownloadDone(final VoiceCatalog.Error error) {

                    // Size of the chosen package, shown in the download dialog; it stays 0 when no
                    // package qualifies.
                    float downloadSize = 0.0f;
                    List<VoicePackage> voicePackages = voiceCatalog.getCatalogList();


                    for (VoicePackage voicePackage : voicePackages) {
                        if (voicePackage.getMarcCode().
                                compareToIgnoreCase(IsoMarcConverter.getMarcCodeByLocale(Locale.getDefault().getLanguage())) == 0) {
                            // Among packages for the device language, the first with a download
                            // size of at least 1.0 whose name does not contain "Surfer" is picked.
                            if ((voicePackage.getDownloadSize() >= 1.0f)&&
                                   !voicePackage.getName().contains("Surfer") ) {
                                mVoiceId = voicePackage.getId();
                                downloadSize = voicePackage.getDownloadSize();
                                break;
                            }
                        }
                    }
                    // If nothing qualified, mVoiceId stays -1 and the toggle stays disabled.
                    if (mVoiceId != -1) {
                        // Not installed: ask the user. The dialog calls back
                        // onButtonDownloadClicked or onButtonCancelClicked.
                        if (!voiceCatalog.isLocalVoiceSkin(mVoiceId)) {
                            DownloadVoicesDialogFragment downloadVoicesDialogFragment = new DownloadVoicesDialogFragment();
                            downloadVoicesDialogFragment.setOnDialogDownloadVoiceClick(NavigationFragment.this);
                            downloadVoicesDialogFragment.setDownloadSize(downloadSize);

                            // The callback can arrive after the fragment detached or the activity
                            // began finishing. Showing then is skipped, and an
                            // IllegalStateException after state save is caught.
                            if (getFragmentManager() != null) {
                                if (!getActivity().isFinishing()) {
                                    try {
                                        downloadVoicesDialogFragment.show(getFragmentManager(), "Download_dialog");
                                    } catch (IllegalStateException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else {
                            mCheckableVoiceButton.setChecked(isVoiceEnabled);
                            mCheckableVoiceButton.setEnabled(true);
                            if(isVoiceEnabled){
                                setNavigationVoice(voiceCatalog.getLocalVoiceSkin(mVoiceId));
                                mNavigationManager.getAudioPlayer().setDelegate(audioPlayerDelegate);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Set by the host before routing completes so that initializeVoices and the download callback
     * apply it.
     */
    public void setIsVoiceEnabled(boolean isVoiceEnabled) {
        this.isVoiceEnabled = isVoiceEnabled;
    }

    /**
     * Releases the speech engine, detaches every NavigationManager listener added in
     * initializeNavigationManager, resets the voice and stops guidance. Each part is guarded
     * separately so a failure in one still lets the other run.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (mTextToSpeech != null) {
                mTextToSpeech.shutdown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (mNavigationManager != null) {
                // Listeners must be removed explicitly, because the singleton manager outlives
                // this fragment.
                mNavigationManager.removeRerouteListener(mRerouteListener);
                mNavigationManager.removeAudioFeedbackListener(mAudioFeedbackListener);
                mNavigationManager.removeNewInstructionEventListener(mNewInstructionEventListener);
                mNavigationManager.removeNavigationManagerEventListener(mNavigationManagerEventListener);
                // Switches the shared manager to voice skin 1003 before stopping, so the chosen
                // language voice does not carry over to the next user of the singleton.
                setNavigationVoice(VoiceCatalog.getInstance().getLocalVoiceSkin(1003L));
                mNavigationManager.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setMapPadding(int left, int top, int right, int bottom) {
        View view = getView();

        if (view != null) {
            View geolocationButton = view.findViewById(R.id.geolocation_button);
            if (geolocationButton.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams geolocationLayoutParams = (ViewGroup.MarginLayoutParams) geolocationButton.getLayoutParams();
                int margin = getResources().getDimensionPixelSize(R.dimen.guidance_map_geolocation_button_padding);
                // Changing the margins needs requestLayout to take effect.
                geolocationLayoutParams.setMargins(0, top + margin, margin, 0);
                geolocationButton.requestLayout();
            }

            setCopyrightMargin(bottom);
        }
    }

    /**
     * Stores the finder used by routing, drawing and payment. Clearing the destination id makes
     * display() add its marker once the map is ready.
     */
    public void setItineraryFinder(ItineraryFinder itineraryFinder) {
        this.mItineraryFinder = itineraryFinder;
        if (mItineraryFinder != null){
            mItineraryFinder.getDestination().setId(null);
        }

    }

    /**
     * Shows the info panel only when there is a route, and fills it from that route.
     */
    private void setNavigationInformation(Route route) {
        View view = getView();

        if (view != null) {
            view.findViewById(R.id.navigation_info).setVisibility(route != null ? View.VISIBLE : View.GONE);

            if (route != null) {
                setNavigationInfoValues(route, view);
            }
        }
    }

    /**
     * Shows the arrival screen when the destination is a parking: hides the guidance panels, shows
     * the parked and mark-my-place views, and sets up the pay button. Other finder types are
     * ignored.
     */
    private void richEndNavigationPoint() {
        if (mItineraryFinder instanceof ItineraryFinderParking) {
            Parking parkingObj = ((ItineraryFinderParking) mItineraryFinder).getParking();
            // Stored in a field so the duplicate-order retry can reuse the same endpoint.
            bookingEndpoint = parkingObj.getBookingEndpoint();
            View view = getView();
            if (view != null) {

                view.findViewById(R.id.navigation_info).setVisibility(View.GONE);
            }
            // getInstructionFragment adds a fragment when none is tagged, so this removes
            // whichever instance is current.
            if (getInstructionFragment() != null) {
                getFragmentManager().beginTransaction().remove(getInstructionFragment()).commit();
            }

            mParkedParkingEndView.setVisibility(View.VISIBLE);
            mMarkMyPlaceView.setVisibility(View.VISIBLE);

            try {

                // If the availability is not a ParkingPandaAvailability, the cast throws and the
                // catch leaves the field at its previous value.
                parkingPandaAvailability = (ParkingPandaAvailability) ((ItineraryFinderParking) mItineraryFinder).getParking().getParkingAvailability();
                if (parkingPandaAvailability != null) {
                    if (parkingPandaAvailability instanceof ParkingPandaAvailability) {
                        if (parkingObj != null) {
                           // The pay button needs a non-empty booking endpoint, an available flag
                           // and at least one free space; for example, 0 spaces hides it.
                           if (parkingObj.getBookingEndpoint() != null && !parkingObj.getBookingEndpoint().isEmpty() &&
                                    parkingPandaAvailability.isAvailable() &&
                                    parkingPandaAvailability.getAvailableSpaces() > 0) {
                                mButtonPay.setVisibility(View.VISIBLE);
                            } else {
                                mButtonPay.setVisibility(View.GONE);
                            }
                            // Shows the full price on the button text even when the button itself
                            // is hidden.
                            ViewUtils.displayPriceOfParkingDetail(getActivity(), mButtonPay, parkingPandaAvailability.getFullPrice());
                            // Address later passed to PaymentActivity; a missing part appears as
                            // "null" in the string.
                            mFullAddress = parkingPandaAvailability.getDisplayAddress() + ","+parkingPandaAvailability.getCityStateAndPostal();
                            mButtonPay.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onButtonPayClicked(parkingPandaAvailability,false,bookingEndpoint);
                                }
                            });
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Applies the same rule again outside the try, so the button is still shown or hidden
            // correctly when the block above threw.
            if (bookingEndpoint != null && !bookingEndpoint.isEmpty() && parkingPandaAvailability != null && parkingPandaAvailability.isAvailable() && parkingPandaAvailability.getAvailableSpaces() > 0) {
                mButtonPay.setVisibility(View.VISIBLE);
            } else {
                mButtonPay.setVisibility(View.GONE);
            }
            ((TextView) mParkedParkingEndView.findViewById(R.id.parking_name)).setText(((ItineraryFinderParking) mItineraryFinder).getParking().getName());
            ((TextView) mParkedParkingEndView.findViewById(R.id.parking_address)).setText(((ItineraryFinderParking) mItineraryFinder).getParking().getFullAddress());
            // Cancel goes directly to NavigationActivity.onItineraryStop with the passed
            // maneuvers, so it needs that host.
            mParkedParkingEndView.findViewById(R.id.button_cancel_parked).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((NavigationActivity) getActivity()).onItineraryStop(pastWaypoints);
                }
            });


            // Marks the car's place at the latest fix; a press before any fix does nothing.
            mMarkMyPlaceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mCurrentPosition != null) {
                        ((NavigationActivity) getActivity()).markedMyPlace(mCurrentPosition,returnDefaultCachedParking(getActivity(),mCurrentPosition.getLatitude(),mCurrentPosition.getLongitude()));
                    }
                }
            });
        }

    }

    /**
     * Builds a parked-car record at the given coordinate that starts now and has no end time. Both
     * calendars are read at once, so the duration is about 0h0m.
     */
    public static GetBackToCarModel returnDefaultCachedParking(Activity activity, double latitude, double longtitude) {

        // A Calendar's zone does not change its epoch milliseconds; the zone matters only through
        // the formatter zone set below.
        Calendar start = Calendar.getInstance(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId()));
        Calendar end = Calendar.getInstance(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId()));

        // Almost always 0 or a few milliseconds, since end is taken right after start.
        long difference = end.getTimeInMillis() - start.getTimeInMillis();
        // Whole hours from milliseconds; for example, a 5,400,000 ms difference is 5,400 s, giving
        // 1 hour.
        int hours = (int) ((difference / 1000L) / 3600L);
        // The remaining seconds become minutes: (5400 − 3600) / 60 = 30, so the text would be
        // "1h30m".
        int minutes = (int) ((difference / 1000L - hours * 3600) / 60L);

        String duration = hours + "h" + minutes + "m";

        boolean isLangDe = (Locale.getDefault().getLanguage().equals(Locale.GERMAN.getLanguage()));
        boolean isLangFr = (Locale.getDefault().getLanguage().equals(Locale.FRANCE.getLanguage()));

        DateFormat sdf;
        // German and French use a 24-hour clock; every other language gets a 12-hour clock with
        // AM/PM.
        if (isLangDe || isLangFr) {
            sdf = new SimpleDateFormat("HH:mm");
        } else {
            sdf = new SimpleDateFormat("hh:mm a");
        }

        sdf.setTimeZone(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId()));

        GetBackToCarModel getBackToCarModel = new GetBackToCarModel();
        // The time labelled as the end is the start instant, formatted in the guidance time zone.
        String parkingTimeEnd = sdf.format(start.getTimeInMillis());

        getBackToCarModel.setTimeEnd(parkingTimeEnd);
        getBackToCarModel.setDuration(String.valueOf(duration));
        getBackToCarModel.setCarPlate(activity.getResources().getString(R.string.txt_my_car_parking));
        // An end value of 0 with the start time set marks an open-ended parking record.
        getBackToCarModel.setEndTimeValue(0);
        getBackToCarModel.setStartTime(start.getTimeInMillis());
        getBackToCarModel.setLastLocation(new LatLng(latitude, longtitude));
        return getBackToCarModel;
    }

    /**
     * Fills the info panel from a whole route: total length, travel time without traffic and
     * arrival clock time.
     */
    private void setNavigationInfoValues(Route route, View view) {
        Locale locale = Locale.getDefault();
        // UK and US locales show miles (length / 1609.34; 8046.7 m gives 5.0); all others show
        // kilometres (8046.7 m gives 8.05).
        if (locale.getISO3Country().equalsIgnoreCase(Locale.UK.getISO3Country()) || locale.getISO3Country().equalsIgnoreCase(Locale.US.getISO3Country())) {
            ((TextView) view.findViewById(R.id.text_distance_output)).setText(String.format(getString(R.string.distance_miles), route.getLength() / 1609.34));
        } else {
            ((TextView) view.findViewById(R.id.text_distance_output)).setText(String.format(getString(R.string.distance_km_inverse), route.getLength() / 1000.0));
        }

        ((TextView) view.findViewById(R.id.text_duration_output)).setText(String.format(getString(R.string.time_min_inverse), route.getTta(Route.TrafficPenaltyMode.DISABLED, 268435455).getDuration() / 60));
        ((TextView) view.findViewById(R.id.text_arrive_output)).setText(dateFormat.format(Calendar.getInstance(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId())).getTime().getTime() + (route.getTta(Route.TrafficPenaltyMode.DISABLED, 268435455).getDuration() * 1000)));
    }

    /**
     * Stops current playback first so a prompt in the old voice is cut off. A null skin only stops
     * playback and leaves the skin unchanged.
     */
    private void setNavigationVoice(VoiceSkin voiceSkin) {
        mNavigationManager.getAudioPlayer().stop();
        if (voiceSkin != null) {
            mNavigationManager.setVoiceSkin(voiceSkin);
        }
    }



    /**
     * Downloads the chosen voice when the user accepts the dialog. The toggle is enabled on
     * completion even if the download failed, but the voice is applied only on success and only if
     * voice is enabled.
     */
    @Override
    public void onButtonDownloadClicked() {
        VoiceCatalog.getInstance().downloadVoice(mVoiceId, new VoiceCatalog.OnDownloadDoneListener() {
            @Override
            public void onDownloadDone(final VoiceCatalog.Error error) {
                mCheckableVoiceButton.setChecked(isVoiceEnabled);
                mCheckableVoiceButton.setEnabled(true);
                // On failure the toggle is usable, but checking it would request a skin that may
                // not be installed.
                if (error == VoiceCatalog.Error.NONE) {
                    isVoiceLocale = true;

                    if(isVoiceEnabled){
                        setNavigationVoice(VoiceCatalog.getInstance().getLocalVoiceSkin(mVoiceId));
                        mNavigationManager.getAudioPlayer().setDelegate(audioPlayerDelegate);
                    }
                }

            }
        });
    }

    /**
     * Declining the download falls back to voice skin 1003, as the unchecked toggle does.
     */
    @Override
    public void onButtonCancelClicked() {

        setNavigationVoice(VoiceCatalog.getInstance().getLocalVoiceSkin(1003L));
    }

    /**
     * Adds the destination marker once: a null id means not yet drawn, and the marker title is
     * then stored as the id.
     */
    private void display(ItineraryFinder itineraryFinder) {
        if (itineraryFinder != null) {
            Destination destination = itineraryFinder.getDestination();

            if (destination.getId() == null) {
                // A destination without a coordinate or name is not drawn, and its id stays null.
                if (destination.getCoordinate() != null && destination.getName() != null) {
                    mDestinationMarker = destination.getMapMarkerHereCom(getActivity());
                    getMap().addMapObject(mDestinationMarker);
                    destination.setId(mDestinationMarker.getTitle());
                }
            }
        }
    }

    @Override
    protected ItineraryFinder getItineraryFinder() {
        return mItineraryFinder;
    }

    /**
     * Latest fix from onMyLocationChanged. It is the start point of every route request and is
     * read without null checks by the nearby-waypoint code.
     */
    private GeoCoordinate mCurrentPosition;

    /**
     * Last position received, null before the first fix.
     */
    public GeoCoordinate getCurrentPosition() {
        return mCurrentPosition;
    }

    /**
     * The first fix starts route calculation, and a later fix starts it again only when a retry is
     * pending. Later fixes also update the stored position, which the waypoint checks and
     * mark-my-place rely on.
     */
    @Override
    protected void onMyLocationChanged(GeoPosition myLocation) {
        if (mCurrentPosition == null) {

            mCurrentPosition = myLocation.getCoordinate();
            // The position must be stored first, because initializeRouteFinder uses it as the
            // route's first waypoint.
            onInitRouteFinder();
        } else {
            mCurrentPosition = myLocation.getCoordinate();
            // Only a pending retry from insufficient map data triggers recalculation; other fixes
            // just refresh the position.
            if (isRouteRetryPending) {
                isRouteRetryPending = false;
                onInitRouteFinder();
            }
        }
    }

    /**
     * For type-1 finders, which the code treats as on-street by casting, this recomputes whether
     * the car is near any waypoint, updates the route color, and speaks the explanation once per
     * route calculation when near. It assumes a position fix exists.
     */
    public void onReloadNavigationRoute(Location location) {

        if (mItineraryFinder.getCurrentType() == 1) {
            // Near when any of the waypoints is within 300 m.
            isNearWaypoint = false;
            for (Waypoint waypoint : ((ItineraryFinderOnStreet) mItineraryFinder).getWaypoints()) {
                Location near_locations = new Location("locationA");
                near_locations.setLatitude(mCurrentPosition.getLatitude());
                near_locations.setLongitude(mCurrentPosition.getLongitude());
                Location selected_location = new Location("locationB");
                selected_location.setLatitude(waypoint.getCoordinate().latitude);
                selected_location.setLongitude(waypoint.getCoordinate().longitude);
                // ORs each waypoint's distance test into the flag, so one waypoint under 300 m is
                // enough; the loop does not stop early.
                isNearWaypoint = isNearWaypoint || near_locations.distanceTo(selected_location) < 300D;
            }
            if (isNearWaypoint) {
                // The new color is used when the route is next drawn by the route or reroute
                // listener.
                currentColor = getActivity().getResources().getColor(R.color.on_street_second_color_selected);
                // Reset to false by each on-street route result, so the speech can come again
                // after a recalculation.
                if (!isDisplayNearDialog) {
                    isDisplayNearDialog = true;
                    try {
                        if (mTextToSpeech != null) {
                            mTextToSpeech.shutdown();
                        }
                        mTextToSpeech = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {
                            @Override
                            public void onInit(int i) {
                                // QUEUE_FLUSH drops anything queued on this engine, so this
                                // message replaces earlier speech.
                                mTextToSpeech.speak(getString(R.string.guidance_explanation_message), TextToSpeech.QUEUE_FLUSH, null);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Not near: back to the finder's own color.
                currentColor = ContextCompat.getColor(getActivity(), mItineraryFinder.getColorResources());
            }
        }
    }

    /**
     * Starts route calculation, then for on-street finders decides whether to show and speak the
     * explanation. The nearby check runs at most once every two minutes until a waypoint within
     * 300 m is found.
     */
    private void onInitRouteFinder() {
        initializeRouteFinder(mItineraryFinder);

            // Once the explanation has been shown, later recalculations skip the check.
            if (!isExplanationShown && this.mItineraryFinder != null && this.mItineraryFinder.getCurrentType() == 1) {
                // Throttle of 1000 × 60 × 2 = 120,000 ms: a call 90 s after a failed check is
                // skipped, while one at 130 s checks again.
                if (currentTime == 0 || Calendar.getInstance(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId())).getTimeInMillis() - currentTime >= 1000 * 60 * 2) {
                    boolean isNear = false;

                    // Stops at the first waypoint within 300 m and requests the speech, which
                    // waits if an SDK prompt is playing.
                    for (Waypoint waypoint : ((ItineraryFinderOnStreet) this.mItineraryFinder).getWaypoints()) {
                        if (mCurrentPosition.distanceTo(new GeoCoordinate(waypoint.getCoordinate().latitude, waypoint.getCoordinate().longitude)) <= 300.0D) {
                            isNeedSpeechExplanations = true;
                            speakGuidanceExplanations();
                            isNear = true;
                            break;
                        }
                    }

                    // Returns before updating currentTime, so a nearby hit does not start the
                    // throttle. Without a listener the code falls through and the time is stored.
                    if (isNear && mListener != null) {
                        isExplanationShown = true;
                        mListener.showExplanation();
                        return;
                    }

                    currentTime = Calendar.getInstance(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId())).getTimeInMillis();
                }
            }
    }





    /**
     * Requests the fastest car route from the current position straight to the destination, with
     * no intermediate waypoints. The result arrives asynchronously in routeListener.
     */
    private void initializeRouteFinder(ItineraryFinder itineraryFinder) {
        if (itineraryFinder != null) {
            // A new router for each request; all results go to the single shared listener.
            CoreRouter routeManager = new CoreRouter();
            RoutePlan routePlan = new RoutePlan();
            routePlan.addWaypoint(mCurrentPosition);
            routePlan.addWaypoint(MapsConverter.getCoordinateFromLatLng(itineraryFinder.getDestination().getCoordinate()));

            RouteOptions routeOptions = new RouteOptions();
            routeOptions.setRouteType(RouteOptions.Type.FASTEST);
            routeOptions.setTransportMode(RouteOptions.TransportMode.CAR);

            routePlan.setRouteOptions(routeOptions);

            routeManager.calculateRoute(routePlan, routeListener);
        }
    }

    /**
     * Handles routing results: draws the first route, then sets the voice, starts navigation,
     * fills the panel and instruction list, and centers the map. Missing map data schedules a
     * retry on the next fix; other errors go to the host.
     */
    private final CoreRouter.Listener routeListener = new CoreRouter.Listener() {

        @Override
        public void onCalculateRouteFinished(List<RouteResult> routeResults, RoutingError error) {
            if (error == RoutingError.NONE) {
                // An empty result list without an error does nothing, and the previous route stays
                // in place.
                if (routeResults.size() != 0) {
                    RouteResult result = routeResults.get(0);

                    // Results arriving after the map is gone are ignored.
                    if (getMap() != null) {
                        mCurrentRoute = result.getRoute();

                        if (mItineraryFinder.getCurrentType() == 1) {
                            // A new on-street route allows the nearby speech to play again.
                            isDisplayNearDialog = false;
                            // Near a waypoint, the route goes into mMapRouteBasic in the selected
                            // second color; otherwise it goes into mMapRoute in currentColor.
                            if (isNearWaypoint) {
                                if (mMapRouteBasic != null){
                                    getMap().removeMapObject(mMapRouteBasic);
                                }
                                mMapRouteBasic = new MapRoute(mCurrentRoute);
                                if (getActivity() != null) {
                                    mMapRouteBasic.setColor(getActivity().getResources().getColor(R.color.on_street_second_color_selected));
                                }
                                getMap().addMapObject(mMapRouteBasic);

                            } else {
                                if (mMapRoute != null){
                                    getMap().removeMapObject(mMapRoute);
                                }
                                mMapRoute = new MapRoute(mCurrentRoute);
                                if (getActivity() != null) {
                                    mMapRoute.setColor(currentColor);
                                }
                                getMap().addMapObject(mMapRoute);
                            }
                        } else {
                            if (mMapRoute != null) {
                                getMap().removeMapObject(mMapRoute);
                            }
                            mMapRoute = new MapRoute(mCurrentRoute);
                            if (getActivity() != null) {
                                mMapRoute.setColor(currentColor);
                            }
                            getMap().addMapObject(mMapRoute);
                        }
                        // This order is required: voices use the manager's audio player,
                        // navigation must run before the panel and list describe the route, and
                        // centering switches the camera to manager-driven road view.
                        initializeVoices();
                        initializeNavigationManager(mCurrentRoute);
                        setNavigationInformation(mCurrentRoute);
                        initializeInstructionFragment(mCurrentRoute);

                        centerMap();
                    }

                }

            } else if (error == RoutingError.INSUFFICIENT_MAP_DATA) {
                // The retry needs a known position; onMyLocationChanged consumes the flag on the
                // next fix.
                if (mCurrentPosition != null) {
                    isRouteRetryPending = true;
                }
            } else {
                if (mListener != null) {
                    // getString needs an attached fragment, so errors arriving after detach are
                    // dropped.
                    if (NavigationFragment.this.isAdded() && !NavigationFragment.this.isDetached()) {
                        mListener.onNavigationError(getString(R.string.route_not_found_alert_message));
                    }
                }
            }
        }

        @Override
        public void onProgress(final int percentage) {
        }

    };

    /**
     * Starts guidance on the route. On success it sets US imperial units, registers the four
     * listeners and enables natural guidance at junctions, stop signs and traffic lights; on
     * failure it reports to the host.
     */
    private void initializeNavigationManager(Route mCurrentRoute) {
        NavigationManager.Error error = mNavigationManager.startNavigation(mCurrentRoute);
        if (error == NavigationManager.Error.NONE) {
            mNavigationManager.setDistanceUnit(NavigationManager.UnitSystem.IMPERIAL_US);
            // The manager holds listeners only through weak references; they stay alive because
            // they are final fields of this fragment. This method runs after every successful
            // route, adding the listeners each time.
            mNavigationManager.addRerouteListener(new WeakReference<>(mRerouteListener));
            mNavigationManager.addAudioFeedbackListener(new WeakReference<>(mAudioFeedbackListener));
            mNavigationManager.addNewInstructionEventListener(new WeakReference<>(mNewInstructionEventListener));
            mNavigationManager.addNavigationManagerEventListener(new WeakReference<>(mNavigationManagerEventListener));
            mNavigationManager.setNaturalGuidanceMode(EnumSet.of(NavigationManager.NaturalGuidanceMode.JUNCTION, NavigationManager.NaturalGuidanceMode.STOP_SIGN, NavigationManager.NaturalGuidanceMode.TRAFFIC_LIGHT));
        } else {
            if (mListener != null) {
                mListener.onNavigationError(getString(R.string.navigation_start_error_alert_message));
            }
        }
    }

    /**
     * Two maneuvers are equal when both are non-null and have exactly the same coordinate and
     * icon; a null on either side gives false.
     */
    private boolean isManeuversEqual(Maneuver firstManuever, Maneuver secondManeuver) {
        return (firstManuever != null && secondManeuver != null &&
                firstManuever.getCoordinate().getLatitude() == secondManeuver.getCoordinate().getLatitude() &&
                firstManuever.getCoordinate().getLongitude() == secondManeuver.getCoordinate().getLongitude() &&
                firstManuever.getIcon() == secondManeuver.getIcon());
    }

    /**
     * Tracks when the SDK speaks, so the explanation speech does not talk over guidance prompts.
     */
    private final NavigationManager.AudioFeedbackListener mAudioFeedbackListener = new NavigationManager.AudioFeedbackListener() {

        @Override
        public void onAudioEnd() {
            isHereComVoiceSpeaking = false;
            // Any explanation requested while the SDK was speaking is spoken now.
            speakGuidanceExplanations();
            super.onAudioEnd();
        }

        @Override
        public void onAudioStart() {
            isHereComVoiceSpeaking = true;
            super.onAudioStart();

        }

    };

    /**
     * Under the SDK delegate contract, returning true means this delegate has taken over the
     * playback.
     */
    private final AudioPlayerDelegate audioPlayerDelegate = new AudioPlayerDelegate() {

        @Override
        public boolean playText(String text) {
            return false;
        }

        @Override
        public boolean playFiles(String[] filePathList) {

            // File prompts are claimed, and so not played by the SDK, only while the explanation
            // speech is running.
            return mTextToSpeech != null && mTextToSpeech.isSpeaking();


        }
    };

    /**
     * On each new instruction, records a passed maneuver and moves the instruction list to the
     * upcoming maneuver.
     */
    private final NavigationManager.NewInstructionEventListener mNewInstructionEventListener = new NavigationManager.NewInstructionEventListener() {

        @Override
        public void onNewInstructionEvent() {
            // If the after-next maneuver saved last time is now the next one, the car has passed
            // the maneuver that was next, and it is added with road name, coordinate and time.
            if (currentManeuver != null && futureManeuver != null) {
                Maneuver currentFutureManeuver = mNavigationManager.getNextManeuver();
                if (isManeuversEqual(currentFutureManeuver, futureManeuver)) {
                    pastWaypoints.add(new HereComWaypoint(currentManeuver.getRoadName(), currentManeuver.getCoordinate(), Calendar.getInstance(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId())).getTimeInMillis()));
                }
            }

            // Saved for the comparison at the next event.
            currentManeuver = mNavigationManager.getNextManeuver();
            futureManeuver = mNavigationManager.getAfterNextManeuver();

            if (currentManeuver != null) {
                // The loop does not break, so if several route maneuvers match, the list ends on
                // the last matching index.
                for (int i = 0; i < mCurrentRoute.getManeuvers().size(); i++) {
                    Maneuver checkableManeuver = mCurrentRoute.getManeuvers().get(i);

                    if (isManeuversEqual(currentManeuver, checkableManeuver)) {
                        if (getInstructionFragment() != null) {
                            getInstructionFragment().setPosition(i);
                        }
                    }
                }
            }
        }

    };

    /**
     * Turns idle guidance into the arrival screen, which appears only for parking destinations.
     */
    private final NavigationManager.NavigationManagerEventListener mNavigationManagerEventListener = new NavigationManager.NavigationManagerEventListener() {

        @Override
        public void onRunningStateChanged() {
            super.onRunningStateChanged();

            // Navigation going idle while the fragment is not stopped means the destination was reached
            if (!isStoppable && NavigationManager.getInstance().getRunningState() == NavigationManager.NavigationState.IDLE) {
                richEndNavigationPoint();
            }
        }

    };

    /**
     * Redraws and re-describes the route after the SDK reroutes; navigation itself continues
     * without a restart.
     */
    private final NavigationManager.RerouteListener mRerouteListener = new NavigationManager.RerouteListener() {

        @Override
        public void onRerouteBegin() {
            super.onRerouteBegin();
        }

        @Override
        public void onRerouteEnd(Route route) {
            super.onRerouteEnd(route);
            // Stored so onResume restarts on the rerouted path.
            mCurrentRoute = route;

            // Uses the same drawing rules as a fresh route result: the near flag and type 1 decide
            // the field and the color.
            if (mItineraryFinder.getCurrentType() == 1) {

                if (isNearWaypoint) {
                    if (mMapRouteBasic != null) {
                        getMap().removeMapObject(mMapRouteBasic);
                    }
                    mMapRouteBasic = new MapRoute(mCurrentRoute);
                    if (getActivity() != null) {
                        mMapRouteBasic.setColor(getActivity().getResources().getColor(R.color.on_street_second_color_selected));
                    }
                    getMap().addMapObject(mMapRouteBasic);
                } else {
                    if (mMapRoute != null){
                        getMap().removeMapObject(mMapRoute);
                    }
                    mMapRoute = new MapRoute(mCurrentRoute);
                    if (getActivity() != null) {
                        mMapRoute.setColor(currentColor);
                    }
                    getMap().addMapObject(mMapRoute);
                }

            } else {
                if (mMapRoute != null) {
                    getMap().removeMapObject(mMapRoute);
                }
                mMapRoute = new MapRoute(mCurrentRoute);
                if (getActivity() != null) {
                    mMapRoute.setColor(currentColor);
                }
                getMap().addMapObject(mMapRoute);
            }

            // Panel values and the instruction list are rebuilt for the new route.
            setNavigationInformation(route);
            initializeInstructionFragment(route);
        }

        @Override
        public void onRerouteFailed() {
            // A failed reroute is reported with the same message as a failed calculation.
            super.onRerouteFailed();
            if (mListener != null) {
                mListener.onNavigationError(getString(R.string.route_not_found_alert_message));
            }
        }

    };

    /**
     * Gives the instruction fragment the stop listener, the finder and the route to list; nothing
     * happens without a fragment manager.
     */
    private void initializeInstructionFragment(Route currentRoute) {
        GuidanceInstructionFragment instructionFragment = getInstructionFragment();

        if (instructionFragment != null) {
            instructionFragment.setOnClickToStopListener(this);
            instructionFragment.setItineraryFinder(mItineraryFinder);
            instructionFragment.setCurrentRoute(currentRoute);
        }
    }

    /**
     * Finds the tagged instruction fragment, creating and adding one if none exists. It returns
     * null only when the fragment has no fragment manager.
     */
    private GuidanceInstructionFragment getInstructionFragment() {
        GuidanceInstructionFragment instructionFragment = null;

        if (getFragmentManager() != null) {
            instructionFragment = (GuidanceInstructionFragment) getFragmentManager().findFragmentByTag(INSTRUCTION_TAG);

            // The new instance is returned before the transaction runs, so callers configure it
            // before it is attached.
            if (instructionFragment == null) {
                instructionFragment = new GuidanceInstructionFragment();
                // Allows state loss because this can run from asynchronous SDK callbacks after
                // state has been saved.
                getFragmentManager().beginTransaction().replace(R.id.instruction_frame, instructionFragment, INSTRUCTION_TAG).commitAllowingStateLoss();
            }
        }

        return instructionFragment;
    }

    @Override
    protected void updateMapCameraIfNeeded() {
        // Prevent default behaviour! Camera update is managed by NavigationManager instance instead of application
    }

    /**
     * Shows the geolocation button and sets it to Centered, which in onStateChanged means road
     * view with dynamic orientation.
     */
    private void centerMap() {
        View view = getView();
        setGeolocationButtonVisibility(true);

        if (view != null) {
            GeolocationButton geolocationButton = (GeolocationButton) view.findViewById(R.id.geolocation_button);

            if (geolocationButton != null) {
                geolocationButton.setState(GeolocationButton.GeolocationState.Centered);
            }
        }
    }

    /**
     * Marks the fragment as stoppable so the idle state from pausing is not taken as arrival,
     * silences the explanation and pauses guidance until onResume.
     */
    @Override
    public void onStop() {
        super.onStop();
        isStoppable = true;

        if (mTextToSpeech != null) {
            mTextToSpeech.stop();
        }

        if (mNavigationManager != null) {
            mNavigationManager.pause();
        }
    }

    /**
     * Maps geolocation button states to camera control: None stops map updates, Centered follows
     * in road view with dynamic orientation, and Compass follows north-up without zoom changes. It
     * requires the manager.
     */
    @Override
    public void onStateChanged(GeolocationButton.GeolocationState state) {
        if (state == GeolocationButton.GeolocationState.None) {
            mNavigationManager.setMapUpdateMode(NavigationManager.MapUpdateMode.NONE);
        }

        if (state == GeolocationButton.GeolocationState.Centered) {
            mNavigationManager.setMapUpdateMode(NavigationManager.MapUpdateMode.ROADVIEW);
            mNavigationManager.getRoadView().setOrientation(NavigationManager.RoadView.Orientation.DYNAMIC);
        }

        if (state == GeolocationButton.GeolocationState.Compass) {
            mNavigationManager.setMapUpdateMode(NavigationManager.MapUpdateMode.ROADVIEW_NOZOOM);
            mNavigationManager.getRoadView().setOrientation(NavigationManager.RoadView.Orientation.NORTH_UP);
        }
    }

    /**
     * Despite returning nothing, this refreshes the info panel from live guidance: remaining
     * distance, travel time without traffic and arrival time. All errors are caught.
     */
    public void getNavigationManager() {
        try {
            View view = getView();
            if (view != null) {
                String strCurrentLanguge = Locale.getDefault().getLanguage();
                // Unlike setNavigationInfoValues, the distance comes from DistanceConverter for
                // the current language, and the remaining distance is truncated to whole metres.
                if (NavigationManager.getInstance() != null) {
                    ((TextView) view.findViewById(R.id.text_distance_output)).setText(DistanceConverter.convertDistanceMeterToMiles(getActivity(),strCurrentLanguge, (int) NavigationManager.getInstance().getDestinationDistance()));
                    ((TextView) view.findViewById(R.id.text_duration_output)).setText(String.format(getString(R.string.time_min_inverse), NavigationManager.getInstance().getTta(Route.TrafficPenaltyMode.DISABLED, true).getDuration() / 60));


                    // German and French get a 24-hour arrival time; all others get 12-hour with
                    // AM/PM.
                    boolean isLangDe = (Locale.getDefault().getLanguage().equals(Locale.GERMAN.getLanguage()));
                    boolean isLangFr = (Locale.getDefault().getLanguage().equals(Locale.FRANCE.getLanguage()));

                    DateFormat sdf;
                    if (isLangDe || isLangFr) {
                        sdf = new SimpleDateFormat("HH:mm");
                    } else {
                        sdf = new SimpleDateFormat("hh:mm a");
                    }

                    Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId()));
                    // Arrival is now plus the remaining duration in seconds times 1000; for
                    // example, 1,500 s adds 1,500,000 ms, or 25 minutes, which also appears as
                    // "25" in the duration field.
                    calendar.setTimeInMillis(Calendar.getInstance(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId())).getTime().getTime() + (NavigationManager.getInstance().getTta(Route.TrafficPenaltyMode.DISABLED, true).getDuration() * 1000));
                    String parkingTimeEnd = sdf.format(calendar.getTime());

                    ((TextView) view.findViewById(R.id.text_arrive_output)).setText(parkingTimeEnd);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //*********************************************** API call pay  *******************************************************
    private void onButtonPayClicked(final ParkingPandaAvailability parkingPandaAvailability, final boolean isDuplicate, final String bookingEndpoint) {

        // With a signed-in customer, builds a parking order from the availability and starts order
        // creation; the callbacks lead to payment, a duplicate prompt or an error. Without a
        // customer, it opens sign-up instead.
        if (WhooshStoreManager.getInstance().getCurrentCustomer() != null) {
            // Starts from an empty template and fills in author, car, times, amount, links and
            // point-of-sale data.
            final ParkingPandaOrder parkingPandaOrder = InitUtils.initEmptyParkingPandaOrder(getActivity());
            parkingPandaOrder.updateAuthorName(WhooshStoreManager.getInstance().getCurrentCustomer().getEmail());

            // The fixed zone does not affect the result: setTime below replaces each instant, so
            // only the parsed times matter.
            Calendar calendarStart = Calendar.getInstance(TimeZone.getTimeZone("America/Los_Angeles"));
            Calendar calendarEnd = Calendar.getInstance(TimeZone.getTimeZone("America/Los_Angeles"));

            calendarStart.setTime(DateUtils.getTimeFromParkingPandaString(parkingPandaAvailability.getStartDateAndTime()));
            calendarEnd.setTime(DateUtils.getTimeFromParkingPandaString(parkingPandaAvailability.getEndDateAndTime()));

            // Duration in milliseconds; for example, 10:00 to 12:30 gives 9,000,000 ms.
            long difference = calendarEnd.getTimeInMillis() - calendarStart.getTimeInMillis();

            parkingPandaOrder.updateCar(WhooshStoreManager.getInstance().getCurrentCustomer().getDefaultCar());
            parkingPandaOrder.updateDuration(difference);
            parkingPandaOrder.updateStartTime(calendarStart.getTime());
            parkingPandaOrder.updateEndTime(calendarEnd.getTime());
            // Price times 100 as a float string; a full price of 12.5 becomes "1250.0".
            parkingPandaOrder.updateParkingAmount(String.valueOf(parkingPandaAvailability.getFullPrice() * 100F));
            parkingPandaOrder.updateParkingPandaUrl("http://api.parkingpanda.com/locations/" + parkingPandaAvailability.getId());
            if ("production".contains("production")) {
                parkingPandaOrder.updateWhooshUrl(bookingEndpoint);
            } else {
                String serverUrl = SelririaApplication.getWhooshUrl().replace("https", "http");
                parkingPandaOrder.updateWhooshUrl(serverUrl + "/tm/pathtopark.com/parkFacility/v1/3419/");
            }

            // The availability's display name and id identify the point of sale.
            parkingPandaOrder.updatePosLabel(parkingPandaAvailability.getDisplayName());
            parkingPandaOrder.updatePosNumber(String.valueOf(parkingPandaAvailability.getId()));

            // The progress dialog needs a SelririaActivity host; otherwise the cast fails and the
            // order still proceeds.
            try {
                ((SelririaActivity) getActivity()).displayProgressDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The order is stored on the shared manager before createOrder, which is called on the
            // same instance.
            WhooshStoreManager.getInstance().setParkingPandaOrder(parkingPandaOrder);
            // isDuplicate is false from the pay button and true from the duplicate-order
            // confirmation.
            WhooshStoreManager.getInstance().createOrder(new OrderCreationListener() {
                @Override
                public void onAuthenticationError() {
                    // The fragment may have detached while the request ran; the callback then does
                    // nothing.
                    if (getActivity() == null) {
                        return;
                    }
                    ((SelririaActivity) getActivity()).dismissProgressDialog();
                    showErrorDialog(getString(R.string.error_authentication_error));
                }

                @Override
                public void onOrderCreated() {
                    try {
                        ((SelririaActivity) getActivity()).dismissProgressDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Passes the address built in richEndNavigationPoint to the payment screen.
                    Intent intent = new Intent(getActivity(), PaymentActivity.class);
                    intent.putExtra("parking_address", mFullAddress);
                    startActivity(intent);
                }

                @Override
                public void onOrderDuplicate() {
                    try {
                        ((SelririaActivity) getActivity()).dismissProgressDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Asks the user whether to place the order anyway; confirming resubmits with
                    // isDuplicate set.
                    openDialogDuplicateOrder();
                }

                @Override
                public void onNetworkError() {
                    try {
                        ((SelririaActivity) getActivity()).dismissProgressDialog();
                        ((SelririaActivity) getActivity()).showErrorDialog(getString(R.string.network_connectivity_issue));
                        SelririaApplication.getContext().sendGAEvent("bouton", "Bad_Network");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onUnexpectedError() {
                    try {
                        ((SelririaActivity) getActivity()).dismissProgressDialog();
                        ((SelririaActivity) getActivity()).showErrorDialog(getString(R.string.unexpected_response_from_server));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, isDuplicate);
        }  else {
            // Not signed in: opens sign-up with request code 2008.
            Intent intent = new Intent(getActivity(), SignUpActivity.class);
            startActivityForResult(intent, 2008);
        }
    }

    /**
     * Shows a message with a single OK button that dismisses it; any failure while building or
     * showing is printed.
     */
    public void showErrorDialog(String message) {
        try {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setMessage(message);
            dialog.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            mErrorDialog = dialog.create();
            mErrorDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirms a duplicate order. OK resubmits, and Cancel only closes the dialog.
     */
    private void openDialogDuplicateOrder() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AppTheme));
        alertDialogBuilder.setMessage(getResources().getString(R.string.txt_des_duplicate_order));

        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Uses the availability and endpoint saved in richEndNavigationPoint, now with
                // isDuplicate true.
                onButtonPayClicked(parkingPandaAvailability, true,bookingEndpoint);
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

}
