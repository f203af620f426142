// Stand-in for the QuickJS Android library's map factory interface (not served for the JVM).
package com.whl.quickjs.wrapper;

import java.util.Map;

public interface MapCreator {
    Map<?, ?> get();
}
