/*
 * Shows the timeout validation error message above a right-aligned OK button. Its click handler is
 * a SafeLandingClickHandler built from the constant 5 and the caller's resultState. Content never
 * touches resultState itself, so that handler is the only path from this screen back to the state.
 */
package air3.air3xctaddon.settings.SafeLandingReporting

import air3.air3xctaddon.R
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

/**
 * Content composable for timeout validation message.
 * Shows an error message with a button.
 */
class TimeoutValidationContent(
    private val resultState: MutableState<Boolean>
) {
    @Composable
    fun Content() {
        // spacedBy adds 16 dp between the message and the button row, on top of the 16 dp padding.
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                stringResource(R.string.timeout_validation_error),
                style = MaterialTheme.typography.body1
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                // remember with no key builds the handler once for this call site. A different
                // resultState supplied in a later recomposition would therefore not reach the
                // button.
                Button(onClick = remember { SafeLandingClickHandler(5, resultState) }) {
                    Text("OK")
                }
            }
        }
    }
}
