/*
 * Presents parking choices in a ParkingPicker split into best, on-street and off-street lists, and
 * relays the picker's events to the host activity. The three lists belong to this fragment.
 * setItinerarySelection clears and refills them and hands them to the picker. onCreateView hands
 * them over again when the view is built, so data given before the view exists still reaches the
 * picker. manageChosenTab pushes fresh lists to the picker and chooses which tab to open. The host
 * activity must implement GuidanceItineraryMixedListener, because onAttach casts it.
 */
package com.selriria.selriria.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selriria.selriria.SelririaApplication;
import com.selriria.selriria.R;
import com.selriria.selriria.model.ItineraryFinder;
import com.selriria.selriria.view.ParkingPicker;
import com.selriria.selriria.view.model.EventHomeItems;

import java.util.ArrayList;
import java.util.List;

/**
 * Replaces the parent's layout and setItinerarySelection without calling them, so the parent's
 * start button and single-itinerary summary are not used. onViewCreated still reaches the parent's
 * configureView, which finds no itinerary and leaves the view as is.
 */
public class GuidanceItineraryMixedSelectionFragment extends GuidanceItinerarySelectionFragment implements ParkingPicker.ParkingPickerListener {

	/**
	 * Interface to implements for fragment communication.
	 */
	public interface GuidanceItineraryMixedListener {
		void bestParkingsChoose(List<ItineraryFinder> bestParkings);
		void onStreetParkingsChoose(List<ItineraryFinder> onStreetParkings);
		void offStreetParkingsChoose(List<ItineraryFinder> offStreetParkings, boolean isShowAll);
		void valletParkingChoose(List<ItineraryFinder> mListValletParking);
		void onEventParkingChoose(List<EventHomeItems> mListEventParking);
		void onEventParkingChooseRefresh(List<EventHomeItems> mListEventParking);
		void onParkingPreSelected(ItineraryFinder itineraryFinder, boolean fromMapTouch);
		void onParkingSelected(ItineraryFinder itineraryFinderSelected);
		void fragmentHeightChanged(int newFragmentHeight);
	}

