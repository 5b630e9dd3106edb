// Stand-in for the Google Play services client library (not served here): the answer of a services call.
package com.google.android.gms.common.api;

public interface Result {

    Status getStatus();
}
