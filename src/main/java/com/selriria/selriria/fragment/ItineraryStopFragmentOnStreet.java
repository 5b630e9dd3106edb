/*
 * Shows the arrival screen of an on-street itinerary and reports the outcome of the parking
 * search. onCreate reads the finder, start coordinate and start time from the arguments and asks
 * the parking-meter payment service whether meters are near getCoordinate(); the answer shows,
 * hides or relabels the payment button. When the user reports found or not found, handleUserParked
 * sends a JSON report built from the shared route waypoints, the start point and the current
 * point. A found spot opens a three-button feedback dialog whose answer is sent before the base
 * handling runs; a miss asks the host activity for another itinerary.
 */
package com.selriria.selriria.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selriria.selriria.SelririaApplication;
import com.selriria.selriria.SelririaInstallation;
import com.selriria.selriria.R;
import com.selriria.selriria.activity.GuidanceActivity;
import com.selriria.selriria.fetcher.ApiManager;
import com.selriria.selriria.guidance.ItineraryStopFragmentListener;
import com.selriria.selriria.model.HereComWaypoint;
import com.selriria.selriria.model.ItineraryFinderOnStreet;
import com.selriria.selriria.model.WhooshServiceResponse;
import com.selriria.selriria.utils.NavigationBundleHolder;
import com.selriria.selriria.view.LatoFontsTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ItineraryStopFragmentOnStreet extends ItineraryStopFragment {
    /**
     * Prefix of the analytics labels sent on button presses, giving for example
     * "StopScreen_Whoosh" or "StopScreen_Quit".
     */
    private static final String TAG_PREFIX = "StopScreen_";

    private ItineraryFinderOnStreet mItineraryFinderOnStreet;
    private LatLng mFirstCoordinate;
    private LatoFontsTextView payWhoose;
    /**
     * Sent as the "distance" query parameter of the meter lookup, as the string "1.0".
     */
    private static final double WhooshDistance = 1.0;
    private View line;
    /**
     * Start timestamp from the arguments, sent as the "time" of the start point in every parked
     * report.
     */
    private long mStartDate;
    private LinearLayout layoutStopOnStreet;

    private static String getTagPrefix() {
        return TAG_PREFIX;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires an arguments bundle; a missing latitude, longitude or timestamp key yields 0
        // through Bundle defaults, and a missing finder yields null.
        mItineraryFinderOnStreet = (ItineraryFinderOnStreet) getArguments().getSerializable("ItineraryStopActivityKeyItineraryFinder");
        mFirstCoordinate = new LatLng(getArguments().getDouble("ItineraryStopActivityKeyStartLatitude"), getArguments().getDouble("ItineraryStopActivityKeyStartLongitude"));
        mStartDate = getArguments().getLong("ItineraryStopActivityKeyStartTimestamp");
        // The lookup starts before the view exists; setupWhooshButton applies its result only
        // while getView() returns a view.
        fetchWhooshStatus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_itinerary_stop_on_street, null);
        payWhoose = (LatoFontsTextView) view.findViewById(R.id.whoosh);
        // Opens the installed payment app when its launcher intent resolves, otherwise its store
        // page.
        payWhoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelririaApplication.getContext().sendGAEvent("bouton", getTagPrefix() + "Whoosh");
                Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage("com.selriria.whoosh");
                if(intent != null){
                    // NEW_TASK plus the launcher category start the app as if opened from the home
                    // screen, not inside this task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                }else {
                    intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=com.selriria.whoosh"));
                }
                startActivity(intent);
            }
        });

        layoutStopOnStreet = (LinearLayout) view.findViewById(R.id.layoutStopOnStreet);
        line = (View) view.findViewById(R.id.line);

        view.findViewById(R.id.go_to_parking)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Activity activity = getActivity();
                        // Each listener callback fires only when the host activity implements
                        // ItineraryStopFragmentListener; otherwise the press does nothing.
                        if (activity != null && activity instanceof ItineraryStopFragmentListener) {
                            ((ItineraryStopFragmentListener)activity).onGoToParking();
                        }
                    }
                });

        view.findViewById(R.id.mark_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SelririaApplication.getContext().sendGAEvent("bouton", getTagPrefix() + "Found");
                        // "Found" and "Quit" both go through handleUserParked and differ only in
                        // the flag: true opens the feedback dialog, false asks for another
                        // itinerary.
                        handleUserParked(true);
                    }
                });

        view.findViewById(R.id.quit_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SelririaApplication.getContext().sendGAEvent("bouton", getTagPrefix() + "Quit");
                        handleUserParked(false);
                    }
                });

        view.findViewById(R.id.cancelButton)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Activity activity = getActivity();
                        if (activity != null && activity instanceof ItineraryStopFragmentListener) {
                            ((ItineraryStopFragmentListener)activity).onCancelParking();
                        }
                    }
                });

        return view;
    }

    @Override
     void handleUserParked(boolean parked) {


        //send point to dataiku
        JsonArray waypointDataList = new JsonArray();
        // Waypoints come from the shared NavigationBundleHolder singleton; when it holds null or
        // none, "routeWaypoints" is sent as an empty array.
        ArrayList<HereComWaypoint> wayPoints = NavigationBundleHolder.getInstance().getWayPoints();

        if(wayPoints != null && wayPoints.size() != 0){
            for (HereComWaypoint wypt: wayPoints){
                waypointDataList.add(wypt.toJsonDataikuData());
            }

        }

        JsonObject startjson = new JsonObject();
        startjson.addProperty("time", mStartDate);
        startjson.addProperty("lat", mFirstCoordinate.latitude);
        startjson.addProperty("lon", mFirstCoordinate.longitude);

        JsonObject currentjson = new JsonObject();
        // getTimeInMillis is epoch milliseconds whatever the default zone, so start and current
        // times share a scale only if the start timestamp was also stored in milliseconds.
        Calendar calendar = new GregorianCalendar();
        currentjson.addProperty("time", calendar.getTimeInMillis());
        currentjson.addProperty("lat", getCoordinate().latitude);
        currentjson.addProperty("lon", getCoordinate().longitude);

        JsonObject bodyJson = new JsonObject();
        bodyJson.add("routeWaypoints", waypointDataList);
        // "found" is sent as the string "true" or "false", not as a JSON boolean.
        bodyJson.addProperty("found", parked?"true" : "false");
        bodyJson.add("parkmeStartPoint", startjson);
        bodyJson.add("currentPoint", currentjson);
        bodyJson.addProperty("deviceId", SelririaInstallation.getID());

        String bodyString = bodyJson.toString();
        // The JSON text is sent with a text/plain media type.
        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), bodyString);

        // Enqueued asynchronously; the dialog or itinerary request below runs without waiting for
        // the reply.
        Call<RequestBody> call = ApiManager.getDataikuApiManagerService().putParkedData(body);
        // The response body is ignored; a transport failure or an error status is reported.
        call.enqueue(new Callback<RequestBody>() {
            @Override
            public void onResponse(Call<RequestBody> call, Response<RequestBody> response) {
                if (!response.isSuccessful()) {
                    // Passing a null throwable routes HTTP error statuses into the same
                    // network-issue report as transport failures.
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<RequestBody> call, Throwable t) {
                // The zone does not change getTime().getTime(), which is epoch milliseconds;
                // dividing by 1000 truncates, so 1700000000123 becomes "1700000000".
                Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId()));
                long milli = calendar.getTime().getTime();
                SelririaApplication.getContext().sendNetworkIssue(
                        0,
                        String.valueOf(milli/1000l), getCoordinate().latitude,
                        getCoordinate().longitude);
            }
        });

        // When the spot was found, the base handling is deferred until one of the three feedback
        // buttons is pressed; when it was not, another itinerary is asked for.
        if(parked) {
            // Hides the stop controls so the screen cannot be used again while feedback is
            // pending.
            layoutStopOnStreet.setVisibility(View.GONE);
            final Dialog alert = new Dialog(getActivity());
            alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Non-cancelable, so back presses and outside touches do not close it; the three
            // buttons are the way out, each leading to the base parked handling.
            alert.setCancelable(false);
            alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alert.setContentView(R.layout.parked_feedback_dialog_fragment);

            alert.findViewById(R.id.button_positif).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Positive, neutral and negative map to 1, 2 and 3, sent as "pressureAround".
                    handleParkedUserFeedback(1);
                    alert.dismiss();
                }
            });

            alert.findViewById(R.id.button_neutral).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleParkedUserFeedback(2);
                    alert.dismiss();
                }
            });

            alert.findViewById(R.id.button_negatif).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleParkedUserFeedback(3);
                    alert.dismiss();
                }
            });

            alert.show();


        }else {
            // Not found: the user is offered another itinerary.
            Activity activity = getActivity();
            if (activity != null && activity instanceof ItineraryStopFragmentListener) {
                ((ItineraryStopFragmentListener) activity).onAskOtheritinerary();
            }
        }

    }

    /**
     * Sends one feedback record with the current time, position and score, then runs the base
     * parked handling at once, so a failed send still lets the flow move on.
     */
    private void handleParkedUserFeedback(int feedback) {

        //send point to dataiku

        JsonObject jsonFeedback = new JsonObject();
        Calendar calendar = new GregorianCalendar();
        jsonFeedback.addProperty("time", calendar.getTimeInMillis());
        jsonFeedback.addProperty("lat", getCoordinate().latitude);
        jsonFeedback.addProperty("lon", getCoordinate().longitude);
        jsonFeedback.addProperty("pressureAround", feedback);

        String bodyString = jsonFeedback.toString();
        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), bodyString);

        Call<RequestBody> call = ApiManager.getDataikuApiManagerService().putParkedFeedbackData(body);
        call.enqueue(new Callback<RequestBody>() {
            @Override
            public void onResponse(Call<RequestBody> call, Response<RequestBody> response) {
                if (!response.isSuccessful()) {
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<RequestBody> call, Throwable t) {
                // Unlike the report in handleUserParked, this failure path checks for a null
                // coordinate before reporting.
                if(getCoordinate() != null){
                    Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId()));
                    long milli = calendar.getTime().getTime();
                    SelririaApplication.getContext().sendNetworkIssue(
                            0,
                            String.valueOf(milli/1000l), getCoordinate().latitude,
                            getCoordinate().longitude);
                }
            }
        });
        // Called right after enqueueing, not from the callbacks.
        super.handleUserParked(true);
    }


    private void fetchWhooshStatus() {
        Map<String, String> parameters = new HashMap<>();
        // The lookup uses the current coordinate, not mFirstCoordinate.
        parameters.put("latitude", Double.toString(getCoordinate().latitude));
        parameters.put("longitude", Double.toString(getCoordinate().longitude));
        parameters.put("distance", Double.toString(WhooshDistance));

        Call<WhooshServiceResponse> callWhoosh = ApiManager.getMWhooshApiManagerService().getWhooshParkingMeters(parameters);
        callWhoosh.enqueue(new Callback<WhooshServiceResponse>() {
            @Override
            public void onResponse(Call<WhooshServiceResponse> call, Response<WhooshServiceResponse> response) {
                if (response.isSuccessful()) {
                    // Only a successful reply can show the button; hasParkingMeters decides
                    // between available and the plain not-allowed label.
                    setupWhooshButton(response.body().hasParkingMeters(), false);
                }
                else {payWhoose.setVisibility(View.GONE); line.setVisibility(View.GONE);
                setupWhooshButton(false, true); }
            }

            @Override
            public void onFailure(Call<WhooshServiceResponse> call, Throwable t) {
                // A transport failure takes the same path as an error status; the explicit hides
                // after it also act when the view is gone and setupWhooshButton returns early.
                setupWhooshButton(false, true);
                payWhoose.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Three outcomes: available shows the button with the allowed text; unavailable hides it with
     * the unavailable text; otherwise hides it with the not-allowed text. Text and enabled state
     * are set even when hidden.
     */
    private void setupWhooshButton(boolean whooshAvailable, boolean unavaliable) {
        View view = getView();
        if(view != null) {
            int message = R.string.whoosh_not_allowed;
            if(whooshAvailable) {
                message = R.string.whoosh_allowed;
                payWhoose.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
            } else if (unavaliable){
                payWhoose.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
                message = R.string.whoosh_unavailable;
            } else {
                payWhoose.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }
            TextView whooshButton = (TextView) view.findViewById(R.id.whoosh);
            // The button is enabled only in the available case, so hidden labels are never
            // clickable.
            whooshButton.setEnabled(whooshAvailable);
            whooshButton.setText(message);

        }
    }


    /**
     * Plain notice whose single OK button only dismisses it, since the listener is null.
     */
    public static class WhooshUnavailableDialogFragment extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.whoosh_unavailable);
            builder.setMessage(R.string.whoosh_unavailable_message);
            builder.setPositiveButton(R.string.ok, null);
            return builder.create();

        }
    }


    /**
     * Dialog-fragment form of the parked feedback prompt: it inflates the same layout and maps the
     * three buttons to the same scores as the inline dialog in handleUserParked.
     */
    public static class ParkedFeedbackDialogFragment extends DialogFragment {

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme);

        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starts at 0, but only the three buttons below get this listener, so a press
                    // always sends 1, 2 or 3.
                    int feedbackValue = 0;
                    switch (view.getId()) {
                        case R.id.button_positif:
                            feedbackValue = 1;
                            break;
                        case R.id.button_neutral:
                            feedbackValue = 2;
                            break;
                        case R.id.button_negatif:
                            feedbackValue = 3;
                            break;
                    }

                    ((ItineraryStopFragmentOnStreet) getTargetFragment()).handleParkedUserFeedback(feedbackValue);

                    dismiss();
                }
            };

            // Inflated without a parent; the builder sets it as the dialog's content view.
            View promptsView = LayoutInflater.from(getActivity()).inflate(R.layout.parked_feedback_dialog_fragment, null);
            promptsView.findViewById(R.id.button_positif).setOnClickListener(listener);
            promptsView.findViewById(R.id.button_neutral).setOnClickListener(listener);
            promptsView.findViewById(R.id.button_negatif).setOnClickListener(listener);

            builder.setView(promptsView);

            return builder.create();

        }
    }

}
