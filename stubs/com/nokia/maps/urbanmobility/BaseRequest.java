// Stand-in for the HERE Android SDK internals (not served here): the common part of the urban mobility requests. execute() marks the
// request begun, has its config (com.here.api.transit.sdk.k) answer the request parameters, and hands the converted
// answer to the listener on the main looper.
package com.nokia.maps.urbanmobility;

import android.os.Handler;
import android.os.Looper;

import com.here.android.mpa.urbanmobility.ErrorCode;
import com.here.android.mpa.urbanmobility.RequestManager;
import com.here.api.transit.sdk.k;

public abstract class BaseRequest {

    /**
     * The transit SDK's parameters of this request.
     */
    protected final Object request;
    private final int mRequestType;
    private final RequestManager.ResponseListener<?> mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    protected BaseRequest(int requestType, Object request, RequestManager.ResponseListener<?> listener) {
        mRequestType = requestType;
        this.request = request;
        mListener = listener;
    }

    protected abstract k<?, ?> createConfig();

    protected abstract Object convertResponse(Object result);

    protected void beginRequest() {
    }

    public abstract void setTimeout(int timeout);

    public abstract int getTimeout();

    @SuppressWarnings({"unchecked", "rawtypes"})
    public boolean execute() {
        final k config = createConfig();
        beginRequest();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Object result;
                try {
                    result = convertResponse(config.a(request));
                } catch (RuntimeException e) {
                    mListener.onError(ErrorCode.UNKNOWN, String.valueOf(e.getMessage()));
                    return;
                }
                ((RequestManager.ResponseListener) mListener).onSuccess(result);
            }
        });
        return true;
    }
}
