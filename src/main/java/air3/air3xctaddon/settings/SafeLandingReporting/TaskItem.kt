/*
 * Draws the text for one task: its name, highlighted when its id matches the selected task, with a
 * caption underneath. The caption gives the safe landing status and timeout only when the feature
 * is enabled for that task. TaskList wraps each of these in a clickable card, and this class draws
 * only the text.
 */
package air3.air3xctaddon.settings.SafeLandingReporting

import air3.air3xctaddon.R
import air3.air3xctaddon.database.Task
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

/**
 * selectedTask is null when nothing is selected. Matching uses id, not object equality, so a
 * separate copy of the same task still highlights.
 */
class TaskItem(private val task: Task, private val selectedTask: Task?) {
    @Composable
    operator fun invoke() {
        val taskName = task.taskName
        Column(
            modifier = Modifier.padding(12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = taskName,
                color = if (selectedTask != null && selectedTask.id == task.id) {
                    MaterialTheme.colors.primary
                } else {
                    MaterialTheme.colors.onSurface
                },
                style = MaterialTheme.typography.subtitle1
            )
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = if (task.safeLandingEnabled) {
                    // Two resource strings are joined by a newline, and the timeout string formats
                    // safeLandingDoNotSendTimeout into its placeholder. When the feature is
                    // disabled the caption text is empty, but the Text and the spacer above it are
                    // still composed.
                    stringResource(R.string.safe_landing_enabled_label) + "\n" + stringResource(R.string.timeout_label, task.safeLandingDoNotSendTimeout)
                } else {
                    ""
                },
                color = MaterialTheme.colors.onSurface.copy(alpha = 0.7f),
                style = MaterialTheme.typography.caption
            )
        }
    }
}
