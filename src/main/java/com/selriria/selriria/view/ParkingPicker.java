/*
 * Shows parking itineraries and event parking items in a tabbed panel. The tabs are best,
 * on-street, off-street, vallet and event; the user switches them by tapping a label or by swiping
 * across the move-control strip. Callers pass lists in through setParkingLists or
 * notifiedDataChangeParking, which sort the on-street entries by probability and the off-street
 * entries by a price, walk and drive score, and build the best list from both. Each show method
 * sets label colours, list heights and heightParkingPicker, then raises isHeightIsChanged. The
 * next onLayout reports the measured height to the ParkingPickerListener. currentState and
 * expandedState are shared by the click handler, the touch handler and every show method.
 */
package com.selriria.selriria.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration;

import com.selriria.selriria.R;
import com.selriria.selriria.fragment.GuidanceMapFragment;
import com.selriria.selriria.model.ItineraryFinder;
import com.selriria.selriria.model.ItineraryFinderOnStreet;
import com.selriria.selriria.model.ItineraryFinderParking;
import com.selriria.selriria.model.Parking;
import com.selriria.selriria.model.ParkingAvailability;
import com.selriria.selriria.model.ParkingParkopediaAvailability;
import com.selriria.selriria.model.parkingpandamodel.ParkingPandaAvailability;
import com.selriria.selriria.view.adapters.ListEventParkingAdapter;
import com.selriria.selriria.view.adapters.ParkingListAdapter;
import com.selriria.selriria.view.model.EventHomeItems;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Serves as the click listener for the five tab labels and as the row listener of
 * ParkingListAdapter. Row taps reach the outside only through ParkingPickerListener, so a listener
 * must be set before any callbacks are delivered.
 */
