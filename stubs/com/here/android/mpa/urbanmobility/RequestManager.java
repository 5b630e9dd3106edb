// Stand-in for the HERE Android SDK urban mobility API (not served here): the listener a request answers to, on the main looper.
package com.here.android.mpa.urbanmobility;

public class RequestManager {

    public interface ResponseListener<T> {
        void onSuccess(T response);

        void onError(ErrorCode errorCode, String message);
    }
}
