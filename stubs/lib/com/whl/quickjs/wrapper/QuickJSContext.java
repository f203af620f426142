// Stand-in for the QuickJS Android library's script context (not served for the JVM): the members the app calls,
// handing each script on to Mozilla Rhino (org.mozilla:rhino, from Maven Central) in one global scope per context.
package com.whl.quickjs.wrapper;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

public final class QuickJSContext {
    private final Scriptable scope;

    private QuickJSContext() {
        Context cx = enter();
        try {
            scope = cx.initStandardObjects();
        } finally {
            Context.exit();
        }
    }

    public static QuickJSContext create() {
        return new QuickJSContext();
    }

    private static Context enter() {
        Context cx = Context.enter();
        cx.setLanguageVersion(Context.VERSION_ES6);
        cx.setOptimizationLevel(-1);
        return cx;
    }

    /** Evaluates the script in this context's global scope; strings, numbers and booleans come back as Java values. */
    public Object evaluate(String script, String fileName) {
        Context cx = enter();
        try {
            Object result = cx.evaluateString(scope, script, fileName, 1, null);
            if (result == null || result instanceof Undefined) {
                return null;
            }
            if (result instanceof CharSequence) {
                return result.toString();
            }
            // Objects come back as their string form here; the library returns wrapper objects for
            // them.
            return result instanceof Scriptable ? Context.toString(result) : result;
        } finally {
            Context.exit();
        }
    }
}
