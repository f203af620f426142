/*
 * Shows the outcome of a test SMS as a heading line with an optional detail caption below it. Both
 * values come from MutableState holders supplied by the caller, so updating them elsewhere
 * recomposes this column. The class only reads these states and never writes them.
 */
package air3.air3xctaddon.settings.SafeLandingReporting

import air3.air3xctaddon.R
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

/**
 * Content composable for test SMS result display.
 * Shows success or failure message with optional details.
 */
class TestSmsResultContent(
    private val testSucceeded: MutableState<Boolean>,
    private val detail: MutableState<String>
) {
    @Composable
    fun Content() {
        Column(
            modifier = Modifier.padding(12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // testSucceeded chooses both the message and its colour. True gives the success string
            // in a fixed ARGB colour literal, and false gives the failure string in the theme's
            // error colour.
            Text(
                text = if (testSucceeded.value) {
                    stringResource(R.string.test_sms_success)
                } else {
                    stringResource(R.string.test_sms_failed)
                },
                color = if (testSucceeded.value) {
                    Color(0xFF4CAF50)
                } else {
                    MaterialTheme.colors.error
                },
                style = MaterialTheme.typography.subtitle2
            )
            // An empty detail string skips both the spacer and the caption, which leaves the
            // heading alone in the column.
            if (detail.value.isNotEmpty()) {
                Spacer(Modifier.height(4.dp))
                Text(
                    detail.value,
                    color = MaterialTheme.colors.onSurface.copy(alpha = 0.7f),
                    style = MaterialTheme.typography.caption
                )
            }
        }
    }
}
