/*
 * Shows the current route's maneuvers as swipeable instruction cards in a ViewPager, one card per
 * maneuver index, and keeps bringing the pager back to the instruction in progress. A route
 * arrives through setCurrentRoute, and progress arrives through OnItineraryUpdate or setPosition.
 * Each of these refreshes the affected card and records mCurrentInstructionPosition. One Runnable
 * posted on mHandler scrolls to that position. It is scheduled five seconds after onResume and
 * after every page selection, and cancelled in onStop, so a manual swipe is undone after five idle
 * seconds. Cancel buttons on the cards reach the registered OnClickToStopListener through onClick.
 */
package com.selriria.selriria.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.here.android.mpa.routing.Maneuver;
import com.here.android.mpa.routing.Route;
import com.selriria.selriria.R;
import com.selriria.selriria.guidance.ItineraryFinderHandler;
import com.selriria.selriria.model.Itinerary;
import com.selriria.selriria.model.ItineraryFinder;
import com.selriria.selriria.model.ItineraryFinderParking;
import com.selriria.selriria.model.ItineraryStep;
import com.selriria.selriria.model.LocationTracker;
import com.selriria.selriria.utils.DistanceConverter;
import com.selriria.selriria.utils.HereComEnumConverter;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class GuidanceInstructionFragment extends Fragment implements ItineraryFinderHandler, LocationTracker.LocationTrackerListener, ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * Delay in milliseconds, five seconds, before the pager is brought back to the current
     * instruction.
     */
    private static final int AutoSelectCurrentInstructionDelay = 5000;

    public interface OnClickToStopListener {
        void onClickToStop();
    }

    private ItineraryFinder mItineraryFinder;
    private Route mRoute;
    /**
     * Maneuver index of the current instruction; reset to 0 for each new route.
     */
    private int mCurrentInstructionPosition;
    private ScreenSlidePagerAdapter mPagerAdapter;
    /**
     * Scrolls the pager, with animation, to mCurrentInstructionPosition; run at once on progress
     * updates and posted with the delay for the auto-return.
     */
    private final Runnable mInstructionSelectionRunnable = new Runnable() {
        @Override
        public void run() {
            ViewPager viewPager = getViewPager();
            // Skipped when the view is gone or the index is out of range, e.g. index 7 on a
            // 5-maneuver route does nothing.
            if (viewPager != null
                    && mPagerAdapter != null
                    && mPagerAdapter.getCount() > mCurrentInstructionPosition) {
                viewPager.setCurrentItem(mCurrentInstructionPosition, true);
            }
        }
    };
    private final Handler mHandler = new Handler();
    private OnClickToStopListener mOnClickToStopListener;

    public GuidanceInstructionFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.guidance_instruction_fragment, null);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        mPagerAdapter = new ScreenSlidePagerAdapter();
        viewPager.setAdapter(mPagerAdapter);
        viewPager.addOnPageChangeListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the countdown on every return to the foreground; onStop removes it so no scroll
        // is attempted while stopped.
        mHandler.postDelayed(mInstructionSelectionRunnable, AutoSelectCurrentInstructionDelay);
    }

    @Override
    public void onStop() {
        mHandler.removeCallbacks(mInstructionSelectionRunnable);
        super.onStop();
    }

    /**
     * Returns null before onCreateView and after the view is destroyed.
     */
    private ViewPager getViewPager() {
        View view = getView();
        return (view != null) ? (ViewPager) view.findViewById(R.id.view_pager) : null;
    }

    public void setOnClickToStopListener(OnClickToStopListener onClickToStopListener) {
        mOnClickToStopListener = onClickToStopListener;
    }

    /**
     * Rebuilds every card for the new route, cancels a pending auto-return and jumps without
     * animation to maneuver 0; a null or empty route leaves no pages. Before onCreateView only the
     * route is stored.
     */
    public void setCurrentRoute(Route route) {
        mRoute = route;
        if (mPagerAdapter != null) {
            mPagerAdapter.notifyDataSetChanged();
            mHandler.removeCallbacks(mInstructionSelectionRunnable);
            mCurrentInstructionPosition = 0;
            ViewPager viewPager = getViewPager();
            if (viewPager != null
                    && mRoute != null
                    && mRoute.getManeuvers().size() > 0) {
                viewPager.setCurrentItem(0);
            }
        }
    }

    /**
     * Read by setupView to pick the parking style for the END card; notifying rebuilds the cards
     * already shown.
     */
    @Override
    public void setItineraryFinder(ItineraryFinder itineraryFinder) {
        mItineraryFinder = itineraryFinder;
        if (mPagerAdapter != null) {
            mPagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only instantiated cards are in the adapter cache, so other positions are filled when the
     * pager creates them. setupView reads the route maneuver with the same index, so step
     * positions must match maneuver indexes. A current step moves the pager immediately, not after
     * the delay.
     */
    @Override
    public void OnItineraryUpdate(Itinerary itinerary, int position) {
        if (mPagerAdapter != null) {
            View stepView = mPagerAdapter.getView(position);
            if (stepView != null) {
                mPagerAdapter.setupView(stepView, position);
            }
            if (itinerary.getSteps().get(position).getState() == ItineraryStep.State.ItineraryStepStateCurrent) {
                mCurrentInstructionPosition = position;
                mInstructionSelectionRunnable.run();
            }
        }
    }

    @Override
    public void OnComingToStep(Itinerary itinerary, int position) {
    }

    /**
     * Same refresh-and-move, with the index checked against the maneuver count; e.g. 3 on a
     * 3-maneuver route is ignored.
     */
    public void setPosition(int position) {
        if (mRoute != null && position < mRoute.getManeuvers().size() && mPagerAdapter != null) {
            View stepView = mPagerAdapter.getView(position);
            if (stepView != null) {
                mPagerAdapter.setupView(stepView, position);
            }
            mCurrentInstructionPosition = position;
            mInstructionSelectionRunnable.run();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    /**
     * Any selection, by swipe or by setCurrentItem, restarts the five-second countdown; removing
     * first keeps a single pending run.
     */
    @Override
    public void onPageSelected(int position) {
        mHandler.removeCallbacks(mInstructionSelectionRunnable);
        mHandler.postDelayed(mInstructionSelectionRunnable, AutoSelectCurrentInstructionDelay);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View v) {
        mOnClickToStopListener.onClickToStop();
    }

    private class ScreenSlidePagerAdapter extends PagerAdapter {
        private final Map<Integer, View> mUsedViews;

        public ScreenSlidePagerAdapter() {
            mUsedViews = new HashMap<>();
        }

        @Override
        public int getCount() {
            return (mRoute == null) ? 0 : mRoute.getManeuvers().size();
        }

        /**
         * Returns the cached card for the position, or inflates one, fills it from the maneuver,
         * attaches it and caches it.
         */
        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            View view = mUsedViews.get(position);
            if (view == null) {
                view = View.inflate(getActivity(), R.layout.guidance_instruction_card_fragment, null);
                setupView(view, position);
                collection.addView(view);
                mUsedViews.put(position, view);
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            View v = (View) view;
            collection.removeView(v);
            mUsedViews.remove(position);
            v.setOnClickListener(null);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * POSITION_NONE for every page makes each notifyDataSetChanged destroy and recreate all
         * pages from the current route.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void notifyDataSetChanged() {
            // Dropping cached cards first keeps getView from handing out views built from the
            // previous data.
            mUsedViews.clear();
            super.notifyDataSetChanged();
        }

        private View getView(int position) {
            return mUsedViews.get(position);
        }

        /**
         * Fills a card from the maneuver at the index; mRoute must be set. The parking branch
         * applies only to an END maneuver while the finder is an ItineraryFinderParking: it shows
         * the action text, road name and parked image in the parking colour. Other maneuvers show
         * the turn text, next road name and maneuver icon. Both branches show the distance from
         * the previous maneuver, formatted for the language code such as "en", and wire the cancel
         * button to onClick.
         */
        private void setupView(final View v, int position) {
            final Maneuver maneuver = mRoute.getManeuvers().get(position);
            String country = Locale.getDefault().getLanguage();
            if (maneuver.getAction() == Maneuver.Action.END
                    && mItineraryFinder != null && mItineraryFinder instanceof ItineraryFinderParking) {
                ((TextView) v.findViewById(R.id.distance_text_view)).setText(DistanceConverter.convertDistanceMeterToMilesTop(getActivity(), country, maneuver.getDistanceFromPreviousManeuver()));
                TextView turnTextView = (TextView) v.findViewById(R.id.turn_text_view);
                turnTextView.setText(HereComEnumConverter.getActionStringResource(maneuver.getAction()));
                turnTextView.setTextColor(getResources().getColor(R.color.parking_color));
                ((TextView) v.findViewById(R.id.instruction_text_view)).setText(maneuver.getRoadName());
                v.findViewById(R.id.instruction_header_view).setBackgroundResource(R.color.parking_color);
                ((ImageView) v.findViewById(R.id.image_view)).setImageResource(R.drawable.image_parked_parking);
                v.findViewById(R.id.button_cancel).setOnClickListener(GuidanceInstructionFragment.this);
            } else
            {
                ((TextView) v.findViewById(R.id.distance_text_view)).setText(DistanceConverter.convertDistanceMeterToMilesTop(getActivity(), country, maneuver.getDistanceFromPreviousManeuver()));
                ((TextView) v.findViewById(R.id.turn_text_view)).setText(HereComEnumConverter.getManeuverString(GuidanceInstructionFragment.this.getActivity(), maneuver.getTurn(), maneuver.getIcon()));
                ((TextView) v.findViewById(R.id.instruction_text_view)).setText(maneuver.getNextRoadName());
                ((ImageView) v.findViewById(R.id.image_view)).setImageResource(HereComEnumConverter.getIconResource(maneuver.getIcon()));
                v.findViewById(R.id.instruction_header_view).setBackgroundResource(R.color.guidance_instruction_icon_background);
                v.findViewById(R.id.button_cancel).setOnClickListener(GuidanceInstructionFragment.this);
            }
        }
    }
}
