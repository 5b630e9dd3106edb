/*
 * Builds a map destination from a JSON object and turns its colour string into a map marker. Every
 * key is optional, so absent keys leave the matching field at null or 0.
 */
package com.selriria.selriria.model;

import android.content.Context;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selriria.selriria.R;

public class Meters extends Destination
{
    private String mTariff;
    private String color;
    private int pressure;
    private double latitude;
    private double longitude;

    /**
     * Package-private, so objects are created from JSON only within this package.
     */
    Meters(JsonObject json)
    {
        JsonElement id = json.get("id");
        if (id != null){
            setId(id.getAsString());
        }

        JsonElement label = json.get("label");
        if (label != null){
            setName(label.getAsString());
        }

        JsonElement lat = json.get("lat");
        JsonElement lon = json.get("lon");
        // Coordinates are set only when both lat and lon are present. They are then stored twice:
        // in the latitude and longitude fields and as the LatLng coordinate kept by Destination.
        if(lat != null && lon != null){
            setLatitude(lat.getAsDouble());
            setLongitude(lon.getAsDouble());
            setCoordinate(new LatLng(lat.getAsDouble(), lon.getAsDouble()));
        }

        JsonElement tariff = json.get("tariff");
        if (tariff != null){
            setTariff(tariff.getAsString());
        }

        JsonElement color = json.get("color");
        if (color != null){
            setColor(color.getAsString());
        }

        JsonElement pressure = json.get("pressure");
        if (pressure != null){
            // Without a pressure key, pressure stays 0.
            setPressure(pressure.getAsInt());
        }
    }

    public int getPressure()
    {
        return pressure;
    }

    public void setPressure(int pressure) { this.pressure = pressure; }

    /**
     * The icon is picked by substring, checked in the order blue, green, orange, black, so
     * "dark-green" gets the green marker. Returns null when there is no colour or none matches.
     */
    @Override
    public MarkerOptions getMarkerOption(Context context)
    {
        BitmapDescriptor iconPending = null;
        MarkerOptions markerOptions = null;

        if (getColor() == null)
        {
            return markerOptions;
        }

        if (getColor().contains("blue"))
        {
            iconPending = BitmapDescriptorFactory.fromResource(R.drawable.blue_marker);
        }
        else if (getColor().contains("green"))
        {
            iconPending = BitmapDescriptorFactory.fromResource(R.drawable.green_marker);
        }
        else if (getColor().contains("orange"))
        {
            iconPending = BitmapDescriptorFactory.fromResource(R.drawable.orange_marker);
        }
        else if (getColor().contains("black"))
        {
            iconPending = BitmapDescriptorFactory.fromResource(R.drawable.black_marker);
        }

        if (iconPending != null)
        {
            // The marker title is the id, not the label.
            markerOptions = new MarkerOptions()
                    .title(getId())
                    .icon(iconPending)
                    .position(getCoordinate());
        }

        return markerOptions;
    }

    public double getLatitude()
    {
        return latitude;
    }

    public void setLatitude(double latitude)
    {
        this.latitude = latitude;
    }

    public double getLongitude()
    {
        return longitude;
    }

    public void setLongitude(double longitude)
    {
        this.longitude = longitude;
    }

    public String getTariff()
    {
        return mTariff;
    }

    public void setTariff(String tariff) { mTariff = tariff; }

    /**
     * Raw colour text from the JSON; getMarkerOption matches it by substring.
     */
    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
