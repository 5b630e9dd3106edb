// Stand-in for the HERE Android SDK internals (not served here): turns a transit SDK line into the public Line.
package com.nokia.maps.urbanmobility;

import com.here.android.mpa.urbanmobility.Line;

class LineWrapper {

    private final com.here.api.transit.sdk.model.Line mLine;

    LineWrapper(com.here.api.transit.sdk.model.Line line) {
        mLine = line;
    }

    static Line unwrap(LineWrapper wrapper) {
        return wrapper != null && wrapper.mLine != null ? new Line(wrapper.mLine.name, wrapper.mLine.category) : null;
    }
}
