// Stand-in for the HERE Android SDK urban mobility API (not served here): error codes of a request.
package com.here.android.mpa.urbanmobility;

public enum ErrorCode {
    NONE,
    UNKNOWN
}
