/*
 * Supplies the bold white Cancel label from string resources as a RowScope extension, so it can
 * serve directly as a button's content lambda.
 */
package air3.air3xctaddon.Export

import air3.air3xctaddon.R
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

object CancelButtonLabel {

        @Composable
        fun RowScope.Content() {
            Text(
                text = stringResource(R.string.cancel),
                color = Color.White,
                fontWeight = FontWeight.Bold
            )
        }
}
