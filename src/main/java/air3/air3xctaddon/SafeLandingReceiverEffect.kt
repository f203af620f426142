/*
 * Serves as the body of a Compose DisposableEffect. When the effect starts, it registers a
 * SafeLandingCancelReceiver for the CANCEL_SAFE_LANDING broadcast. The receiver gets the sound
 * configuration and the shared timeout-job state, and the context and receiver are handed to the
 * returned ReceiverDisposableResult.
 */
package air3.air3xctaddon

import air3.air3xctaddon.RowConfig.SoundPlayAction2
import android.content.Context
import android.content.IntentFilter
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState

class SafeLandingReceiverEffect(
    val context: Context,
    val config: SoundPlayAction2,
    val timeoutJob: MutableState<*>,
) : (DisposableEffectScope) -> DisposableEffectResult {

    override fun invoke(disposableEffectScope: DisposableEffectScope): DisposableEffectResult {
        @Suppress("UNCHECKED_CAST")
        val receiver1 = SafeLandingCancelReceiver(config, timeoutJob as MutableState<Any?>, 0)
        val intentFilter = IntentFilter("air3.air3xctaddon.CANCEL_SAFE_LANDING")
        // Flag 4: receiver is not exported to other apps.
        androidx.core.content.ContextCompat.registerReceiver(context, receiver1, intentFilter, androidx.core.content.ContextCompat.RECEIVER_NOT_EXPORTED)
        return ReceiverDisposableResult(0, context, receiver1)
    }
}
