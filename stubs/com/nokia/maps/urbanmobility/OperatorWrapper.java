// Stand-in for the HERE Android SDK internals (not served here): turns a transit SDK operator into the public Operator.
package com.nokia.maps.urbanmobility;

import com.here.android.mpa.urbanmobility.Operator;

class OperatorWrapper {

    private final com.here.api.transit.sdk.model.Operator mOperator;

    OperatorWrapper(com.here.api.transit.sdk.model.Operator operator) {
        mOperator = operator;
    }

    static Operator unwrap(OperatorWrapper wrapper) {
        return wrapper != null ? new Operator(wrapper.mOperator.code, wrapper.mOperator.name) : null;
    }
}
