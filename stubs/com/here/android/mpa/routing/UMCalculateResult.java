// Stand-in for the HERE Android SDK (not served here): the public result of an urban mobility route request, backed
// by com.nokia.maps.urbanmobility.RoutingResult.
package com.here.android.mpa.routing;

import com.nokia.maps.ImplResolver;
import com.nokia.maps.PublicFactory;
import com.nokia.maps.urbanmobility.RoutingResult;

public class UMCalculateResult {

    public enum ViolatedOption {
        MAXIMUM_WALKING_DISTANCE,
        MAXIMUM_CHANGES_COUNT,
        RESTRICT_TRANSIT_TYPES,
        WALKING_SPEED
    }

    static {
        RoutingResult.setFactories(new ImplResolver<UMCalculateResult, RoutingResult>() {
            @Override
            public RoutingResult resolve(UMCalculateResult result) {
                return result.mImpl;
            }
        }, new PublicFactory<UMCalculateResult, RoutingResult>() {
            @Override
            public UMCalculateResult create(RoutingResult impl) {
                return new UMCalculateResult(impl);
            }
        });
    }

    private final RoutingResult mImpl;

    private UMCalculateResult(RoutingResult impl) {
        mImpl = impl;
    }

    public java.util.List<UMRouteResult> getResults() {
        return mImpl.getRoutes();
    }
}
