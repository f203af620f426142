package air3.air3xctaddon

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

/** What a lifecycle effect leaves behind: removes its observer from the owner's lifecycle when the composition leaves. */
class DisposableLifecycleEffect(
    val kind: Int,
    val lifecycleOwner: LifecycleOwner,
    val observer: LifecycleObserver
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
