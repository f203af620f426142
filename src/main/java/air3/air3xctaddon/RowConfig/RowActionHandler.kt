/*
 * Bundles many small UI actions into one Function0, where actionId picks what runs against two
 * captured MutableStates. Ids 0 and 4 return Boolean checks. Every other branch writes one or both
 * states and returns Unit, often closing a dialog by setting the first state to false. The casts
 * assume the caller passed states holding the types each branch reads.
 */
package air3.air3xctaddon.RowConfig

import air3.air3xctaddon.settings.SafeLandingReporting.SafeLandingDialogs
import air3.air3xctaddon.settings.zello.ZelloComposableHolder
import android.util.Log
import androidx.compose.runtime.MutableState

class RowActionHandler(
    private val actionId: Int,
    private val firstState: MutableState<*>,
    private val secondState: MutableState<*>
) : Function0<Any> {
    // actionId selects which UI action runs on the two captured states
    override fun invoke(): Any = when (actionId) {
        0 -> {
            // The result is true only when both flags are true.
            val isSelected = firstState.value as Boolean
            val hasIcon = secondState.value as Boolean
            isSelected && hasIcon
        }
        1 -> {
            (firstState as MutableState<Any?>).value = false
            (secondState as MutableState<Any?>).value = true
            Log.d("TaskSelector", "Selected task: Other")
            Unit
        }
        2 -> {
            val vSw = firstState
            @Suppress("UNCHECKED_CAST")
            val previousSwitchCount = vSw.value as Int
            (vSw as MutableState<Any?>).value = (previousSwitchCount + 1)
            // firstState is read again after the write, so the comparison sees the incremented
            // value.
            if ((firstState.value as Int) >= 7) {
                (secondState as MutableState<Any?>).value = true
            }
            Unit
        }
        3 -> {
            val isEnabled = firstState.value as Boolean
            // This branch only ever sets the second state to true; nothing here resets it to
            // false.
            if (!isEnabled) {
                (secondState as MutableState<Any?>).value = true
            }
            Unit
        }
        4 -> {
            val audioTestPlaying = firstState.value as Boolean
            // The second state counts as valid whenever it is non-null, whatever its value.
            val hasValidConfig = secondState.value != null
            audioTestPlaying && hasValidConfig
        }
        5 -> {
            // Both states go straight to SafeLandingDialogs.stopSound, which receives the player
            // state and its Boolean flag.
            SafeLandingDialogs.stopSound(firstState as MutableState<android.media.MediaPlayer?>, secondState as MutableState<Boolean>)
            Unit
        }
        // Ids 6 to 9, 12 and 13 all reset the pair to false and null. Id 6 matches 8 and id 7
        // matches 9, differing only in their log text.
        6 -> {
            (firstState as MutableState<Any?>).value = false
            (secondState as MutableState<Any?>).value = null
            Log.d("SettingsScreen", "Task updated, closing edit dialog")
            Unit
        }
        7 -> {
            (firstState as MutableState<Any?>).value = false
            (secondState as MutableState<Any?>).value = null
            Log.d("SettingsScreen", "Edit dialog dismissed")
            Unit
        }
        8 -> {
            (firstState as MutableState<Any?>).value = false
            (secondState as MutableState<Any?>).value = null
            Log.d("SettingsScreen", "Task updated, closing edit dialog")
            Unit
        }
        9 -> {
            (firstState as MutableState<Any?>).value = false
            (secondState as MutableState<Any?>).value = null
            Log.d("SettingsScreen", "Edit dialog dismissed")
            Unit
        }
        10 -> {
            (firstState as MutableState<Any?>).value = true
            (secondState as MutableState<Any?>).value = false
            Unit
        }
        11 -> {
            (firstState as MutableState<Any?>).value = false
            (secondState as MutableState<Any?>).value = true
            Unit
        }
        12 -> {
            (firstState as MutableState<Any?>).value = false
            (secondState as MutableState<Any?>).value = null
            Unit
        }
        13 -> {
            (firstState as MutableState<Any?>).value = false
            (secondState as MutableState<Any?>).value = null
            Unit
        }
        // These five ids leave the pair as false plus the ZelloComposableHolder.INSTANCE object.
        14, 15, 16, 17, 18 -> {
            (firstState as MutableState<Any?>).value = false
            (secondState as MutableState<Any?>).value = ZelloComposableHolder.INSTANCE
            Unit
        }
        else -> {
            // Any id not listed above, including negative ones, lands here. It logs first, then
            // writes the same state pair as ids 14 to 18.
            Log.d("ZelloConfigurationActivity", "Zello Volume Change declined by user")
            (firstState as MutableState<Any?>).value = false
            (secondState as MutableState<Any?>).value = ZelloComposableHolder.INSTANCE
            Unit
        }
    }
}
