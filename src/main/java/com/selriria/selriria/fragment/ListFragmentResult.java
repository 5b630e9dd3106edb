/*
 * Shows search results in two tabs: a ListView of place results (SearchHistory) and a RecyclerView
 * of event results. In onCreate the host activity is cast to ListFragmentReusltListener, and
 * onActivityCreated then asks it to search the address passed in the arguments. The host sends
 * results back through notifiedSearchPlaceParkingAdapter and notifiedSearchEventParkingAdapter.
 * These refill lstData and lstDataEvents in place, the lists the adapters were built over in
 * onCreateView, then update the tab labels and the empty-result panel. Tapping a place saves it
 * through GuidanceActivity and passes its coordinates to the registered OnAddressChooseListener.
 */
package com.selriria.selriria.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selriria.selriria.SelririaApplication;
import com.selriria.selriria.R;
import com.selriria.selriria.activity.GuidanceActivity;
import com.selriria.selriria.model.SearchHistory;
import com.selriria.selriria.view.adapters.ListClusterEventParkingHomeAdapter;
import com.selriria.selriria.view.model.EventHomeItems;

import java.util.ArrayList;
import java.util.List;

public class ListFragmentResult extends Fragment{

    /**
     * Argument key from which onCreate reads the initial search text into address.
     */
    public static String TAG_PASS_ADDRESS_RESULT = "TAG_PASS_ADDRESS_RESULT";

    /**
     * Callbacks for whoever registers through setOnAddressChooseListener; within this class only
     * onAddressChoose is invoked, from a tap on a place row.
     */
    public interface OnAddressChooseListener {
        void onAddressChoose(double latitute, double longitude);
        void onEventAddressChoose(double latitude, double longitude);
        void onClickTabSearchEvent();
    }

    /**
     * Must be implemented by the host activity, because onCreate casts getActivity() to this type;
     * a host that does not implement it fails there with a ClassCastException.
     */
    public interface ListFragmentReusltListener {
        void onSearchingPlaceAddress(String address);
        void onSearchingEventAddress(String address);
    }

    private OnAddressChooseListener mAddressChooseListener;
    private ListFragmentReusltListener listener;
    private SearchResultAdapter mSearchResultAdapter;
    private ListView mListView;
    /**
     * Starts as an empty string, but onCreate replaces it with the argument value, which is null
     * when the key is absent; onActivityCreated then skips the initial search.
     */
    private String address = "";
    private LinearLayout layoutTab, layoutEvents;
    private Button tabPlaces, tabEvents;
    /**
     * The adapters are constructed over these same list instances, so results reach the screen by
     * clearing and refilling them in place; assigning a new list to the field would leave
     * SearchResultAdapter showing the old one.
     */
    private List<SearchHistory> lstData = new ArrayList<>();
    private List<EventHomeItems> lstDataEvents = new ArrayList<>();
    private RecyclerView lsEvents;
    private ListClusterEventParkingHomeAdapter mSearchEventNameResultAdapter;
    private TextView labelNoResults;
    private RelativeLayout layoutNoValueSearch;
    private View lineTabPlaces,lineTabEvent;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setOnAddressChooseListener(OnAddressChooseListener addressChooseListener) {
        mAddressChooseListener = addressChooseListener;
    }

    /**
     * Attaches the adapter at once only if the view already exists; an adapter set before
     * onCreateView is replaced there by a fresh SearchResultAdapter over lstData.
     */
    public void setAdapter(SearchResultAdapter searchResultAdapter) {
        this.mSearchResultAdapter = searchResultAdapter;
        if (mListView != null) {
            mListView.setAdapter(mSearchResultAdapter);
            mSearchResultAdapter.notifyDataSetChanged();
        }
        checkDisplayEmpty();
    }

    /**
     * Copies the given results into lstData rather than keeping the caller's list. The tab label
     * gets the count appended, e.g. three results give the label text followed by " (3)".
     * tabPlaces is only assigned in onCreateView, so this must run after the view exists.
     */
    public void notifiedSearchPlaceParkingAdapter(List<SearchHistory> addresses){
        lstData.clear();
        lstData.addAll(addresses);
        // A fallback adapter created here is not attached to any ListView; it only keeps the later
        // notify and empty check from hitting null.
        if (mSearchResultAdapter == null) {
            mSearchResultAdapter = new SearchResultAdapter(lstData);
        }
        mSearchResultAdapter.notifyDataSetChanged();
        if(!lstData.isEmpty()){
            tabPlaces.setText(getResources().getString(R.string.label_search_places_results) + " (" + lstData.size() +")");
        }
        else{
            tabPlaces.setText(getResources().getString(R.string.label_search_places_results));
        }
        checkDisplayEmpty();
    }

