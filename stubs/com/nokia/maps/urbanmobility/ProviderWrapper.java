// Stand-in for the HERE Android SDK internals (not served here): turns a transit SDK provider into the public Provider.
package com.nokia.maps.urbanmobility;

import com.here.android.mpa.urbanmobility.Provider;

class ProviderWrapper {

    private final com.here.api.transit.sdk.model.Provider mProvider;

    ProviderWrapper(com.here.api.transit.sdk.model.Provider provider) {
        mProvider = provider;
    }

    static Provider unwrap(ProviderWrapper wrapper) {
        return wrapper != null ? new Provider(wrapper.mProvider.name, wrapper.mProvider.url) : null;
    }
}
