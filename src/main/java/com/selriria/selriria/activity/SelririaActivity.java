/*
 * Common base for the app's activities. It keeps the application's count of foreground activities,
 * adds an up button to the action bar, and offers shared progress, error and loading helpers. The
 * progress dialog and the two loading fragments, placed in the layout frames waiting_frame and
 * loading_frame, are each removed five seconds later by a task posted to one shared WeakHandler.
 * Each helper clears that handler's pending tasks before posting its own, so starting one helper
 * cancels the timeout of any helper started before it.
 */
package com.selriria.selriria.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.badoo.mobile.util.WeakHandler;
import com.selriria.selriria.SelririaApplication;
import com.selriria.selriria.R;
import com.selriria.selriria.fetcher.whooshstore.WhooshStoreManager;
import com.selriria.selriria.fragment.WaitingFragment;
import com.selriria.selriria.fragment.WaitingSearchParkingFragment;

public abstract class SelririaActivity extends Activity
        implements WaitingFragment.WaitingFragmentListener {
    /**
     * Shared by startLoading, displayProgressDialog and startLoadingFindingPark;
     * removeCallbacksAndMessages(null) drops every pending task on it, not only the caller's own.
     */
    protected WeakHandler handler = new WeakHandler();


    /**
     * Created on first use and reused by every later displayProgressDialog call.
     */
    protected ProgressDialog mProgressDialog;
    /**
     * Holds only the most recent error dialog; onStop dismisses it if it is still showing.
     */
    protected AlertDialog mErrorDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getActionBar();
        if (actionBar != null && isDisplayHomeAsUpEnabled()) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onStart() {
        // The counter is raised before super.onStart and lowered after super.onStop, so each
        // activity is counted once between those two calls.
        SelririaApplication.getContext().increaseForegroundActivies();
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mErrorDialog != null && mErrorDialog.isShowing()) {
            mErrorDialog.dismiss();
        }
        SelririaApplication.getContext().decreaseForegroundActivies();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any progress dialog still showing is closed as soon as the activity pauses.
        dismissProgressDialog();
    }

    @Override
    public boolean onMenuItemSelected(int featureId, @NonNull MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            // The action bar's up arrow simply finishes the activity.
            case android.R.id.home:
                finish();
                handled = true;
                break;
            default:
                handled = super.onMenuItemSelected(featureId, item);
                break;
        }

        return handled;
    }

    void startLoading(String loadingMessage) { // String loadingMessage indicate what action that in progress
        //Display the Loading spinner on screen
        View loadingFrame = (View) findViewById(R.id.waiting_frame);
        // The spinner is added only when the layout has a ViewGroup with id waiting_frame and no
        // fragment already sits there, so repeated calls do not stack fragments.
        if (loadingFrame != null && loadingFrame instanceof ViewGroup) {
            FragmentManager fragmentManager = getFragmentManager();
            Fragment loadingFragment = fragmentManager.findFragmentById(R.id.waiting_frame);
            if (loadingFragment == null) {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                Fragment newFragment = new WaitingFragment();
                fragmentTransaction.replace(R.id.waiting_frame, newFragment);
                // commitAllowingStateLoss does not throw when state has already been saved;
                // nothing is committed while the activity is finishing.
                if (!isFinishing()) {
                    fragmentTransaction.commitAllowingStateLoss();
                }
            }
        }
        //Schedule to remove this loading after 5 seconds
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // After 5000 ms, endLoading runs; any exception from it is printed rather than thrown.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    endLoading();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 5000L);
    }

    /**
     * Removes whatever fragment sits in waiting_frame; when there is none, nothing happens.
     */
    void endLoading() {
        FragmentManager fragmentManager = getFragmentManager();
        Fragment loadingFragment = fragmentManager.findFragmentById(R.id.waiting_frame);
        if (loadingFragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.remove(loadingFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Activities that should not show a return button in the action bar
     * override this method.
     *
     * @return true if the home button should be displayed enabled.
     */
    boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    public void displayProgressDialog() {
        try {
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(this);
            }
            // Because the dialog is reused, each call sets indeterminate mode, the message and
            // non-cancelable again.
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setMessage(getString(R.string.loading_message));
            // to prevent the user to manually cancel the progress dialog
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clearing pending tasks here also cancels a spinner removal still pending from
        // startLoading or startLoadingFindingPark.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        /* AutoDismiss dialog after 5 seconds if there is no action before. */
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    dismissProgressDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 5000L);
    }

    /**
     * Does nothing when the dialog was never created or is already hidden; exceptions from dismiss
     * are printed.
     */
    public void dismissProgressDialog() {
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call builds a new dialog and replaces mErrorDialog, so onStop only dismisses the latest
     * one.
     */
    public void showErrorDialog(String error) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(error);
            builder.setNegativeButton(getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            mErrorDialog = builder.create();
            mErrorDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void logOut() {
        WhooshStoreManager.getInstance().reset();
    }

    @Override
    public void onClickCancel() {
        // Called through WaitingFragment's cancel action; removes both loading fragments.
        actionWhenCancel();
    }

    public void actionWhenCancel() {
        endLoading();
        endWaitingLoading();
    }

    //Start loading progress while searching for a park
    void startLoadingFindingPark() {
        //Display the Loading spinner on screen
        View loadingFrame = (View) findViewById(R.id.loading_frame);
        if (loadingFrame != null && loadingFrame instanceof ViewGroup) {
            FragmentManager fragmentManager = getFragmentManager();
            Fragment loadingFragment = fragmentManager.findFragmentById(R.id.loading_frame);
            if (loadingFragment == null) {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                Fragment newFragment = new WaitingSearchParkingFragment();
                fragmentTransaction.replace(R.id.loading_frame, newFragment);
                if (!isFinishing()) {
                    fragmentTransaction.commitAllowingStateLoss();
                }
            }
        }
        //Schedule to remove this loading after 5 seconds
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    endWaitingLoading();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 5000L);
    }

    //Remove the search parking spinner if it still exists
    void endWaitingLoading() {
        FragmentManager fragmentManager = getFragmentManager();
        Fragment loadingFragment = fragmentManager.findFragmentById(R.id.loading_frame);
        if (loadingFragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.remove(loadingFragment);
            transaction.commitAllowingStateLoss();
        }
    }


}
