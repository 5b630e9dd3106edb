package com.selriria.selriria.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.selriria.selriria.R;
import com.selriria.selriria.fragment.QuitGBTCDialogFragment;
import com.selriria.selriria.model.GetBackToCarModel;
import com.selriria.selriria.utils.DistanceConverter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * "Get back to my car": shows where the car was left (the GetBackToCarModel saved under
 * "first_get_back_to_car" in the "ref_get_back_to_car" preferences), its plate and times, and the
 * way back to it from the device position: a line on the map, the distance and the direction.
 * A ticket chosen in MesTicketActivity (CALL_TICKETS_FROM_GBTC) replaces the car data but keeps
 * the place. Leaving goes through QuitGBTCDialogFragment: quit forgets the place, quit but save
 * keeps it.
 */
public class GetBackToCardActivity extends GeolocatedActivity implements
        QuitGBTCDialogFragment.QuitGBTCDialogFragmentInterface, View.OnClickListener {

    public static final int REQUEST_GET_BACK_TO_CAR = 4001;

    private static final String QUIT_DIALOG_TAG = "Quit_gbtc_dialog";
    private static final float DEFAULT_ZOOM = 16f;
    /**
     * Space kept around the car and the device position when both are shown, in dp.
     */
    private static final int MAP_PADDING_DP = 32;
    private static final int WAY_BACK_COLOR = 0xFF1565C0;

    /**
     * Compass points, each covering 45 degrees, starting north and turning clockwise.
     */
    private static final int[] DIRECTIONS = {
            R.string.ui_gbtc_direction_north, R.string.ui_gbtc_direction_north_east,
            R.string.ui_gbtc_direction_east, R.string.ui_gbtc_direction_south_east,
            R.string.ui_gbtc_direction_south, R.string.ui_gbtc_direction_south_west,
            R.string.ui_gbtc_direction_west, R.string.ui_gbtc_direction_north_west};

    private GetBackToCarModel mGetBackToCarModel;
    private Location mCurrentLocation;
    private MapFragment mMapFragment;

    private TextView mCarPlateText;
    private TextView mParkedSinceText;
    private TextView mTicketEndText;
    private TextView mDistanceText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_back_to_car);

        mCarPlateText = (TextView) findViewById(R.id.gbtc_car_plate);
        mParkedSinceText = (TextView) findViewById(R.id.gbtc_parked_since);
        mTicketEndText = (TextView) findViewById(R.id.gbtc_ticket_end);
        mDistanceText = (TextView) findViewById(R.id.gbtc_distance);

        findViewById(R.id.gbtc_tickets_button).setOnClickListener(this);
        findViewById(R.id.gbtc_quit_button).setOnClickListener(this);

        // The map goes into gbtc_map_frame; a restored screen finds the one it had.
        mMapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.gbtc_map_frame);
        if (mMapFragment == null) {
            mMapFragment = new MapFragment();
            getFragmentManager().beginTransaction().add(R.id.gbtc_map_frame, mMapFragment).commit();
        }

        if (loadGetBackToCar()) {
            displayGetBackToCar();
        } else {
            // Nothing saved: there is no car to get back to.
            finish();
        }
    }

    /**
     * Reads the saved car; false when none is saved.
     */
    private boolean loadGetBackToCar() {
        SharedPreferences ref = getSharedPreferences("ref_get_back_to_car", MODE_PRIVATE);
        String cachedParking = ref.getString("first_get_back_to_car", null);
        if (cachedParking == null) {
            return false;
        }
        mGetBackToCarModel = new Gson().fromJson(cachedParking, GetBackToCarModel.class);
        return mGetBackToCarModel != null;
    }

    private void displayGetBackToCar() {
        mCarPlateText.setText(mGetBackToCarModel.getCarPlate());

        if (mGetBackToCarModel.getStartTime() > 0) {
            mParkedSinceText.setText(getString(R.string.ui_gbtc_parked_since,
                    formatTime(mGetBackToCarModel.getStartTime())));
            mParkedSinceText.setVisibility(View.VISIBLE);
        } else {
            mParkedSinceText.setVisibility(View.GONE);
        }

        // Only a car with a ticket has an end time; the default record has none (0).
        if (mGetBackToCarModel.getEndTimeValue() > 0) {
            long remaining = mGetBackToCarModel.getEndTimeValue() - System.currentTimeMillis();
            if (remaining > 0) {
                long minutes = remaining / 60000L;
                mTicketEndText.setText(getString(R.string.ui_gbtc_ticket_end,
                        mGetBackToCarModel.getTimeEnd(), mGetBackToCarModel.getDuration(),
                        minutes / 60, minutes % 60));
            } else {
                mTicketEndText.setText(getString(R.string.ui_gbtc_ticket_ended,
                        mGetBackToCarModel.getTimeEnd(), mGetBackToCarModel.getDuration()));
            }
            mTicketEndText.setVisibility(View.VISIBLE);
        } else {
            mTicketEndText.setVisibility(View.GONE);
        }

        displayWayBack();
    }

    /**
     * Times are shown in the GuidanceActivity time zone, 24-hour for German and French and
     * "hh:mm a" otherwise, as NavigationFragment formats them.
     */
    private String formatTime(long time) {
        String language = Locale.getDefault().getLanguage();
        DateFormat sdf;
        if (language.equals(Locale.GERMAN.getLanguage()) || language.equals(Locale.FRENCH.getLanguage())) {
            sdf = new SimpleDateFormat("HH:mm");
        } else {
            sdf = new SimpleDateFormat("hh:mm a");
        }
        sdf.setTimeZone(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId()));
        return sdf.format(time);
    }

    /**
     * Shows the car on the map and, once the device position is known, the straight way from it
     * to the car with its distance and direction.
     */
    private void displayWayBack() {
        final LatLng carPosition = mGetBackToCarModel.getLastLocation();
        if (carPosition == null) {
            mDistanceText.setText(R.string.ui_gbtc_no_place);
            return;
        }

        final LatLng myPosition = mCurrentLocation != null
                ? new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude()) : null;

        if (myPosition == null) {
            mDistanceText.setText(R.string.waiting_for_location_message);
        } else {
            float[] results = new float[2];
            Location.distanceBetween(myPosition.latitude, myPosition.longitude,
                    carPosition.latitude, carPosition.longitude, results);
            float bearing = (results[1] + 360f) % 360f;
            int direction = (int) (((bearing + 22.5f) % 360f) / 45f);
            mDistanceText.setText(getString(R.string.ui_gbtc_distance,
                    DistanceConverter.convertDistanceMeterToMilesTop(this, Locale.getDefault().getLanguage(), results[0]),
                    getString(DIRECTIONS[direction])));
        }

        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                googleMap.clear();
                googleMap.addMarker(new MarkerOptions().position(carPosition)
                        .title(mGetBackToCarModel.getCarPlate()));
                if (myPosition == null) {
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(carPosition, DEFAULT_ZOOM));
                } else {
                    List<LatLng> wayBack = new ArrayList<>();
                    wayBack.add(myPosition);
                    wayBack.add(carPosition);
                    googleMap.addPolyline(new PolylineOptions().addAll(wayBack).color(WAY_BACK_COLOR));
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    builder.include(myPosition);
                    builder.include(carPosition);
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(),
                            (int) (MAP_PADDING_DP * getResources().getDisplayMetrics().density)));
                }
            }
        });
    }

    @Override
    public void onLocationChanged(Location location) {
        mCurrentLocation = location;
        if (mGetBackToCarModel != null) {
            displayWayBack();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gbtc_tickets_button:
                // A ticket chosen there becomes the car's data (plate, times); see onActivityResult.
                Intent intent = new Intent(this, MesTicketActivity.class);
                intent.putExtra(MesTicketActivity.IS_CALL_FROM_GUIDANCE, false);
                startActivityForResult(intent, MesTicketActivity.CALL_TICKETS_FROM_GBTC);
                break;
            case R.id.gbtc_quit_button:
                showQuitDialog();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        showQuitDialog();
    }

    private void showQuitDialog() {
        if (getFragmentManager().findFragmentByTag(QUIT_DIALOG_TAG) == null) {
            new QuitGBTCDialogFragment().show(getFragmentManager(), QUIT_DIALOG_TAG);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MesTicketActivity.CALL_TICKETS_FROM_GBTC && resultCode == RESULT_OK) {
            LatLng carPosition = mGetBackToCarModel != null ? mGetBackToCarModel.getLastLocation() : null;
            if (loadGetBackToCar()) {
                // The ticket's record has no place: the car stays where it was marked.
                if (mGetBackToCarModel.getLastLocation() == null && carPosition != null) {
                    mGetBackToCarModel.setLastLocation(carPosition);
                    SharedPreferences.Editor editor = getSharedPreferences("ref_get_back_to_car", MODE_PRIVATE).edit();
                    editor.putString("first_get_back_to_car", new Gson().toJson(mGetBackToCarModel));
                    editor.apply();
                }
                displayGetBackToCar();
            }
        }
    }

    @Override
    public void onClickQuitDefinitly() {
        // The car is found: its place is forgotten, and the main map hides its button.
        SharedPreferences.Editor editor = getSharedPreferences("ref_get_back_to_car", MODE_PRIVATE).edit();
        editor.remove("first_get_back_to_car");
        editor.apply();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClickQuitButSaveParking() {
        // The place stays saved, so the screen can be opened again from the main map.
        setResult(RESULT_CANCELED);
        finish();
    }
}
