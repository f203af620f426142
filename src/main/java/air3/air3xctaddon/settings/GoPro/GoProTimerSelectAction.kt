/*
 * Serves as a click callback in one of two modes fixed by the constructor used; each constructor
 * sets only the lateinit fields its mode reads, so invoke never touches the other mode's fields.
 * The timer mode updates the selection, persists it and confirms with a toast; the other mode
 * hands the GoPro selection states to clearGoProSelection in a coroutine.
 */
package air3.air3xctaddon.settings.GoPro

import air3.air3xctaddon.R
import air3.air3xctaddon.settings.SettingsRepository
import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Mode 0 connects to the selected GoPro, mode 1 applies a chosen auto-off timer.
class GoProTimerSelectAction : () -> Unit {
    private val mode: Int
    private lateinit var value: String
    private lateinit var context: Context
    private lateinit var label: String
    private lateinit var timerState: MutableState<String>
    private lateinit var menuOpenState: MutableState<Boolean>
    private lateinit var scope: CoroutineScope
    private lateinit var selectedGoProAddress: MutableState<String?>
    private lateinit var selectedGoProName: MutableState<String?>
    private lateinit var selectedGoProModel: MutableState<String?>

    constructor(value: String, context: Context, label: String, timerState: MutableState<String>, menuOpenState: MutableState<Boolean>) {
        mode = 1
        this.value = value
        this.context = context
        this.label = label
        this.timerState = timerState
        this.menuOpenState = menuOpenState
    }

    constructor(scope: CoroutineScope, context: Context, selectedGoProAddress: MutableState<String?>, selectedGoProName: MutableState<String?>, selectedGoProModel: MutableState<String?>) {
        mode = 0
        this.scope = scope
        this.context = context
        this.selectedGoProAddress = selectedGoProAddress
        this.selectedGoProName = selectedGoProName
        this.selectedGoProModel = selectedGoProModel
    }

    override fun invoke() {
        when (mode) {
            // Runs asynchronously in the given scope; invoke returns before clearGoProSelection
            // finishes.
            0 -> scope.launch {
                clearGoProSelection(
                    context,
                    selectedGoProAddress,
                    selectedGoProName,
                    selectedGoProModel
                )
            }
            else -> {
                timerState.value = value
                // The key must be an integer string: "10" saves 10 minutes; a non-numeric key
                // throws NumberFormatException.
                SettingsRepository.saveGoProAutoOffMinutes(value.toInt())
                // The toast shows the option's label, not its key.
                Toast.makeText(context, context.getString(R.string.gopro_auto_off_set, label), Toast.LENGTH_SHORT).show()
                // The menu closes only after the value is saved and the toast is shown.
                menuOpenState.value = false
            }
        }
    }
}
