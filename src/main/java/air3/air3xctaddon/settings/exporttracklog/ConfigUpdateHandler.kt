/*
 * Routes one value from a caller into the target chosen by index, acting as a function object of
 * type (Any?) -> Unit. Indices 0 to 5 treat config as a MutableState and assign the value to it.
 * The value is a String for each of those indices except 3, which takes a Boolean. Every other
 * index, including negative ones, passes the value as an EventConfig to
 * MainViewModel.updateEventConfig.
 */
package air3.air3xctaddon.settings.exporttracklog

import air3.air3xctaddon.MainViewModel
import air3.air3xctaddon.database.EventConfig

import androidx.compose.runtime.MutableState

// index selects what config holds: a state to set, or the view model for the default case
class ConfigUpdateHandler(
    val config: Any,
    val index: Int
) : (Any?) -> Unit
{
    // Each cast throws if value is null or of another type. The casts to MutableState<String> or
    // MutableState<Boolean> check only MutableState, not its type argument, so a wrong element
    // type is not caught here.
    override fun invoke(value: Any?) {
        when (index) {
            0 -> {
                val newValue = value as String
                val state = config as MutableState<String>
                state.value = newValue
            }
            1 -> {
                val newValue = value as String
                val state = config as MutableState<String>
                state.value = newValue
            }
            2 -> {
                val newValue = value as String
                val state = config as MutableState<String>
                state.value = newValue
            }
            3 -> {
                val newValue = value as Boolean
                val state = config as MutableState<Boolean>
                state.value = newValue
            }
            4 -> {
                val newValue = value as String
                val state = config as MutableState<String>
                state.value = newValue
            }
            5 -> {
                val newValue = value as String
                val state = config as MutableState<String>
                state.value = newValue
            }
            else -> {
                val newValue = value as EventConfig
                val handler = config as MainViewModel
                handler.updateEventConfig(newValue)
            }
        }
    }
}
