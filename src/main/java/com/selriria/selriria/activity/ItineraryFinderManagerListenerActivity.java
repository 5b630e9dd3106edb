/*
 * Tracks whether an itinerary search is running, using the ItineraryFinderManagerListener
 * callbacks. onStartLoading records the manager and sets the loading flag. While the flag is set,
 * the home button and the back key cancel that manager instead of navigating. Every result or
 * error callback calls endLoading, clears the flag and, for errors, shows a short toast.
 */
package com.selriria.selriria.activity;

import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.Toast;

import com.selriria.selriria.SelririaApplication;
import com.selriria.selriria.R;
import com.selriria.selriria.fetcher.ItineraryFinderManager;
import com.selriria.selriria.fetcher.ItineraryFinderManagerListener;

public abstract class ItineraryFinderManagerListenerActivity extends SelririaActivity implements ItineraryFinderManagerListener {
    /**
     * True from onStartLoading until any result, error or cancel; it decides whether home or back
     * cancels.
     */
    private boolean mIsLoading;
    /**
     * Set together with mIsLoading in onStartLoading, so it is non-null whenever cancel can run.
     */
    private ItineraryFinderManager mItineraryFinderManager;

    @Override
    public boolean onMenuItemSelected(int featureId, @NonNull MenuItem item) {
        boolean isProcessed;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home press during a search only cancels it and is reported as handled.
                if (mIsLoading) {
                    cancel();
                    isProcessed = true;
                } else {
                    isProcessed = super.onMenuItemSelected(featureId, item);
                }
                break;
            default:
                isProcessed = super.onMenuItemSelected(featureId, item);
                break;
        }

        return isProcessed;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isProcessed;
        // Back during a search cancels it; otherwise, including when idle, the normal key handling
        // applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && mIsLoading) {
            cancel();
            isProcessed = true;
        } else {
            isProcessed = super.onKeyDown(keyCode, event);
        }

        return isProcessed;
    }

    @Override
    public void onStartLoading(ItineraryFinderManager itineraryFinderManager) {
        mItineraryFinderManager = itineraryFinderManager;
        mIsLoading = true;
    }

    @Override
    public void onItineraryFindersReceived(ItineraryFinderManager itineraryFinderManager, int fromType, boolean isFindingOffStreet) {
        endLoading();
        // The flag is cleared only after endLoading, on every completion path.
        mIsLoading = false;
    }

    @Override
    public void onGeoOutOfRange() {
        endLoading();
        mIsLoading = false;
        Toast.makeText(this, R.string.no_data_in_geo_message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onItineraryFinderManagerNetworkError(Throwable t) {
        endLoading();
        mIsLoading = false;
        Toast.makeText(this, R.string.network_connectivity_issue, Toast.LENGTH_SHORT).show();
        SelririaApplication.getContext().sendGAEvent("bouton", "Bad_Network");
    }

    @Override
    public void onItineraryFinderManagerUnexpectedResponse(Throwable t) {
        endLoading();
        mIsLoading = false;
        Toast.makeText(this, R.string.unexpected_response_from_server, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onItineraryNotFound(int fromType) {
        endLoading();
        mIsLoading = false;
        Toast.makeText(this, R.string.unable_to_find_an_itinerary, Toast.LENGTH_SHORT).show();
    }

    /**
     * Reached only while mIsLoading is true. It ends the loading UI, stops the manager and then
     * clears the flag, so later home and back presses navigate normally.
     */
    private void cancel() {
        endLoading();
        mItineraryFinderManager.cancel();
        mIsLoading = false;
    }
}
