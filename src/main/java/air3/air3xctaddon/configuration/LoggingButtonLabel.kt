/*
 * Returns the row content for the logging toggle button: a single medium-weight label in button
 * typography that reads stop while running and start otherwise.
 */
package air3.air3xctaddon.configuration

import air3.air3xctaddon.R
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

fun LoggingButtonLabel(running: Boolean): @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(
            if (running) R.string.stop_logging else R.string.start_logging
        ),
        style = MaterialTheme.typography.button,
        fontWeight = FontWeight.Medium
    )
}
