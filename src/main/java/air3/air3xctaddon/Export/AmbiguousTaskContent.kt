/*
 * Shows a heading, a message and a scrolling list with one full-width button for each candidate
 * task. Pressing a button hands that task to onTaskSelected. The composable keeps no state of its
 * own, so the caller decides what a choice does and when this content goes away.
 */
package air3.air3xctaddon.Export

import air3.air3xctaddon.R
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

@Composable
fun AmbiguousTaskContent(
    tasks: List<TaskInfo>,
    onTaskSelected: (TaskInfo) -> Unit
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        Text(
            text = stringResource(R.string.ambiguous_task_title),
            style = MaterialTheme.typography.h6,
            modifier = Modifier.padding(bottom = 8.dp)
        )
        Text(
            stringResource(R.string.ambiguous_task_message),
            modifier = Modifier.padding(bottom = 16.dp)
        )
        // The buttons sit 8 dp apart, and the list scrolls once the tasks are taller than the
        // space it is given.
        LazyColumn(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // An empty list leaves only the two texts and nothing to press. Each button's lambda
            // captures its own element, so a click reports exactly that task.
            items(tasks) { task ->
                Button(
                    onClick = { onTaskSelected(task) },
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // The label is the date, then " - ", then compName, so two tasks with the same
                    // date and compName get identical buttons.
                    Text("${task.date} - ${task.compName}")
                }
            }
        }
    }
}
