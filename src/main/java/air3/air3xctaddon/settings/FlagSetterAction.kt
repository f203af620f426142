/*
 * Wraps a Compose MutableState as a no-argument callback that, by action code, sets a Boolean
 * state false or true, or increments an Int state.
 */
package air3.air3xctaddon.settings

import androidx.compose.runtime.MutableState

// Shared callback that sets a dialog flag or bumps a counter, selected by action
class FlagSetterAction(val action: Int, val state: MutableState<*>) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when(action) {
            // Only codes 1 and 8 set true; every other code except 3, unknown codes included, sets
            // false.
            0 -> (state as MutableState<Boolean>).value = false
            1 -> (state as MutableState<Boolean>).value = true
            2 -> (state as MutableState<Boolean>).value = false
            // Code 3 is the only one that casts to Int, so it must be given an Int state.
            3 -> (state as MutableState<Int>).value++
            4 -> (state as MutableState<Boolean>).value = false
            5 -> (state as MutableState<Boolean>).value = false
            6 -> (state as MutableState<Boolean>).value = false
            7 -> (state as MutableState<Boolean>).value = false
            8 -> (state as MutableState<Boolean>).value = true
            9 -> (state as MutableState<Boolean>).value = false
            else -> (state as MutableState<Boolean>).value = false
        }
    }
}
