/*
 * Validates the export-tracklog form and, when every check passes, saves it and refreshes the
 * shown config list. As a plain () -> Unit callback, it reads the current value of each shared
 * form state, stops at the first failing check with a short toast, and otherwise writes through
 * SettingsRepository before starting the event and task save on an IO coroutine.
 */
package air3.air3xctaddon.settings.exporttracklog

import air3.air3xctaddon.R
import air3.air3xctaddon.settings.SettingsRepository

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SaveConfigAction(
    private val context: Context,
    private val minMessage: String,
    private val maxMessage: String,
    private val distance: MutableState<Int>,
    private val type: MutableState<String>,
    private val gliderName: MutableState<String>,
    private val competition: MutableState<String>,
    private val cup: MutableState<String>,
    private val pilot: MutableState<String>,
    private val contest: MutableState<String>,
    private val description: MutableState<String>,
    private val interval: MutableState<Int>,
    private val extraOne: MutableState<String>,
    private val extraTwo: MutableState<String>,
    private val extraThree: MutableState<String>,
    private val extraFour: MutableState<String>,
    private val volumeOne: MutableState<String>,
    private val volumeTwo: MutableState<String>,
    private val volumeThree: MutableState<String>,
    private val volumeFour: MutableState<String>,
    private val configsState: MutableState<Any?>,
    private val activity: ExportTracklogActivity,
    private val savedState: MutableState<String?>
) : () -> Unit {
    /**
     * Checks run in this order, and only the first failure is toasted. A highcloud type also needs
     * a non-blank glider name and competition, and tdd_cup a non-blank cup, so a highcloud form
     * with both blank reports only the glider name.
     */
    override fun invoke() {
        // Distance must lie in 1..600 inclusive: 0 shows minMessage, 601 shows maxMessage, and 1
        // or 600 pass.
        if (distance.value < 1) Toast.makeText(
            context,
            minMessage,
            Toast.LENGTH_SHORT
        ).show()
        else if (distance.value > 600) Toast.makeText(context, maxMessage, Toast.LENGTH_SHORT)
            .show()
        else if (type.value == "highcloud" && gliderName.value.isBlank()) Toast.makeText(
            context,
            R.string.glider_name_required,
            Toast.LENGTH_SHORT
        ).show()
        else if (type.value == "highcloud" && competition.value.isBlank()) Toast.makeText(
            context,
            R.string.competition_required,
            Toast.LENGTH_SHORT
        ).show()
        else if (type.value == "tdd_cup" && cup.value.isBlank()) Toast.makeText(
            context,
            R.string.cup_required,
            Toast.LENGTH_SHORT
        ).show()
        else {
            // Fields of other types go in as null, so a config carries only the extras of its own
            // type. A blank description becomes null, and for vol the three volume fields turn
            // empty strings into null but keep whitespace-only ones.
            SettingsRepository.saveTracklogExportConfig(
                type.value,
                pilot.value,
                contest.value,
                gliderName.value,
                distance.value,
                description.value.ifBlank { null },
                interval.value,
                if (type.value == "highcloud") contest.value else null,
                if (type.value == "highcloud") pilot.value else null,
                if (type.value == "highcloud") competition.value else null,
                if (type.value == "highcloud") extraOne.value else null,
                if (type.value == "highcloud") extraTwo.value else null,
                if (type.value == "highcloud") extraThree.value else null,
                if (type.value == "highcloud") extraFour.value else null,
                if (type.value == "tdd_cup") cup.value else null,
                if (type.value == "tdd_cup") volumeOne.value else null,
                if (type.value == "vol") volumeTwo.value.takeIf { it.isNotEmpty() } else null,
                if (type.value == "vol") volumeThree.value.takeIf { it.isNotEmpty() } else null,
                if (type.value == "vol") volumeFour.value.takeIf { it.isNotEmpty() } else null
            )
            // Read back right after the save, so configsState reflects the repository's current
            // list.
            configsState.value = SettingsRepository.getTracklogExportConfigs()
            // The event and task save runs on an IO coroutine, and invoke returns without waiting
            // for it.
            CoroutineScope(Dispatchers.IO).launch {
                saveEventAndTaskConfig(context, activity, type, pilot, savedState)
            }
        }
    }
}
