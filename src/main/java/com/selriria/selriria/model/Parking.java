/*
 * Turns one JSON object into a map destination. The constructor copies name, coordinates, rating,
 * ids, address parts, per-language links, origin and booking endpoint, and gives most absent
 * string fields an empty-string fallback. Availability is attached afterwards through
 * setParkingAvailability. Both marker builders read its concrete subtype and price to pick an
 * icon: either a bitmap drawn from an inflated layout holding the price, or the default parking
 * drawable. ParkingAdapter puts the constructor behind Gson and turns any parse failure into a
 * null result. Origin maps source strings onto a small enum.
 */
package com.selriria.selriria.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.here.android.mpa.common.Image;
import com.here.android.mpa.mapping.MapMarker;
import com.selriria.selriria.R;
import com.selriria.selriria.model.parkingpandamodel.ParkingPandaAvailability;
import com.selriria.selriria.utils.MapsConverter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;

public class Parking extends Destination {

    private static final Gson sGsonDateFormatter = new GsonBuilder().setDateFormat("HHMM").create();

    /**
     * Set once in the constructor. It is "" when the JSON has no bookingEndpoint, so
     * getBookingEndpoint never returns null.
     */
    private final String bookingEndpoint;

    private float parkingRating;
    private String mAddress;
    private String mPostCode;
    private String mCity;

    public String getBookingEndpoint() {
        return bookingEndpoint;
    }

    /**
     * Builds a language-to-link map, one entry per array element. A missing "lang" or "link" key
     * becomes "", so [{"lang":"fr","link":"a"},{"link":"b"}] gives {"fr":"a", "":"b"}. A repeated
     * language overwrites the earlier entry. An element that is not an object, or an explicit JSON
     * null value, throws. The exception leaves the constructor and is swallowed by ParkingAdapter.
     */
    private HashMap<String, String> getLinks(JsonArray links){
        HashMap<String, String> hmLink = new HashMap<>();
        for(JsonElement link: links){
            JsonObject mLink = link.getAsJsonObject();
            hmLink.put(mLink.get("lang") != null ? mLink.get("lang").getAsString() : "",
                    mLink.get("link") != null ? mLink.get("link").getAsString() : "");
        }
        return hmLink;
    }

    /**
     * Stays null unless neoparkStaticDetails contains a "links" array, so readers must handle
     * null.
     */
    private HashMap<String, String> mUrls;

    /**
     * "" when the JSON lacks neoparkId. It is never null after construction.
     */
    private final String mNeoparkId;

    /**
     * "" when the JSON lacks parkingId. It is never null after construction.
     */
    private final String mParkingId;

    /**
     * Never null: the constructor falls back to Origin.Unknown when "origin" is absent.
     */
    private final com.selriria.selriria.model.Parking.Origin mOrigin;

    /**
     * Package-private; ParkingAdapter is the caller in this file. Name and coordinate are set only
     * when present, and the coordinate needs both "lat" and "lon", otherwise they stay as
     * Destination left them. parkingRating stays 0 when "rating" is missing. A field of the wrong
     * JSON type makes a getAs* call throw, which aborts construction.
     */
    Parking(JsonObject jsonParking) {
        JsonElement jName = jsonParking.get("name");
        if (jName != null) {
            setName(jName.getAsString());
        }

        JsonElement jLatitude = jsonParking.get("lat");
        JsonElement jLongitude = jsonParking.get("lon");
        if (jLatitude != null && jLongitude != null) {
            setCoordinate(new LatLng(jLatitude.getAsDouble(), jLongitude.getAsDouble()));
        }

        JsonElement jRating = jsonParking.get("rating");
        if (jRating != null) {
            parkingRating = jRating.getAsFloat();
        }

        JsonElement jParkingId = jsonParking.get("parkingId");
        if (jParkingId != null) {
            mParkingId = jParkingId.getAsString();
        } else {
            mParkingId = "";
        }

        JsonElement jNeoparkId = jsonParking.get("neoparkId");
        if (jNeoparkId != null) {
            mNeoparkId = jNeoparkId.getAsString();
        } else {
            mNeoparkId = "";
        }

        // When static details exist but have no "address" object, mAddress, mPostCode and mCity
        // stay null rather than "". That is why getFullAddress checks for null as well as for
        // empty.
        JsonElement neoparkStaticDetails = jsonParking.get("neoparkStaticDetails");
        if(neoparkStaticDetails != null){
            JsonObject mNeoparkStaticDetails = neoparkStaticDetails.getAsJsonObject();
            JsonElement jsonAddress = mNeoparkStaticDetails.get("address");

            if (jsonAddress != null){
                JsonObject mJsonAddress = jsonAddress.getAsJsonObject();

                JsonElement addr1 = mJsonAddress.get("addr1");
                mAddress = addr1 != null ? addr1.getAsString() : "";

                JsonElement postCode = mJsonAddress.get("postal_code");
                mPostCode = postCode != null ? postCode.getAsString() : "";

                JsonElement city = mJsonAddress.get("city");
                mCity = city != null ? city.getAsString() : "";
            }

            JsonElement jUrls = mNeoparkStaticDetails.get("links");
            if(jUrls != null){
                mUrls = getLinks(jUrls.getAsJsonArray());
            }
        }else {
            mAddress = "";
            mPostCode = "";
            mCity = "";
        }

        // Matching is exact and case-sensitive; see Origin.fromString. A string it does not
        // recognise maps to Unknown.
        JsonElement jOrigin = jsonParking.get("origin");
        if (jOrigin != null) {
            mOrigin = com.selriria.selriria.model.Parking.Origin.fromString(jOrigin.getAsString());
        } else {
            mOrigin = com.selriria.selriria.model.Parking.Origin.Unknown;
        }

        JsonElement jBookingEndpoint = jsonParking.get("bookingEndpoint");
        if (jBookingEndpoint != null) {
            bookingEndpoint = jBookingEndpoint.getAsString();
        } else {
            bookingEndpoint = "";
        }
    }

