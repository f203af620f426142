/*
 * Lists the tasks the user can pick, or shows a two-line hint telling them to configure a task
 * first when there are none. Each task becomes a full-width clickable card, tinted when its id
 * matches selectedTask and filled by a TaskItem. A click passes the task back through onTaskClick.
 * The caller owns the selection state, so the highlight moves only when the caller recomposes this
 * with a new selectedTask.
 */
package air3.air3xctaddon.settings.SafeLandingReporting

import air3.air3xctaddon.R
import air3.air3xctaddon.database.Task
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import java.util.ArrayList

/**
 * tasks is a plain ArrayList, not snapshot state, so changing it in place does not by itself
 * trigger recomposition.
 */
class TaskList(
    private val tasks: ArrayList<Task>,
    private val onTaskClick: (Task) -> Unit,
    private val selectedTask: Task?
) {
    @Composable
    operator fun invoke() {
        // An empty list shows guidance text instead of an empty scrolling column.
        if (tasks.isEmpty()) {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = stringResource(R.string.no_telegram_tasks_configured),
                    style = MaterialTheme.typography.body1
                )
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = stringResource(R.string.configure_telegram_task_first),
                    color = MaterialTheme.colors.onSurface.copy(alpha = 0.6f),
                    style = MaterialTheme.typography.body2
                )
            }
        } else {
            // The scroll position is remembered across recompositions while this branch stays
            // active, so picking a task does not jump back to the top.
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Every task gets a card. There are no keys, so on recomposition cards are matched
                // to tasks by position.
                tasks.forEach { task ->
                    Card(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 4.dp)
                            .clickable {
                                onTaskClick(task)
                            },
                        backgroundColor = if (selectedTask != null && selectedTask.id == task.id) {
                            MaterialTheme.colors.primary.copy(alpha = 0.1f)
                        } else {
                            MaterialTheme.colors.surface
                        },
                        elevation = 2.dp
                    ) {
                        // TaskItem is built with the same selectedTask and invoked inside the
                        // card's content lambda.
                        TaskItem(task, selectedTask).invoke()
                    }
                }
            }
        }
    }
}
