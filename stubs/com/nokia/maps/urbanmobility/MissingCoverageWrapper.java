// Stand-in for the HERE Android SDK internals (not served here): turns a transit SDK missing coverage into the public MissingCoverage.
package com.nokia.maps.urbanmobility;

import com.here.android.mpa.urbanmobility.MissingCoverage;

class MissingCoverageWrapper {

    private final com.here.api.transit.sdk.model.MissingCoverage mMissingCoverage;

    MissingCoverageWrapper(com.here.api.transit.sdk.model.MissingCoverage missingCoverage) {
        mMissingCoverage = missingCoverage;
    }

    static MissingCoverage unwrap(MissingCoverageWrapper wrapper) {
        return wrapper != null ? new MissingCoverage(CoverageTypeMapper.toCoverageType(wrapper.mMissingCoverage.type)) : null;
    }
}
