/*
 * Supplies the bold Retry label as a RowScope extension for button content; it sets no color, so
 * it takes the button's content color.
 */
package air3.air3xctaddon.Export

import air3.air3xctaddon.R
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

object RetryButtonLabel {

        @Composable
        fun RowScope.Content() {
            Text(
                text = stringResource(R.string.retry),
                fontWeight = FontWeight.Bold
            )
        }
}
