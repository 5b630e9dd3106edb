// Stand-in for the HERE transit SDK (com.here.api.transit.sdk, part of the HERE Android SDK, not served here): the
// parameters of a city coverage request (the SDK's own class name). k.g() answers it.
package com.here.api.transit.sdk;

import com.here.api.transit.sdk.model.c;

import java.util.Date;

public class a {

    /**
     * Which coverage changes since the reference time are asked for.
     */
    public enum a_2 {
        NEW,
        UPDATED,
        ALL
    }

    final String appId;
    final String apiKey;
    final String appCode;
    final boolean china;
    boolean filter;
    Integer limit;
    Integer offset;
    c center;
    Date refTime;
    a_2 updateType;
    Integer timeout;

    public a(String appId, String apiKey, String appCode, boolean china) {
        this.appId = appId;
        this.apiKey = apiKey;
        this.appCode = appCode;
        this.china = china;
    }

    public void a(boolean filter) {
        this.filter = filter;
    }

    public void a(Integer limit) {
        this.limit = limit;
    }

    public void b(Integer offset) {
        this.offset = offset;
    }

    public void a(c center) {
        this.center = center;
    }

    public void a(Date refTime) {
        this.refTime = refTime;
    }

    public void a(a_2 updateType) {
        this.updateType = updateType;
    }

    public void c(Integer timeout) {
        this.timeout = timeout;
    }

    public Integer c() {
        return timeout;
    }
}
