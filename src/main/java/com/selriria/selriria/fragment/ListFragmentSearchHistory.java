/*
 * Manages saved "home" and "work" addresses above a list of past searches. Each slot has an
 * EditText for typing and a TextView for a stored address, and only one of the two is visible at a
 * time. Pressing Done shows that slot's spinner and asks the listener to search. The host then
 * calls setDataAfterSearchSuccess, which switches the slot to the TextView and stores the result
 * as JSON in SharedPreferences. onCreateView restores both slots from those preferences; the
 * remove buttons delete the entry and return the slot to editing. The editor and text-tap handlers
 * call mAddressChooseListener without a null check, so it must be set before the user interacts.
 */
package com.selriria.selriria.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selriria.selriria.R;
import com.selriria.selriria.model.SearchHistory;

import java.util.List;

public class ListFragmentSearchHistory extends Fragment{

    /**
     * Implemented by the host: list taps give coordinates and title, taps on a stored slot give
     * the whole saved entry, and Done in a field asks for a search with a flag saying which slot.
     */
    public interface OnAddressChooseListener {
        void onSearchHistoryAddressChoose(double latitute, double longitude, String title);
        void onMoveLocationFromHistory(SearchHistory searchHistory);
        void onCallSearchHistory(String title, boolean isSearchTextHome);
    }

    private OnAddressChooseListener mAddressChooseListener;
    private SearchResultAdapter mSearchResultAdapter;
    private ListView mListView;
    private EditText edtSearchHome, edtSearchWork;
    private ProgressBar loadingSearchHome, loadingSearchWork;
    private TextView txtSearchHome, txtSearchWork;
    private ImageView btnRemoveSearchHome, btnRemoveSearchWork;
    private Location location;

    public void setOnAddressChooseListener(OnAddressChooseListener addressChooseListener) {
        mAddressChooseListener = addressChooseListener;
    }

    /**
     * A null adapter is ignored. If the view does not exist yet, onCreateView attaches the stored
     * adapter later.
     */
    public void setAdapter(SearchResultAdapter searchResultAdapter) {
        if(searchResultAdapter != null){
            this.mSearchResultAdapter = searchResultAdapter;
            if (mListView != null) {
                mListView.setAdapter(mSearchResultAdapter);
                mSearchResultAdapter.notifyDataSetChanged();
            }
        }
    }

    public void setCurrentLocation(Location location){
        this.location = location;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_fragment_search_history_result, null);
        mListView = (ListView) view.findViewById(R.id.list_view_result);
        btnRemoveSearchWork = (ImageView) view.findViewById(R.id.btnRemoveSearchWork);
        btnRemoveSearchHome = (ImageView) view.findViewById(R.id.btnRemoveSearchHome);
        edtSearchHome = (EditText) view.findViewById(R.id.edtSearchHome);
        edtSearchWork = (EditText) view.findViewById(R.id.edtSearchWork);
        txtSearchHome = (TextView) view.findViewById(R.id.txtSearchHome);
        txtSearchWork = (TextView) view.findViewById(R.id.txtSearchWork);

        loadingSearchHome = (ProgressBar) view.findViewById(R.id.loadingSearchHome);
        loadingSearchWork = (ProgressBar) view.findViewById(R.id.loadingSearchWork);