    /**
     * Same refill pattern for events, but the tab bar is driven by this list. With events it
     * appears; with none it is hidden and the view falls back to the places list, because the user
     * could no longer switch tabs.
     */
    public void notifiedSearchEventParkingAdapter(List<EventHomeItems> addresses){
        lstDataEvents.clear();
        lstDataEvents.addAll(addresses);
        if (mSearchEventNameResultAdapter == null) {
            mSearchEventNameResultAdapter = new ListClusterEventParkingHomeAdapter(lstDataEvents);
        }
        mSearchEventNameResultAdapter.notifyDataSetChanged();
        if(!lstDataEvents.isEmpty()){
            tabEvents.setText(getResources().getString(R.string.label_search_events_results) + " (" + lstDataEvents.size() +")");
            layoutTab.setVisibility(View.VISIBLE);
        }
        else{
            tabEvents.setText(getResources().getString(R.string.label_search_events_results));
            layoutTab.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            lsEvents.setVisibility(View.GONE);
        }
    }

    /**
     * Runs after onCreate has set listener, so the initial place search can be requested here; an
     * empty address still triggers it, and only null skips it.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (address != null) {
            listener.onSearchingPlaceAddress(address);
        }
    }

    /**
     * labelNoResults is null until onCreateView runs, so before then the check does nothing. The
     * no-results panel shows when the place adapter is missing or has zero rows.
     */
    private void checkDisplayEmpty() {
        if (labelNoResults != null) {
            if ((mSearchResultAdapter == null || mSearchResultAdapter.getCount() == 0)) {
                layoutNoValueSearch.setVisibility(View.VISIBLE);
                labelNoResults.setText(getResources().getString(R.string.message_label_error_cannot_search_keyword));
            } else {
                layoutNoValueSearch.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Event counterpart of checkDisplayEmpty, counting rows through the RecyclerView adapter's
     * getItemCount and showing the event-specific message.
     */
    private void checkDisplayEmptyEvents() {
        if (labelNoResults != null) {
            if ((mSearchEventNameResultAdapter == null || mSearchEventNameResultAdapter.getItemCount() == 0)) {
                layoutNoValueSearch.setVisibility(View.VISIBLE);
                labelNoResults.setText(getResources().getString(R.string.message_label_error_cannot_search_event_keyword));
            } else {
                layoutNoValueSearch.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Replaces the event adapter. When lsEvents exists it also installs a new vertical
     * LinearLayoutManager; otherwise onCreateView later overwrites this adapter with its own.
     */
    public void setSearchEventNameAdapter(ListClusterEventParkingHomeAdapter searchEventNameAdapter){
        mSearchEventNameResultAdapter = searchEventNameAdapter;
        if(lsEvents !=null) {
            lsEvents.setAdapter(mSearchEventNameResultAdapter);
            mSearchEventNameResultAdapter.notifyDataSetChanged();
            // canScrollVertically is overridden to report true unconditionally instead of the
            // default check.
            lsEvents.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return true;
                }
            });
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            address = bundle.getString(TAG_PASS_ADDRESS_RESULT);
        }
        listener = (ListFragmentReusltListener) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout attributes on the root element are not applied
        // against the container.
        View view = inflater.inflate(R.layout.list_fragment_result, null);
        mListView = (ListView) view.findViewById(R.id.list_view_result);
        lsEvents = (RecyclerView) view.findViewById(R.id.lsEvents);
        tabPlaces = (Button) view.findViewById(R.id.tabPlaces);
        tabEvents = (Button) view.findViewById(R.id.tabEvents);
        lineTabPlaces = (View) view.findViewById(R.id.lineTabPlaces);
        lineTabEvent = (View) view.findViewById(R.id.lineTabEvent);
        labelNoResults = (TextView) view.findViewById(R.id.labelNoResults);
        layoutNoValueSearch = (RelativeLayout) view.findViewById(R.id.layoutNoValueSearch);
        layoutTab = (LinearLayout)  view.findViewById(R.id.layoutTab);
        // A fresh adapter over lstData each time the view is created, so results that arrived
        // before the view existed are shown.
        mSearchResultAdapter = new SearchResultAdapter(lstData);
        mListView.setAdapter(mSearchResultAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row is recorded through GuidanceActivity; any exception while saving
                // is printed and swallowed, so the choose callback still runs.
                SearchHistory address = (SearchHistory) parent.getItemAtPosition(position);
                if(address != null){
                    try {
                        GuidanceActivity.addNewSearchHistory(getActivity(), address);
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
                if (mAddressChooseListener != null) {
                    mAddressChooseListener.onAddressChoose(address.getLatitude(), address.getLongitude());
                }
            }
        });

        mSearchEventNameResultAdapter = new ListClusterEventParkingHomeAdapter(lstDataEvents);
        // The host activity is handed to the event adapter as its listener.
        mSearchEventNameResultAdapter.setListener(getActivity());
        lsEvents.setAdapter(mSearchEventNameResultAdapter);
        lsEvents.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        });

        // The two tab handlers mirror each other: each shows its own list, hides the other, and
        // colours its own underline with itinerary_step_end and the other's white.
        tabPlaces.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListView.setVisibility(View.VISIBLE);
                lsEvents.setVisibility(View.GONE);
                lineTabPlaces.setBackgroundColor(getResources().getColor(R.color.itinerary_step_end));
                lineTabEvent.setBackgroundColor(getResources().getColor(R.color.white_color));
            }
        });

        tabEvents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lsEvents.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                lineTabPlaces.setBackgroundColor(getResources().getColor(R.color.white_color));
                lineTabEvent.setBackgroundColor(getResources().getColor(R.color.itinerary_step_end));
            }
        });
        return view;
    }

    /**
     * Shows the events tab, its underline and list only when the event adapter has at least one
     * row; layoutEvents is touched only when non-null.
     */
    public void checkdisplayTabEvents(){
        if(mSearchEventNameResultAdapter != null && mSearchEventNameResultAdapter.getItemCount() > 0){
            tabEvents.setVisibility(View.VISIBLE);
            lineTabEvent.setVisibility(View.VISIBLE);
            lsEvents.setVisibility(View.VISIBLE);
            if (layoutEvents != null) {
                layoutEvents.setVisibility(View.VISIBLE);
            }
        }
        else{
            tabEvents.setVisibility(View.GONE);
            lineTabEvent.setVisibility(View.GONE);
            lsEvents.setVisibility(View.GONE);
            if (layoutEvents != null) {
                layoutEvents.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Places counterpart of checkdisplayTabEvents, keyed on the ListView adapter's getCount.
     */
    public void checkdisplayTabPlaces(){
        if(mSearchResultAdapter != null && mSearchResultAdapter.getCount() > 0){
            tabPlaces.setVisibility(View.VISIBLE);
            lineTabPlaces.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.VISIBLE);
        }
        else{
            tabPlaces.setVisibility(View.GONE);
            lineTabPlaces.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps a reference to the list it is given, so changes to that list appear after
     * notifyDataSetChanged. The item id is simply the position, and rows are inflated with the
     * application context.
     */
    public static class SearchResultAdapter extends BaseAdapter {
        private List<SearchHistory> addressesResult;

        public SearchResultAdapter(List<SearchHistory> addresses) {
            addressesResult = addresses;
        }

        @Override
        public int getCount() {
            return addressesResult.size();
        }

        @Override
        public SearchHistory getItem(int i) {
            return addressesResult.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Reuses the recycled row when the ListView supplies one; both text fields are
            // rewritten every time, so a reused row never keeps stale text.
            View convertView = view;
            if (convertView == null) {
                convertView = View.inflate(SelririaApplication.getContext(),
                        R.layout.item_search_result_layout, null);
            }
            ((TextView) convertView.findViewById(R.id.text_address)).setText(
                    addressesResult.get(i).getAddress());
            ((TextView) convertView.findViewById(R.id.name_address)).setText(
                    addressesResult.get(i).getTitle());
            return convertView;
        }
    }
}
