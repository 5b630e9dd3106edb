// Stand-in for the Facebook SDK's Graph API request (not served here): the "me" request answers, on the main looper,
// the local account (LocalFacebookAccount) whose token it carries, as JSON with "id", "name" and "email"; a token of no
// local account gets a null object.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken mAccessToken;
    private final GraphJSONObjectCallback mCallback;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        mAccessToken = accessToken;
        mCallback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphResponse response = executeMe();
                if (mCallback != null) {
                    mCallback.onCompleted(response.getJSONObject(), response);
                }
            }
        });
    }

    private GraphResponse executeMe() {
        LocalFacebookAccount account = LocalFacebookAccount.read();
        if (account == null || mAccessToken == null || !account.token.equals(mAccessToken.getToken())) {
            return new GraphResponse(null);
        }
        try {
            JSONObject me = new JSONObject();
            me.put("id", account.userId);
            me.put("name", account.name);
            me.put("email", account.email);
            return new GraphResponse(me);
        } catch (JSONException e) {
            return new GraphResponse(null);
        }
    }
}
