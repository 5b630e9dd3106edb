// Stand-in for the HERE Android SDK internals (not served here): makes the public object for an implementation object.
package com.nokia.maps;

public interface PublicFactory<P, I> {
    P create(I impl);
}
