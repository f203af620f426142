/*
 * Releases the vario and GoPro service bindings when its composable effect is disposed. The
 * Compose runtime calls dispose when the effect leaves composition or its keys change. The two
 * bound flags are shared state that records which services are currently bound. Each service is
 * checked and released on its own, vario first, and both flags are left false afterward.
 */
package air3.air3xctaddon.ui;

import android.content.Context;
import android.util.Log;

import androidx.compose.runtime.DisposableEffectResult;
import androidx.compose.runtime.MutableState;

public final class ServiceUnbindEffect implements DisposableEffectResult {
    public final Context context;
    public final VarioServiceConnection varioConnection;
    public final GoProServiceConnection goProConnection;
    public final MutableState varioBound;
    public final MutableState goProBound;

    public ServiceUnbindEffect(Context context,
                        VarioServiceConnection varioConnection,
                        GoProServiceConnection goProConnection,
                        MutableState varioBound,
                        MutableState goProBound) {
        this.context = context;
        this.varioConnection = varioConnection;
        this.goProConnection = goProConnection;
        this.varioBound = varioBound;
        this.goProBound = goProBound;
    }

    @Override
    public void dispose() {
        // Unbinding only when the flag is set avoids calling unbindService on a connection that is
        // not bound, which Android rejects with an exception.
        if ((boolean) (Boolean) varioBound.getValue()) {
            context.unbindService(varioConnection);
            // Clearing the flag right after unbinding means a repeated dispose, or other code that
            // reads the flag, will not unbind the same connection twice.
            varioBound.setValue(false);
            Log.d("MainScreen", "VarioService unbound");
        }
        // The GoPro check does not depend on the vario result, so either service can be released
        // when the other was never bound.
        if ((Boolean) goProBound.getValue()) {
            context.unbindService(goProConnection);
            goProBound.setValue(false);
            Log.d("MainScreen", "GoProService unbound");
        }
}
}
