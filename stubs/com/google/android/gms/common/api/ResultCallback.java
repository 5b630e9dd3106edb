// Stand-in for the Google Play services client library (not served here): receives the answer of a services call.
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {

    void onResult(R result);
}
