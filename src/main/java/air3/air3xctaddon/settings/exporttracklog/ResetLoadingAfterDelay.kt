/*
 * Suspends for five seconds, then clears loading; if the coroutine is cancelled during the delay,
 * loading stays set.
 */
package air3.air3xctaddon.settings.exporttracklog

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.delay

suspend fun resetLoadingAfterDelay(loading: MutableState<Boolean>) {
    delay(5000)
    loading.value = false
}
