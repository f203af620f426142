/*
 * Turns checkbox changes into a handler that either asks for the version dialog or records the new
 * enabled state and runs VarioSoundToggle on the IO dispatcher.
 */
package air3.air3xctaddon.settings.instantlift

import air3.air3xctaddon.MainViewModel
import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class EnableToggleHandler(
    val isSupported: Boolean,
    val scope: CoroutineScope,
    val showVersionDialog: MutableState<Boolean>,
    val isEnabledState: MutableState<Boolean>,
    val context: Context,
    val mainViewModel: MainViewModel,
    val onEnableCallback: () -> Unit,
)

public val EnableToggleHandler.enableToggleHandler: (Boolean) -> Unit
    get() = { newState ->
        if (newState && !isSupported) {
            showVersionDialog.value = true
        } else if (isSupported) {
            isEnabledState.value = newState
            Log.d("InstantLiftAndVarioSoundActivity", "Instant Lift and Vario Sound enabled: $newState")
            // The state is set before the IO coroutine starts, so the checkbox updates at once.
            scope.launch(Dispatchers.IO) {
                with(VarioSoundToggle(context, newState, mainViewModel, onEnableCallback)) { invoke() }
            }
        }
    }
