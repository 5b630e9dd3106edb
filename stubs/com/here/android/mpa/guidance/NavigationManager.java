// Stand-in for the HERE Android SDK (not served here): turn-by-turn guidance along a Route, walked with the positions
// of the device position stand-in (com.selriria.stubs.DevicePosition). A maneuver counts as passed within 20 m; more
// than 100 m away from the current leg reroutes from the position through the remaining maneuvers; reaching the END
// maneuver ends guidance (state IDLE). Each new next maneuver raises a new-instruction event and, with a speaking voice
// skin set, a prompt handed as text to the audio player. Listeners are called on the main looper.
package com.here.android.mpa.guidance;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.routing.Maneuver;
import com.here.android.mpa.routing.Route;
import com.here.android.mpa.routing.RouteOptions;
import com.here.android.mpa.routing.RoutePlan;
import com.here.android.mpa.routing.RouteTta;
import com.selriria.stubs.DevicePosition;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;

/**
 * All guidance runs on locally held state: positions come only from the device position feed, and
 * the singleton keeps every listener behind a weak reference, pruning dead ones on removal. The
 * unit system, natural guidance modes, map update mode and road view orientation are only stored.
 * Of these, only the unit system reaches any output, through the prompt text.
 */
public class NavigationManager {

    private static final double PASSED_RADIUS = 20.0;
    private static final double OFF_ROUTE_DISTANCE = 100.0;
    private static final long FIRST_FIX_DELAY = 1000;

    public enum Error {
        NONE,
        INVALID_PARAMETERS
    }

    public enum NavigationState {
        IDLE,
        RUNNING,
        PAUSED
    }

    public enum MapUpdateMode {
        NONE,
        ROADVIEW,
        ROADVIEW_NOZOOM
    }

    public enum UnitSystem {
        METRIC,
        IMPERIAL,
        IMPERIAL_US
    }

    public enum NaturalGuidanceMode {
        TRAFFIC_LIGHT,
        STOP_SIGN,
        JUNCTION
    }

    public static class RoadView {

        public enum Orientation {
            NORTH_UP,
            DYNAMIC
        }

        private Orientation mOrientation = Orientation.DYNAMIC;

        public void setOrientation(Orientation orientation) {
            mOrientation = orientation;
        }

        public Orientation getOrientation() {
            return mOrientation;
        }
    }

    public abstract static class RerouteListener {
        public void onRerouteBegin() {
        }

        public void onRerouteEnd(Route route) {
        }

        public void onRerouteFailed() {
        }
    }

    public abstract static class AudioFeedbackListener {
        public void onAudioStart() {
        }

        public void onAudioEnd() {
        }
    }

    public abstract static class NewInstructionEventListener {
        public void onNewInstructionEvent() {
        }
    }

    public abstract static class NavigationManagerEventListener {
        public void onRunningStateChanged() {
        }
    }

    private static NavigationManager sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final AudioPlayer mAudioPlayer = new AudioPlayer();
    private final RoadView mRoadView = new RoadView();
    private final List<WeakReference<RerouteListener>> mRerouteListeners = new ArrayList<>();
    private final List<WeakReference<AudioFeedbackListener>> mAudioListeners = new ArrayList<>();
    private final List<WeakReference<NewInstructionEventListener>> mInstructionListeners = new ArrayList<>();
    private final List<WeakReference<NavigationManagerEventListener>> mEventListeners = new ArrayList<>();

    private NavigationState mState = NavigationState.IDLE;
    private Route mRoute;
    private int mNextIndex;
    private GeoCoordinate mPosition;
    private VoiceSkin mVoiceSkin;
    private UnitSystem mUnitSystem = UnitSystem.METRIC;
    private MapUpdateMode mMapUpdateMode = MapUpdateMode.NONE;
    private EnumSet<NaturalGuidanceMode> mNaturalGuidanceMode = EnumSet.noneOf(NaturalGuidanceMode.class);