    public float getParkingRating() {
        return parkingRating;
    }
    /**
     * Joins the non-empty address parts in the order street, post code, city, with a space after
     * each part. "A", "", "C" gives "A C " with a trailing space. A parking with no address data
     * gives "".
     */
    public String getFullAddress(){
        StringBuilder sbAddress = new StringBuilder();
        if(mAddress != null && !mAddress.isEmpty()){
            sbAddress.append(mAddress);
            sbAddress.append(" ");
        }
        if(mPostCode != null && !mPostCode.isEmpty()){
            sbAddress.append(mPostCode);
            sbAddress.append(" ");
        }
        if(mCity != null && !mCity.isEmpty()){
            sbAddress.append(mCity);
            sbAddress.append(" ");
        }
        return sbAddress.toString();
    }
    /**
     * Returns the internal map itself, or null when no links were parsed.
     */
    public HashMap<String, String> getUrls(){
        return mUrls;
    }
    /**
     * Returns null both when no links were parsed and when the language has no entry. Links that
     * had no "lang" key are stored under "".
     */
    @Nullable
    public String getLinkByLanguage(String pLanguage){
        if(mUrls != null){
            return mUrls.get(pLanguage);
        }
        return null;
    }
    /**
     * The {@link Parking} availability might be null until it is set.
     */
    private BaseParkingAvailability mParkingAvailability;

    public BaseParkingAvailability getParkingAvailability() {
        return mParkingAvailability;
    }

    public void setParkingAvailability(BaseParkingAvailability parkingAvailability) {
        mParkingAvailability = parkingAvailability;
    }

