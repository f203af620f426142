/*
 * Renders a warning with a bold title and a body message above a single confirm button. The class
 * holds the height cap and the confirm action, so callers call the instance like a composable
 * function. The text sits in a box capped at maxHeight whose inner column scrolls, so long text
 * scrolls inside the cap while the button stays below it. Pressing the button runs onConfirm, and
 * the class keeps no state of its own.
 */
package air3.air3xctaddon

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Composable content for the instant vario warning
 */
class InstantVarioWarningContent(
    val maxHeight: Dp,
    val onConfirm: () -> Unit
) {
    /**
     * Marked operator so an instance can be called as content(). It must run inside a composition
     * because it reads theme values and string resources.
     */
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // heightIn sets only an upper bound, so short text shrinks the box, and only text
            // taller than maxHeight is held to the cap and scrolls.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = maxHeight),
                contentAlignment = Alignment.TopStart
            ) {
                // The scroll state is remembered, so the scroll position survives recomposition
                // but resets when this content leaves the composition.
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                    modifier = Modifier
                        .fillMaxWidth()
                        .verticalScroll(rememberScrollState())
                ) {
                    Text(
                        text = stringResource(R.string.instant_vario_warning_title),
                        style = MaterialTheme.typography.h6,
                        color = MaterialTheme.colors.onSurface,
                        modifier = Modifier
                            .padding(bottom = 16.dp),
                        fontWeight = FontWeight.Bold
                    )
                    Text(
                        text = stringResource(R.string.instant_vario_warning_message),
                        style = MaterialTheme.typography.body1,
                        color = MaterialTheme.colors.onSurface
                    )
                }
            }

            // This gap lies outside the capped box, so it stays between the text and the button
            // and never scrolls away.
            Spacer(Modifier.height(8.dp))

            // Single confirm button
            Button(
                onClick = onConfirm,
                modifier = Modifier.align(Alignment.End),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = MaterialTheme.colors.primary,
                    contentColor = MaterialTheme.colors.onPrimary
                ),
                content = ButtonLabelComposables.okLabel
            )
        }
    }
}
