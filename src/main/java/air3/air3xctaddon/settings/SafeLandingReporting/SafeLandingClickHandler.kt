/*
 * Turns an action number and one Boolean Compose state into a click callback. Each invoke sets the
 * state to true, sets it to false or flips it, depending on the action. Actions 0 and 1 also log
 * which button was clicked. The handler keeps no state of its own; the caller decides which flag
 * each instance drives.
 */
package air3.air3xctaddon.settings.SafeLandingReporting

import android.util.Log
import androidx.compose.runtime.MutableState

/**
 * Any action outside 0 to 28 falls into else and clears the state.
 */
internal class SafeLandingClickHandler(
    private val action: Int,
    private val state: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        when (action) {
            // Actions 0 and 1 differ only in their log message. Both set true rather than toggle,
            // so repeated clicks leave the flag true.
            0 -> {
                Log.d("SafeLandingReportingActivity", "SMS Fallback Configuration button clicked")
                state.value = true
            }
            1 -> {
                Log.d("SafeLandingReportingActivity", "Add/Select Message for SMS button clicked")
                state.value = true
            }
            // Actions 2 to 7 write fixed values: 2, 3, 5 and 7 set false, while 4 and 6 set true.
            2 -> state.value = false
            3 -> state.value = false
            4 -> state.value = true
            5 -> state.value = false
            6 -> state.value = true
            7 -> state.value = false
            // The toggle actions (8, 9, 11, 13, 16, 18, 21, 23 and 25) invert the current value,
            // so two clicks go false → true → false. The other actions from here on set false
            // without reading the current value.
            8 -> state.value = !state.value  // expandedAdd
            9 -> state.value = !state.value  // expandedCompetition
            10 -> state.value = false  // expandedCompetition
            11 -> state.value = !state.value  // expandedDhvClass
            12 -> state.value = false  // expandedDhvClass
            13 -> state.value = !state.value  // expandedPilotSafety
            14 -> state.value = false  // expandedPilotSafety
            15 -> state.value = false  // expandedAdd
            16 -> state.value = !state.value  // expandedPilotQuality
            17 -> state.value = false  // expandedPilotQuality
            18 -> state.value = !state.value  // expandedTddCup
            19 -> state.value = false  // expandedTddCup
            20 -> state.value = false  // showAddForm
            21 -> state.value = !state.value  // expandedVolWingClass
            22 -> state.value = false  // expandedVolWingClass
            23 -> state.value = !state.value  // expandedVolGliderType
            24 -> state.value = false  // expandedVolGliderType
            25 -> state.value = !state.value  // expandedGliderType
            26 -> state.value = false  // expandedGliderType
            27 -> state.value = false  // showSavedToast
            28 -> state.value = false  // showVersionDialog
            else -> state.value = false
        }
    }
}