	private ParkingPicker mParkingPicker;
	private List<ItineraryFinder> mBestParkings =  new ArrayList<>();
	private List<ItineraryFinder> mOnStreetParkings = new ArrayList<>();
	private List<ItineraryFinder> mOffStreetParkings = new ArrayList<>();
	private GuidanceItineraryMixedListener mGuidanceItineraryMixedListener;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the activity does not implement
		// GuidanceItineraryMixedListener.
		mGuidanceItineraryMixedListener = (GuidanceItineraryMixedListener)activity;
	}

	/**
	 * Returns 0 until onCreateView has created the picker.
	 */
	public int getHeightParkingPicker()
	{
		int heightParkingPicker = 0;
		if (mParkingPicker != null)
		{
			heightParkingPicker = mParkingPicker.getHeightParkingPicker();
		}
		return heightParkingPicker;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.guidance_itinerary_selection_mixed_fragment, container, false);
		mParkingPicker = (ParkingPicker) v.findViewById(R.id.parking_picker);
		mParkingPicker.setParkingPickerListener(this);
		mParkingPicker.setParkingLists(mBestParkings, mOnStreetParkings, mOffStreetParkings);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports the screen name through the application object each time the fragment resumes.
		SelririaApplication.getContext().sendGAScreenName("Route Selection");
	}

	/**
	 * Ignored for a null finder or before the view exists.
	 */
	public void setItinerarySelectedFromMap(ItineraryFinder itineraryFinder) {
		if (itineraryFinder != null && mParkingPicker != null) {
			mParkingPicker.setItinerarySelected(itineraryFinder);
		}
	}

	@Override
	public void setItinerarySelection(List<ItineraryFinder> itineraryFinders, List<ItineraryFinder> onStreetParking, List<ItineraryFinder> offStreetParking) {
		mBestParkings.clear();
		mOnStreetParkings.clear();
		mOffStreetParkings.clear();
		if (itineraryFinders != null) {
			mBestParkings.addAll(itineraryFinders);
		}
		if (onStreetParking != null) {
			mOnStreetParkings.addAll(onStreetParking);
		}
		if (offStreetParking != null) {
			mOffStreetParkings.addAll(offStreetParking);
		}
		if (mParkingPicker != null) {
			mParkingPicker.setParkingLists(mBestParkings, mOnStreetParkings, mOffStreetParkings);
		}
	}

	/**
	 * The picker gets the new lists first, then a tab is chosen by which lists have entries. Only
	 * off-street entries opens off-street, and only on-street entries opens on-street. Both empty,
	 * both filled or any null list opens best parkings. E.g. 4 best, 0 on-street and 2 off-street
	 * opens off-street.
	 */
	public void manageChosenTab(List<ItineraryFinder> bestParking, List<ItineraryFinder> onStreetParking, List<ItineraryFinder> offStreetParking, final int typeShow) {

		if(mParkingPicker!=null) {
			mParkingPicker.notifiedDataChangeParking(bestParking, onStreetParking, offStreetParking);
		}


		if(bestParking!=null && onStreetParking!= null && offStreetParking!= null ) {
			if (onStreetParking.size() == 0 && offStreetParking.size() == 0) {
				if (mParkingPicker != null) {
					mParkingPicker.showBestParkings();
				}
			} else if (offStreetParking.size() != 0 && onStreetParking.size() == 0) {
				if (mParkingPicker != null) {
					mParkingPicker.showOffStreetParkings();
				}
			} else if (offStreetParking.size() == 0 && onStreetParking.size() != 0) {
				if (mParkingPicker != null) {
					mParkingPicker.showOnStreetParkings();
				}
			} else if (offStreetParking.size() != 0 && onStreetParking.size() != 0) {
				if (mParkingPicker != null) {
					mParkingPicker.showBestParkings();
				}
			}
		}else {
			if (mParkingPicker != null) {
				mParkingPicker.showBestParkings();
			}
		}
		
	}

	/**
	 * Both event refreshes do nothing until the picker exists.
	 */
	public void refreshEventData(List<EventHomeItems> listParking,List<EventHomeItems> listEvent){
		if(mParkingPicker != null){
			mParkingPicker.notifyDataChangedEvent(listParking, listEvent);
		}
	}

	public void refreshEventDataExpand(List<EventHomeItems> listParking){
		if(mParkingPicker != null){
			mParkingPicker.notifyDataChangedEventExpand(listParking);
		}
	}

	public void refreshItinerarySelection() {
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * This and the following picker callbacks pass their arguments unchanged to the host's
	 * matching method; they rely on onAttach having set the listener.
	 */
	@Override
	public void onBestParkingClicked(List<ItineraryFinder> itineraryFindersBestParkings) {
		mGuidanceItineraryMixedListener.bestParkingsChoose(itineraryFindersBestParkings);
	}

	@Override
	public void onOnStreetParkingClicked(List<ItineraryFinder> itineraryFindersOnStreetParkings) {
		mGuidanceItineraryMixedListener.onStreetParkingsChoose(itineraryFindersOnStreetParkings);
	}

	@Override
	public void onOffStreetParkingClicked(List<ItineraryFinder> itineraryFindersOffStreetParkings, boolean mExpandState) {
		mGuidanceItineraryMixedListener.offStreetParkingsChoose(itineraryFindersOffStreetParkings, mExpandState);
	}

	@Override
	public void onValletParkingClicked(ArrayList<ItineraryFinder> mListValletParking) {
		mGuidanceItineraryMixedListener.valletParkingChoose(mListValletParking);
	}

	@Override
	public void heightHasBeenChanged(int newFragmentHeight) {
		mGuidanceItineraryMixedListener.fragmentHeightChanged(newFragmentHeight);
	}

	@Override
	public void onParkingPreSelected(ItineraryFinder itineraryFinderPreSelected, boolean fromMapTouch) {
		mGuidanceItineraryMixedListener.onParkingPreSelected(itineraryFinderPreSelected, fromMapTouch);
	}

	@Override
	public void onParkingSelected(ItineraryFinder selectedItineraryFinder) {
		mGuidanceItineraryMixedListener.onParkingSelected(selectedItineraryFinder);
	}

	@Override
	public void onEventParkingClicked(List<EventHomeItems> mListEventParking) {
		mGuidanceItineraryMixedListener.onEventParkingChoose(mListEventParking);
	}

	@Override
	public void onEventParkingClickedRefresh(List<EventHomeItems> mListEventParking) {
		mGuidanceItineraryMixedListener.onEventParkingChooseRefresh(mListEventParking);
	}

	/**
	 * Returns the live list, not a copy, so callers' changes reach the fragment.
	 */
	public List<ItineraryFinder> getmBestParkings() {
		return mBestParkings;
	}

	/**
	 * Replaces the field only; the picker is handed the new list only on the next
	 * setItinerarySelection or onCreateView, and setItinerarySelection clears it before refilling.
	 */
	public void setmBestParkings(List<ItineraryFinder> mBestParkings) {
		this.mBestParkings = mBestParkings;
	}
}
