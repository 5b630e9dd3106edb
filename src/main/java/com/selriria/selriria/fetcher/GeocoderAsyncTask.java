/*
 * Runs a place text search near a given location and reports the parsed places to a listener.
 * doInBackground builds the request URL from the location and the query and downloads the response
 * as one string. onPostExecute then starts a ParserTask, which parses that string on another
 * background thread and, back on the main thread, calls one listener method depending on whether
 * parsing failed, found nothing or found places. The two boolean flags are only carried through
 * and handed back in every callback.
 */
package com.selriria.selriria.fetcher;

import android.location.Location;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.selriria.selriria.model.SearchHistory;
import com.selriria.selriria.utils.PlaceApiJSONParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

public class GeocoderAsyncTask extends AsyncTask<Void, Void, String> {

    private String mAddressText;
    private GeocoderListener mGeocoderListener;
    private final Location location;
    private final boolean inMainHome;
    private final boolean isSearchTextHome;

    /**
     * doInBackground reads the location, so a null location fails inside its try block and ends in
     * onGeocodingError.
     */
    public GeocoderAsyncTask(String addressText,
                             GeocoderListener geocoderListener, int maxResults, Location location, boolean inMainHome
            , boolean isSearchTextHome) {
        mAddressText = addressText;
        mGeocoderListener = geocoderListener;
        this.location = location;
        this.inMainHome = inMainHome;
        this.isSearchTextHome = isSearchTextHome;
    }

    @Override
    protected String doInBackground(Void... url) {

        // This stays empty when building the URL or downloading throws; ParserTask then cannot
        // parse an empty string as JSON, and the listener gets onGeocodingError.
        String data = "";
        try {
            data = downloadUrl(getSearchPlaceUrl(new LatLng(location.getLatitude(), location.getLongitude()), mAddressText));
        } catch (Exception e) {
        }
        return data;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        ParserTask parserTask = new ParserTask();
        // onPostExecute runs on the main thread, which AsyncTask.execute requires, so the parsing
        // task is started here.
        parserTask.execute(result);
    }

    /**
     * Builds the Places text search URL for the given query around the given location.
     */
    private String getSearchPlaceUrl(LatLng currentLocation, String textSearch) {

        // The coordinates are joined with a comma, so latitude 48.85 and longitude 2.35 give
        // location=48.85,2.35.
        String strLocation = "location=" + currentLocation.latitude + "," + currentLocation.longitude;

        String encodeTxtSearch = "";
        try {
            // Encoding makes spaces and reserved characters safe in the query, so car park becomes
            // car+park; if encoding fails, the query is sent empty.
            encodeTxtSearch = URLEncoder.encode(textSearch, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();

        }

        String strSearch = "query=" + encodeTxtSearch;

        String parameters = strLocation + "&" + strSearch + "&key=YOUR_GOOGLE_API_KEY";

        String output = "json";
        // The finished URL goes through ApiManager.serverUrl, and whatever that returns is what
        // gets downloaded.
        String url = ApiManager.serverUrl("https://maps.googleapis.com/maps/api/place/textsearch/" + output + "?" + parameters);
        return url;
    }

    private String downloadUrl(String strUrl) throws IOException {
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(strUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            // getInputStream throws for an HTTP error status, and the catch below turns that into
            // an empty result.
            iStream = urlConnection.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));
            StringBuffer sb = new StringBuffer();
            String line = "";
            while ((line = br.readLine()) != null) {
                // readLine drops line breaks, so the lines are joined without them; JSON parsing
                // does not need them.
                sb.append(line);
            }
            data = sb.toString();
            br.close();
        } catch (Exception e) {

        } finally {
            // This runs on both success and failure; closing the stream can still throw
            // IOException, which is why the method declares it.
            if (iStream != null) {
                iStream.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return data;
    }

    private class ParserTask extends AsyncTask<String, Integer, List<SearchHistory>> {

        @Override
        protected List<SearchHistory> doInBackground(String... jsonData) {

            // This stays null if parsing throws, and onPostExecute reports null as an error rather
            // than as an empty result.
            List<SearchHistory> lstAddress = null;
            try {
                JSONObject jObject = new JSONObject(jsonData[0]);
                PlaceApiJSONParser parser = new PlaceApiJSONParser();
                lstAddress = parser.parse(jObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return lstAddress;
        }

        /**
         * Executed after the complete execution of doInBackground() method
         */
        @Override
        protected void onPostExecute(List<SearchHistory> addresses) {

            // With no listener set, the result is dropped.
            if (mGeocoderListener != null) {
                if (addresses == null) {
                    mGeocoderListener.onGeocodingError(inMainHome, isSearchTextHome);
                } else if (addresses.size() == 0) {
                    mGeocoderListener.onGeocodingResultIsEmpty(inMainHome, isSearchTextHome);
                } else {
                    mGeocoderListener.onGeocodingResult(addresses, inMainHome, isSearchTextHome);
                }
            }
        }
    }
}
