// Stand-in for the HERE Android SDK internals (not served here): runs a public class's static initialiser, where it
// hands its factory to the implementation class.
package com.nokia.maps;

public final class ClassInitializer {

    private ClassInitializer() {
    }

    public static void ensureInitialized(Class<?> cls) {
        try {
            Class.forName(cls.getName(), true, cls.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
