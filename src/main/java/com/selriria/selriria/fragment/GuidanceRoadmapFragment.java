/*
 * Hosts a list view backed by RoadmapListAdapter and takes part in guidance as an
 * ItineraryFinderHandler. It stores the finder it is given and refreshes the list on each
 * itinerary update. Resuming the fragment reports the screen name through the application object.
 */
package com.selriria.selriria.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.selriria.selriria.SelririaApplication;
import com.selriria.selriria.R;
import com.selriria.selriria.guidance.ItineraryFinderHandler;
import com.selriria.selriria.model.Itinerary;
import com.selriria.selriria.model.ItineraryFinder;
import com.selriria.selriria.model.ItineraryFinderOnStreet;
import com.selriria.selriria.model.LocationTracker;

public class GuidanceRoadmapFragment extends Fragment implements ItineraryFinderHandler, LocationTracker.LocationTrackerListener {

	private ItineraryFinder mItineraryFinder;
	private RoadmapListAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.guidance_roadmap_fragment_layout, null);
		mAdapter = new RoadmapListAdapter();
		ListView listView = (ListView) view.findViewById(R.id.list_view);
		listView.setAdapter(mAdapter);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		SelririaApplication appContext = SelririaApplication.getContext();
		boolean freeRoute = mItineraryFinder instanceof ItineraryFinderOnStreet;
		appContext.sendGAScreenName("Navigation-Details");
	}

	@Override
	public void setItineraryFinder(ItineraryFinder itineraryFinder) {
		// Only stored; the list is not refreshed until the next itinerary update.
		mItineraryFinder = itineraryFinder;
	}

	@Override
	public void OnItineraryUpdate(Itinerary itinerary, int position) {
		// mAdapter exists only after onCreateView, so updates must arrive after the view is built.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void OnComingToStep(Itinerary itinerary, int position) {

	}

	private class RoadmapListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled row when the list offers one and inflates a
			// guidance_roadmap_cell only otherwise.
			View view = (convertView != null) ? convertView : getActivity().getLayoutInflater().inflate(R.layout.guidance_roadmap_cell, null);
			return view;
		}
	}
}
