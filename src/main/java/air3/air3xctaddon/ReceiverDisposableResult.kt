package air3.air3xctaddon

import android.content.BroadcastReceiver
import android.content.Context
import android.util.Log
import androidx.compose.runtime.DisposableEffectResult

/** What a receiver effect leaves behind: unregisters its receiver when the composition leaves. */
class ReceiverDisposableResult(
    val kind: Int,
    val context: Context,
    val receiver: BroadcastReceiver
) : DisposableEffectResult {
    override fun dispose() {
        // A test-run receiver may already have unregistered itself after its cancel.
        try {
            context.unregisterReceiver(receiver)
        } catch (e: IllegalArgumentException) {
            Log.d("ControlButtons", "Cancel receiver already unregistered")
        }
    }
}
