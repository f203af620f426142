/*
 * Holds the full argument list of one TaskSelector call so Compose can replay it as a (Composer,
 * Int) lambda when its scope recomposes. Each callback is stored and passed back unchanged, so the
 * row re-runs with the same lambdas and flags it was built with. invoke ignores its own changed
 * argument.
 */
package air3.air3xctaddon.RowConfig

import air3.air3xctaddon.database.Task
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

/**
 * Field order mirrors TaskSelector's parameters up to modifier. The three flag words follow the
 * composer and between them cover all 22 arguments.
 */
class TaskSelectorRow(
    private val taskType: String,
    private val taskData: String,
    private val taskLabel: String?,
    private val enabledFlag: Boolean?,
    private val launchAppTasks: List<Task>,
    private val onSoundDialogOpen: () -> Unit,
    private val onLaunchAppSelected: (String) -> Unit,
    private val onZelloPttSelected: () -> Unit,
    private val onStartVarioSelected: () -> Unit,
    private val onStopVarioSelected: () -> Unit,
    private val onToggleVarioSelected: () -> Unit,
    private val onToggleWeakLiftSelected: () -> Unit,
    private val showIcon: Boolean,
    private val onGoProToggled: () -> Unit,
    private val onLiftStarted: () -> Unit,
    private val onLiftStopped: () -> Unit,
    private val onEventSelected: () -> Unit,
    private val onTelegramSelected: () -> Unit,
    private val onLoggingToggled: () -> Unit,
    private val onTimerToggled: () -> Unit,
    private val expanded: Boolean,
    private val modifier: Modifier,
    private val changedFlags: Int,
    private val changedFlags1: Int,
    private val changedFlags2: Int
) : Function2<Composer, Int, Unit> {
    // Re-runs TaskSelector when its recompose scope is invalidated
    override fun invoke(composer: Composer, changed: Int) {
        // Only the first flag word gets bit 0 set; for example, 0 becomes 1. The second and third
        // words go through updateChangedFlags exactly as saved.
        TaskSelector(
            taskType,
            taskData,
            taskLabel,
            enabledFlag,
            launchAppTasks,
            onSoundDialogOpen,
            onLaunchAppSelected,
            onZelloPttSelected,
            onStartVarioSelected,
            onStopVarioSelected,
            onToggleVarioSelected,
            onToggleWeakLiftSelected,
            showIcon,
            onGoProToggled,
            onLiftStarted,
            onLiftStopped,
            onEventSelected,
            onTelegramSelected,
            onLoggingToggled,
            onTimerToggled,
            expanded,
            modifier,
            composer,
            updateChangedFlags(changedFlags or 1),
            updateChangedFlags(changedFlags1),
            updateChangedFlags(changedFlags2)
        )
    }
}