public class ParkingPicker extends RelativeLayout
        implements View.OnClickListener, ParkingListAdapter.OnParkingListClickListener {

    /**
     * The tab states are consecutive ints, from best at 0 to event at 4. This lets the horizontal
     * swipe move one tab with currentState-- or currentState++, and lets showNewResults switch on
     * the value.
     */
    private static final int STATE_BEST = 0;
    private static final int STATE_ONSTREET = 1;
    private static final int STATE_OFFSTREET = 2;
    private static final int STATE_VALLET = 3;
    private static final int STATE_EVENT = 4;
    /**
     * These two values are compared only against expandedState, never against currentState.
     * Expanded is set by expandView, expandViewEventParking and showEventsListExpand; every show
     * method except showValletParkigs and showEventsListExpand resets it to collapsed.
     */
    private static final int STATE_COLLAPSED = 4;
    private static final int STATE_EXPANDED = 5;

    /**
     * Colour resource ids, not colour values; they are resolved through ContextCompat each time a
     * label is highlighted or cleared.
     */
    private static final int TEXT_VIEW_SELECTED_COLOR = R.color.text_choose_parking_select_color;
    private static final int TEXT_VIEW_UNSELECTED_COLOR = R.color.text_choose_parking_unselect_color;

    /**
     * Background colours for the tab host and the move strip. setColorTabChooseItineraryFinder
     * picks one pair from the type of the first entry in the shown list.
     */
    private static final int PARKING_TAB_HOST_COLOR = R.color.choose_parking_item_background_color_parking;
    private static final int ONSTREET_TAB_HOST_COLOR = R.color.choose_parking_item_background_color_onstreet;

    private static final int PARKING_MOVER_COLOR = R.color.picker_move_control_background_color_parking;
    private static final int ONSTREET_MOVER_COLOR = R.color.picker_move_control_background_color_onstreet;

    /**
     * Pixel height of one list row, read once in initialize. Every list height in this class is a
     * multiple of it, for example 2, 3, 3.5, 4 or 5 rows.
     */
    private int itemHeight;
    /**
     * The list-area height computed by the last show method and returned by
     * getHeightParkingPicker. It is not a measurement: the real measured height reaches the
     * listener through heightHasBeenChanged.
     */
    private int heightParkingPicker;


    /**
     * Chooses which list populateAdapter trims or sorts, which callback showNewResults fires, and
     * which vertical-swipe branch the touch handler will consider.
     */
    private int currentState = STATE_BEST;
    private int expandedState = STATE_COLLAPSED;
    private ParkingListAdapter mParkingListAdapter;
    private RelativeLayout mPickerActionMoveView;
    private RelativeLayout mTabHost;
    private LatoFontsTextView mBestParkingText;
    private LatoFontsTextView mOnStreetParkingText;
    private LatoFontsTextView mOffStreetParkingText;
    private LatoFontsTextView mValletParkingText;
    private LatoFontsTextView mEventParkingText;
    private RecyclerView mParkingList;
    /**
     * setParkingLists and notifiedDataChangeParking replace these three references with new lists
     * after clearing the old ones. A listener that kept a list it received earlier therefore sees
     * that list emptied.
     */
    private List<ItineraryFinder> mBestParkings = new ArrayList<>();
    private List<ItineraryFinder> mItineraryFinderParkings = new ArrayList<>();
    private List<ItineraryFinder> mItineraryFinderOnStreets = new ArrayList<>();
    /**
     * These exact list objects are handed to ListEventParkingAdapter in initialize, so they are
     * only cleared and refilled, never reassigned. A new list here would no longer be the one the
     * adapter reads.
     */
    private List<EventHomeItems> mListEventParking = new ArrayList<>();
    private List<EventHomeItems> mListHeader = new ArrayList<>();
    private TextView labelSwipeUp;
    private float downX, downY, upX, upY;
    /**
     * Touch-down coordinates from the move strip. ACTION_UP subtracts them from the release point
     * to get the swipe offsets.
     */
    private float eventY, eventX;
    /**
     * Set in onLayout to the bottom edge of the tab host, a vertical position. A vertical swipe
     * counts only when its down point lies above this value.
     */
    private float bottomX = 0;
    private boolean isScrollEnabled = false;

    private ParkingPickerListener mParkingPickerListener;

    private RecyclerView eventParkingList;
    private ListEventParkingAdapter listEventParkingAdapter;
    private TextView txtNoParking;
    /**
     * Raised whenever a height is changed and cleared by onLayout once the new height has been
     * reported. While it is raised, the touch handler ignores event-tab expand and collapse
     * swipes.
     */
    private boolean isHeightIsChanged = false;


    /**
     * Every constructor ends in initialize, so the views and adapters exist whichever constructor
     * the inflater or the code uses.
     */
    public ParkingPicker(Context context) {
        super(context);
        initialize(context);
    }

    public ParkingPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public ParkingPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    /**
     * The four-argument super constructor exists only from Lollipop, which the annotation marks.
     */
    @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    public ParkingPicker(Context context, AttributeSet attrs,
                         int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context);
    }

    /**
     * Order matters here: the layout must be inflated before views are looked up, and both
     * adapters must be built before initializeViews attaches them to their RecyclerViews.
     */
    private void initialize(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated children become children of this layout and the
        // lookups in initializeViews can find them on this.
        inflater.inflate(R.layout.parking_picker_layout, this, true);

        this.itemHeight = context.getResources()
                .getDimensionPixelOffset(R.dimen._58sdp);
        // The height starts at one row until the first show method computes the real value.
        this.heightParkingPicker = itemHeight;

        mParkingListAdapter = new ParkingListAdapter(context);
        mParkingListAdapter.setOnParkingListClickListener(this);

        // The adapter is built over the shared event and header lists. notifyDataChangedEvent
        // refills those lists in place and then notifies the adapter.
        listEventParkingAdapter = new ListEventParkingAdapter(mListEventParking, context, mListHeader);

        initializeViews(this);
    }

    /**
     * Finds the itinerary by equals in the list of the current tab. It marks that entry as
     * selected, passes its index to the adapter and scrolls the list to it. For example, with best
     * list [A, B], selecting B gives index 1. If the item is not found, or the vallet or event tab
     * is showing, nothing changes.
     */
    public void setItinerarySelected(ItineraryFinder itinerarySelected) {
        int position = -1;

        switch (currentState) {
            case STATE_BEST:
                if (mBestParkings == null) {
                    return;
                }

                position = mBestParkings.indexOf(itinerarySelected);
                if (position != -1) {
                    mBestParkings.get(position).setSelected(true);
                    mParkingListAdapter.setSelectedPosition(position);
                    mParkingList.scrollToPosition(position);
                }
                break;
            case STATE_ONSTREET:
                if (mItineraryFinderOnStreets == null) {
                    return;
                }

                position = mItineraryFinderOnStreets.indexOf(itinerarySelected);
                if (position != -1) {
                    mItineraryFinderOnStreets.get(position).setSelected(true);
                    mParkingListAdapter.setSelectedPosition(position);
                    mParkingList.scrollToPosition(position);
                }

                break;
            case STATE_OFFSTREET:
                if (mItineraryFinderParkings == null) {
                    return;
                }

                position = mItineraryFinderParkings.indexOf(itinerarySelected);
                if (position != -1) {
                    mItineraryFinderParkings.get(position).setSelected(true);
                    mParkingListAdapter.setSelectedPosition(position);
                    mParkingList.scrollToPosition(position);
                }

                break;
            case STATE_VALLET:
                break;
            case STATE_EVENT:
                break;
        }
    }

    public void setParkingPickerListener(ParkingPickerListener parkingPickerListener) {
        this.mParkingPickerListener = parkingPickerListener;
    }

    /**
     * Rebuilds all three lists and opens the best tab. The caller's lists are sorted in place, and
     * the off-street list can also be filtered in place by sortPriceInOffStreet. The first
     * argument is not read; the best list is built from the other two.
     */
    public void setParkingLists(List<ItineraryFinder> bestParkingList,
                                List<ItineraryFinder> onStreetParking,
                                List<ItineraryFinder> offStreetParking) {
        mBestParkings.clear();
        mItineraryFinderOnStreets.clear();
        mItineraryFinderParkings.clear();
        mBestParkings = new ArrayList<>();
        mItineraryFinderOnStreets = new ArrayList<>();
        mItineraryFinderParkings = new ArrayList<>();

        if (offStreetParking != null && !offStreetParking.isEmpty()) {
            // Off-street entries are sorted only when every entry has the availability type its
            // origin expects. Any exception, such as a cast failure inside the check, is printed,
            // and the entries are added in their current order.
            try {
                if(checkHasPriceParking(offStreetParking)){
                    sortPriceInOffStreet(offStreetParking);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            mItineraryFinderParkings.addAll(offStreetParking);
            if (offStreetParking.size() > 0) {
                mBestParkings.addAll(offStreetParking);
            }
        }

        if (onStreetParking != null && !onStreetParking.isEmpty()) {
            sortProbabilityOfOnStreet(onStreetParking);
            mItineraryFinderOnStreets.addAll(onStreetParking);
            // The best list holds every off-street entry with the top on-street entry placed
            // second. For example, off-street [P1, P2, P3] and on-street [S1, S2] give [P1, S1,
            // P2, P3]. The size check is needed because add(1, x) on an empty list would throw
            // IndexOutOfBoundsException.
            if (mBestParkings.size() == 0) {
                mBestParkings.add(onStreetParking.get(0));
            } else {
                mBestParkings.add(1, onStreetParking.get(0));
            }
        }

        // Resetting to best before showNewResults means new results always open on the best tab
        // and fire onBestParkingClicked.
        this.currentState = STATE_BEST;
        showNewResults();
    }

    /**
     * Performs the same rebuild as setParkingLists, but keeps the current tab and redraws nothing.
     * No listener is called, so the caller has to trigger a show method to display the new data.
     */
    public void notifiedDataChangeParking(List<ItineraryFinder> bestParkingList,
                                          List<ItineraryFinder> onStreetParking,
                                         List<ItineraryFinder> offStreetParking) {
        mBestParkings.clear();
        mItineraryFinderOnStreets.clear();
        mItineraryFinderParkings.clear();
        mBestParkings = new ArrayList<>();
        mItineraryFinderOnStreets = new ArrayList<>();
        mItineraryFinderParkings = new ArrayList<>();

        if (offStreetParking != null && !offStreetParking.isEmpty()) {
            try {
                if (checkHasPriceParking(offStreetParking)) {
                    sortPriceInOffStreet(offStreetParking);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mItineraryFinderParkings.addAll(offStreetParking);
            if (offStreetParking.size() > 0) {
                mBestParkings.addAll(offStreetParking);
            }
        }

        if (onStreetParking != null && !onStreetParking.isEmpty()) {
            sortProbabilityOfOnStreet(onStreetParking);
            mItineraryFinderOnStreets.addAll(onStreetParking);
            if (mBestParkings.size() == 0) {
                mBestParkings.add(onStreetParking.get(0));
            } else {
                mBestParkings.add(1, onStreetParking.get(0));
            }
        }
    }

    /**
     * Runs the show method for currentState, then reports the newly shown list to the listener.
     * The vallet tab has no callback, and an unknown state does nothing.
     */
    private void showNewResults() {
        switch (currentState) {
            case STATE_BEST:
                showBestParkings();
                if (mParkingPickerListener != null) {
                    mParkingPickerListener.onBestParkingClicked(mBestParkings);
                }
                break;
            case STATE_OFFSTREET:
                showOffStreetParkings();
                if (mParkingPickerListener != null) {
                    mParkingPickerListener.onOffStreetParkingClicked(mItineraryFinderParkings, false);
                }
                break;
            case STATE_ONSTREET:
                showOnStreetParkings();
                if (mParkingPickerListener != null) {
                    mParkingPickerListener.onOnStreetParkingClicked(mItineraryFinderOnStreets);
                }
                break;
            case STATE_VALLET:
                showValletParkigs();
                break;
            case STATE_EVENT:
                showEventsList();
                if (mParkingPickerListener != null) {
                    mParkingPickerListener.onEventParkingClicked(mListEventParking);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Looks up the child views, wires the tab labels and attaches both adapters. The lint
     * suppression is there because the strip's touch listener consumes touches without calling
     * performClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initializeViews(View view) {
        labelSwipeUp = (TextView) view.findViewById(R.id.labelSwipeUp);
        mPickerActionMoveView =
                (RelativeLayout) view.findViewById(R.id.picker_move_control_container);

        mBestParkingText = (LatoFontsTextView) view.findViewById(R.id.text_best_parking);
        mBestParkingText.setOnClickListener(this);

        mOnStreetParkingText = (LatoFontsTextView) view.findViewById(R.id.text_onstreet_parking);
        mOnStreetParkingText.setOnClickListener(this);

        mOffStreetParkingText = (LatoFontsTextView) view.findViewById(R.id.text_offstreet_parking);
        mOffStreetParkingText.setOnClickListener(this);

        mValletParkingText = (LatoFontsTextView) view.findViewById(R.id.text_vallet_parking);
        mValletParkingText.setOnClickListener(this);

        mEventParkingText = (LatoFontsTextView) view.findViewById(R.id.text_event_parking);
        mEventParkingText.setOnClickListener(this);

        mParkingList = (RecyclerView) view.findViewById(R.id.parking_list);
        txtNoParking = (TextView) view.findViewById(R.id.txt_no_parkings);
        mTabHost = (RelativeLayout) view.findViewById(R.id.choose_parking_container);


        // Only the adapter is attached here. Each show method sets the layout manager, which
        // decides whether the list may scroll.
        mParkingList.setAdapter(mParkingListAdapter);

        eventParkingList = (RecyclerView) view.findViewById(R.id.event_parking_list);
        eventParkingList.setVisibility(View.GONE);
        eventParkingList.setAdapter(listEventParkingAdapter);

        // The decoration takes its sticky section headers from the event adapter, whose header
        // data is mHeader list, kept in step by notifyDataChangedEvent.
        StickyHeaderDecoration decor = new StickyHeaderDecoration(listEventParkingAdapter);
        eventParkingList.addItemDecoration(decor);
        eventParkingList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        });


        // Both vertical and horizontal swipes are read from a single down and up pair. Vertical
        // swipes expand or collapse the list; horizontal swipes change tabs. Which vertical branch
        // applies depends on GuidanceMapFragment.isFindingEventPark.
        mPickerActionMoveView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Coordinates are relative to the move strip, because the listener is
                        // attached to that view.
                        eventY = event.getY();
                        eventX = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (!GuidanceMapFragment.isFindingEventPark) {
                            // In the normal mode, only the off-street tab can expand or collapse,
                            // and only when the down point was above the tab host's bottom edge.
                            if (currentState == STATE_OFFSTREET
                                    && eventY < bottomX) {
                                float offsetY = event.getY() - eventY;
                                // For example, a press at y 200 released at y 240 gives an offset
                                // of 40, which is downward. If the list is expanded, that
                                // collapses it. The break leaves the switch, so the horizontal tab
                                // check is skipped for this gesture.
                                if (offsetY > 20 && expandedState == STATE_EXPANDED) {
                                    collapseView();
                                    break;
                                } else if (offsetY < -20 && expandedState == STATE_COLLAPSED) {
                                    expandView();
                                    break;
                                }
                            }

                        } else {

                            // In event-finding mode, only the event tab expands or collapses, and
                            // no tab change follows, because the horizontal check below also needs
                            // isFindingEventPark to be false.
                            if (currentState == STATE_EVENT
                                    && eventY < bottomX) {
                                float offsetY = event.getY() - eventY;
                                // The isHeightIsChanged guard blocks another resize until onLayout
                                // has reported the previous one.
                                if (!isHeightIsChanged && offsetY > 20 && expandedState == STATE_EXPANDED) {
                                    collapseViewEventParking();
                                    break;
                                } else if (!isHeightIsChanged && offsetY < -20 && expandedState == STATE_COLLAPSED) {
                                    expandViewEventParking();
                                    break;
                                }
                            }
                        }

                        // A horizontal swipe of more than 100 px moves one tab: rightward to the
                        // previous state, leftward to the next. The move is refused going back
                        // from STATE_BEST and going forward from STATE_OFFSTREET or from STATE_EVENT,
                        // the last tab. It is disabled entirely while isFindingEventPark is set.
                        float offsetX = event.getX() - eventX;
                        if (!GuidanceMapFragment.isFindingEventPark && offsetX > 100 && currentState != STATE_BEST) {
                            currentState--;
                            showNewResults();
                        } else if (!GuidanceMapFragment.isFindingEventPark && offsetX < -100 && currentState != STATE_OFFSTREET && currentState != STATE_EVENT) {
                            // For example, a press at x 300 released at x 150 gives an offset of
                            // -150, which moves from best to on-street. A second such swipe
                            // reaches off-street and stops there, so swiping never moves forward
                            // into the vallet or event tabs.
                            currentState++;
                            showNewResults();
                        }
                    // ACTION_UP has no break of its own and runs on into this default, which only
                    // breaks.
                    default:
                        break;
                }
                // Returning true for ACTION_DOWN is what makes the strip receive the matching
                // ACTION_UP. The strip therefore consumes every touch it gets.
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_best_parking:
                currentState = STATE_BEST;
                showNewResults();
                break;
            case R.id.text_onstreet_parking:
                currentState = STATE_ONSTREET;
                showNewResults();
                break;
            case R.id.text_offstreet_parking:
                currentState = STATE_OFFSTREET;
                showNewResults();
                break;
            case R.id.text_event_parking:
                currentState = STATE_EVENT;
                showNewResults();
                break;
            case R.id.text_vallet_parking:
                currentState = STATE_VALLET;
                showNewResults();
                break;
            default:
                break;
        }
    }

    private void setHighlightTextView(TextView textView) {
        textView.setTextColor(ContextCompat.getColor(getContext(), TEXT_VIEW_SELECTED_COLOR));
    }

    private void unSetHightLightTextView(TextView textView) {
        textView.setTextColor(ContextCompat.getColor(getContext(), TEXT_VIEW_UNSELECTED_COLOR));
    }

    /**
     * Sorts in place by probability, highest first. Every element is cast to
     * ItineraryFinderOnStreet, so any other type throws ClassCastException.
     */
    public void sortProbabilityOfOnStreet(List<ItineraryFinder> itineraryFinders) {
        Collections.sort(itineraryFinders, new Comparator<ItineraryFinder>() {

            @Override
            public int compare(ItineraryFinder lhs, ItineraryFinder rhs) {

                // All non-digit characters are removed before parsing. For example, "85%" becomes
                // 85. A null probability throws a NullPointerException, and a digit run beyond the
                // int range throws NumberFormatException from parseInt.
                String strProbability1 = ((ItineraryFinderOnStreet) lhs).getProbability().replaceAll("[^0-9]", "");
                String strProbability2 = ((ItineraryFinderOnStreet) rhs).getProbability().replaceAll("[^0-9]", "");

                int probability1 = 0;
                int probability2 = 0;
                if (strProbability1 != null && !strProbability1.isEmpty()) {
                    probability1 = Integer.parseInt(strProbability1);
                }
                if (strProbability2 != null && !strProbability2.isEmpty()) {
                    probability2 = Integer.parseInt(strProbability2);
                }
                int ret = 0;
                // The reversed return values put larger numbers first; for example, 85 against 60
                // returns -1. Equal values return 0, and the stable Collections.sort then keeps
                // their original order.
                if (probability1 > probability2) {
                    ret = -1;
                } else if (probability1 < probability2) {
                    ret = 1;
                }
                return ret;
            }
        });
    }

    /**
     * Returns true only when each entry's availability is the subclass expected for its origin. An
     * empty list returns true. instanceof is false for null, so a missing availability makes the
     * result false. Entries that are not ItineraryFinderParking throw ClassCastException, which is
     * why callers wrap this call in a try.
     */
    private boolean checkHasPriceParking(List<ItineraryFinder> itineraryFinders) throws Exception{
        for (ItineraryFinder item : itineraryFinders) {
            ItineraryFinderParking itineraryFinderParking = (ItineraryFinderParking) item;
            boolean isCheckPrice = true;
            // The first two origins each require their own availability class. Any other origin
            // falls to the last branch and requires the third class.
            if(((ItineraryFinderParking) item).getParking().getOrigin() == Parking.Origin.Neopark){
                if(itineraryFinderParking.getParking().getParkingAvailability() instanceof ParkingAvailability){
                    ParkingAvailability availability1 = (ParkingAvailability) itineraryFinderParking.getParking().getParkingAvailability();
                    if(availability1 == null){
                        isCheckPrice = false;
                    }
                }else {
                    isCheckPrice = false;
                }
            }else  if(((ItineraryFinderParking) item).getParking().getOrigin() == Parking.Origin.Parkoedia){
                if(itineraryFinderParking.getParking().getParkingAvailability() instanceof ParkingParkopediaAvailability){
                    ParkingParkopediaAvailability availability1 = (ParkingParkopediaAvailability) itineraryFinderParking.getParking().getParkingAvailability();
                    if(availability1 == null ){
                        isCheckPrice = false;
                    }
                }else {
                    isCheckPrice = false;
                }
            } else {
                if(itineraryFinderParking.getParking().getParkingAvailability() instanceof ParkingPandaAvailability){
                    ParkingPandaAvailability availability1 = (ParkingPandaAvailability) itineraryFinderParking.getParking().getParkingAvailability();
                    if(availability1 == null){
                        isCheckPrice = false;
                    }
                }else {
                    isCheckPrice = false;
                }
            }

            // The first entry that fails ends the scan, so one unpriced entry leaves the whole
            // list unsorted.
            if(!isCheckPrice){
                return false;
            }
        }

        return true;
    }

    /**
     * Scores a parking entry as price × 1.5 + 10·log10(1 + walk) + 8·log10(1 + drive duration);
     * lower scores sort first. For example, price 4, walk 9 and duration 99 give 6 + 10 + 16 = 32.
     * It returns 0 when availability is missing, when the second origin has no price items, or
     * when the origin is none of the three handled.
     */
    private float scoreOf(ItineraryFinderParking p) {
        if (p.getParking().getParkingAvailability() == null) {
            return 0;
        }
        float price;
        if (p.getParking().getOrigin() == Parking.Origin.Neopark) {
            price = ((ParkingAvailability) p.getParking().getParkingAvailability()).getPrice();
        } else if (p.getParking().getOrigin() == Parking.Origin.Parkoedia) {
            ParkingParkopediaAvailability availability = (ParkingParkopediaAvailability) p.getParking().getParkingAvailability();
            // The second origin's price is the first item of its price list, so an empty or
            // missing list has no price and scores 0.
            if (availability.getmCprices() == null || availability.getmCprices().getItems().isEmpty()) {
                return 0;
            }
            price = (float) availability.getmCprices().getItems().get(0).getAmount();
        } else if (p.getParking().getOrigin() == Parking.Origin.ParkingPanda) {
            price = ((ParkingPandaAvailability) p.getParking().getParkingAvailability()).getFullPrice();
        } else {
            return 0;
        }
        // A missing itinerary or a failing duration read leaves the term at 0, and log10(1 + 0)
        // adds nothing to the score.
        double duration = 0, walk = 0;
        if (p.getItinerary() != null) {
            try {
                duration = p.getItinerary().getDuration();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            walk = p.getWalkingDuration();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (float) ((price * 1.5) + 10 * (Math.log10(1 + walk)) + 8 * (Math.log10(1 + duration)));
    }

    /**
     * Sorts in place by ascending score, then rebuilds the same list object with the paid entries
     * first and the free ones after, each group in sorted order. Entries with a negative price, an
     * origin outside the three handled, or a missing price list for the second origin match
     * neither pass and are dropped. The caller's list is changed by this method.
     */
    public void sortPriceInOffStreet(List<ItineraryFinder> itineraryFinders) {

        Collections.sort(itineraryFinders, new Comparator<ItineraryFinder>() {
            @Override
            public int compare(ItineraryFinder o1, ItineraryFinder o2) {
                // Both casts throw ClassCastException for an entry that is not a parking
                // itinerary, and the exception ends the whole sort.
                ItineraryFinderParking p1 = (ItineraryFinderParking) o1;
                ItineraryFinderParking p2 = (ItineraryFinderParking) o2;

                float price1 = 0;
                float price2 = 0;
                float score1 = 0, score2 = 0;
                // A same-origin pair gets scores here only when both have availability. A
                // mixed-origin pair, or a pair left unscored here, is scored below, each parking
                // on its own.
                if (p1.getParking().getParkingAvailability() != null && p2.getParking().getParkingAvailability() != null) {
                    // The same-origin branches use the scoreOf formula inline. When both sides are
                    // of the first origin and have availability, the scores come from that
                    // origin's price.
                    if (p1.getParking().getOrigin() == Parking.Origin.Neopark
                            && p2.getParking().getOrigin() == Parking.Origin.Neopark) {
                        ParkingAvailability availability1 = (ParkingAvailability) p1.getParking().getParkingAvailability();
                        ParkingAvailability availability2 = (ParkingAvailability) p2.getParking().getParkingAvailability();
                        if(availability1 != null && availability2 != null) {
                            price1 = availability1.getPrice();
                            price2 = availability2.getPrice();

                            double duration1 = 0, duration2 = 0, walk1 = 0, walk2 = 0;

                            if(p1.getItinerary() != null){
                                try {
                                    duration1 = p1.getItinerary().getDuration();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                            if(p2.getItinerary() != null){
                                try {
                                    duration2 = p2.getItinerary().getDuration();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                            try {
                                walk1 = p1.getWalkingDuration();
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            try {
                                walk2 = p2.getWalkingDuration();
                            }catch (Exception e){
                                e.printStackTrace();
                            }


                            score1 = (float) (((price1)*1.5) + 10*(Math.log10(1+ walk1)) + 8*(Math.log10(1+ duration1)));
                            score2 = (float) (((price2)*1.5) + 10*(Math.log10(1+ walk2)) + 8*(Math.log10(1+ duration2)));


                            Log.v("TEST", "populateAdapter: " + price1 + " " + price2 );
                        }
                    }

                    // This if is separate from the one above, and its else covers the third
                    // origin, so a pair is scored by at most one of these branches.
                    if (p1.getParking().getOrigin() == Parking.Origin.Parkoedia
                            && p2.getParking().getOrigin() == Parking.Origin.Parkoedia) {
                        ParkingParkopediaAvailability availability1 = (ParkingParkopediaAvailability) p1.getParking().getParkingAvailability();
                        ParkingParkopediaAvailability availability2 = (ParkingParkopediaAvailability) p2.getParking().getParkingAvailability();

                        // Both price lists must be present and non-empty; otherwise both scores
                        // stay 0, and the fallback below rescored the pair.
                        if(availability1 != null && availability2 != null && availability1.getmCprices()!= null && !availability1.getmCprices().getItems().isEmpty()
                                && availability2.getmCprices()!= null && !availability2.getmCprices().getItems().isEmpty()) {
                            price1 = (float) availability1.getmCprices().getItems().get(0).getAmount();
                            price2 = (float) availability2.getmCprices().getItems().get(0).getAmount();

                            double duration1 = 0, duration2 = 0, walk1 = 0, walk2 = 0;

                            if(p1.getItinerary() != null){
                                try {
                                    duration1 = p1.getItinerary().getDuration();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                            if(p2.getItinerary() != null){
                                try {
                                    duration2 = p2.getItinerary().getDuration();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                            try {
                                walk1 = p1.getWalkingDuration();
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            try {
                                walk2 = p2.getWalkingDuration();
                            }catch (Exception e){
                                e.printStackTrace();
                            }


                            score1 = (float) (((price1)*1.5) + 10*(Math.log10(1+ walk1)) + 8*(Math.log10(1+ duration1)));
                            score2 = (float) (((price2)*1.5) + 10*(Math.log10(1+ walk2)) + 8*(Math.log10(1+ duration2)));


                            Log.v("TEST", "populateAdapter: " + price1 + " " + price2 );
                        }
                    }else {
                        // The third-origin pair is scored from the full price with the same
                        // weights.
                        if (p1.getParking().getOrigin() == Parking.Origin.ParkingPanda
                                && p2.getParking().getOrigin() == Parking.Origin.ParkingPanda) {
                            ParkingPandaAvailability availability1 = (ParkingPandaAvailability) p1.getParking().getParkingAvailability();
                            ParkingPandaAvailability availability2 = (ParkingPandaAvailability) p2.getParking().getParkingAvailability();

                            if(availability1 != null && availability2 != null) {
                                price1 = availability1.getFullPrice();
                                price2 = availability2.getFullPrice();

                                double duration1 = 0, duration2 = 0, walk1 = 0, walk2 = 0;

                                if(p1.getItinerary() != null){
                                    try {
                                        duration1 = p1.getItinerary().getDuration();
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }

                                if(p2.getItinerary() != null){
                                    try {
                                        duration2 = p2.getItinerary().getDuration();
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }

                                try {
                                    walk1 = p1.getWalkingDuration();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                                try {
                                    walk2 = p2.getWalkingDuration();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }


                                score1 = (float) (((price1)*1.5) + 10*(Math.log10(1+ walk1)) + 8*(Math.log10(1+ duration1)));
                                score2 = (float) (((price2)*1.5) + 10*(Math.log10(1+ walk2)) + 8*(Math.log10(1+ duration2)));


                                Log.v("TEST", "populateAdapter: " + price1 + " " + price2 );
                            }
                        }
                    }
                }
                // && binds tighter than ||, so the pair is rescored when the origins differ, or
                // when both inline scores are 0. Rescoring scores each entry on its own, so pairs
                // of mixed origin can still be compared. A pair for which scoreOf also gives 0 on
                // both sides compares equal.
                if (p1.getParking().getOrigin() != p2.getParking().getOrigin() || score1 == 0 && score2 == 0) {
                    score1 = scoreOf(p1);
                    score2 = scoreOf(p2);
                }
                // The order is ascending by score. For example, score1 32 and score2 20 return 1,
                // which places p2, the lower score, before p1.
                if (score2 > score1) {
                    return -1;
                } else if (score2 < score1){
                    return 1;
                }else {
                    return 0;
                }
            }
        });

        // Paid parkings first, then free ones; parkings without availability are dropped
        List<ItineraryFinder> newArr = new ArrayList<>();
        // First pass: entries priced above 0, kept in their sorted order.
        for (ItineraryFinder item:itineraryFinders ) {
            if(item instanceof ItineraryFinderParking){
                ItineraryFinderParking p1 = (ItineraryFinderParking) item;

                if (p1.getParking().getParkingAvailability() != null) {
                    if (p1.getParking().getOrigin() == Parking.Origin.Neopark) {
                        ParkingAvailability availability1 =
                                (ParkingAvailability) p1.getParking().getParkingAvailability();
                        // The first origin's availability is read through its cast class; the null
                        // check here repeats the outer check.
                        if (availability1 != null && availability1.getPrice() > 0) {
                            newArr.add(item);
                        }

                    } else  if (p1.getParking().getOrigin() == Parking.Origin.Parkoedia) {
                        ParkingParkopediaAvailability availability1 = (ParkingParkopediaAvailability) p1.getParking().getParkingAvailability();

                        if(availability1 != null && availability1.getmCprices()!= null && !availability1.getmCprices().getItems().isEmpty()
                                && availability1.getmCprices().getItems().get(0).getAmount() > 0)
                            newArr.add(item);
                    }else if (p1.getParking().getOrigin() == Parking.Origin.ParkingPanda) {
                        ParkingPandaAvailability availability1 =
                                (ParkingPandaAvailability) p1.getParking().getParkingAvailability();
                        // The third origin's full price decides between the paid and free passes,
                        // with no further null check beyond the availability check above.
                        if (availability1.getFullPrice() > 0) {
                            newArr.add(item);
                        }
                    }
                }
            }
        }


        // Second pass: entries priced exactly 0, appended after every paid entry, still in sorted
        // order.
        for (ItineraryFinder item:itineraryFinders ) {
            if(item instanceof ItineraryFinderParking){
                ItineraryFinderParking p1 = (ItineraryFinderParking) item;

                if (p1.getParking().getParkingAvailability() != null) {
                    if (p1.getParking().getOrigin() == Parking.Origin.Neopark) {
                        ParkingAvailability availability1 =
                                (ParkingAvailability) p1.getParking().getParkingAvailability();
                        if (availability1 != null && availability1.getPrice() == 0) {
                            newArr.add(item);
                        }

                    } else  if (p1.getParking().getOrigin() == Parking.Origin.Parkoedia) {
                         ParkingParkopediaAvailability availability1 = (ParkingParkopediaAvailability) p1.getParking().getParkingAvailability();

                        if(availability1 != null && availability1.getmCprices()!= null && !availability1.getmCprices().getItems().isEmpty()
                                && availability1.getmCprices().getItems().get(0).getAmount() == 0)
                            newArr.add(item);
                    }else if (p1.getParking().getOrigin() == Parking.Origin.ParkingPanda) {
                        ParkingPandaAvailability availability1 =
                                (ParkingPandaAvailability) p1.getParking().getParkingAvailability();
                        if (availability1.getFullPrice() == 0) {
                            newArr.add(item);
                        }
                    }
                }
            }
        }

        // Clearing and refilling the argument, rather than returning newArr, is what changes the
        // caller's list and the lists copied from it.
        itineraryFinders.clear();
        itineraryFinders.addAll(newArr);
    }

    /**
     * Builds a fresh list for the adapter from the list of the current tab. On-street entries are
     * re-sorted, and off-street entries are re-sorted when they all have a price. For best, more
     * than one entry with an on-street entry present shows the first two rows, otherwise only the
     * first. For example, best [P1, S1, P2] shows P1 and S1, and best [P1, P2] shows only P1.
     */
    private void populateAdapter(List<ItineraryFinder> itineraryFinders) {
        List<ItineraryFinder> realItinerary = new ArrayList<>();

        if (mParkingListAdapter != null && itineraryFinders != null) {

            if (currentState == STATE_ONSTREET) {
                sortProbabilityOfOnStreet(itineraryFinders);
                realItinerary.addAll(itineraryFinders);
            } else if (currentState == STATE_OFFSTREET) {
                try {
                    if(checkHasPriceParking(itineraryFinders)){
                        sortPriceInOffStreet(itineraryFinders);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                realItinerary.addAll(itineraryFinders);
            } else if (currentState == STATE_BEST) {
                // Two rows are taken only when an on-street entry exists. setParkingLists places
                // the top on-street entry at index 1, so the second row is that entry.
                if (itineraryFinders.size() > 1) {
                    if (checkHasOnStreetInBestTab(mBestParkings)) {
                        for (int i = 0; i < 2; i++) {
                            realItinerary.add(itineraryFinders.get(i));
                        }
                    } else {
                        realItinerary.add(itineraryFinders.get(0));
                    }
                } else {
                    realItinerary.addAll(itineraryFinders);
                }
            }
            // The adapter receives the new list rather than the field itself. Later changes to the
            // field do not reach the adapter until this method runs again.
            mParkingListAdapter.setItineraryFinders(realItinerary);
            mParkingListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Refills the lists shared with the event adapter; null arguments throw from addAll. The
     * adapter is notified on every refill. The view redraws only if the event tab is
     * showing.
     */
    public void notifyDataChangedEvent(List<EventHomeItems> lstEventParking, List<EventHomeItems> lstHeader) {
        this.mListEventParking.clear();
        this.mListEventParking.addAll(lstEventParking);

        this.mListHeader.clear();
        this.mListHeader.addAll(lstHeader);

        if (listEventParkingAdapter != null) {
            if (mListEventParking != null) {
                listEventParkingAdapter.notifyDataSetChanged();
            }
        }

        if (currentState == STATE_EVENT) {
            showEventsList();
        }
    }

    /**
     * Refills only the event items and keeps the existing headers. If the event tab is showing, it
     * redraws in the expanded layout instead of the collapsed one.
     */
    public void notifyDataChangedEventExpand(List<EventHomeItems> lstEventParking) {
        this.mListEventParking.clear();
        this.mListEventParking.addAll(lstEventParking);

        if (listEventParkingAdapter != null) {
            if (mListEventParking != null) {
                listEventParkingAdapter.notifyDataSetChanged();
            }
        }

        if (currentState == STATE_EVENT) {
            showEventsListExpand();
        }
    }

    /**
     * Returns true as soon as any entry reports type 1. A null or empty list returns false.
     */
    private boolean checkHasOnStreetInBestTab(List<ItineraryFinder> lstData) {
        if (lstData != null) {
            for (ItineraryFinder item : lstData) {
                // type 1 = on-street
                if (item.getCurrentType() == 1) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Shows the best tab. The list is fixed at two rows and cannot scroll. The swipe label is
     * hidden, and heights, colours, counts and the empty message are refreshed. It sets
     * currentState itself, so it also works when called directly from outside.
     */
    public void showBestParkings() {
        currentState = STATE_BEST;
        labelSwipeUp.setVisibility(GONE);
        setHighlightTextView(mBestParkingText);
        unSetHightLightTextView(mOnStreetParkingText);
        unSetHightLightTextView(mOffStreetParkingText);
        unSetHightLightTextView(mValletParkingText);
        unSetHightLightTextView(mEventParkingText);
        populateAdapter(mBestParkings);
        // Collapsing here keeps a later vertical swipe from seeing the expanded state of another
        // tab.
        this.expandedState = STATE_COLLAPSED;
        // default type 1 = on-street
        setColorTabChooseItineraryFinder(returnFirstTypeItineraryFinder(mBestParkings, 1), false);

        // Flags the change so that the next onLayout reports the new measured height to the
        // listener.
        isHeightIsChanged = true;
        isScrollEnabled = false;

        // Every branch below sets the same two-row height for both lists and the empty message, so
        // the best area is two rows whether the list holds zero, one or more entries.
        if (mBestParkings.size() != 0) {
            if (mBestParkings.size() > 1) {
                if (checkHasOnStreetInBestTab(mBestParkings)) {
                }
                mParkingList.getLayoutParams().height = itemHeight * 2;
                mParkingList.requestLayout();

                eventParkingList.getLayoutParams().height = itemHeight * 2;
                eventParkingList.requestLayout();

                txtNoParking.setText(getResources().getString(R.string.txt_no_parking_places));
                txtNoParking.getLayoutParams().height = itemHeight * 2;

                heightParkingPicker = itemHeight * 2;
            } else {
                mParkingList.getLayoutParams().height = itemHeight * 2;
                mParkingList.requestLayout();

                eventParkingList.getLayoutParams().height = itemHeight * 2;
                eventParkingList.requestLayout();

                txtNoParking.setText(getResources().getString(R.string.txt_no_parking_places));
                txtNoParking.getLayoutParams().height = itemHeight * 2;

                heightParkingPicker = itemHeight * 2;
            }
        } else {
            mParkingList.getLayoutParams().height = itemHeight * 2;
            mParkingList.requestLayout();

            eventParkingList.getLayoutParams().height = itemHeight * 2;
            eventParkingList.requestLayout();

            txtNoParking.setText(getResources().getString(R.string.txt_no_parking_places));
            txtNoParking.getLayoutParams().height = itemHeight * 2;

            heightParkingPicker = itemHeight * 2;
        }

        displayNumParkingOnTab();

        txtNoParking.requestLayout();
        // The empty message is shown only when the best list has no entries.
        isDisplayTextNoParings(mBestParkings, false);

        mParkingList.setVisibility(VISIBLE);
        eventParkingList.setVisibility(GONE);

        // Vertical scrolling is disabled, so the best tab cannot reveal rows beyond the two it
        // shows.
        mParkingList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
    }

    /**
     * The best count shows 2 when the list has two or more entries and any on-street entry is
     * present, 1 otherwise, and 0 when the list is empty. The other tabs show their full list size.
     */
    private void displayNumParkingOnTab() {

        // A missing string resource is printed and leaves the labels unchanged.
        try {
            if (mBestParkings.size() != 0) {
                int countBest = 1;
                // For example, a best list of [P1, S1, P2] shows (2), and [P1, P2] shows (1). This
                // matches the number of rows populateAdapter puts on the best tab.
                countBest = mBestParkings.size() > 1 && checkHasOnStreetInBestTab(mBestParkings) ? 2 : 1;
                mBestParkingText.setText(getResources().getString(R.string.picker_title_best) + "(" + String.valueOf(countBest) + ")");
            } else {
                mBestParkingText.setText(getResources().getString(R.string.picker_title_best) + "(" + String.valueOf(0) + ")");
            }

            mEventParkingText.setText(getResources().getString(R.string.txt_event_parking_list) + "(" + String.valueOf(mListEventParking.size()) + ")");

            mOffStreetParkingText.setText(getResources().getString(R.string.picker_title_parking) + "(" + String.valueOf(mItineraryFinderParkings.size()) + ")");
            mOnStreetParkingText.setText(getResources().getString(R.string.picker_title_voirie) + "(" + String.valueOf(mItineraryFinderOnStreets.size()) + ")");
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the on-street tab with a list as tall as all its rows and no cap; for example, 5
     * entries give 5 rows. The swipe-up label appears above three entries.
     */
    public void showOnStreetParkings() {
        currentState = STATE_ONSTREET;
        setHighlightTextView(mOnStreetParkingText);
        unSetHightLightTextView(mBestParkingText);
        unSetHightLightTextView(mOffStreetParkingText);
        unSetHightLightTextView(mValletParkingText);
        unSetHightLightTextView(mEventParkingText);
        populateAdapter(mItineraryFinderOnStreets);
        this.expandedState = STATE_COLLAPSED;
        // default type 1 = on-street
        setColorTabChooseItineraryFinder(returnFirstTypeItineraryFinder(mItineraryFinderOnStreets, 1), false);

        isHeightIsChanged = true;
        // Setting the height to size × itemHeight gives 0 for an empty list. In that case the
        // empty message, set to three rows below, fills the area.
        mParkingList.getLayoutParams().height = mItineraryFinderOnStreets.size() * itemHeight;
        mParkingList.requestLayout();

        eventParkingList.getLayoutParams().height = mItineraryFinderOnStreets.size() * itemHeight;
        eventParkingList.requestLayout();
        isScrollEnabled = false;

        txtNoParking.setText(getResources().getString(R.string.txt_no_parking_places));
        txtNoParking.getLayoutParams().height = itemHeight * 3;
        txtNoParking.requestLayout();
        isDisplayTextNoParings(mItineraryFinderOnStreets, false);

        mParkingList.setVisibility(VISIBLE);
        eventParkingList.setVisibility(GONE);

        // An empty list reports three rows, the height of the empty message, rather than 0.
        if (mItineraryFinderOnStreets.size() == 0) {
            this.heightParkingPicker = itemHeight * 3;
        } else if (mItineraryFinderOnStreets.size() > 3) {
            labelSwipeUp.setVisibility(VISIBLE);
            labelSwipeUp.setText(getResources().getString(R.string.picker_label_swipe_up));
            this.heightParkingPicker = mItineraryFinderOnStreets.size() * itemHeight;
        } else {
            labelSwipeUp.setVisibility(GONE);
            this.heightParkingPicker = mItineraryFinderOnStreets.size() * itemHeight;
        }

        mParkingList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        });

        displayNumParkingOnTab();
    }

    /**
     * Shows the off-street tab. With more than three entries, it is capped at three rows and
     * offers swipe-up; expandView then grows it to four. Smaller lists get one row per entry.
     */
    public void showOffStreetParkings() {
        currentState = STATE_OFFSTREET;
        setHighlightTextView(mOffStreetParkingText);
        unSetHightLightTextView(mBestParkingText);
        unSetHightLightTextView(mOnStreetParkingText);
        unSetHightLightTextView(mValletParkingText);
        unSetHightLightTextView(mEventParkingText);
        populateAdapter(mItineraryFinderParkings);
        this.expandedState = STATE_COLLAPSED;
        // default type 0 = off-street
        setColorTabChooseItineraryFinder(returnFirstTypeItineraryFinder(mItineraryFinderParkings, 0), false);

        isHeightIsChanged = true;
        // For example, 6 entries give 3 rows and the swipe label; 2 entries give 2 rows and no
        // label.
        if (mItineraryFinderParkings.size() > 3) {
            labelSwipeUp.setVisibility(VISIBLE);
            labelSwipeUp.setText(getResources().getString(R.string.picker_label_swipe_up));
            mParkingList.getLayoutParams().height = itemHeight * 3;
            mParkingList.requestLayout();

            eventParkingList.getLayoutParams().height = itemHeight * 3;
            eventParkingList.requestLayout();


            txtNoParking.getLayoutParams().height = itemHeight * 3;
            txtNoParking.requestLayout();

            heightParkingPicker = itemHeight * 3;
        } else {
            labelSwipeUp.setVisibility(GONE);
            eventParkingList.getLayoutParams().height = mItineraryFinderParkings.size() * itemHeight;
            eventParkingList.requestLayout();

            mParkingList.getLayoutParams().height = mItineraryFinderParkings.size() * itemHeight;
            mParkingList.requestLayout();


            txtNoParking.getLayoutParams().height = itemHeight * 3;
            txtNoParking.requestLayout();

            if (mItineraryFinderParkings.size() == 0) {
                heightParkingPicker = itemHeight * 3;
            } else {
                heightParkingPicker = mItineraryFinderParkings.size() * itemHeight;
            }
        }


        displayNumParkingOnTab();

        txtNoParking.setText(getResources().getString(R.string.txt_no_parking_places));
        isDisplayTextNoParings(mItineraryFinderParkings, false);

        mParkingList.setVisibility(VISIBLE);
        eventParkingList.setVisibility(GONE);

        mParkingList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        });
    }

    /**
     * Returns the height computed by the last show method, in pixels.
     */
    public int getHeightParkingPicker() {
        return this.heightParkingPicker;
    }

    /**
     * Changes only the label colours and the list visibility. currentState is set by the caller,
     * and no adapter refill happens, so the parking list keeps the items it last received.
     */
    private void showValletParkigs() {
        setHighlightTextView(mValletParkingText);
        unSetHightLightTextView(mBestParkingText);
        unSetHightLightTextView(mOffStreetParkingText);
        unSetHightLightTextView(mOnStreetParkingText);
        unSetHightLightTextView(mEventParkingText);

        this.isScrollEnabled = false;


        mParkingList.setVisibility(VISIBLE);
        eventParkingList.setVisibility(GONE);
    }

    /**
     * Shows the event tab at three rows, whatever the number of items. More than three items also
     * shows the swipe-up label. The event colours are used, and the parking list is hidden.
     */
    private void showEventsList() {
        currentState = STATE_EVENT;
        setHighlightTextView(mEventParkingText);
        unSetHightLightTextView(mBestParkingText);
        unSetHightLightTextView(mOffStreetParkingText);
        unSetHightLightTextView(mOnStreetParkingText);
        unSetHightLightTextView(mValletParkingText);

        this.expandedState = STATE_COLLAPSED;
        // With the event flag set, setColorTabChooseItineraryFinder ignores the type argument and
        // applies the event colours.
        setColorTabChooseItineraryFinder(returnFirstTypeItineraryFinder(mItineraryFinderParkings, 0), true);

        isScrollEnabled = false;

        isHeightIsChanged = true;

        if (mListEventParking.size() > 3) {
            mParkingList.getLayoutParams().height = itemHeight * 3;
            mParkingList.requestLayout();

            eventParkingList.getLayoutParams().height = itemHeight * 3;
            eventParkingList.requestLayout();

            txtNoParking.getLayoutParams().height = itemHeight * 3;
            txtNoParking.requestLayout();

            heightParkingPicker = itemHeight * 3;

            labelSwipeUp.setVisibility(VISIBLE);
            labelSwipeUp.setText(getResources().getString(R.string.picker_label_swipe_up));
        } else {
            mParkingList.getLayoutParams().height = itemHeight * 3;
            mParkingList.requestLayout();

            eventParkingList.getLayoutParams().height = itemHeight * 3;
            eventParkingList.requestLayout();

            txtNoParking.getLayoutParams().height = itemHeight * 3;
            txtNoParking.requestLayout();

            heightParkingPicker = itemHeight * 3;

            labelSwipeUp.setVisibility(GONE);
        }

        displayNumParkingOnTab();

        // Scrolling back to the top makes a refilled list start at its first item.
        eventParkingList.scrollToPosition(0);

        txtNoParking.setText(getResources().getString(R.string.txt_no_event_parking));
        // In event mode, isDisplayTextNoParings checks mListEventParking rather than the list
        // passed in.
        isDisplayTextNoParings(mItineraryFinderParkings, true);

        mParkingList.setVisibility(GONE);
        eventParkingList.setVisibility(VISIBLE);

        eventParkingList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        });
    }

    /**
     * Redraws the event tab in its expanded form. With more than four items, the lists are 3.5
     * rows tall, truncated to int; for example, itemHeight 100 gives 350 px. With four or fewer,
     * they are three rows and the label is hidden. It does not refresh the tab counts.
     */
    private void showEventsListExpand() {
        currentState = STATE_EVENT;
        setHighlightTextView(mEventParkingText);
        unSetHightLightTextView(mBestParkingText);
        unSetHightLightTextView(mOffStreetParkingText);
        unSetHightLightTextView(mOnStreetParkingText);
        unSetHightLightTextView(mValletParkingText);
        this.expandedState = STATE_EXPANDED;

        setColorTabChooseItineraryFinder(returnFirstTypeItineraryFinder(mItineraryFinderParkings, 0), true);

        this.isScrollEnabled = true;

        isHeightIsChanged = true;
        if (mListEventParking.size() > 4) {

            // This 3.5-row height is only set here. The height comes from the refill path, not
            // from a swipe.
            mParkingList.getLayoutParams().height = (int) (itemHeight * 3.5);
            mParkingList.requestLayout();

            eventParkingList.getLayoutParams().height = (int) (itemHeight * 3.5);
            eventParkingList.requestLayout();

            txtNoParking.getLayoutParams().height = (int) (itemHeight * 3.5);
            txtNoParking.requestLayout();

            heightParkingPicker = (int) (itemHeight * 3.5);

            labelSwipeUp.setVisibility(VISIBLE);
            labelSwipeUp.setText(getResources().getString(R.string.picker_label_swipe_down));
        } else {
            mParkingList.getLayoutParams().height = itemHeight * 3;
            mParkingList.requestLayout();

            eventParkingList.getLayoutParams().height = itemHeight * 3;
            eventParkingList.requestLayout();

            txtNoParking.getLayoutParams().height = itemHeight * 3;
            txtNoParking.requestLayout();

            heightParkingPicker = itemHeight * 3;

            labelSwipeUp.setVisibility(GONE);
        }

        eventParkingList.scrollToPosition(0);

        txtNoParking.setText(getResources().getString(R.string.txt_no_event_parking));
        isDisplayTextNoParings(mItineraryFinderParkings, true);

        mParkingList.setVisibility(GONE);
        eventParkingList.setVisibility(VISIBLE);

        eventParkingList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Recorded on every layout so that the touch handler compares the down point against the
        // current tab host edge.
        this.bottomX = mTabHost.getBottom();

        // Reporting from onLayout means getMeasuredHeight already reflects the new list heights.
        // The flag limits this to one report per change.
        if (mParkingPickerListener != null && this.isHeightIsChanged) {
            mParkingPickerListener.heightHasBeenChanged(getMeasuredHeight());
            this.isHeightIsChanged = false;
        }
    }

    /**
     * Expands the off-street list to four rows, but only when it has at least four entries, and
     * tells the listener that it is expanded. The label switches to swipe-down even when the list
     * is too short to expand.
     */
    private void expandView() {
        if (this.mItineraryFinderParkings.size() >= 4) {
            this.isHeightIsChanged = true;
            mParkingList.getLayoutParams().height = itemHeight * 4;
            mParkingList.requestLayout();
            this.expandedState = STATE_EXPANDED;
            this.isScrollEnabled = true;
            if (mParkingPickerListener != null) {
                mParkingPickerListener.onOffStreetParkingClicked(mItineraryFinderParkings, true);
            }
        }
        labelSwipeUp.setVisibility(VISIBLE);
        labelSwipeUp.setText(getResources().getString(R.string.picker_label_swipe_down));
    }

    /**
     * Returns the off-street list to three rows and scrolls to the top, so the rows shown match
     * the collapsed view. The listener is told the list is no longer expanded.
     */
    private void collapseView() {
        if (this.mItineraryFinderParkings.size() > 3) {
            this.isHeightIsChanged = true;
            mParkingList.getLayoutParams().height = itemHeight * 3;
            mParkingList.requestLayout();
            this.expandedState = STATE_COLLAPSED;
            this.isScrollEnabled = false;
            mParkingList.scrollToPosition(0);
            if (mParkingPickerListener != null) {
                mParkingPickerListener.onOffStreetParkingClicked(mItineraryFinderParkings, false);
            }
        }
        labelSwipeUp.setVisibility(VISIBLE);
        labelSwipeUp.setText(getResources().getString(R.string.picker_label_swipe_up));
    }

    /**
     * Expands the event list to five rows when it has at least four items, scrolls to the top and
     * asks the listener to refresh the event data.
     */
    private void expandViewEventParking() {
        if (this.mListEventParking.size() >= 4) {
            this.isHeightIsChanged = true;
            eventParkingList.getLayoutParams().height = itemHeight * 5;
            eventParkingList.requestLayout();
            this.expandedState = STATE_EXPANDED;
            this.isScrollEnabled = true;
            eventParkingList.scrollToPosition(0);
            if (mParkingPickerListener != null) {
                mParkingPickerListener.onEventParkingClickedRefresh(mListEventParking);
            }
        }
        labelSwipeUp.setVisibility(VISIBLE);
        labelSwipeUp.setText(getResources().getString(R.string.picker_label_swipe_down));
    }

    /**
     * Returns the event list to three rows. Unlike collapseView, it does not notify the listener.
     */
    private void collapseViewEventParking() {
        if (this.mListEventParking.size() > 3) {
            this.isHeightIsChanged = true;
            eventParkingList.getLayoutParams().height = itemHeight * 3;
            eventParkingList.requestLayout();
            this.expandedState = STATE_COLLAPSED;
            this.isScrollEnabled = false;
            eventParkingList.scrollToPosition(0);
        }
        labelSwipeUp.setVisibility(VISIBLE);
        labelSwipeUp.setText(getResources().getString(R.string.picker_label_swipe_up));
    }

    @Override
    public void onParkingPreselected(ItineraryFinder itineraryFinder) {
        if (mParkingPickerListener != null) {
            // The boolean tells the listener whether the preselection came from the off-street
            // tab.
            mParkingPickerListener.onParkingPreSelected(itineraryFinder, currentState == STATE_OFFSTREET);
        }
    }

    @Override
    public void onParkingSelected(ItineraryFinder itineraryFinder) {
        if (mParkingPickerListener != null) {
            mParkingPickerListener.onParkingSelected(itineraryFinder);
        }
    }

    /**
     * Returns the type of the first entry, or defType when the list is null or empty. For example,
     * an empty off-street list with default 0 uses the off-street colours.
     */
    private int returnFirstTypeItineraryFinder(List<ItineraryFinder> lstItineraryFinder, int defType) {
        if (lstItineraryFinder != null && lstItineraryFinder.size() != 0) {
            return lstItineraryFinder.get(0).getCurrentType();
        }

        return defType;
    }

    private void setColorTabChooseItineraryFinder(int typeFirstItinerary, boolean isEventParking) {

        if (!isEventParking) {
            // A type other than 0 or 1 matches neither case and leaves the current colours in
            // place.
            switch (typeFirstItinerary) {
                case 0: // off-street
                    mPickerActionMoveView.setBackgroundColor(ContextCompat.getColor(getContext(), PARKING_MOVER_COLOR));
                    mTabHost.setBackgroundColor(ContextCompat.getColor(getContext(), PARKING_TAB_HOST_COLOR));
                    txtNoParking.setBackgroundColor(getResources().getColor(R.color.parking_color));
                    break;
                case 1: // on-street
                    mPickerActionMoveView.setBackgroundColor(ContextCompat.getColor(getContext(), ONSTREET_MOVER_COLOR));
                    mTabHost.setBackgroundColor(ContextCompat.getColor(getContext(), ONSTREET_TAB_HOST_COLOR));
                    txtNoParking.setBackgroundColor(getResources().getColor(R.color.on_street_color));
                    break;
            }
        } else {

            // The event colours apply whatever type was passed.
            mPickerActionMoveView.setBackgroundColor(getResources().getColor(R.color.color_header_tab_event_second));
            mTabHost.setBackgroundColor(getResources().getColor(R.color.color_header_tab_event));
            txtNoParking.setBackgroundColor(getResources().getColor(R.color.color_header_tab_event_second));
        }
    }

    /**
     * Shows the empty message when the relevant list is empty and hides it otherwise, requesting a
     * layout in either case. In event mode, the argument is ignored and mListEventParking is
     * checked instead.
     */
    private void isDisplayTextNoParings(List<ItineraryFinder> lstItineraryFinder, boolean isEvent) {
        if (!isEvent) {
            if (lstItineraryFinder == null || lstItineraryFinder.size() == 0) {
                txtNoParking.setVisibility(VISIBLE);
            } else {
                txtNoParking.setVisibility(GONE);
                requestLayout();
                return;
            }
        } else {
            if (mListEventParking == null || mListEventParking.size() == 0) {
                txtNoParking.setVisibility(VISIBLE);
            } else {
                txtNoParking.setVisibility(GONE);
                requestLayout();
                return;
            }
        }

        requestLayout();
    }

    /**
     * Callbacks to the screen that hosts the picker. They report tab changes with the list now
     * shown, row preselection and selection, event refresh requests, and the picker's measured
     * height after each resize.
     */
    public interface ParkingPickerListener {
        void onBestParkingClicked(List<ItineraryFinder> itineraryFinderList);

        void onParkingPreSelected(ItineraryFinder itineraryFinder, boolean isOffStreetParking);

        void onParkingSelected(ItineraryFinder itineraryFinder);

        void onOnStreetParkingClicked(List<ItineraryFinder> itineraryFinders);

        /**
         * isListExpanded is true only from expandView. Tab switches and collapseView pass false.
         */
        void onOffStreetParkingClicked(List<ItineraryFinder> itineraryFinders, boolean isListExpanded);

        void onValletParkingClicked(ArrayList<ItineraryFinder> itineraryFinders);

        /**
         * Receives getMeasuredHeight of the whole picker, not heightParkingPicker, from the first
         * layout pass after a height change.
         */
        void heightHasBeenChanged(int heightPicker);

        void onEventParkingClicked(List<EventHomeItems> itineraryFinders);

        void onEventParkingClickedRefresh(List<EventHomeItems> itineraryFinders);


    }

}
