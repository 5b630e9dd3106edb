// Stand-in for the Facebook SDK's AppEventsLogger (an analytics service, not served here): events are recorded in the
// log (tag "AppEventsLogger") with the package that logged them; nothing is sent.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {

    private static final String TAG = "AppEventsLogger";

    private final String mPackageName;

    private AppEventsLogger(Context context) {
        mPackageName = context.getPackageName();
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context);
    }

    public static void activateApp(Context context) {
        newLogger(context).logEvent(AppEventsConstants.EVENT_NAME_ACTIVATED_APP);
    }

    public void logEvent(String eventName) {
        Log.i(TAG, mPackageName + ": " + eventName);
    }
}