        // Without an adapter set beforehand the list stays empty until setAdapter is called.
        if(mSearchResultAdapter != null) {
            mListView.setAdapter(mSearchResultAdapter);
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Forwards the tapped entry's latitude, longitude and title.
                SearchHistory searchHistory = (SearchHistory) parent.getItemAtPosition(position);
                if (mAddressChooseListener != null) {
                    mAddressChooseListener.onSearchHistoryAddressChoose(searchHistory.getLatitude(), searchHistory.getLongitude(), searchHistory.getTitle());
                }
            }
        });

        // Shared by both search fields; the field id picks home or work
        TextView.OnEditorActionListener searchListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action starts a search: displayLoadingSearching(slot, false) shows
                // the spinner and hides the remove button. Returning false leaves the event
                // unconsumed, so the editor's default Done handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if(v.getId() == R.id.edtSearchWork){
                        displayLoadingSearching(false, false);
                        mAddressChooseListener.onCallSearchHistory(edtSearchWork.getText().toString(), false);
                    }
                    else {
                        displayLoadingSearching(true, false);
                        mAddressChooseListener.onCallSearchHistory(edtSearchHome.getText().toString(), true);
                    }
                }
                return false;
            }
        };

        // Initial state for both slots: spinner hidden and remove button shown, before any cached
        // address is restored.
        displayLoadingSearching(true, true);
        displayLoadingSearching(false, true);
        // Each slot uses its own preferences file and key. The same literal pairs recur in
        // displayCached, removeSearchHistory, saveSearchHistory and getSearchHistory, so a rename
        // must change all of them.
        displayCached(false, "ref_work_search_history", "work_search_history");
        displayCached(true, "ref_home_search_history", "home_search_history");
        btnRemoveSearchWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the work slot to editing mode and deletes its stored entry; the home
                // handler below does the same for home.
                edtSearchWork.setText("");
                edtSearchWork.setVisibility(View.VISIBLE);
                txtSearchWork.setText("");
                txtSearchWork.setVisibility(View.GONE);
                removeSearchHistory("ref_work_search_history", "work_search_history");
            }
        });

        btnRemoveSearchHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtSearchHome.setText("");
                edtSearchHome.setVisibility(View.VISIBLE);
                txtSearchHome.setText("");
                txtSearchHome.setVisibility(View.GONE);
                removeSearchHistory("ref_home_search_history", "home_search_history");
            }
        });

        edtSearchHome.setOnEditorActionListener(searchListener);

        edtSearchWork.setOnEditorActionListener(searchListener);

        txtSearchHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry is read back from preferences rather than from the shown text, so the
                // callback receives the stored coordinates. After a removal nothing is stored, and
                // the tap does nothing.
                SearchHistory searchHistory = getSearchHistory("ref_home_search_history", "home_search_history");
                if(searchHistory != null) {
                    mAddressChooseListener.onMoveLocationFromHistory(searchHistory);
                }
            }
        });

        txtSearchWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchHistory searchHistory = getSearchHistory("ref_work_search_history", "work_search_history");
                if(searchHistory != null) {
                    mAddressChooseListener.onMoveLocationFromHistory(searchHistory);
                }
            }
        });

        return view;
    }

    /**
     * isSuccess=false means a search is running: spinner visible, remove button hidden. true
     * reverses both. For example, (false, false) puts the work slot into its loading state.
     */
    public void displayLoadingSearching(boolean isSearchTextHome, boolean isSuccess){
        if(isSearchTextHome){
            if(!isSuccess){
                loadingSearchHome.setVisibility(View.VISIBLE);
                btnRemoveSearchHome.setVisibility(View.GONE);
            }
            else {
                loadingSearchHome.setVisibility(View.GONE);
                btnRemoveSearchHome.setVisibility(View.VISIBLE);
            }
        }
        else{
            if(!isSuccess){
                loadingSearchWork.setVisibility(View.VISIBLE);
                btnRemoveSearchWork.setVisibility(View.GONE);
            }
            else {
                loadingSearchWork.setVisibility(View.GONE);
                btnRemoveSearchWork.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Called by the host with the search result for one slot. It ends that slot's loading state,
     * shows the address in the TextView, and persists the whole entry, replacing any earlier one.
     * searchHistory must be non-null, since its address is read at once.
     */
    public void setDataAfterSearchSuccess(boolean isSearchTextHome, SearchHistory searchHistory){
        if(isSearchTextHome){
            displayLoadingSearching(true, true);
            edtSearchHome.setText(searchHistory.getAddress());
            edtSearchHome.setVisibility(View.GONE);
            txtSearchHome.setText(searchHistory.getAddress());
            txtSearchHome.setVisibility(View.VISIBLE);
            saveSearchHistory("ref_home_search_history", "home_search_history", searchHistory);
        }
        else{
            displayLoadingSearching(false, true);
            edtSearchWork.setText(searchHistory.getAddress());
            edtSearchWork.setVisibility(View.GONE);
            txtSearchWork.setText(searchHistory.getAddress());
            txtSearchWork.setVisibility(View.VISIBLE);
            saveSearchHistory("ref_work_search_history", "work_search_history", searchHistory);
        }
    }

    /**
     * Returns null when the key has never been saved or was removed; otherwise parses the stored
     * JSON back into a SearchHistory.
     */
    private SearchHistory getSearchHistory(String ref, String key) {
        SharedPreferences prefs = getActivity().getSharedPreferences(ref, Context.MODE_PRIVATE);
        String searchHistory = prefs.getString(key, null);
        if(searchHistory != null){
            return  new Gson().fromJson(searchHistory, SearchHistory.class);
        }
        return null;

    }

    /**
     * With no stored entry the slot keeps its layout defaults. A stored entry with a non-empty
     * address puts the slot into display mode; an empty address puts it back into editing mode
     * with cleared text.
     */
    private void displayCached(boolean isSearchTextHome, String ref, String key){
        SharedPreferences prefs = getActivity().getSharedPreferences(ref, Context.MODE_PRIVATE);
        String searchHistory = prefs.getString(key, null);
        if(searchHistory != null){
            SearchHistory dataSearchHistory = new Gson().fromJson(searchHistory, SearchHistory.class);
            if(!dataSearchHistory.getAddress().isEmpty()) {
                if(isSearchTextHome) {
                    edtSearchHome.setText(dataSearchHistory.getAddress());
                    edtSearchHome.setVisibility(View.GONE);
                    txtSearchHome.setText(dataSearchHistory.getAddress());
                    txtSearchHome.setVisibility(View.VISIBLE);
                }
                else{
                    edtSearchWork.setText(dataSearchHistory.getAddress());
                    edtSearchWork.setVisibility(View.GONE);
                    txtSearchWork.setText(dataSearchHistory.getAddress());
                    txtSearchWork.setVisibility(View.VISIBLE);
                }
            }
            else{
                if(isSearchTextHome) {
                    edtSearchHome.setText("");
                    edtSearchHome.setVisibility(View.VISIBLE);
                    txtSearchHome.setText("");
                    txtSearchHome.setVisibility(View.GONE);
                }
                else{
                    edtSearchWork.setText("");
                    edtSearchWork.setVisibility(View.VISIBLE);
                    txtSearchWork.setText("");
                    txtSearchWork.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * apply() writes to disk asynchronously, but the in-memory preferences change at once, so a
     * following getSearchHistory already sees the key as gone.
     */
    private void removeSearchHistory(String ref, String key){
        SharedPreferences.Editor editor = getActivity().getSharedPreferences(ref, Context.MODE_PRIVATE).edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * Serialises the entire entry with Gson, including coordinates, which getSearchHistory later
     * reads for onMoveLocationFromHistory.
     */
    private void saveSearchHistory(String ref, String key, SearchHistory searchParam){
        SharedPreferences.Editor editor = getActivity().getSharedPreferences(ref, Context.MODE_PRIVATE).edit();
        String searchHistory = new Gson().toJson(searchParam);
        editor.putString(key, searchHistory);
        editor.apply();
    }

    /**
     * Unlike the result fragment's adapter, this one inflates rows with the context passed to its
     * constructor. It keeps a reference to the given list and uses the position as the item id.
     */
    public static class SearchResultAdapter extends BaseAdapter {
        private List<SearchHistory> addressesResult;
        private Context mContext;

        public SearchResultAdapter(Context context, List<SearchHistory> addresses) {
            addressesResult = addresses;
            this.mContext = context;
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
            View convertView = view;
            if (convertView == null) {
                convertView = View.inflate(mContext,
                        R.layout.list_search_history_item, null);
            }
            ((TextView) convertView.findViewById(R.id.tv_title)).setText(
                    addressesResult.get(i).getTitle());

            // Both branches set tv_address visibility, so a recycled row that last showed an
            // address hides it correctly when the new entry's address is empty.
            if(!addressesResult.get(i).getAddress().isEmpty()) {
                ((TextView) convertView.findViewById(R.id.tv_address)).setText(
                        addressesResult.get(i).getAddress());
                convertView.findViewById(R.id.tv_address).setVisibility(View.VISIBLE);
            }
            else{
                convertView.findViewById(R.id.tv_address).setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
