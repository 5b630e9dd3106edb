/*
 * Binds a list of ItineraryFinder items into RecyclerView rows, each row showing either an
 * off-street card (type 0) or an on-street card (any other type) inside one inflated layout.
 * setItineraryFinders stores the caller's list and clears the selection flags. onBindViewHolder
 * reads each item and, for off-street items, branches on the parking's Origin: it casts the
 * availability to the class that origin uses and fills in price, discount, distance, times and
 * thumbnail. Selection state is shared between selectedPosition, each item's selected flag and the
 * click handler in ParkingListHolder, which reports taps through OnParkingListClickListener. The
 * listener should be set before rows are tapped, because the click handler calls it without a null
 * check and only its catch block absorbs the failure.
 */
package com.selriria.selriria.view.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.selriria.selriria.SelririaApplication;
import com.selriria.selriria.R;
import com.selriria.selriria.activity.GuidanceActivity;
import com.selriria.selriria.model.ItineraryFinder;
import com.selriria.selriria.model.ItineraryFinderOnStreet;
import com.selriria.selriria.model.ItineraryFinderParking;
import com.selriria.selriria.model.Parking;
import com.selriria.selriria.model.ParkingAvailability;
import com.selriria.selriria.model.ParkingParkopediaAvailability;
import com.selriria.selriria.model.parkingpandamodel.ParkingPandaAvailability;
import com.selriria.selriria.utils.DateUtils;
import com.selriria.selriria.view.NavigationTypeInfoView;
import com.selriria.selriria.view.PriceView;
import com.selriria.selriria.view.RatingView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Holds the fonts, the distance unit suffix and the selection index that every bind and every
 * click reads. One instance serves the one list it was given.
 */
public class ParkingListAdapter extends RecyclerView.Adapter<ParkingListAdapter.ParkingListHolder> {
    /**
     * Suffix appended to each formatted distance. It is " miles" by default and becomes " km" in
     * the constructor when the default locale's language is French, which matches the divisor
     * chosen at bind time.
     */
    private String currency = " miles";
    private final Context mContext;
    /**
     * Backing list. setItineraryFinders replaces this reference with the caller's own list rather
     * than copying it, so later changes to that list appear here once observers are notified.
     */
    private ArrayList<ItineraryFinder> mItineraryFinders = new ArrayList<>();
    /**
     * Fonts are loaded once here and reused for every bound row: regular for names and decimal
     * price parts, bold for integer price parts.
     */
    private Typeface mNameTypeface, mPriceIntegerPratTypeface;
    private Typeface mPriceDurationTypeface;
    private OnParkingListClickListener mOnParkingListClickListener;
    /**
     * Read once at construction, so a locale change while the adapter lives does not switch the
     * units until a new adapter is built.
     */
    private boolean isLangFr;
    DecimalFormat df = new DecimalFormat("#.#");
    private ItineraryFinder mSelectedFinder;

    /**
     * Index of the row whose next tap calls onParkingSelected; -1 means none. The click handler
     * resets it to -1 after every preselect, so it only matches a row again after
     * setSelectedPosition.
     */
    private int selectedPosition = -1;
    /**
     * String resource ids indexed 0 to 3 by the probability bucket computed in onBindViewHolder,
     * ordered from very low to high.
     */
    private int[] probabilityType = {R.string.very_low_probability, R.string.low_probability, R.string.medium_probability, R.string.high_probability};

    /**
     * Loads three font files from the app assets, so these files must ship under the assets folder
     * for construction to succeed.
     */
    public ParkingListAdapter(Context context) {
        mContext = context;
        mNameTypeface = Typeface.createFromAsset(mContext.getAssets(), "Lato-Regular.ttf");
        mPriceIntegerPratTypeface = Typeface.createFromAsset(mContext.getAssets(), "Lato-Bold.ttf");
        mPriceDurationTypeface = Typeface.createFromAsset(mContext.getAssets(), "Lato-Thin.ttf");
        // Only the language code is compared, so any French region (fr-FR, fr-CA and so on)
        // switches the distances to kilometres.
        isLangFr = Locale.getDefault().getLanguage().equals("fr");
        if (isLangFr)
            currency = " km";
    }

    /**
     * The list must be an ArrayList or the cast throws ClassCastException. A null passes the cast
     * and is then tolerated by refreshSelection and getItemCount. The selection is reset and every
     * item's flag is cleared, but unlike setSelectedPosition this method makes no notify call.
     */
    public void setItineraryFinders(List<ItineraryFinder> itineraryFinders) {
        mItineraryFinders = (ArrayList<ItineraryFinder>) itineraryFinders;
        selectedPosition = -1;
        refreshSelection(selectedPosition);
    }