    /**
     * Picks the Google Maps marker icon from the availability subtype, checked in this order:
     * ParkingPandaAvailability, ParkingAvailability, ParkingParkopediaAvailability. Any case that
     * produces no bitmap falls through to the default drawable. Prices are cast to int, which
     * truncates, so 12.9 is shown as 12. Every return anchors at the horizontal centre. The
     * vertical anchor is the integer resource divided by 100, so a resource value of 100 puts the
     * anchor on the bottom edge.
     */
    @Override
    public MarkerOptions getMarkerOption(Context context) {
        int iconParkingDefaultResource = R.drawable.ic_parking_none_price_default;

        if(mParkingAvailability != null){
            // type parking panda
            if (mParkingAvailability instanceof ParkingPandaAvailability) {
                // A full price of 0 skips every branch below and leads to the default icon.
                if(((ParkingPandaAvailability) mParkingAvailability).getFullPrice() != 0){
                    // A non-zero discount uses the plain price layout. A zero discount uses the
                    // "$" symbol layout for available parkings. In both cases an unavailable
                    // parking gets the greyed icon without its price.
                    if (((ParkingPandaAvailability) mParkingAvailability).getPandaDiscount() != 0) {
                        // Counts as available only if isAvailable() is true and at least one space
                        // is free; a zero or negative space count counts as unavailable.
                        if (((ParkingPandaAvailability) mParkingAvailability).isAvailable()
                            && ((ParkingPandaAvailability) mParkingAvailability).getAvailableSpaces()
                            > 0) {
                            Bitmap iconParkingWithPrice = createParkingIconWithPrice(context, (int) ((ParkingPandaAvailability) mParkingAvailability).getFullPrice(), true);
                            if (iconParkingWithPrice != null) {
                                return super.getMarkerOption(context).icon(BitmapDescriptorFactory.fromBitmap(iconParkingWithPrice)).anchor(0.5f, context.getResources().getInteger(R.integer.parking_pin_vertical_anchor_percent) / 100.0f);
                            }
                        } else {
                            Bitmap iconParkingNotAvailableWithPrice = createParkingIconWithPrice(context, (int) ((ParkingPandaAvailability) mParkingAvailability).getFullPrice(), false);
                            if (iconParkingNotAvailableWithPrice != null) {
                                return super.getMarkerOption(context).icon(BitmapDescriptorFactory.fromBitmap(iconParkingNotAvailableWithPrice)).anchor(0.5f, context.getResources().getInteger(R.integer.parking_pin_vertical_anchor_percent) / 100.0f);
                            }
                        }
                    } else {
                        if (((ParkingPandaAvailability) mParkingAvailability).isAvailable()
                            && ((ParkingPandaAvailability) mParkingAvailability).getAvailableSpaces()
                            > 0) {
                            Bitmap iconParkingWithPrice = createParkingIconWithPriceHasSymbol(context, (int) ((ParkingPandaAvailability) mParkingAvailability).getFullPrice(), "$");
                            if (iconParkingWithPrice != null) {
                                return super.getMarkerOption(context).icon(BitmapDescriptorFactory.fromBitmap(iconParkingWithPrice)).anchor(0.5f, context.getResources().getInteger(R.integer.parking_pin_vertical_anchor_percent) / 100.0f);
                            }
                        } else {
                            Bitmap iconParkingNotAvailableWithPrice = createParkingIconWithPrice(context, (int) ((ParkingPandaAvailability) mParkingAvailability).getFullPrice(), false);
                            if (iconParkingNotAvailableWithPrice != null) {
                                return super.getMarkerOption(context).icon(BitmapDescriptorFactory.fromBitmap(iconParkingNotAvailableWithPrice)).anchor(0.5f, context.getResources().getInteger(R.integer.parking_pin_vertical_anchor_percent) / 100.0f);
                            }
                        }
                    }
                }
            }
            // type parking with price in euro
            else if (mParkingAvailability instanceof ParkingAvailability){
                // Any non-zero price is rendered with a "€" symbol. A price of 0 falls back to the
                // default icon.
                if(((ParkingAvailability) mParkingAvailability).getPrice() != 0){
                    Bitmap iconParkingNeographyNotAvailableWithPrice = createParkingIconWithPriceHasSymbol(context, (int) ((ParkingAvailability) mParkingAvailability).getPrice(), "€");
                    if (iconParkingNeographyNotAvailableWithPrice != null) {
                        return super.getMarkerOption(context).icon(BitmapDescriptorFactory.fromBitmap(iconParkingNeographyNotAvailableWithPrice)).anchor(0.5f, context.getResources().getInteger(R.integer.parking_pin_vertical_anchor_percent) / 100.0f);
                    }
                }
            }
            // type parkoedia
            else if (mParkingAvailability instanceof ParkingParkopediaAvailability){
                // Only the first price item is used. A null price list, an empty item list or an
                // amount of 0 or less skips to the default icon. The conditions short-circuit, so
                // get(0) is reached only when the list is non-empty.
                if(((ParkingParkopediaAvailability) mParkingAvailability).getmCprices() != null && !((ParkingParkopediaAvailability) mParkingAvailability).getmCprices().getItems().isEmpty()
                        && ((ParkingParkopediaAvailability) mParkingAvailability).getmCprices().getItems().get(0).getAmount() > 0.0){
                    // Shows the rounded string as supplied instead of the int cast used by the
                    // other branches.
                    Bitmap iconParkingParkopediaWithPrice = createParkingIconWithPriceParkopedia(context, ((ParkingParkopediaAvailability) mParkingAvailability).getmCprices().getItems().get(0).getRounded());
                    if (iconParkingParkopediaWithPrice != null) {
                        return super.getMarkerOption(context).icon(BitmapDescriptorFactory.fromBitmap(iconParkingParkopediaWithPrice)).anchor(0.5f, context.getResources().getInteger(R.integer.parking_pin_vertical_anchor_percent) / 100.0f);
                    }
                }
            }
        }

        return super.getMarkerOption(context).icon(BitmapDescriptorFactory.fromResource(iconParkingDefaultResource)).anchor(0.5f, context.getResources().getInteger(R.integer.parking_pin_vertical_anchor_percent) / 100.0f);
    }
    /*parking panda*/
    private Bitmap createParkingIconWithPrice(Context context, int price, boolean isAvailable) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View markerView = mInflater.inflate(R.layout.layout_customize_parking_with_price,null);
        ImageView iconParking = (ImageView)markerView.findViewById(R.id.iconParking);
        ImageView iconParkingNone = (ImageView)markerView.findViewById(R.id.iconParkingNone);
        TextView txtPriceParking = (TextView)markerView.findViewById(R.id.priceParking);

