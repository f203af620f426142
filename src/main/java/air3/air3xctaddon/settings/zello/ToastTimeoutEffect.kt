package air3.air3xctaddon.settings.zello

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Handles automatic dismissal of toasts based on their timeout duration.
 *
 * This function reacts to the current value of [toastState] and manages a coroutine-based
 * timeout via [timeoutJob] to hide the toast after a computed duration.
 *
 * **Toast types and durations:**
 * - [Regular] → uses [Regular.duration]
 * - [Warning] → uses [Warning.duration]
 * - [BatteryDialog] → 0 (no timeout; must be dismissed manually)
 * - any other toast → 10 seconds
 *
 * **Behavior:**
 * - Automatically hides the toast after the duration elapses.
 * - If [toastState] equals [ZelloComposableHolder.INSTANCE], the timeout is canceled
 *   and [toastVisible] is immediately set to `false`.
 *
 * @param scope The CoroutineScope in which the timeout coroutine is launched.
 * @param toastState Mutable state holding the current toast to display.
 * @param toastVisible Mutable state flag indicating whether a toast is currently visible.
 * @param timeoutJob Mutable state holding the coroutine job managing the timeout.
 */
fun toastTimeoutEffect(
    scope: CoroutineScope,
    toastState: MutableState<ZelloComponentBase?>,
    toastVisible: MutableState<Boolean>,
    timeoutJob: MutableState<Job?>,
) {
    // Comparing against the holder instance acts as a hide signal: any pending timeout is
    // cancelled and cleared so a stale job cannot hide a toast shown later.
    if (toastState.value == ZelloComposableHolder.INSTANCE) {
        timeoutJob.value?.cancel()
        timeoutJob.value = null
        toastVisible.setEnabledFlag(false)
    } else if (!toastVisible.value) {
        // Only a toast that is not already visible starts a timer, so a new state arriving while
        // one is showing keeps the existing timeout.
        toastVisible.value = true
        // Regular and Warning carry their own duration; BatteryDialog gets 0 so no timer starts;
        // anything else falls back to 10 seconds.
        val duration = when (toastState.value) {
            is Regular -> (toastState.value as Regular).duration
            is Warning -> (toastState.value as Warning).duration
            is BatteryDialog -> 0L
            else -> 10_000L
        }
        // Cancelling before launching keeps at most one timeout job alive in the shared state.
        if (duration > 0) {
            timeoutJob.value?.cancel()
            timeoutJob.value = scope.launch {
                ZelloConfigurationScreen8Delay(duration, toastVisible, toastState)
            }
        }
    }
}
