/*
 * Application object that starts the app's SDKs and serves as a process-wide hub for environment
 * settings and analytics. Most static getters choose between production and preproduction
 * endpoints, keys or resource IDs by checking whether sEnvironement contains sFlavor_Prod. Because
 * both constants hold the same value, every such check takes the production branch. onCreate
 * starts crash reporting, the Facebook SDK, the store manager and Parse, then subscribes the
 * device to one language push channel. Every reporting method sends through one lazily created
 * Google Analytics tracker, and a synchronized count of visible activities drives the tracker
 * service.
 */
package com.selriria.selriria;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.selriria.selriria.fetcher.whooshstore.WhooshStoreManager;
import com.selriria.selriria.model.Parking;
import com.selriria.selriria.model.whooshmodel.TicketDetails;
import com.selriria.selriria.service.TrackerService;
import com.parse.Parse;
import com.parse.ParseInstallation;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Extends MultiDexApplication so classes can load from more than one dex file. The platform
 * creates this object once per process, and the constructor publishes it in sInstance.
 */
public class SelririaApplication extends MultiDexApplication {

    /**
     * Set by the constructor and again in onCreate. Static getters that read resources go through
     * this field, so they work only once the platform has constructed the application.
     */
    public static SelririaApplication sInstance;
    /**
     * Each environment check asks whether sEnvironement contains this value, so any environment
     * name with it as a substring counts as production.
     */
    public static final String sFlavor_Prod = "production";
    /**
     * Being final and equal to sFlavor_Prod, this makes isProduction return true and every
     * environment getter return its production value.
     */
    public static final String sEnvironement = "production";

    /**
     * Created on the first getTracker call and reused for every later hit; only read or written
     * under that method's lock.
     */
    private Tracker mGATracker;

    /**
     * Returns the published instance, which is null if read before the application constructor has
     * run.
     */
    public static SelririaApplication getContext() {
        return sInstance;
    }

    /**
     * @return String Dataiku URL depending on the environment
     */
    public static String getDataikuUrl() {
        if (sEnvironement.contains(sFlavor_Prod)) {
            return "http://api.prod.analytics-backend.example";
        } else {
            return "http://api.int.analytics-backend.example";
        }
    }

    /**
     * @return Whoosh URL depending on the environment
     */
    public static String getWhooshUrl() {
        // Base URL of the store API; the two regional getters below use the same environment
        // split.
        if (sEnvironement.contains(sFlavor_Prod)) {
            return "https://api.whooshstore.com";
        } else {
            return "https://api-integration.store-staging.example";
        }
    }

    /**
     * @return Whoosh Europe platform URL depending on the environment
     */
    public static String getWhooshEuropePlatform() {
        if (sEnvironement.contains(sFlavor_Prod)) {
            return "https://api-europe.whooshstore.com";
        } else {
            return "https://api-integration-europe.store-staging.example";
        }
    }

    /**
     * @return Whoosh America platform URL depending on the environment
     */
    public static String getWhooshAmericaPlatform() {
        if (sEnvironement.contains(sFlavor_Prod)) {
            return "https://api-america.whooshstore.com";
        } else {
            return "https://api-integration-america.store-staging.example";
        }
    }

    /**
     * @return Parking Panda Qr code URL depending on the environment
     */
    public static String getPPandaQrCodeUrl() {
        if (sEnvironement.contains(sFlavor_Prod)) {
            return "https://www.parkingpanda.com";
        } else {
            return "http://dev.parkingpanda.com";
        }
    }

    /**
     * @return Dataiku authentication String depending on the environment
     */
    public static String getDataikuAuthenticationString() {
        // Returns the credentials for the current environment as one string: user and password
        // joined by a colon.
        if (sEnvironement.contains(sFlavor_Prod)) {
            return "YOUR_DATAIKU_USER:YOUR_DATAIKU_PASSWORD";
        } else {
            return "YOUR_DATAIKU_PREPROD_USER:YOUR_DATAIKU_PREPROD_PASSWORD";
        }
    }

