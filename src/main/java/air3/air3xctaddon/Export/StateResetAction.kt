/*
 * Acts as a no-argument callback that writes a fixed value, chosen by _id, into a MutableState
 * given at construction. Eight cases set true, including the else branch, twenty set false and two
 * set null. Some cases also write a debug log line before or after the assignment.
 */
package air3.air3xctaddon.Export

import androidx.compose.runtime.MutableState

/**
 * The state is accepted as MutableState<*> so that one class can work with Boolean states and with
 * nullable states.
 */
class StateResetAction(val _id: Int, state: MutableState<*>) : () -> Unit {
    /**
     * After this unchecked cast, the branches can assign Boolean or null. The id must match what
     * the state really holds: ids 19 and 20 need a state that accepts null, and every other id
     * needs one that accepts a Boolean.
     */
    @Suppress("UNCHECKED_CAST")
    val state = state as MutableState<Any?>

    override fun invoke(): Unit {
        // Each call overwrites the state whatever its current value, so calling twice leaves the
        // same value as calling once. Only the log lines repeat.
        when (_id) {
            0 -> {
                state.value = false
            }
            1 -> {
                state.value = true
            }
            2 -> {
                state.value = false
            }
            3 -> {
                state.value = true
            }
            4 -> {
                state.value = true
            }
            5 -> {
                state.value = false
            }
            6 -> {
                state.value = false
            }
            7 -> {
                state.value = false
            }
            8 -> {
                state.value = false
            }
            9 -> {
                state.value = true
                android.util.Log.d("DropdownMenuSpinner", "Text clicked, expanded set to true")
            }
            10 -> {
                state.value = false
                android.util.Log.d("DropdownMenuSpinner", "Dropdown dismissed, expanded set to false")
            }
            11 -> {
                state.value = false
                android.util.Log.d("DropdownMenuSpinner", "No items available clicked")
            }
            12 -> {
                android.util.Log.d("EventSelector", "Event button clicked")
                state.value = true
            }
            13 -> {
                state.value = false
            }
            14 -> {
                state.value = false
            }
            15 -> {
                state.value = false
            }
            16 -> {
                android.util.Log.d("TaskSelector", "Task button clicked")
                state.value = true
            }
            17 -> {
                state.value = false
                android.util.Log.d("TaskSelector", "Other dialog cancelled")
            }
            18 -> {
                state.value = false
            }
            19 -> {
                // Ids 19 and 20 are the only cases that clear the state to null instead of writing
                // a Boolean.
                state.value = null
            }
            20 -> {
                state.value = null
            }
            21 -> {
                state.value = false
            }
            22 -> {
                state.value = false
            }
            23 -> {
                state.value = false
            }
            24 -> {
                android.util.Log.d("SafeLandingReportingActivity", "Safe landing dialog dismissed without changes")
                state.value = false
            }
            25 -> {
                state.value = false
            }
            26 -> {
                state.value = false
            }
            27 -> {
                state.value = false
            }
            28 -> {
                android.util.Log.d("SafeLandingReportingActivity", "Safe Landing Reporting Confirmation Process button clicked")
                state.value = true
            }
            else -> {
                android.util.Log.d("SafeLandingReportingActivity", "Select Telegram Task button clicked")
                state.value = true
            }
        }
    }
}
