// Stand-in for the Facebook SDK's LoginManager (a sign-in service, not served here). No Facebook screen exists, so
// logInWithReadPermissions signs in the one local account (LocalFacebookAccount, from the system property
// "selriria.facebook.account") without a screen: on the main looper it hands the login's activity result to the
// CallbackManager given to registerCallback, under the login request code. With the setting unset or empty the result
// is RESULT_CANCELED and the callback gets onCancel.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.LocalFacebookAccount;

import java.util.Collection;

public class LoginManager {

    private static final int LOGIN_REQUEST_CODE = 64206;
    private static final String EXTRA_USER_ID = "com.facebook.login.user_id";
    private static final String EXTRA_TOKEN = "com.facebook.login.token";

    private static LoginManager sInstance;

    private CallbackManager mCallbackManager;

    public static synchronized LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        LocalFacebookAccount account = LocalFacebookAccount.read();
        final int resultCode;
        final Intent data = new Intent();
        if (account == null) {
            resultCode = Activity.RESULT_CANCELED;
        } else {
            resultCode = Activity.RESULT_OK;
            data.putExtra(EXTRA_USER_ID, account.userId);
            data.putExtra(EXTRA_TOKEN, account.token);
        }
        // Delivered later, as the real login's result is, so a callback registered right after this call gets it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mCallbackManager != null) {
                    mCallbackManager.onActivityResult(LOGIN_REQUEST_CODE, resultCode, data);
                }
            }
        });
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        mCallbackManager = callbackManager;
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(EXTRA_TOKEN)) {
                    callback.onSuccess(new LoginResult(new AccessToken(
                            data.getStringExtra(EXTRA_TOKEN), data.getStringExtra(EXTRA_USER_ID))));
                } else {
                    callback.onCancel();
                }
                return true;
            }
        });
    }
}