        // layout for have available spaces
        if(isAvailable){
            iconParking.setBackgroundResource(R.drawable.ic_parking_has_price);
            txtPriceParking.setVisibility(View.VISIBLE);
            iconParking.setVisibility(View.VISIBLE);
            iconParkingNone.setVisibility(View.GONE);
        }else{
            iconParking.setBackgroundResource(R.drawable.ic_parking_none_price_grey);
            txtPriceParking.setVisibility(View.GONE);
            iconParking.setVisibility(View.GONE);
            iconParkingNone.setVisibility(View.VISIBLE);
        }

        if(price < 100){
            txtPriceParking.setText(String.valueOf(price));
        }else {
            txtPriceParking.setText(String.valueOf(price));
        }

        // Measuring with UNSPECIFIED lets the view take its natural size, and layout() then gives
        // it those bounds. Without these two steps the measured size is 0 and Bitmap.createBitmap
        // throws for a zero width or height.
        markerView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        markerView.layout(0, 0, markerView.getMeasuredWidth(), markerView.getMeasuredHeight());
        // ARGB_8888 keeps the alpha channel, so the transparent parts of the layout stay
        // transparent on the map.
        Bitmap bm = Bitmap.createBitmap(markerView.getMeasuredWidth(), markerView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        markerView.draw(canvas);
        return bm;
    }
    /*parking price with currency symbol*/
    private Bitmap createParkingIconWithPriceHasSymbol(Context context, int price, String symbol ) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View markerView = mInflater.inflate(R.layout.layout_customize_parking_none_price,null);
        TextView txtPriceParking = (TextView)markerView.findViewById(R.id.priceParking);
        TextView txtSymbolParking = (TextView)markerView.findViewById(R.id.symbolParking);

        if(price < 100 ){
            txtPriceParking.setText(String.valueOf(price));
        }else {
            txtPriceParking.setText(String.valueOf(price));
        }
        txtSymbolParking.setText(symbol);

        markerView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        markerView.layout(0, 0, markerView.getMeasuredWidth(), markerView.getMeasuredHeight());
        Bitmap bm = Bitmap.createBitmap(markerView.getMeasuredWidth(), markerView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        markerView.draw(canvas);
        return bm;
    }

    /*parking parkopedia*/
    private Bitmap createParkingIconWithPriceParkopedia(Context context, String roundedPrice) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View markerView = mInflater.inflate(R.layout.layout_customize_parking_none_price_parkopedia,null);
        TextView txtPriceParking = (TextView)markerView.findViewById(R.id.priceParking);
        TextView txtSymbolParking = (TextView)markerView.findViewById(R.id.symbolParking);

        txtSymbolParking.setText("");
        txtPriceParking.setText(String.valueOf(roundedPrice));

        markerView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        markerView.layout(0, 0, markerView.getMeasuredWidth(), markerView.getMeasuredHeight());
        Bitmap bm = Bitmap.createBitmap(markerView.getMeasuredWidth(), markerView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        markerView.draw(canvas);
        return bm;
    }

