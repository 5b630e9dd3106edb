package com.selriria.selriria.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

/**
 * Base of the screens that use the location services. It builds the Google API client with the
 * location API, connects it while the screen is started and disconnects it when it stops. A failed
 * connection is resolved through Google Play services when it can be, else its error dialog is
 * shown.
 */
public abstract class LocationActivity extends SelririaActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Request code for both the Play services error dialog and the connection resolution;
     * onActivityResult reconnects on RESULT_OK.
     */
    private static final int ConnectionFailureResolutionRequest = 9000;

    protected GoogleApiClient mGoogleApiClient;

    /**
     * True while a resolution started in onConnectionFailed is running, so onStart does not
     * connect again before its result comes back.
     */
    private boolean mIsResolvingError = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!mIsResolvingError && !mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    protected void onStop() {
        // Subclasses remove their requests in their own onStop before calling this one, while the
        // client is still connected.
        mGoogleApiClient.disconnect();
        super.onStop();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // A connection made after a resolution ends it.
        mIsResolvingError = false;
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // The client tries again; onConnected follows when the service is back.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if (mIsResolvingError) {
            return;
        }
        // Google Play services can resolve some errors it detects. If the error has a resolution,
        // try sending an Intent to start a Google Play services activity that can resolve it.
        if (connectionResult.hasResolution()) {
            try {
                mIsResolvingError = true;
                connectionResult.startResolutionForResult(this, ConnectionFailureResolutionRequest);
            } catch (IntentSender.SendIntentException exception) {
                // The resolution intent was cancelled: try the connection again.
                mIsResolvingError = false;
                mGoogleApiClient.connect();
            }
        } else {
            // If no resolution is available, display an error dialog.
            showGooglePlayServicesErrorDialog(connectionResult.getErrorCode());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ConnectionFailureResolutionRequest) {
            mIsResolvingError = false;
            // Try the connection again once the resolution succeeded.
            if (resultCode == Activity.RESULT_OK && !mGoogleApiClient.isConnected()) {
                mGoogleApiClient.connect();
            }
        }
    }

    private void showGooglePlayServicesErrorDialog(int errorCode) {
        Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(errorCode, this,
                ConnectionFailureResolutionRequest);

        // getErrorDialog gives null for a code with no dialog; then nothing is shown.
        if (errorDialog != null && !isFinishing()) {
            ErrorDialogFragment errorFragment = new ErrorDialogFragment();
            errorFragment.setDialog(errorDialog);
            errorFragment.show(getFragmentManager(), "Play_services_error_dialog");
        }
    }

    /**
     * Shows a dialog built elsewhere (the Play services error dialog) as a fragment, so it
     * follows the screen's life cycle. Inside subclasses the name ErrorDialogFragment means this
     * class (an inherited member class hides an imported one), so without a given dialog it shows
     * the message dialog of fragment.ErrorDialogFragment, as NavigationActivity expects.
     */
    public static class ErrorDialogFragment extends com.selriria.selriria.fragment.ErrorDialogFragment {

        private Dialog mDialog;

        public ErrorDialogFragment() {
            super();
            mDialog = null;
        }

        public void setDialog(Dialog dialog) {
            mDialog = dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            if (mDialog != null) {
                return mDialog;
            }
            return super.onCreateDialog(savedInstanceState);
        }
    }
}
