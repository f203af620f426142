/*
 * Application subclass that sets up the QuickJS native loader once per process, in onCreate after
 * the superclass call and before any activity starts.
 */
package air3.air3xctaddon;

import android.app.Application;

import androidx.compose.runtime.internal.StabilityInferred;

import com.whl.quickjs.android.QuickJSLoader;

@StabilityInferred(parameters = 1)
public final class Air3XCTAddonApplication extends Application {
    @Override // android.app.Application
    public final void onCreate() {
        super.onCreate();
        QuickJSLoader.init();
    }
}
