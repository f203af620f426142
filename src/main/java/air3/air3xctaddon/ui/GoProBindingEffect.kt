/*
 * Reconciles the GoPro service binding with the enabled flag. When it is enabled but not bound,
 * the service is bound with auto-create and started. When it is disabled but bound, the service is
 * unbound, and the bound flag and service reference are cleared. Matching states do nothing.
 */
package air3.air3xctaddon.ui

import air3.air3xctaddon.gopro.GoProService
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

suspend fun GoProBindingEffect(
    context: Context,
    goProConnection: GoProServiceConnection,
    goProEnabledState: State<Boolean>,
    goProBoundState: MutableState<Boolean>,
    gopro: MutableState<GoProService?>
) {
    if (goProEnabledState.value && !goProBoundState.value) {
        val goProIntent = Intent(context, GoProService::class.java)
        // Bind and start failures are only logged and leave both states unchanged.
        try {
            context.bindService(goProIntent, goProConnection, Context.BIND_AUTO_CREATE)
            context.startService(goProIntent)
            Log.d("MainScreen", "Binding GoProService (enabled)")
        } catch (e: Exception) {
            Log.e("MainScreen", "Failed to bind GoProService", e)
        }
    } else if (!goProEnabledState.value && goProBoundState.value) {
        try {
            // The flag and reference are cleared only if unbindService returns; on an exception
            // they keep their values.
            context.unbindService(goProConnection)
            goProBoundState.value = false
            gopro.value = null
            Log.d("MainScreen", "Unbound GoProService (disabled)")
        } catch (e: Exception) {
            Log.e("MainScreen", "Error unbinding GoProService", e)
        }
    }
}