    private final DevicePosition.Listener mDeviceListener = new DevicePosition.Listener() {
        @Override
        public void onPositionChanged(final Location location) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onPosition(new GeoCoordinate(location.getLatitude(), location.getLongitude()));
                }
            });
        }
    };

    public static synchronized NavigationManager getInstance() {
        if (sInstance == null) {
            sInstance = new NavigationManager();
        }
        return sInstance;
    }

    /**
     * Starts (or restarts) guidance on route from the device position: the next maneuver is the end of the leg
     * nearest to it.
     */
    public Error startNavigation(Route route) {
        if (route == null || route.getManeuvers().isEmpty()) {
            return Error.INVALID_PARAMETERS;
        }
        mRoute = route;
        Location location = DevicePosition.get();
        mPosition = new GeoCoordinate(location.getLatitude(), location.getLongitude());
        mNextIndex = Math.min(1, route.getManeuvers().size() - 1);
        double nearest = Double.MAX_VALUE;
        for (int i = 1; i < route.getManeuvers().size(); i++) {
            double distance = distanceToLeg(mPosition, i);
            if (distance < nearest) {
                nearest = distance;
                mNextIndex = i;
            }
        }
        DevicePosition.addListener(mDeviceListener);
        setState(NavigationState.RUNNING);
        // The first instruction comes with the engine's first position fix, not within the call.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                announce();
                onPosition(mPosition);
            }
        }, FIRST_FIX_DELAY);
        return Error.NONE;
    }

    public void pause() {
        if (mState == NavigationState.RUNNING) {
            setState(NavigationState.PAUSED);
        }
    }

    public void resume() {
        if (mState == NavigationState.PAUSED) {
            setState(NavigationState.RUNNING);
            Location location = DevicePosition.get();
            onPosition(new GeoCoordinate(location.getLatitude(), location.getLongitude()));
        }
    }

    public void stop() {
        DevicePosition.removeListener(mDeviceListener);
        mRoute = null;
        setState(NavigationState.IDLE);
    }

    public NavigationState getRunningState() {
        return mState;
    }

    public Maneuver getNextManeuver() {
        return maneuver(mNextIndex);
    }

    public Maneuver getAfterNextManeuver() {
        return maneuver(mNextIndex + 1);
    }

    /**
     * Metres from the position to the next maneuver and then along the remaining legs.
     */
    public long getDestinationDistance() {
        Maneuver next = getNextManeuver();
        if (next == null) {
            return 0;
        }
        double distance = mPosition.distanceTo(next.getCoordinate());
        for (int i = mNextIndex + 1; i < mRoute.getManeuvers().size(); i++) {
            distance += mRoute.getManeuvers().get(i).getDistanceFromPreviousManeuver();
        }
        return Math.round(distance);
    }

    /**
     * Time to the destination (wholeRoute) or to the next maneuver, at the route's travel speed.
     */
    public RouteTta getTta(Route.TrafficPenaltyMode mode, boolean wholeRoute) {
        Maneuver next = getNextManeuver();
        if (next == null || mRoute.getLength() == 0) {
            return new RouteTta(0);
        }
        double distance = wholeRoute ? getDestinationDistance() : mPosition.distanceTo(next.getCoordinate());
        double routeTime = mRoute.getTta(mode, Route.WHOLE_ROUTE).getDuration();
        return new RouteTta((int) Math.round(routeTime * distance / mRoute.getLength()));
    }

    public AudioPlayer getAudioPlayer() {
        return mAudioPlayer;
    }

    public Error setVoiceSkin(VoiceSkin voiceSkin) {
        mVoiceSkin = voiceSkin;
        return Error.NONE;
    }

    public VoiceSkin getVoiceSkin() {
        return mVoiceSkin;
    }

    public Error setDistanceUnit(UnitSystem unitSystem) {
        mUnitSystem = unitSystem;
        return Error.NONE;
    }

    /**
     * The mode is only stored, and nothing here moves a map, whereas the HERE SDK uses this mode
     * to keep the attached map following the position.
     */
    public Error setMapUpdateMode(MapUpdateMode mode) {
        mMapUpdateMode = mode;
        return Error.NONE;
    }

    public MapUpdateMode getMapUpdateMode() {
        return mMapUpdateMode;
    }

    public RoadView getRoadView() {
        return mRoadView;
    }

    /**
     * The modes are stored only, and prompt() never reads them, whereas the HERE SDK uses natural
     * guidance to name landmarks such as traffic lights in its instructions.
     */
    public Error setNaturalGuidanceMode(EnumSet<NaturalGuidanceMode> modes) {
        mNaturalGuidanceMode = EnumSet.copyOf(modes);
        return Error.NONE;
    }

    public EnumSet<NaturalGuidanceMode> getNaturalGuidanceMode() {
        return mNaturalGuidanceMode;
    }

    public void addRerouteListener(WeakReference<RerouteListener> listener) {
        mRerouteListeners.add(listener);
    }

    public void removeRerouteListener(RerouteListener listener) {
        remove(mRerouteListeners, listener);
    }

    public void addAudioFeedbackListener(WeakReference<AudioFeedbackListener> listener) {
        mAudioListeners.add(listener);
    }

    public void removeAudioFeedbackListener(AudioFeedbackListener listener) {
        remove(mAudioListeners, listener);
    }

    public void addNewInstructionEventListener(WeakReference<NewInstructionEventListener> listener) {
        mInstructionListeners.add(listener);
    }

    public void removeNewInstructionEventListener(NewInstructionEventListener listener) {
        remove(mInstructionListeners, listener);
    }

    public void addNavigationManagerEventListener(WeakReference<NavigationManagerEventListener> listener) {
        mEventListeners.add(listener);
    }

    public void removeNavigationManagerEventListener(NavigationManagerEventListener listener) {
        remove(mEventListeners, listener);
    }

    private void onPosition(GeoCoordinate position) {
        if (mState != NavigationState.RUNNING || mRoute == null) {
            return;
        }
        mPosition = position;
        List<Maneuver> maneuvers = mRoute.getManeuvers();
        boolean passed = false;
        while (mNextIndex < maneuvers.size() && position.distanceTo(maneuvers.get(mNextIndex).getCoordinate()) <= PASSED_RADIUS) {
            mNextIndex++;
            passed = true;
        }
        if (mNextIndex >= maneuvers.size()) {
            DevicePosition.removeListener(mDeviceListener);
            setState(NavigationState.IDLE);
            return;
        }
        if (distanceToLeg(position, mNextIndex) > OFF_ROUTE_DISTANCE) {
            reroute(position);
        } else if (passed) {
            announce();
        }
    }

    private void reroute(GeoCoordinate position) {
        for (RerouteListener listener : alive(mRerouteListeners)) {
            listener.onRerouteBegin();
        }
        List<GeoCoordinate> points = new ArrayList<>();
        List<String> roadNames = new ArrayList<>();
        points.add(position);
        roadNames.add(mRoute.getManeuvers().get(mNextIndex).getRoadName());
        for (int i = mNextIndex; i < mRoute.getManeuvers().size(); i++) {
            points.add(mRoute.getManeuvers().get(i).getCoordinate());
            roadNames.add(mRoute.getManeuvers().get(i).getNextRoadName());
        }
        RoutePlan plan = new RoutePlan();
        RouteOptions options = mRoute.getRoutePlan().getRouteOptions();
        plan.setRouteOptions(options);
        for (GeoCoordinate point : points) {
            plan.addWaypoint(point);
        }
        // The new route joins the position in straight legs to the remaining maneuvers and keeps
        // their road names, rather than being computed by a routing engine as in the HERE SDK.
        mRoute = new Route(plan, points, roadNames);
        mNextIndex = 1;
        for (RerouteListener listener : alive(mRerouteListeners)) {
            listener.onRerouteEnd(mRoute);
        }
        announce();
    }

    /**
     * New-instruction event, then the spoken prompt for the next maneuver when a voice is set.
     */
    private void announce() {
        Maneuver next = getNextManeuver();
        if (next == null) {
            return;
        }
        for (NewInstructionEventListener listener : alive(mInstructionListeners)) {
            listener.onNewInstructionEvent();
        }
        // A voice without a language (the tones skin) has no text to speak.
        if (mVoiceSkin != null && !mVoiceSkin.getMarcCode().isEmpty()) {
            // Both onAudioStart and onAudioEnd fire within this call, around handing the text to
            // the delegate and whatever it returns, whereas the HERE SDK reports them around
            // actual audio playback.
            for (AudioFeedbackListener listener : alive(mAudioListeners)) {
                listener.onAudioStart();
            }
            mAudioPlayer.playText(prompt(next, mPosition.distanceTo(next.getCoordinate())));
            for (AudioFeedbackListener listener : alive(mAudioListeners)) {
                listener.onAudioEnd();
            }
        }
    }

    /**
     * Prompts are always English text, whatever language the voice skin names, while HERE voice
     * skins speak in their own language.
     */
    private String prompt(Maneuver maneuver, double metres) {
        String distance;
        if (mUnitSystem == UnitSystem.METRIC) {
            distance = metres >= 1000 ? String.format(Locale.US, "%.1f kilometres", metres / 1000.0) : Math.round(metres) + " metres";
        } else {
            double feet = metres * 3.28084;
            distance = feet >= 1000 ? String.format(Locale.US, "%.1f miles", metres / 1609.34) : Math.round(feet) + " feet";
        }
        String action;
        if (maneuver.getAction() == Maneuver.Action.END) {
            action = "you will reach your destination";
        } else if (maneuver.getTurn() == Maneuver.Turn.RETURN) {
            action = "make a U-turn";
        } else if (maneuver.getTurn() == Maneuver.Turn.NO_TURN) {
            action = "continue straight";
        } else {
            action = "turn " + maneuver.getTurn().name().toLowerCase(Locale.US).replace("quite_", "").replace('_', ' ');
        }
        String road = maneuver.getRoadName() != null && !maneuver.getRoadName().isEmpty() ? " onto " + maneuver.getRoadName() : "";
        return "In " + distance + ", " + action + road;
    }

    private void setState(NavigationState state) {
        if (mState == state) {
            return;
        }
        mState = state;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (NavigationManagerEventListener listener : alive(mEventListeners)) {
                    listener.onRunningStateChanged();
                }
            }
        });
    }

    private Maneuver maneuver(int index) {
        if (mRoute == null || mState == NavigationState.IDLE || index < 0 || index >= mRoute.getManeuvers().size()) {
            return null;
        }
        return mRoute.getManeuvers().get(index);
    }

    /**
     * Metres from position to the leg ending at maneuver index (flat approximation around the position).
     */
    private double distanceToLeg(GeoCoordinate position, int index) {
        GeoCoordinate end = mRoute.getManeuvers().get(index).getCoordinate();
        GeoCoordinate start = index > 0 ? mRoute.getManeuvers().get(index - 1).getCoordinate() : end;
        double metresPerDegree = 111320.0;
        double cos = Math.cos(Math.toRadians(position.getLatitude()));
        double ax = (start.getLongitude() - position.getLongitude()) * metresPerDegree * cos;
        double ay = (start.getLatitude() - position.getLatitude()) * metresPerDegree;
        double bx = (end.getLongitude() - position.getLongitude()) * metresPerDegree * cos;
        double by = (end.getLatitude() - position.getLatitude()) * metresPerDegree;
        double dx = bx - ax;
        double dy = by - ay;
        double lengthSquared = dx * dx + dy * dy;
        double t = lengthSquared == 0 ? 0 : Math.max(0, Math.min(1, -(ax * dx + ay * dy) / lengthSquared));
        double px = ax + t * dx;
        double py = ay + t * dy;
        return Math.sqrt(px * px + py * py);
    }

    private static <T> List<T> alive(List<WeakReference<T>> references) {
        List<T> listeners = new ArrayList<>();
        for (WeakReference<T> reference : new ArrayList<>(references)) {
            T listener = reference.get();
            if (listener != null) {
                listeners.add(listener);
            }
        }
        return listeners;
    }

    private static <T> void remove(List<WeakReference<T>> references, T listener) {
        for (int i = references.size() - 1; i >= 0; i--) {
            T l = references.get(i).get();
            if (l == null || l == listener) {
                references.remove(i);
            }
        }
    }
}
