// Stand-in for the HERE Android SDK internals (not served here): finds the implementation object behind a public object.
package com.nokia.maps;

public interface ImplResolver<P, I> {
    I resolve(P publicObject);
}
