// Stand-in for the HERE Android SDK urban mobility API (not served here): a city search by name, backed by
// com.nokia.maps.urbanmobility.CitySearchRequest2.
package com.here.android.mpa.urbanmobility;

import com.nokia.maps.PublicFactory;
import com.nokia.maps.urbanmobility.CitySearchRequest2;

public class CitySearchRequest {

    static {
        CitySearchRequest2.setFactory(new PublicFactory<CitySearchRequest, CitySearchRequest2>() {
            @Override
            public CitySearchRequest create(CitySearchRequest2 impl) {
                return new CitySearchRequest(impl);
            }
        });
    }

    private final CitySearchRequest2 mImpl;

    private CitySearchRequest(CitySearchRequest2 impl) {
        mImpl = impl;
    }

    public boolean execute() {
        return mImpl.execute();
    }
}
