package air3.air3xctaddon

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

// Resets the given flag to false after three seconds
private suspend fun hideAfterDelay(state: MutableState<Boolean>) {
    // The three seconds are counted from the call, and the flag is reset even if it was already
    // false.
    delay(3000L)
    state.value = false
}
