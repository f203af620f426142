/*
 * Returns composable content for a logging status panel: a centred heading saying logging is
 * active, then an optional detail line read from a shared MutableState.
 */
package air3.air3xctaddon.configuration

import air3.air3xctaddon.R
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * message.value is read inside the lambda, so the panel recomposes whenever the caller changes
 * that state.
 */
fun LoggingStatusContent(message: MutableState<String?>): @Composable () -> Unit = {
    Column(
        modifier = Modifier.padding(12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The heading is green with its red channel set to 0.2, while the detail line uses 0.4 for
        // a paler tint.
        Text(
            text = stringResource(R.string.logging_active),
            modifier = Modifier.fillMaxWidth(),
            color = Color.Green.copy(red = 0.2f),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.body2
        )
        // A null message shows only the heading.
        message.value?.let { msg ->
            Text(
                text = msg,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 4.dp),
                color = Color.Green.copy(red = 0.4f),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.caption
            )
        }
    }
}
