/*
 * Renders the one-line label of a configured task inside a row, choosing the text by task type.
 * Most types format a string resource with the task argument, while the GoPro types use fixed
 * English text. A null argument or an unknown type falls back to the select_task prompt. An
 * app-launch task looks up its matching entry in the task list, and a tracklog export may take its
 * displayed name from the stored export settings.
 */
package air3.air3xctaddon.RowConfig

import air3.air3xctaddon.R
import air3.air3xctaddon.database.EventConfig
import air3.air3xctaddon.database.Task
import air3.air3xctaddon.settings.SettingsRepository
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow

/**
 * Built as a composable function object so it can be passed where row content is expected; every
 * input is fixed at construction except settingsState, whose value is read during composition.
 */
class TaskRowContent(
    val taskType: String,
    val taskData: String,
    val taskArgument: String?,
    val tasks: ArrayList<Task>,
    val settingsState: State<EventConfig?>,
    val launchInBackground: Boolean?,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(p: RowScope) {
        val tmpTaskArgument = taskArgument
        // The when is an expression, so every branch must yield a String; any branch that cannot
        // build a label yields the select_task prompt instead.
        val displayText = when (taskType) {
            "SafeLandingReporting" -> {
                // The argument fills the resource's placeholder; a null argument shows the
                // select_task prompt.
                tmpTaskArgument?.let { androidx.compose.ui.res.stringResource(R.string.task_safe_landing_reporting, it) }
                    ?: androidx.compose.ui.res.stringResource(R.string.select_task)
            }
            "SendTelegramMessage" -> {
                tmpTaskArgument?.let {
                    // Compares with true, so a null settings value or a null flag picks the plain
                    // message text; a config with safeLandingEnabled false gives
                    // task_send_telegram_message.
                    val isSafeLanding = settingsState.value?.safeLandingEnabled == true
                    if (isSafeLanding) {
                        androidx.compose.ui.res.stringResource(R.string.task_send_telegram_message_safe, it)
                    } else {
                        androidx.compose.ui.res.stringResource(R.string.task_send_telegram_message, it)
                    }
                } ?: androidx.compose.ui.res.stringResource(R.string.select_task)
            }
            "SendTelegramPosition" -> {
                tmpTaskArgument?.let { androidx.compose.ui.res.stringResource(R.string.task_send_telegram_position, it) }
                    ?: androidx.compose.ui.res.stringResource(R.string.select_task)
            }
            "SendMessageAndPositionSafeLanding" -> {
                tmpTaskArgument?.let { androidx.compose.ui.res.stringResource(R.string.task_send_message_and_position_safe_landing, it) }
                    ?: androidx.compose.ui.res.stringResource(R.string.select_task)
            }
            "SendMessageAndPosition" -> {
                tmpTaskArgument?.let { androidx.compose.ui.res.stringResource(R.string.task_send_message_and_position, it) }
                    ?: androidx.compose.ui.res.stringResource(R.string.select_task)
            }
            "WAKEUP_GOPRO_VIDEO_MODE" -> "WakeUp GoPro Video Mode"
            "WAKEUP_GOPRO_PHOTO_MODE" -> "WakeUp GoPro Photo Mode"
            "TAKE_GOPRO_PHOTO" -> "Take GoPro Photo"
            "START_GOPRO_RECORDING" -> "Start GoPro Recording"
            "STOP_GOPRO_RECORDING" -> "Stop GoPro Recording"
            "TOGGLE_GOPRO_RECORDING" -> "Toggle GoPro Recording"
            "POWER_OFF_GOPRO" -> "Power Off GoPro"
            "TOGGLE_WEAKLIFT" -> androidx.compose.ui.res.stringResource(R.string.task_toggle_weaklift)
            "ZELLO_PTT" -> androidx.compose.ui.res.stringResource(R.string.task_zello_ptt)
            "START_STOP_INSTANT_VARIO_TOGGLE" -> androidx.compose.ui.res.stringResource(R.string.task_toggle_instant_vario)
            "START_INSTANT_VARIO" -> androidx.compose.ui.res.stringResource(R.string.task_start_instant_vario)
            "STOP_INSTANT_VARIO" -> androidx.compose.ui.res.stringResource(R.string.task_stop_instant_vario)
            "LaunchApp" -> {
                // Matches on type, data and background flag together, and the first match wins if
                // the list holds duplicates; a null launchInBackground never equals a stored
                // task's flag, so it ends in the prompt.
                val selectedTask = tasks.firstOrNull {
                    it.taskType == taskType && it.taskData == taskData && it.launchInBackground == launchInBackground
                }
                if (selectedTask != null) {
                    // Uses the matched task's own flag, which equals the requested one because of
                    // the lookup above.
                    val state = if (selectedTask.launchInBackground) androidx.compose.ui.res.stringResource(R.string.background) else androidx.compose.ui.res.stringResource(R.string.foreground)
                    androidx.compose.ui.res.stringResource(R.string.task_launch_app, selectedTask.taskName, state)
                } else {
                    androidx.compose.ui.res.stringResource(R.string.select_task)
                }
            }
            "Sound" -> {
                // For sounds the file name itself is the label; an empty name shows the prompt.
                if (taskData.isNotEmpty()) taskData else androidx.compose.ui.res.stringResource(R.string.select_task)
            }
            "ExportTracklog" -> {
                // Known service keys map to display names; any other key is shown as stored.
                val serviceName = when(taskData) {
                    "tdd_cup" -> androidx.compose.ui.res.stringResource(R.string.server_tdd_cup)
                    "dhv" -> androidx.compose.ui.res.stringResource(R.string.server_dhv_name)
                    "highcloud" -> "HighCloud"
                    "vol" -> "Vol"
                    "xccup" -> "XCCup"
                    else -> taskData
                }
                // A non-empty name from the export config replaces the task argument
                var argOverride: String? = null
                // Only highcloud and tdd_cup consult the export config, reading competitionName
                // and tddCupName respectively; other services show the argument unchanged.
                if (taskData == "highcloud") {
                    // The repository is read again on every recomposition, since the call is not
                    // remembered.
                    val cfg = SettingsRepository.getTracklogExportConfig(taskData, tmpTaskArgument)
                    val fromCfg = cfg?.competitionName
                    if (fromCfg != null) {
                        val name = fromCfg
                        if (name.isNotEmpty()) {
                            argOverride = name
                        }
                    }
                } else if (taskData == "tdd_cup") {
                    val cfg = SettingsRepository.getTracklogExportConfig(taskData, tmpTaskArgument)
                    val fromCfg = cfg?.tddCupName
                    if (fromCfg != null) {
                        val name = fromCfg
                        if (name.isNotEmpty()) {
                            argOverride = name
                        }
                    }
                }
                // Example: highcloud with argument A and an empty competitionName keeps A; with
                // competitionName B the label shows B, even when the argument itself is null.
                val finalArgument = argOverride ?: tmpTaskArgument
                finalArgument?.let { androidx.compose.ui.res.stringResource(R.string.task_export_tracklog, serviceName, it) }
                    ?: androidx.compose.ui.res.stringResource(R.string.select_task)
            }
            else -> androidx.compose.ui.res.stringResource(R.string.select_task)
        }

        // softWrap false with maxLines 1 keeps long names on one line and cuts them with an
        // ellipsis at the row width.
        androidx.compose.material.Text(
            text = displayText,
            modifier = Modifier
                .fillMaxWidth(),
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1
        )
    }
}
