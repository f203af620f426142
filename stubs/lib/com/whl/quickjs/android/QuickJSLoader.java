// Stand-in for the QuickJS Android library's loader (com.whl.quickjs:quickjs-android, not served for the JVM).
// The real one loads a native library; this one has nothing to load: scripts run on Mozilla Rhino (see QuickJSContext).
package com.whl.quickjs.android;

public final class QuickJSLoader {
    private static volatile boolean initialized;

    private QuickJSLoader() {
    }

    /**
     * Only sets the flag here, whereas the library's init loads its native library.
     */
    public static void init() {
        initialized = true;
    }
}
