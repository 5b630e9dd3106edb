package com.selriria.selriria.utils;

import com.selriria.selriria.model.SearchHistory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the places of a Places text-search answer: for each of "results", its name, its formatted
 * address and the latitude and longitude of geometry.location.
 */
public class PlaceApiJSONParser {

    public List<SearchHistory> parse(JSONObject jObject) throws JSONException {
        List<SearchHistory> places = new ArrayList<>();
        JSONArray jResults = jObject.getJSONArray("results");
        for (int i = 0; i < jResults.length(); i++) {
            JSONObject jPlace = jResults.getJSONObject(i);
            JSONObject jLocation = jPlace.getJSONObject("geometry").getJSONObject("location");

            SearchHistory place = new SearchHistory();
            place.setTitle(jPlace.optString("name"));
            place.setAddress(jPlace.optString("formatted_address"));
            place.setLatitude(jLocation.getDouble("lat"));
            place.setLongitude(jLocation.getDouble("lng"));
            places.add(place);
        }
        return places;
    }
}
