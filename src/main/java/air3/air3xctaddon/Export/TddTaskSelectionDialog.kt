package air3.air3xctaddon.Export

import air3.air3xctaddon.R
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

/**
 * Lets the pilot pick the TDD cup task a tracklog belongs to: one card per task (TddTaskItemContent), the pick goes
 * to [onTaskSelected].
 */
@Composable
fun TddTaskSelectionDialog(tasks: List<TddTask>, onTaskSelected: (TddTask) -> Unit) {
    val items = ArrayList(tasks)
    AlertDialog(
        onDismissRequest = {},
        title = { Text(stringResource(R.string.ambiguous_task_title)) },
        text = {
            LazyColumn(
                modifier = Modifier.fillMaxWidth().heightIn(max = 400.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                content = ChatListLambda(items, onTaskSelected)
            )
        },
        buttons = {}
    )
}
