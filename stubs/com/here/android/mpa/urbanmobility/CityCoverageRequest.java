// Stand-in for the HERE Android SDK urban mobility API (not served here): a city coverage request, backed by
// com.nokia.maps.urbanmobility.CoverageRequest.
package com.here.android.mpa.urbanmobility;

import com.nokia.maps.PublicFactory;
import com.nokia.maps.urbanmobility.CoverageRequest;

public class CityCoverageRequest {

    public enum UpdateType {
        NEW,
        UPDATED,
        ALL
    }

    static {
        CoverageRequest.setFactory(new PublicFactory<CityCoverageRequest, CoverageRequest>() {
            @Override
            public CityCoverageRequest create(CoverageRequest impl) {
                return new CityCoverageRequest(impl);
            }
        });
    }

    private final CoverageRequest mImpl;

    private CityCoverageRequest(CoverageRequest impl) {
        mImpl = impl;
    }

    public boolean execute() {
        return mImpl.execute();
    }
}