    /**
     * Marks only the item at position as selected and clears every other flag. Example with five
     * items: position 2 selects item 2, while position -1, 7 or -3 clears all five because no
     * index in range equals it. Does nothing on a null or empty list.
     */
    public void refreshSelection(int position) {
        if (mItineraryFinders == null || mItineraryFinders.size() == 0)
            return;

        for (int i = 0; i < mItineraryFinders.size(); i++) {
            if (position != -1 && position < mItineraryFinders.size() && position == i)
                mItineraryFinders.get(i).setSelected(true);
            else
                mItineraryFinders.get(i).setSelected(false);
        }
    }

    /**
     * Sets the row that a later tap will confirm through onParkingSelected, syncs the items' flags
     * to it and redraws every row.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        refreshSelection(selectedPosition);
        notifyDataSetChanged();
    }

    public void setOnParkingListClickListener(OnParkingListClickListener listClickListener) {
        mOnParkingListClickListener = listClickListener;
    }

    /**
     * Every row inflates the same layout, which holds both the on-street and the off-street
     * section. viewType is ignored, and onBindViewHolder toggles visibility instead.
     */
    @Override
    public ParkingListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflate the item Layout
        View v = LayoutInflater.from(parent.getContext()).inflate  (R.layout.parking_item_layout, parent, false);
        // create an instance of especial ViewHolderClass
        ParkingListHolder slh = new ParkingListHolder(v);
        return slh;
    }

    /**
     * Holders are recycled, so each branch sets visibility explicitly. Any view that a branch does
     * not touch keeps whatever the previously bound item left in it.
     */
    @Override
    public void onBindViewHolder(final ParkingListHolder holder, final int position) {

        // Type 0 means off-street; any other value shows the on-street section.
        if (mItineraryFinders.get(position).getCurrentType()==0) {
            holder.layoutOffStreet.setVisibility(View.VISIBLE);
            holder.layoutOnStreet.setVisibility(View.GONE);
        } else {
            holder.layoutOffStreet.setVisibility(View.GONE);
            holder.layoutOnStreet.setVisibility(View.VISIBLE);
        }

        // The off-street title falls back to the destination's name when the parking name is null
        // or empty.
        if (mItineraryFinders.get(position).getCurrentType()==0) {
            if (mItineraryFinders.get(position).getParkingName()!=null && !mItineraryFinders.get(position).getParkingName().isEmpty())
                holder.labelOffstreet.setText(mItineraryFinders.get(position).getParkingName());
            else
                holder.labelOffstreet.setText(mItineraryFinders.get(position).getDestination().getName());
        }else if(mItineraryFinders.get(position) instanceof ItineraryFinderOnStreet){
            ItineraryFinderOnStreet item= (ItineraryFinderOnStreet) mItineraryFinders.get(position) ;
            if( !item.getWaypoints().isEmpty()) {
                // The last waypoint's street name is shown after "via". With no waypoints the name
                // is cleared and the range is not set.
                holder.name.setText("via "+item.getWaypoints().get(item.getWaypoints().size()-1).getmStreetName());
                if (item.getItinerary()!=null) {
                    // The range runs from the duration minus getFirstDuration up to the full
                    // duration. Example: a duration of 900 with a first duration of 300 gives a
                    // range of 600 to 900.
                    holder.navigationTypeInfo.setOnstreetRangeDuration(item.getItinerary().getDuration()-item.getItinerary().getFirstDuration(),item.getItinerary().getDuration());
                }else {
                    // When there is no itinerary, setNoPathParkingTime(false) is called instead of
                    // setting a range.
                    holder.navigationTypeInfo.setNoPathParkingTime(false);
                }
            } else {
                holder.name.setText("");
            }
        }
        // The name font is applied on every bind, whatever the item type.
        holder.name.setTypeface(mNameTypeface);

        // On-street items get the on-street icon. Anything else is cast to ItineraryFinderParking,
        // which throws ClassCastException for any other subclass.
        if(mItineraryFinders.get(position) instanceof ItineraryFinderOnStreet) {
            holder.icon.setImageResource(R.drawable.ic_parking_on_street_icon);
        }else {
            ItineraryFinderParking parking = (ItineraryFinderParking) mItineraryFinders.get(position);
            if (parking instanceof ItineraryFinderParking) {


            // Of the four origin branches, only Parking.Origin.ParkingPanda can pick a different
            // drawable; the others set ic_parking_icon in every case. An origin outside these four
            // leaves the icon from the previous bind.
            if (parking.getParking().getOrigin()== Parking.Origin.Neopark){
                ParkingAvailability parkingAvailability=(ParkingAvailability) parking.getParking().getParkingAvailability();
                if (parkingAvailability!=null){
                    if(parkingAvailability.getPrice() != 0){
                        holder.icon.setImageResource(R.drawable.ic_parking_icon);

                    }else {
                        holder.icon.setImageResource(R.drawable.ic_parking_icon);
                    }
                }else{
                    holder.icon.setImageResource(R.drawable.ic_parking_icon);
                }
            }else if (parking.getParking().getOrigin()== Parking.Origin.Parkoedia){
                ParkingParkopediaAvailability parkingAvailability=(ParkingParkopediaAvailability) parking.getParking().getParkingAvailability();
                if (parkingAvailability!=null){
                    if (parkingAvailability.getmCprices() != null && !parkingAvailability.getmCprices().getItems().isEmpty() && parkingAvailability.getmCprices().getItems().get(0).getAmount() > 0d){
                        holder.icon.setImageResource(R.drawable.ic_parking_icon);

                    }else {
                        holder.icon.setImageResource(R.drawable.ic_parking_icon);
                    }
                }else{
                    holder.icon.setImageResource(R.drawable.ic_parking_icon);
                }
            }else if (parking.getParking().getOrigin()== Parking.Origin.ParkingPanda){
                ParkingPandaAvailability parkingPandaAvailability=(ParkingPandaAvailability) parking.getParking().getParkingAvailability();
                if(parkingPandaAvailability!=null){
                    if(parkingPandaAvailability.getFullPrice()!= 0){
                        // With a nonzero full price: an available item with free spaces and a
                        // nonzero discount gets the price icon, one without a discount gets the
                        // plain icon, and a full or unavailable item gets the normal cell icon. A
                        // zero full price or missing availability falls back to the plain icon.
                        if(parkingPandaAvailability.isAvailable() && parkingPandaAvailability.getAvailableSpaces()>0) {
                            if (parkingPandaAvailability.getPandaDiscount() != 0) {
                                holder.icon.setImageResource(R.drawable.ic_parking_icon_with_price);
                            }else {
                                holder.icon.setImageResource(R.drawable.ic_parking_icon);
                            }
                        }else {
                            holder.icon.setImageResource(R.drawable.itinerary_selection_cell_icon_parking_normal);
                        }
                    }else {
                        holder.icon.setImageResource(R.drawable.ic_parking_icon);
                    }
                }else{
                    holder.icon.setImageResource(R.drawable.ic_parking_icon);
                }
            }else if (parking.getParking().getOrigin()== Parking.Origin.OSM || parking.getParking().getOrigin()== Parking.Origin.Datagouv){
                ParkingAvailability parkingAvailability=(ParkingAvailability) parking.getParking().getParkingAvailability();
                if (parkingAvailability!=null){
                    if(parkingAvailability.getPrice() != 0){
                        holder.icon.setImageResource(R.drawable.ic_parking_icon);

                    }else {
                        holder.icon.setImageResource(R.drawable.ic_parking_icon);
                    }
                }else{
                    holder.icon.setImageResource(R.drawable.ic_parking_icon);
                }
            }
        }
        }
        // The background resource comes from the item itself, and it is set on every bind so a
        // recycled row never keeps the previous item's background.
        holder.itemView.setBackgroundResource(mItineraryFinders.get(position).getColorResources());
        if (mItineraryFinders.get(position).getCurrentType()==0) {
            holder.divider.setVisibility(View.VISIBLE);
            // The cast assumes every type-0 item is an ItineraryFinderParking; any other class
            // throws ClassCastException.
            final ItineraryFinderParking parking = (ItineraryFinderParking) mItineraryFinders.get(position);
            if (parking.getParking().getParkingRating() != 0) {
                holder.rating_viewOffStreet.setVisibility(View.GONE);
                holder.rating_viewOffStreet.setRating(parking.getParking().getParkingRating());
            }else {
                holder.rating_viewOffStreet.setVisibility(View.GONE);
            }

            // Price, distance and time labels depend on the origin. Each origin casts the
            // availability to its own class, so an availability object of the wrong class for its
            // origin throws ClassCastException.
            if (parking.getParking().getParkingAvailability() != null) {
                if (parking.getParking().getOrigin()== Parking.Origin.Neopark){
                    ParkingAvailability parkingAvailability=(ParkingAvailability) parking.getParking().getParkingAvailability();
                    if (parkingAvailability!=null){
                        if(parkingAvailability.getPrice() != 0){
                            holder.price_viewOffstreet.setVisibility(View.VISIBLE);
                            // Prices for this origin use the euro string resource with an empty
                            // suffix. The discount layout stays hidden for this origin.
                            holder.price_viewOffstreet.setPrice(parkingAvailability.getPrice(),R.string.euro_text,"");
                            holder.price_viewOffstreet.setIntegerPartTypeFace(mPriceIntegerPratTypeface);
                            holder.price_viewOffstreet.setFloatPartTypeFace(mNameTypeface);

                            holder.layoutTypeParkingOffstreet.setVisibility(View.GONE);

                        }else {
                            holder.layoutTypeParkingOffstreet.setVisibility(View.GONE);
                            holder.price_viewOffstreet.setVisibility(View.GONE);
                        }
                    }else{
                        holder.layoutTypeParkingOffstreet.setVisibility(View.GONE);
                        holder.price_viewOffstreet.setVisibility(View.GONE);
                    }
                    // For this origin, the start and end labels both show the current time as
                    // formatted by DateUtils.
                    holder.labelStart.setText(DateUtils.displayTimeBaseLanguage(System.currentTimeMillis()));
                    if (parking.getItinerary()!=null) {
                        // The itinerary distance is in metres. It is divided by 1609 for miles, or
                        // by 1000 for km in French. Example: 3218 gives 2.00 miles. In French it
                        // gives 3.218, printed as "3,22 km" because String.format uses the default
                        // locale's decimal separator.
                        double distance = parking.getItinerary().getDistance() / 1609.0;
                        if (isLangFr) {
                            distance = parking.getItinerary().getDistance() / 1000.0;//meter convert to km
                        }
                        holder.labelDistance.setText(String.format("%.2f", (distance)) + currency);
                        // Travel time comes from the same itinerary's duration. Without an
                        // itinerary only the distance label changes, to N/A, and the travel time
                        // view keeps its old value.
                        holder.labelTravelTime.setWalkingTime(parking.getItinerary().getDuration(), true);
                    }
                    else
                        holder.labelDistance.setText("N/A");
                    holder.labelEnd.setText(DateUtils.displayTimeBaseLanguage(System.currentTimeMillis()));
                } else if (parking.getParking().getOrigin()== Parking.Origin.Parkoedia){
                    ParkingParkopediaAvailability parkingAvailability=(ParkingParkopediaAvailability) parking.getParking().getParkingAvailability();
                    if (parkingAvailability!=null){
                        if (parkingAvailability.getmCprices() != null && !parkingAvailability.getmCprices().getItems().isEmpty() && parkingAvailability.getmCprices().getItems().get(0).getAmount() > 0d){
                            holder.price_viewOffstreet.setVisibility(View.VISIBLE);
                            // Only the first price item is shown. It passes the amount cast to
                            // float, 0 where other branches pass a currency string resource, and
                            // the item's rounded value as the third argument.
                            holder.price_viewOffstreet.setPrice((float) parkingAvailability.getmCprices().getItems().get(0).getAmount(),0,
                                parkingAvailability.getmCprices().getItems().get(0).getRounded());
                            holder.price_viewOffstreet.setIntegerPartTypeFace(mPriceIntegerPratTypeface);
                            holder.price_viewOffstreet.setFloatPartTypeFace(mNameTypeface);

                            holder.layoutTypeParkingOffstreet.setVisibility(View.GONE);

                        }else {
                            holder.layoutTypeParkingOffstreet.setVisibility(View.GONE);
                            holder.price_viewOffstreet.setVisibility(View.GONE);
                        }
                    }else{
                        holder.layoutTypeParkingOffstreet.setVisibility(View.GONE);
                        holder.price_viewOffstreet.setVisibility(View.GONE);
                    }
                    holder.labelStart.setText(DateUtils.displayTimeBaseLanguage(System.currentTimeMillis()));
                    if (parking.getItinerary()!=null) {
                        double distance = parking.getItinerary().getDistance() / 1609.0;
                        if (isLangFr) {
                            distance = parking.getItinerary().getDistance() / 1000.0;//meter convert to km
                        }
                        holder.labelDistance.setText(String.format("%.2f", (distance)) + currency);
                        holder.labelTravelTime.setWalkingTime(parking.getItinerary().getDuration(), true);
                    }
                    else
                        holder.labelDistance.setText("N/A");
                    holder.labelEnd.setText(DateUtils.displayTimeBaseLanguage(System.currentTimeMillis()));
                } else if (parking.getParking().getOrigin()== Parking.Origin.ParkingPanda){
                    ParkingPandaAvailability parkingPandaAvailability=(ParkingPandaAvailability) parking.getParking().getParkingAvailability();
                    if (parkingPandaAvailability != null) {
                        if (parkingPandaAvailability.getFullPrice() != 0) {
                            // The price is shown with the dollar string resource from
                            // getFullPrice. Whether the price view is visible is decided below, by
                            // availability.
                            holder.price_viewOffstreet.setPrice(parkingPandaAvailability.getFullPrice(), R.string.dollar_text, "");
                            holder.price_viewOffstreet.setIntegerPartTypeFace(mPriceIntegerPratTypeface);
                            holder.price_viewOffstreet.setFloatPartTypeFace(mNameTypeface);
                            // The price and type layout are shown only when there is a positive
                            // space count and isAvailable is true.
                            if(parkingPandaAvailability.getAvailableSpaces()> 0 && parkingPandaAvailability.isAvailable()) {
                                if (parkingPandaAvailability.getPandaDiscount() != 0) {
                                    holder.layoutTypeParkingOffstreet.setVisibility(View.VISIBLE);
                                    holder.discountPriceOffstreet.setVisibility(View.VISIBLE);
                                    holder.labelParkingOffstreet.setVisibility(View.VISIBLE);
                                    holder.labelParkingOffstreet.setText(R.string.label_instead_of);
                                    // The discount text is a literal "$" followed by the
                                    // discount's default string form.
                                    holder.discountPriceOffstreet.setText("$"+parkingPandaAvailability.getPandaDiscount());

                                } else {
                                    holder.layoutTypeParkingOffstreet.setVisibility(View.GONE);
                                    holder.discountPriceOffstreet.setVisibility(View.GONE);
                                    holder.labelParkingOffstreet.setVisibility(View.GONE);
                                }
                                // Whichever discount branch ran, the type layout ends up visible
                                // here. Without a discount, only its label and discount text are
                                // hidden.
                                holder.layoutTypeParkingOffstreet.setVisibility(View.VISIBLE);
                                holder.price_viewOffstreet.setVisibility(View.VISIBLE);
                            }else {
                                holder.discountPriceOffstreet.setVisibility(View.GONE);
                                holder.labelParkingOffstreet.setVisibility(View.GONE);
                                // The no-places text is set while the label itself stays hidden.
                                holder.labelParkingOffstreet.setText(R.string.label_no_places_available);
                                holder.layoutTypeParkingOffstreet.setVisibility(View.GONE);
                                holder.price_viewOffstreet.setVisibility(View.GONE);

                            }
                        } else {
                            holder.price_viewOffstreet.setVisibility(View.GONE);
                            holder.layoutTypeParkingOffstreet.setVisibility(View.GONE);
                        }

                        // This origin does not set its start and end labels to the current time;
                        // they come from the parsed booking strings below.
                        if (parking.getItinerary()!=null) {
                            double distance = parking.getItinerary().getDistance() / 1609.0;
                            if (isLangFr) {
                                distance = parking.getItinerary().getDistance() / 1000.0;//meter convert to km
                            }
                            holder.labelDistance.setText(String.format("%.2f", (distance)) + currency);
                            holder.labelTravelTime.setWalkingTime(parking.getItinerary().getDuration(), true);
                        }
                        else
                            holder.labelDistance.setText("N/A");
                    // The value is split on spaces, the first part on "/" and the second on ":". A
                    // value shaped like "MM/dd/yyyy hh:mm AM" gives "MM/dd hh:mm AM" on other days
                    // and "hh:mm AM" when MM/dd matches today's. The third space-separated part is
                    // appended as is. A null, empty or too-short value leaves labelStart with its
                    // previous text.
                    if (parkingPandaAvailability.getStartDateAndTime() != null && !parkingPandaAvailability.getStartDateAndTime().isEmpty()) {
                        String[] splitData = parkingPandaAvailability.getStartDateAndTime().split(" ");
                        if (splitData.length > 1) {
                            String[] splitDate = splitData[0].split("/");
                            String[] splitTime = splitData[1].split(":");
                            if (splitDate.length > 1 && splitTime.length > 1) {
                                // Today's month and day are formatted as MM/dd for comparison.
                                // Because contains is used, an unpadded pair such as 5/14 still
                                // matches a formatted 05/14.
                                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTimeInMillis(System.currentTimeMillis());
                                String strDateNow = sdf.format(calendar.getTime());

                                String strDateCheck = splitDate[0] + "/" + splitDate[1];
                                if (!strDateNow.contains(strDateCheck)) {
                                    holder.labelStart.setText(strDateCheck + " " + splitTime[0] + ":" + splitTime[1] + " " + splitData[2]);
                                } else {
                                    holder.labelStart.setText(splitTime[0] + ":" + splitTime[1] + " " + splitData[2]);
                                }
                            }
                        }
                    }

                    // The end label uses the same parsing and the same same-day rule as the start
                    // label.
                    if (parkingPandaAvailability.getEndDateAndTime() != null && !parkingPandaAvailability.getEndDateAndTime().isEmpty()) {
                        String[] splitData = parkingPandaAvailability.getEndDateAndTime().split(" ");
                        if (splitData.length > 1) {
                            String[] splitDate = splitData[0].split("/");
                            String[] splitTime = splitData[1].split(":");
                            if (splitDate.length > 1 && splitTime.length > 1) {
                                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTimeInMillis(System.currentTimeMillis());
                                String strDateNow = sdf.format(calendar.getTime());

                                String strDateCheck = splitDate[0] + "/" + splitDate[1];
                                if (!strDateNow.contains(strDateCheck)) {
                                    holder.labelEnd.setText(strDateCheck + " " + splitTime[0] + ":" + splitTime[1] + " " + splitData[2]);
                                } else {
                                    holder.labelEnd.setText(splitTime[0] + ":" + splitTime[1] + " " + splitData[2]);
                                }
                            }
                        }

                    }
                        // The thumbnail loads asynchronously into icOffstreet. On failure or
                        // cancellation the placeholder is set as the background; a null URL sets
                        // the placeholder at once.
                        if(parkingPandaAvailability.getThumbnailUrl()!=null) {

                            ImageLoader imageLoader = ImageLoader.getInstance();
                            // ImageLoader must be configured before displayImage is called, so the
                            // default configuration is applied here before each request.
                            imageLoader.init(ImageLoaderConfiguration.createDefault(SelririaApplication.getContext()));

                            imageLoader.displayImage(parkingPandaAvailability.getThumbnailUrl(), holder.icOffstreet, new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                    // The placeholder goes on the view's background, not on its
                                    // image drawable.
                                    holder.icOffstreet.setBackgroundResource(R.drawable.ic_no_img_offstreet);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {
                                    holder.icOffstreet.setBackgroundResource(R.drawable.ic_no_img_offstreet);
                                }
                            });

                        }else {

                            holder.icOffstreet.setBackgroundResource(R.drawable.ic_no_img_offstreet);
                        }
                    }else{
                        // Panda origin with no availability: the price and type layout are hidden,
                        // and both time labels show the current time.
                        holder.price_viewOffstreet.setVisibility(View.GONE);
                        holder.layoutTypeParkingOffstreet.setVisibility(View.GONE);
                        holder.labelStart.setText(DateUtils.displayTimeBaseLanguage(System.currentTimeMillis()));
                        if (parking.getItinerary()!=null) {
                            double distance = parking.getItinerary().getDistance() / 1609.0;
                            if (isLangFr) {
                                distance = parking.getItinerary().getDistance() / 1000.0;//meter convert to km
                            }
                            holder.labelDistance.setText(String.format("%.2f", (distance)) + currency);
                            holder.labelTravelTime.setWalkingTime(parking.getItinerary().getDuration(), true);
                        }
                        else
                            holder.labelDistance.setText("N/A");
                        holder.labelEnd.setText(DateUtils.displayTimeBaseLanguage(System.currentTimeMillis()));
                    }
                } else if (parking.getParking().getOrigin()!= Parking.Origin.OSM && parking.getParking().getOrigin()!= Parking.Origin.Datagouv){
                    ParkingAvailability parkingAvailability=(ParkingAvailability) parking.getParking().getParkingAvailability();
                    if (parkingAvailability!=null){
                        if(parkingAvailability.getPrice() != 0){
                            holder.price_viewOffstreet.setVisibility(View.VISIBLE);
                            holder.price_viewOffstreet.setPrice(parkingAvailability.getPrice(),R.string.euro_text,"");
                            holder.price_viewOffstreet.setIntegerPartTypeFace(mPriceIntegerPratTypeface);
                            holder.price_viewOffstreet.setFloatPartTypeFace(mNameTypeface);

                            holder.layoutTypeParkingOffstreet.setVisibility(View.GONE);

                        }else {
                            holder.layoutTypeParkingOffstreet.setVisibility(View.GONE);
                            holder.price_viewOffstreet.setVisibility(View.GONE);
                        }
                    }else{
                        holder.layoutTypeParkingOffstreet.setVisibility(View.GONE);
                        holder.price_viewOffstreet.setVisibility(View.GONE);
                    }
                    if (parking.getItinerary()!=null){
                    double distance = parking.getItinerary().getDistance() / 1609.0;
                    if (isLangFr) {
                        distance = parking.getItinerary().getDistance() / 1000.0;//meter convert to km
                    }
                    holder.labelDistance.setText(String.format("%.2f", (distance)) + currency);
                    holder.labelTravelTime.setWalkingTime(parking.getItinerary().getDuration(), true);
                    }
                    else
                        holder.labelDistance.setText("N/A");
                    holder.labelStart.setText(DateUtils.displayTimeBaseLanguage(System.currentTimeMillis()));
                    holder.labelEnd.setText(DateUtils.displayTimeBaseLanguage(System.currentTimeMillis()));
                } else {
                    // OSM and Datagouv: the price comes from ParkingAvailability in euros, but the
                    // distance is always N/A and the travel time is not set, even when an
                    // itinerary exists.
                    ParkingAvailability parkingAvailability=(ParkingAvailability) parking.getParking().getParkingAvailability();
                    if (parkingAvailability!=null){
                        if(parkingAvailability.getPrice() != 0){
                            holder.price_viewOffstreet.setVisibility(View.VISIBLE);
                            holder.price_viewOffstreet.setPrice(parkingAvailability.getPrice(),R.string.euro_text,"");
                            holder.price_viewOffstreet.setIntegerPartTypeFace(mPriceIntegerPratTypeface);
                            holder.price_viewOffstreet.setFloatPartTypeFace(mNameTypeface);

                            holder.layoutTypeParkingOffstreet.setVisibility(View.GONE);

                        }else {
                            holder.layoutTypeParkingOffstreet.setVisibility(View.GONE);
                            holder.price_viewOffstreet.setVisibility(View.GONE);
                        }
                    }else {
                        holder.layoutTypeParkingOffstreet.setVisibility(View.GONE);
                        holder.price_viewOffstreet.setVisibility(View.GONE);
                    }
                    holder.labelDistance.setText("N/A");
                    holder.labelStart.setText(DateUtils.displayTimeBaseLanguage(System.currentTimeMillis()));
                    holder.labelEnd.setText(DateUtils.displayTimeBaseLanguage(System.currentTimeMillis()));
                }
            }
            else {
                // No availability at all: the price is hidden and the distance shows N/A. The
                // travel time and the type layout are left as they were.
                holder.price_viewOffstreet.setVisibility(View.GONE);
                holder.labelDistance.setText("N/A");
                holder.labelStart.setText(DateUtils.displayTimeBaseLanguage(System.currentTimeMillis()));
                holder.labelEnd.setText(DateUtils.displayTimeBaseLanguage(System.currentTimeMillis()));
            }
            // The duration row belongs to the on-street section and is hidden for off-street
            // items.
            holder.layoutDuration.setVisibility(View.GONE);
        }else {
            // Non-zero types are cast to ItineraryFinderOnStreet; any other class throws
            // ClassCastException.
            ItineraryFinderOnStreet itineraryFinderOnStreet = (ItineraryFinderOnStreet) mItineraryFinders.get(position);
            holder.divider.setVisibility(View.GONE);
            // The price view is hidden but still receives the probability text and the bold font.
            holder.priceView.setVisibility(View.GONE);
            holder.priceView.setProbability(itineraryFinderOnStreet.getProbability());
            holder.priceView.setIntegerPartTypeFace(mPriceIntegerPratTypeface);

            // The bucket defaults to 2 (medium). A value containing "%" is parsed as an integer
            // after the sign is removed: under 25 gives 0, 25 to 49 gives 1, 51 to 74 stays 2, and
            // above 75 gives 3. Exactly 50 and 75 keep the default. Examples: "10%" gives 0, "30%"
            // gives 1, "75%" gives 2, "80%" gives 3. A value such as "42.5%" makes parseInt throw
            // NumberFormatException.
            int strProbability = 2;
            if (itineraryFinderOnStreet.getProbability().contains("%")) {
                int numProbability = Integer.parseInt(itineraryFinderOnStreet.getProbability().replace("%", ""));
                if (numProbability > 50 && numProbability < 75) {
                    strProbability = 2;
                } else if (numProbability < 25) {
                    strProbability = 0;
                } else if (numProbability < 50) {
                    strProbability = 1;
                } else if (numProbability > 75) {
                    strProbability = 3;
                }
            }

            // Passing an int to setText treats it as a string resource id, here one of the four
            // probability labels.
            holder.priceDuration.setText(probabilityType[strProbability]);
            holder.layoutDuration.setVisibility(View.VISIBLE);
            holder.priceDuration.setTypeface(mNameTypeface);

            // The rating and type views of the on-street section stay hidden.
            holder.mRatingView.setVisibility(View.GONE);
            holder.layoutTypeParking.setVisibility(View.GONE);
        }
    }

    /**
     * Ids equal positions, so a row's id shifts whenever items are inserted or removed before it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so passing null to setItineraryFinders shows no rows.
        return mItineraryFinders != null ? mItineraryFinders.size() : 0;
    }

    /**
     * A two-step tap protocol: onParkingPreselected fires on a tap that does not match
     * selectedPosition, and onParkingSelected fires on a tap that does.
     */
    public interface OnParkingListClickListener {
        void onParkingPreselected(ItineraryFinder itineraryFinder);

        void onParkingSelected(ItineraryFinder itineraryFinder);
    }

    /**
     * Looks up every view of both sections once, and onBindViewHolder reuses these references each
     * time the holder is recycled.
     */
    public class ParkingListHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Both section containers exist in every row; onBindViewHolder makes only one of them
         * visible.
         */
        public RelativeLayout layoutOnStreet, layoutOffStreet;
        public ImageView icon;
        public NavigationTypeInfoView navigationTypeInfo;
        public TextView name;
        public PriceView priceView;
        public TextView priceDuration;
        public TextView labelParking, discountPrice;
        public LinearLayout layoutDuration;
        public LinearLayout layoutTypeParking;
        public View divider;
        public RatingView mRatingView;
        // offstreet
        public TextView labelOffstreet,labelStart,labelDistance,labelEnd;
        public ImageView icOffstreet;
        public NavigationTypeInfoView labelTravelTime;
        public LinearLayout layoutPriceOffstreet;
        public PriceView price_viewOffstreet;
        public LinearLayout layoutTypeParkingOffstreet;
        public TextView labelParkingOffstreet, discountPriceOffstreet;
        public RatingView rating_viewOffStreet;

        public ParkingListHolder(View itemView) {
            super(itemView);

            layoutOnStreet = (RelativeLayout) itemView.findViewById(R.id.layoutOnStreet);
            layoutOffStreet = (RelativeLayout) itemView.findViewById(R.id.layoutOffStreet);
            icon = (ImageView) itemView.findViewById(R.id.parking_icon);
            navigationTypeInfo = (NavigationTypeInfoView) itemView.findViewById(R.id.navigation_type_view);
            name = (TextView) itemView.findViewById(R.id.parking_name);
            priceView = (PriceView) itemView.findViewById(R.id.price_view);
            priceDuration = (TextView) itemView.findViewById(R.id.price_duration);
            labelParking = (TextView) itemView.findViewById(R.id.labelParking);
            discountPrice = (TextView) itemView.findViewById(R.id.discountPrice);
            layoutDuration = (LinearLayout) itemView.findViewById(R.id.layout_duration);
            layoutTypeParking = (LinearLayout) itemView.findViewById(R.id.layoutTypeParking);
            divider = itemView.findViewById(R.id.divider);
            mRatingView = (RatingView) itemView.findViewById(R.id.rating_view);
            // The strike-through is set once here on the on-street discount text, so it persists
            // across rebinds. The off-street discount text gets no such flag.
            discountPrice.setPaintFlags(discountPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            // offstreet
            labelOffstreet = (TextView) itemView.findViewById(R.id.labelOffstreet);
            labelStart = (TextView) itemView.findViewById(R.id.labelStart);
            labelDistance = (TextView) itemView.findViewById(R.id.labelDistance);
            labelEnd = (TextView) itemView.findViewById(R.id.labelEnd);
            icOffstreet = (ImageView) itemView.findViewById(R.id.icOffstreet);
            labelTravelTime = (NavigationTypeInfoView) itemView.findViewById(R.id.labelTravelTime);

            layoutPriceOffstreet = (LinearLayout) itemView.findViewById(R.id.layoutPriceOffstreet);
            price_viewOffstreet = (PriceView) itemView.findViewById(R.id.price_viewOffstreet);

            layoutTypeParkingOffstreet=(LinearLayout) itemView.findViewById(R.id.layoutTypeParkingOffstreet);
            labelParkingOffstreet=(TextView) itemView.findViewById(R.id.labelParkingOffstreet);
            discountPriceOffstreet = (TextView) itemView.findViewById(R.id.discountPriceOffstreet);

            rating_viewOffStreet = (RatingView) itemView.findViewById(R.id.rating_viewOffStreet);
            // The holder handles its own row taps, reading and writing the adapter's selection
            // state.
            itemView.setOnClickListener(this);
         }
        @Override
        public void onClick(View v) {

            // Any exception thrown below, for example from an unset listener or an index of -1, is
            // caught and printed, and the tap then has no further effect.
            try {
                Log.v("TEST", "ParkingListHolder 1: "+selectedPosition);
                Log.v("TEST", "ParkingListHolder 2: "+getAdapterPosition());
                // Example: after setSelectedPosition(3), tapping row 3 takes the else branch and
                // calls onParkingSelected. Tapping row 5 instead clears row 3's flag, marks row 5,
                // preselects it and resets selectedPosition to -1, so tapping row 5 again
                // preselects it again.
                if (selectedPosition != getAdapterPosition()) {

                    // Only a real previous index is cleared and redrawn; -1 means there is nothing
                    // to clear.
                    if (selectedPosition != -1) {
                        mItineraryFinders.get(selectedPosition).setSelected(false);
                        notifyItemChanged(selectedPosition);
                    }
                    selectedPosition = getAdapterPosition();
                    mItineraryFinders.get(selectedPosition).setSelected(true);
                    notifyItemChanged(selectedPosition);

                    // The listener hears the preselect after the row's flag is set and its redraw
                    // is queued.
                    mOnParkingListClickListener.onParkingPreselected(mItineraryFinders.get(selectedPosition));

                    //Analytics
                    if(mItineraryFinders.get(selectedPosition).getCurrentType()==0) {
                        SelririaApplication.getContext().sendGAEvent("bouton", "Choice_askParkingDetails");

                    }else {
                        // Off-street taps always send Choice_askParkingDetails. For other types, a
                        // static flag in GuidanceActivity makes only the first such tap in the
                        // process send Choice_Itinerary; later ones send
                        // itineraryChoice_askOnstreet.
                        if (!GuidanceActivity.isTapIteraryFirstime) {
                            GuidanceActivity.isTapIteraryFirstime = true;
                            SelririaApplication.getContext().sendGAEvent("bouton", "Choice_Itinerary");
                        }else {
                            SelririaApplication.getContext().sendGAEvent("bouton", "itineraryChoice_askOnstreet");
                        }
                    }

                    // Reset after every preselect, so onParkingSelected is reached only through a
                    // position set with setSelectedPosition.
                    selectedPosition = -1;

                } else {
                    // selectedPosition equals this row's adapter position here, so the item passed
                    // is the tapped one.
                    mOnParkingListClickListener.onParkingSelected(mItineraryFinders.get(selectedPosition));

                }

            }catch (Exception e){
                e.printStackTrace();

            }

        }
    }
}
