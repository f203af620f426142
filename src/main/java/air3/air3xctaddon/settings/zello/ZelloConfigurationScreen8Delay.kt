/*
 * After delayMs, consumes the flag if it is still set and switches holder to
 * ZelloComposableHolder.INSTANCE. If the flag was cleared during the wait, holder is left
 * unchanged.
 */
package air3.air3xctaddon.settings.zello

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun ZelloConfigurationScreen8Delay(delayMs: Long, flag: MutableState<Boolean>, holder: MutableState<ZelloComponentBase?>) {
    delay(delayMs)
    if (flag.value) {
        flag.value = false
        holder.value = ZelloComposableHolder.INSTANCE
    }
}
