/*
 * Shows a summary of one itinerary, with its start, destination, duration and distance, plus a
 * start button that passes the itinerary to a listener. setItinerarySelection keeps the first
 * finder of the list. configureView fills the labels once both that finder and the view exist, so
 * it runs from onViewCreated and from each setItinerarySelection.
 */
package com.selriria.selriria.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selriria.selriria.R;
import com.selriria.selriria.model.ItineraryFinder;
import com.selriria.selriria.view.model.EventHomeItems;

import java.util.List;

public class GuidanceItinerarySelectionFragment extends Fragment {
	/**
	 * Set through setListener; mListener must be set before the start button is tapped.
	 */
	public interface GuidanceItinerarySelectionFragmentListener {
		void onItineraryPreselected(ItineraryFinder itineraryFinder);
		void onItinerarySelected(ItineraryFinder itineraryFinder);
		void onEventMarkerSelected(EventHomeItems eventHomeItems);
		void onOtherItinerariesAsked();
	}

	private GuidanceItinerarySelectionFragmentListener mListener;
	private ItineraryFinder mItineraryFinder;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.guidance_itinerary_selection_fragment, null);

		view.findViewById(R.id.start_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectItineraryFinder(mItineraryFinder);
			}
		});
		return view;
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		configureView();
	}

	public void setListener(GuidanceItinerarySelectionFragmentListener listener) {
		mListener = listener;
	}

	public GuidanceItinerarySelectionFragmentListener getListener() {
		return mListener;
	}

	/**
	 * Only the first entry of the first list is taken; a null or empty list keeps the previous
	 * finder but still refreshes the labels.
	 */
	public void setItinerarySelection(List<ItineraryFinder> selectedItineraryFinders,List<ItineraryFinder> mOnStreetParkings,List<ItineraryFinder> mOffStreetPrkings) {
		if (selectedItineraryFinders != null && selectedItineraryFinders.size() > 0) {
			mItineraryFinder = selectedItineraryFinders.get(0);
			refreshItinerarySelection();
		}
		configureView();
	}

	public void refreshItinerarySelection() {
	}

	/**
	 * A finder already marked selected is confirmed with onItinerarySelected; otherwise it is only
	 * preselected. A null finder, as before any selection, is ignored.
	 */
	void selectItineraryFinder(ItineraryFinder itineraryFinder) {
		if (itineraryFinder == null) {
			return;
		}
		if (itineraryFinder.isSelected()) {
			mListener.onItinerarySelected(itineraryFinder);
		} else {
			mListener.onItineraryPreselected(itineraryFinder);
		}
	}

	void askOtherItineraries() {
		if (mListener != null) {
			mListener.onOtherItinerariesAsked();
		}
	}

	private void configureView() {
		View mainView = getView();
		// The duration is cast to int and then divided by 60 with integer division, e.g. 754 gives
		// 12 for the time_min string. The distance is divided by 1000.0, e.g. 2350 gives 2.35 for
		// distance_km.
		if (mainView != null && mItineraryFinder != null) {
			setLocationLabel(getString(R.string.start_point) + ": ", getString(R.string.current_location), (TextView) mainView.findViewById(R.id.start_text));
			setLocationLabel(getString(R.string.end) + ": ", mItineraryFinder.getDestination().getName(), (TextView) mainView.findViewById(R.id.end_text));
			((TextView) mainView.findViewById(R.id.duration_text)).setText(String.format(getString(R.string.time_min), (int) mItineraryFinder.getItinerary().getDuration() / 60));
			((TextView) mainView.findViewById(R.id.distance_text)).setText(String.format(getString(R.string.distance_km), mItineraryFinder.getItinerary().getDistance() / 1000.0));
		}
	}

	/**
	 * Colours the prefix with the placeholder colour and the label in black, each span covering
	 * its whole string, then joins them into one spannable text.
	 */
	private void setLocationLabel(String before, String label, TextView textView) {
		Spannable spannable = new SpannableString(before);
		spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.guidance_itinerary_placeholder)), 0, before.length(), 0);
		Spannable spannable2 = new SpannableString(label);
		spannable2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), android.R.color.black)), 0, label.length(), 0);
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
		spannableStringBuilder.append(spannable);
		spannableStringBuilder.append(spannable2);
		textView.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
	}
}
