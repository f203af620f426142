/*
 * Draws the upload log title row with a delete button at its end that appears only while the logs
 * list is non-empty. Clicking that button runs a StateResetAction built from 1 and selectedLogs.
 */
package air3.air3xctaddon.Export

import air3.air3xctaddon.R
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

/**
 * Both parameters are MutableState. Reading logs.value during composition makes this row recompose
 * when the list is replaced, which shows or hides the button.
 */
class UploadLogHeader(private val logs: MutableState<List<TracklogUploadLogEntry>>, private val selectedLogs: MutableState<Boolean>) {
    @Composable
    operator fun invoke() {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(text = stringResource(R.string.upload_log_title))
            // With an empty list no button is drawn, so the action cannot be triggered.
            if (logs.value.isNotEmpty()) {
                IconButton(
                    onClick = remember { StateResetAction(1, selectedLogs) },
                    content = {
                        Icon(imageVector = Icons.Default.Delete, contentDescription = null)
                    },
                )
            }
        }
    }
}
