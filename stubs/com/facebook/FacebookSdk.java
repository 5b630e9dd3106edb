// Stand-in for the Facebook SDK (a sign-in service, not served here): initialisation has no service to reach and only
// logs; sign-in answers from the one local account of LocalFacebookAccount.
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context applicationContext) {
        Log.i("FacebookSdk", "initialized (local stand-in) for " + applicationContext.getPackageName());
    }
}