    /**
     * @return Hockey App ID depending on the environment
     */
    public static String getHockeyAppId() {
        if (sEnvironement.contains(sFlavor_Prod)) {
            // Resolves through getContext(), so calling this before sInstance is set throws a
            // NullPointerException.
            return getContext().getString(R.string.hockey_app_id_prod);
        } else {
            return getContext().getString(R.string.hockey_app_id_preprod);
        }
    }

    /**
     * @return ParkingPanda API key
     */
    public static String getPakringPandaAPIKey() {
        // Returns either a query fragment starting with '?' or an empty string. Either result can
        // be appended directly to a URL.
        return sEnvironement.contains(sFlavor_Prod)
                ? "?apikey=YOUR_PARKING_PANDA_API_KEY"
                : "";
    }

    /**
     * @return AppsFlyer ID
     */
    public static String getAppsFlyerId() {
        // Resource-backed like getHockeyAppId, so it also needs the application instance to exist.
        if (sEnvironement.contains(sFlavor_Prod)) {
            return getContext().getString(R.string.appsflyer_id_prod);
        } else {
            return getContext().getString(R.string.appsflyer_id_preprod);
        }
    }

    /**
     * @return true if it's currently on the production environment
     */
    public static boolean isProduction() {
        // Uses the same substring test as the getters, so its result always matches the branch
        // they return.
        return sEnvironement.contains(sFlavor_Prod);
    }

    /**
     * @return always true
     */
    public static boolean hasResident() {
        return true;
    }

    /**
     * Last loaded parking list, kept here so any component can read it. The reference is stored as
     * given, with no copying or locking.
     */
    private List<Parking> mLoadedParkings;
    /**
     * Number of activities currently counted as visible. Only the two synchronized methods below
     * change it.
     */
    private long mForegroundActivityCounter;

    public SelririaApplication() {
        super();
        // Published in the constructor so getContext() already works during attachBaseContext,
        // which the platform calls before onCreate.
        sInstance = this;
    }

    @Override
    public void onCreate() {
        // Installs secondary dex files before super.onCreate and the SDK calls below load their
        // classes; attachBaseContext has already done the same.
        MultiDex.install(getApplicationContext());
        super.onCreate();

        sInstance = this;

        if (sEnvironement.contains(sFlavor_Prod)) {
            // Crash reporting is started only in the production branch.
            Fabric.with(this, new Crashlytics());
        }

        // Initialize the Facebook SDK
        FacebookSdk.sdkInitialize(getApplicationContext());

        // initialize Whoosh
        WhooshStoreManager.getInstance().init(this);

        // init Parse
        Parse.initialize(this,
                getResources().getString(
                        !sEnvironement.contains(sFlavor_Prod)
                                ? R.string.parse_app_id_preprod
                                : R.string.parse_app_id),
                getResources().getString(
                        !sEnvironement.contains(sFlavor_Prod)
                                ? R.string.parse_client_key_preprod
                                : R.string.parse_client_key));

        // init installation
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        // Picks the push channel from the device language, falling back to the first supported
        // code. A German device reports "de", which is not in the list, so "en" is used; a French
        // device keeps "fr".
        String defaultLanguage = Locale.getDefault().getLanguage();
        List<String> channels = Arrays.asList("en", "fr", "it", "nl");
        if (!channels.contains(defaultLanguage)) {
            defaultLanguage = channels.get(0);
        }

        List<String> listChannels = new ArrayList<>(1);
        listChannels.add(defaultLanguage);
        // Replaces the installation's channels with a one-element list, so the device is on
        // exactly one language channel. saveInBackground returns at once and uploads
        // asynchronously.
        installation.put("channels", listChannels);
        installation.saveInBackground();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes in secondary dex files can be loaded from the start of
        // the application lifecycle.
        MultiDex.install(this);
    }

