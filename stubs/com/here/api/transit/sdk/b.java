// Stand-in for the HERE transit SDK (com.here.api.transit.sdk, part of the HERE Android SDK, not served here): the
// parameters of a city search by name (the SDK's own class name). k.f() answers it.
package com.here.api.transit.sdk;

public class b {

    final String appId;
    final String apiKey;
    final String appCode;
    final String cityName;
    final boolean china;
    boolean filter;
    Integer timeout;

    public b(String appId, String apiKey, String appCode, String cityName, boolean china) {
        this.appId = appId;
        this.apiKey = apiKey;
        this.appCode = appCode;
        this.cityName = cityName;
        this.china = china;
    }

    public void a(boolean filter) {
        this.filter = filter;
    }

    public void a(Integer timeout) {
        this.timeout = timeout;
    }

    public Integer c() {
        return timeout;
    }
}
