/*
 * Adds continuous fused location updates on top of LocationActivity, whose mGoogleApiClient it
 * uses. onCreate sets up one high-accuracy request with a five-second interval. When the client
 * connects, updates start at once if fine location is already granted. Otherwise the activity
 * either shows PermissionNeededDialogFragment, whose OK re-asks and whose Cancel finishes the
 * activity, or asks for permission directly. A grant in onRequestPermissionsResult starts the same
 * updates, and a denial starts nothing. onStop removes the updates, with this activity as the
 * listener.
 */
package com.selriria.selriria.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.selriria.selriria.fragment.PermissionNeededDialogFragment;

/**
 * Extends {@link LocationActivity} to also implements a {@link LocationListener}.
 * Abstract subclass must implement {@link LocationListener#onLocationChanged(Location)}.
 */
public abstract class GeolocatedActivity extends LocationActivity implements LocationListener,
        PermissionNeededDialogFragment.OnClickButtonsPermissionListener {
    /**
     * Both intervals are in milliseconds: 5 * 1000 = 5000 ms.
     */
    private static final int GeolocationUpdateDelay = 5 * 1000; // 5 secs
    private static final int GeolocationUpdateDelayFastest = 5 * 1000; // 5 secs
    private static final int REQUEST_PERMISSION_LOCATION = 0;
    /**
     * Final and created once; onCreate sets its priority and intervals, and both update requests
     * reuse it.
     */
    private final LocationRequest mLocationRequest = LocationRequest.create();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(GeolocationUpdateDelay);
        mLocationRequest.setFastestInterval(GeolocationUpdateDelayFastest);
    }

    @Override
    protected void onStop() {
        // Updates are removed only from a client that exists and is connected; otherwise there is
        // nothing to remove.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
        super.onStop();
    }

    @Override
    public void onConnected(Bundle bundle) {
        int permissionLocation = ContextCompat.checkSelfPermission(this,
                "android.permission.ACCESS_FINE_LOCATION");

        // The rationale branch shows the dialog instead of asking; the dialog's buttons lead to
        // OnButtonOkClicked or OnButtonCancelClicked.
        if (permissionLocation != PackageManager.PERMISSION_GRANTED) {
            //Si l'utilisateur a déjà refusé la demande de permission on affiche un message
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    "android.permission.ACCESS_FINE_LOCATION")) {
                PermissionNeededDialogFragment fragmentDialog = new PermissionNeededDialogFragment();
                fragmentDialog.setOnClickButtonsPermissionListener(this);
                fragmentDialog.show(getFragmentManager(), "Dialog_permission");
            } else {
                // Asking with this request code makes the answer come back to
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this,
                        new String[]{"android.permission.ACCESS_FINE_LOCATION"},
                        REQUEST_PERMISSION_LOCATION);
            }
        } else {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient,
                    mLocationRequest, this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Uses the same listener (this) that onStop later removes.
                    LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient,
                            mLocationRequest, this);
                }
            }

        }
    }

    @Override
    public void OnButtonOkClicked() {
        // Sends the same request with the same code as onConnected, so a grant here also starts
        // updates.
        ActivityCompat.requestPermissions(this,
                new String[]{"android.permission.ACCESS_FINE_LOCATION"},
                REQUEST_PERMISSION_LOCATION);
    }

    @Override
    public void OnButtonCancelClicked() {
        // Refusing the rationale closes the whole activity.
        finish();
    }
}
