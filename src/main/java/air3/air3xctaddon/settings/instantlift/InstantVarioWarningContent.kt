/*
 * Lays out the body of the instant vario warning dialog: a title and message in a scrollable
 * column capped at maxHeight, followed by an OK button. Only the inner column scrolls, so a long
 * message cannot push the button out of view. The button calls the callback passed in, which in
 * the settings screen closes the dialog.
 */
package air3.air3xctaddon.settings.instantlift

import air3.air3xctaddon.R
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun InstantVarioWarningContent(maxHeight: Dp, onClick: ActivityCallback) {
    Column(
        Modifier.fillMaxWidth()
    ) {
        // heightIn only limits the maximum, so a short message keeps its natural height and the
        // box shrinks to fit it.
        Box(
            Modifier
                .fillMaxWidth()
                .heightIn(max = maxHeight)) {
            Column(
                Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
            ) {
                Text(
                    stringResource(R.string.instant_vario_warning_title),
                    style =  MaterialTheme.typography.h6,
                    fontWeight = FontWeight.Bold,
                    color = MaterialTheme.colors.onSurface,
                    modifier = Modifier.padding(bottom = 16.dp)
                )
                Text(
                    text = stringResource(R.string.instant_vario_warning_message),
                    style = MaterialTheme.typography.body1,
                    color = MaterialTheme.colors.onSurface,
                )
            }
        }

        Spacer(modifier = Modifier.height(8.dp))

        // The button is aligned to the end of the outer column, outside the scrolled area, so it
        // stays visible whatever the message length.
        Button(
            onClick = onClick,
            modifier = Modifier.align(Alignment.End),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = MaterialTheme.colors.primary,
                contentColor = MaterialTheme.colors.onPrimary
            )
        ) {
            Text("OK")
        }
    }
}