    /**
     * @return GA Tracker
     */
    private synchronized Tracker getTracker() {
        // Because creation happens under the method's lock, concurrent first calls still build
        // only one tracker.
        if (mGATracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            if (sEnvironement.contains(sFlavor_Prod)) {
                mGATracker = analytics.newTracker(getString(R.string.ga_trackingId));
            } else {
                mGATracker = analytics.newTracker(getString(R.string.ga_trackingId_preprod));
            }
        }
        return mGATracker;
    }

    /**
     * Sends a GA "screen name" entry.
     * @param screenName the screen name
     */
    public void sendGAScreenName(String screenName) {
        // The screen name is stored on the shared tracker, so it also applies to later hits until
        // another call changes it.
        getTracker().setScreenName(screenName);
        getTracker().send(new HitBuilders.AppViewBuilder().build());
    }

    /**
     * Sends a GA event.
     * @param category name for the event (e.g. "Action")
     * @param action name for the event (e.g. "Pick parking")
     */
    public void sendGAEvent(String category, String action) {
        // Sets only category and action; no label or value is attached to this event.
        getTracker().send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .build());
    }

    /**
     * Sends a GA event to object transaction
     * @param info product info
     */
    public void setGATransactionEvent(String screenName, TicketDetails info) {

        // A non-numeric total makes parseDouble throw, and the catch below drops the whole hit.
        // Nothing is sent, and the tracker's screen name and currency are left unchanged.
        try {

            // The total is parsed as hundredths and divided by 100, so "1250" becomes 12.5. A null
            // total is treated as "0", giving 0.0.
            Product product = new Product()
                    .setId(info.getOrderId())
                    .setName(info.getPndLabel())
                    .setPrice(Double.parseDouble(info.getTotalAmount() != null ? info.getTotalAmount() : "0") / 100);

            // A transaction-level measurement.
            ProductAction productAction = new ProductAction("purchase")
                    .setTransactionId(info.getOrderId())
                    .setTransactionAffiliation("parkingPanda")
                    .setTransactionRevenue(Double.parseDouble(info.getTotalAmount() != null ? info.getTotalAmount() : "0") / 100)
                    .setTransactionTax(0.0)
                    .setTransactionShipping(0.0);

            // Add the transaction data to the event.
            HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder()
                    .addProduct(product)
                    .setProductAction(productAction);

            getTracker().setScreenName(screenName);
            // Currency is set on the tracker itself, so USD also stays in place for later hits.
            getTracker().set("&cu", "USD");

            // Send the transaction data with the event.
            getTracker().send(builder.build());

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }

    /**
     * Get an Tracker event on the specific OrderCreation ERROR
     */
    public void sendOrderCreationEvent(String car_plate, String car_country, String car_name, String errorCode, String car_countryRegion,
                                       String park_facility_id, String parking_id, String parking_name, String start_date,
                                       String end_date, String duration, String price, String url, String timestamp) {

        // Each optional field becomes a "key=value;" segment, or an empty string when null, so
        // absent values drop out of the label. For example, car_plate "AB12" with car_country null
        // contributes only "car_plate=AB12;".
        String strcar_plate = "";
        if (car_plate != null)
            strcar_plate = "car_plate=" + car_plate + ";";

        String strcar_country = "";
        if (car_country != null)
            strcar_country = "car_country=" + car_country + ";";

        String strcar_name = "";
        if (car_name != null)
            strcar_name = "car_name=" + car_name + ";";

        String strcar_countryRegion = "";
        if (car_countryRegion != null)
            strcar_countryRegion = "car_countryRegion=" + car_countryRegion + ";";

        String strpark_facility_id = "";
        if (park_facility_id != null)
            strpark_facility_id = "park_facility_id=" + park_facility_id + ";";

        String strparking_id = "";
        if (parking_id != null)
            strparking_id = "parking_id=" + parking_id + ";";

        String strparking_name = "";
        if (parking_name != null)
            strparking_name = "parking_name=" + parking_name + ";";

        String strstart_date = "";
        if (start_date != null)
            strstart_date = "start_date=" + start_date + ";";

        String strend_date = "";
        if (end_date != null)
            strend_date = "end_date=" + end_date + ";";

        String strduration = "";
        if (duration != null)
            strduration = "duration=" + duration + ";";

        String strprice = "";
        if (price != null)
            strprice = "price=" + price + ";";

        String strErrorNative = "";
        if (errorCode != null)
            strErrorNative = "error_native_content=" + errorCode + ";";

        String strErrorContent = "";
        if (errorCode != null)
            strErrorContent = "error_native_code=" + errorCode + ";";

        String strurl = "";
        if (url != null)
            strurl = "url=" + url + ";";

        // timestamp has no null check, so a null value appears as "timestamp=null".
        String strtimestamp = "timestamp=" + timestamp;

        String strplatform = "platform=android";

        // Segments are joined in this fixed order, which is the order the fields take in the sent
        // label.
        String sb = strcar_plate +
                strcar_country +
                strcar_name +
                strcar_countryRegion +
                strpark_facility_id +
                strparking_id +
                strparking_name +
                strstart_date +
                strend_date +
                strduration +
                strprice +
                strErrorNative +
                strErrorContent +
                strurl +
                strtimestamp +
                strplatform;

        // Logged at verbose level under the tag "TEST" before the event is sent.
        Log.v("TEST", "sendOrderCreationEvent: " + sb);

        // Sent as a single event whose label carries every collected field.
        getTracker().send(new HitBuilders.EventBuilder()
                .setCategory("whoosh_issue")
                .setAction("order_creation")
                .setLabel(sb)
                .build());
    }

    /**
     * Get an Tracker event on the specific order confirmation ERROR
     */
    public void sendOrderConfimationEvent(String payment_uid, String customer_id, String errorCode, String timestamp, String url) {

        // Uses the same null-omitting key=value scheme as sendOrderCreationEvent.
        String strpayment_uid = "";
        if (payment_uid != null)
            strpayment_uid = "payment_uid=" + payment_uid + ";";

        String strcustomer_id = "";
        if (customer_id != null)
            strcustomer_id = "customer_id=" + customer_id + ";";

        String strErrorNative = "";
        if (errorCode != null)
            strErrorNative = "error_native_content=" + errorCode + ";";

        String strErrorContent = "";
        if (errorCode != null)
            strErrorContent = "error_native_code=" + errorCode + ";";

        String strurl = "";
        if (url != null)
            strurl = "url=" + url + ";";

        String strtimestamp = "timestamp=" + timestamp;

        String strplatform = "platform=android";

        String sb = strpayment_uid +
                strcustomer_id +
                strErrorNative +
                strErrorContent +
                strurl +
                strtimestamp +
                strplatform;

        Log.v("TEST", "sendOrderConfimationEvent: " + sb);

        getTracker().send(new HitBuilders.EventBuilder()
                .setCategory("whoosh_issue")
                .setAction("order_confirmationFrom")
                .setLabel(sb)
                .build());
    }

    /**
     * Get an Tracker event on the specific Whoosh login ERROR
     */
    public void sendLoginWhooshEvent(String facebookToken, String username, String errorCode, String url, String timestamp) {

        String strusername = "";
        // The username is reported under the key "login".
        if (username != null)
            strusername = "login=" + username + ";";

        String strErrorNative = "";
        if (errorCode != null)
            strErrorNative = "error_native_content=" + errorCode + ";";

        String strErrorContent = "";
        if (errorCode != null)
            strErrorContent = "error_native_code=" + errorCode + ";";

        String strurl = "";
        if (url != null)
            strurl = "url=" + url + ";";

        String strtimestamp = "timestamp=" + timestamp;

        String strplatform = "platform=android";

        String sb = strusername +
                strErrorNative +
                strErrorContent +
                strurl +
                strtimestamp +
                strplatform;

        // the token is kept out of the log and the event
        Log.v("TEST", "sendLoginWhooshEvent: " + sb);

        getTracker().send(new HitBuilders.EventBuilder()
                .setCategory("whoosh_issue")
                .setAction("login")
                .setLabel(sb)
                .build());
    }

    /**
     * Get an Tracker event on invalid tariff data
     */
    public void sendClickTariffTracking(String id, String tariff, String timestamp) {

        // Unlike the other builders, no field here is null-checked. Id "7" with a null tariff
        // yields a label that starts "id=7;tariff=null;".
        String sb = "id=" + id +
                ";" +
                "tariff=" + tariff +
                ";" +
                "timestamp=" + timestamp +
                ";" +
                "platform=android";

        Log.v("TEST", "sendClickTariffTracking: " + sb);

        getTracker().send(new HitBuilders.EventBuilder()
                .setCategory("meter_issues")
                .setAction("invalid_tariff_data")
                .setLabel(sb)
                .build());
    }

    /**
     * Get an Tracker event on the specific Whoosh registration ERROR
     */
    public void sendRegisterWhooshEvent(String lastName, String firstName, String errorCode, String email, String phone, String login,
                                        String country, String favourite_country, String postal_code, String license_plate,
                                        String country_car, String facebook_id, String state_car, String url, String timestamp) {

        // Uses the same null-omitting scheme, but the segments are joined below in a different
        // order from the parameter list.
        String strlastname = "";
        if (lastName != null)
            strlastname = "last_name=" + lastName + ";";

        String strfirstname = "";
        if (firstName != null)
            strfirstname = "first_name=" + firstName + ";";

        String strErrorNative = "";
        if (errorCode != null)
            strErrorNative = "error_native_content=" + errorCode + ";";

        String strErrorContent = "";
        if (errorCode != null)
            strErrorContent = "error_native_code=" + errorCode + ";";

        String stremail = "";
        if (email != null)
            stremail = "email=" + email + ";";

        String strphone = "";
        if (phone != null)
            strphone = "phone=" + phone + ";";

        String strlogin = "";
        if (login != null)
            strlogin = "login=" + login + ";";

        String strcountry = "";
        if (country != null)
            strcountry = "country=" + country + ";";

        String strfavoritecountry = "";
        if (favourite_country != null)
            strfavoritecountry = "favourite_country=" + favourite_country + ";";

        String strlicenseplate = "";
        if (license_plate != null)
            strlicenseplate = "license_plate=" + license_plate + ";";

        String strPostalCode = "";
        if (postal_code != null)
            strPostalCode = "postal_code=" + postal_code + ";";

        String strCountryCar = "";
        if (country_car != null)
            strCountryCar = "country_car=" + country_car + ";";

        String strFacebookId = "";
        if (facebook_id != null)
            strFacebookId = "facebook_id=" + facebook_id + ";";

        String strState = "";
        if (state_car != null)
            strState = "state_car=" + state_car + ";";


        String strurl = "";
        if (url != null)
            strurl = "url=" + url + ";";        String strtimestamp = "timestamp=" +
                timestamp;
        String strplatform = "platform=android";

        // The label starts with the error segments, follows an order unrelated to the parameter
        // list, and ends with url, state, timestamp and platform.
        String sb =
                strErrorNative +
                        strErrorContent +
                        strFacebookId +
                        strPostalCode +
                        strCountryCar +
                        strlicenseplate +
                        strfavoritecountry +
                        strcountry +
                        stremail +
                        strlogin +
                        strphone +
                        strlastname +
                        strfirstname +
                        strurl +
                        strState +
                        strtimestamp +
                        strplatform;

        Log.v("TEST", "sendRegisterWhooshEvent: " + sb);

        getTracker().send(new HitBuilders.EventBuilder()
                .setCategory("whoosh_issue")
                .setAction("register")
                .setLabel(sb)
                .build());
    }

    /**
     * Send timings to Google Analytics
     *
     * @param category event category. Should not be null.
     * @param timeValue measured time in millisecond
     * @param timeName timing visualization name. May be null.
     * @param timeLabel timing label. May be null.
     */
    public void sendTimings(String category, long timeValue, @Nullable String timeName, @Nullable String timeLabel) {
        HitBuilders.TimingBuilder timingBuilder = new HitBuilders.TimingBuilder();
        // Set the category name.
        timingBuilder.setCategory(category);
        // Set the time value that was measured (in milliseconds).
        timingBuilder.setValue(timeValue);
        // Optionally set a variable that identifies the measurement.
        if (timeName != null) {
            timingBuilder.setVariable(timeName);
        }
        // Optionally set a label that can be used to organize data in reports.
        if (timeLabel != null) {
            timingBuilder.setLabel(timeLabel);
        }
        // Finally, send the timing hit.
        getTracker().send(timingBuilder.build());
    }

    /**
     * Returns the stored reference itself, so callers share the same list. The value is null until
     * setLoadedParkings is first called.
     */
    public List<Parking> getLoadedParkings() {
        return mLoadedParkings;
    }

    public void setLoadedParkings(List<Parking> loadedParkings) {
        this.mLoadedParkings = loadedParkings;
    }

    /**
     * Counts one more visible activity. Only the 0-to-1 transition starts the tracker service with
     * the enter-foreground action, so opening further activities does not send it again.
     */
    public synchronized void increaseForegroundActivies() {
        mForegroundActivityCounter++;

        if (mForegroundActivityCounter == 1) {
            Intent intent = new Intent(this, TrackerService.class);
            intent.setAction("ActionKeyEnterForeground");

            // From Android 8.0 (API 26), a background app must use startForegroundService, and the
            // service must then call startForeground promptly. Earlier versions use startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        }
    }

    /**
     * Mirrors the increment: only reaching exactly 0 sends the enter-background action to the same
     * service.
     */
    public synchronized void decreaseForegroundActivies() {
        mForegroundActivityCounter--;

        if (mForegroundActivityCounter == 0) {
            Intent intent = new Intent(this, TrackerService.class);
            intent.setAction("ActionKeyEnterBackground");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        }
    }

    /**
     * Builds the event entirely from caller-supplied keys and values. The category is
     * parseKeyUserData, the action is "deviceKey=deviceValue;countryKey=countryValue", and the
     * label is "timestampKey=timestampValue;platformKey=platformValue".
     */
    public void sendTrackingNavigation(String parseKeyDeviceId, String vKeyDeviceId,
                                       String parseKeyCountryCode, String vKeyCountryCode,
                                       String parseTimestamp, String vTimestamp, String parsePlatform,
                                       String platformAndroid, String parseKeyUserData) {
        getTracker().send(new HitBuilders.EventBuilder()
                .setCategory(parseKeyUserData)
                .setAction(parseKeyDeviceId + "=" + vKeyDeviceId + ";"+ parseKeyCountryCode +"=" + vKeyCountryCode)
                .setLabel(parseTimestamp +"=" + vTimestamp +";" + parsePlatform +"=" + platformAndroid)
                .build());
    }

     /**
      * typeNetwork 0 selects the first action name, and any other value selects the
      * directions-request name. Coordinates use Java's default double formatting, so 48.85 becomes
      * "48.85".
      */
     public void sendNetworkIssue(int typeNetwork, String timeRequest, double latitude, double longitude) {
         // Any exception while building or sending the hit is printed and swallowed, so reporting
         // a network problem never fails the caller.
         try {
             getTracker().send(new HitBuilders.EventBuilder()
                     .setCategory("network_issue")
                     .setAction(typeNetwork == 0 ? "Dataiku_request" : "Google_directions_request")
                     .setLabel("timestamp="+ timeRequest  +";lat="+ latitude  +";lon="+ longitude  +";platform=Android")
                     .build());
         } catch (Exception e)  {
             e.printStackTrace();

         }
    }
}