    /**
     * Builds a HERE SDK MapMarker with the same subtype order as getMarkerOption, but with a
     * simpler ParkingPandaAvailability rule. Any non-zero full price gives the plain price icon,
     * available or greyed, with no discount check and no "$" variant. Coordinate, title and anchor
     * come from this object, and the anchor uses the same percent resource.
     */
    @Override
    public MapMarker getMapMarkerHereCom(Context context) {
        int iconParkingDefaultResource = R.drawable.ic_parking_none_price_default;
        Bitmap iconParkingBitmap = null;

        if(mParkingAvailability != null) {
            // type parking panda
            if (mParkingAvailability instanceof ParkingPandaAvailability) {
                if (((ParkingPandaAvailability) mParkingAvailability).getFullPrice() != 0) {
                    if (((ParkingPandaAvailability) mParkingAvailability).isAvailable()
                            && ((ParkingPandaAvailability) mParkingAvailability).getAvailableSpaces() > 0) {
                        iconParkingBitmap = createParkingIconWithPrice(context, (int) ((ParkingPandaAvailability) mParkingAvailability).getFullPrice(), true);
                    } else {
                        iconParkingBitmap = createParkingIconWithPrice(context, (int) ((ParkingPandaAvailability) mParkingAvailability)
                                .getFullPrice(), false);
                    }
                }
            }
            // type parking with price in euro
            else if (mParkingAvailability instanceof ParkingAvailability){
                if(((ParkingAvailability) mParkingAvailability).getPrice() != 0){
                    iconParkingBitmap = createParkingIconWithPriceHasSymbol(context, (int) ((ParkingAvailability) mParkingAvailability).getPrice(), "€");
                }
            }
            // type parkopedia
            else if (mParkingAvailability instanceof ParkingParkopediaAvailability) {
                if (((ParkingParkopediaAvailability) mParkingAvailability).getmCprices() != null && !((ParkingParkopediaAvailability) mParkingAvailability).getmCprices().getItems().isEmpty()
                        && ((ParkingParkopediaAvailability) mParkingAvailability).getmCprices().getItems().get(0).getAmount() > 0.0) {
                    iconParkingBitmap = createParkingIconWithPriceParkopedia(context, ((ParkingParkopediaAvailability) mParkingAvailability).getmCprices().getItems().get(0).getRounded());
                }
            }
        }

        MapMarker parkingMarker = new MapMarker();
        Image iconImage = new Image();

            // A null bitmap means no price icon applies, so the default drawable is loaded
            // instead. If loading it throws IOException, the stack trace is printed and the marker
            // keeps an Image with nothing set.
            if(iconParkingBitmap != null){
                iconImage.setBitmap(iconParkingBitmap);
            }else{
                try {
                    iconImage.setImageResource(iconParkingDefaultResource);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        parkingMarker.setIcon(iconImage);
        // getCoordinate() comes from Destination. It stays unset when the JSON had no lat/lon, and
        // MapsConverter receives whatever value it has.
        parkingMarker.setCoordinate(MapsConverter.getCoordinateFromLatLng(getCoordinate()));
        parkingMarker.setAnchorPoint(new PointF(0.5f, context.getResources().getInteger(R.integer.parking_pin_vertical_anchor_percent) / 100.0f));
        parkingMarker.setTitle(getName());
        return parkingMarker;
    }

    public Origin getOrigin() {
        return mOrigin;
    }

    /**
     * Values parsed from the JSON "origin" string. Unknown covers both an absent field and an
     * unrecognised value.
     */
    public enum Origin {
        Unknown,
        Neopark,
        OSM,
        Datagouv,
        ParkingPanda,
        Parkoedia;

        /**
         * Case-sensitive exact matching. Several spellings share one value: "neopark" and
         * "neopark2" both give Neopark, "parkingpanda" and "ParkingPanda-API" give ParkingPanda,
         * and "parkoedia" and "Parkopedia-API" give Parkoedia. "OSM" in capitals falls to default
         * and yields Unknown.
         */
        private static com.selriria.selriria.model.Parking.Origin fromString(String string) {
            Origin origin;
            switch (string) {
                case "neopark":
                    origin = Neopark;
                    break;

                case "datagouv":
                    origin = Datagouv;
                    break;

                case "osm":
                    origin = OSM;
                    break;

                case "neopark2":
                    origin = Neopark;
                    break;

                case "parkingpanda":
                    origin = ParkingPanda;
                    break;
                case "ParkingPanda-API":
                    origin = ParkingPanda;
                    break;

                case "parkoedia":
                    origin = Parkoedia;
                    break;
                case "Parkopedia-API":
                    origin = Parkoedia;
                    break;

                default:
                    origin = Unknown;
                    break;
            }
            return origin;
        }
    }

    /**
     * Gson JsonDeserializer for Parking that delegates to the package-private constructor.
     */
    public static class ParkingAdapter implements JsonDeserializer<com.selriria.selriria.model.Parking> {

        @Override
        public com.selriria.selriria.model.Parking deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            com.selriria.selriria.model.Parking parking = null;
            // Every exception is caught, including a non-object element and fields of the wrong
            // type. The result is then null instead of a failed parse, so a list deserialized
            // through this adapter can hold null entries.
            try {
                parking = new com.selriria.selriria.model.Parking(json.getAsJsonObject());
            } catch (Exception e) {
                // Do nothing when the parking object has invalid information.
            }

            return parking;
        }
    }
}
