/*
 * Supplies the retry_now string as bold 14 sp text in a row-scoped composable lambda, ready to
 * fill a button's content slot.
 */
package air3.air3xctaddon.Export

import air3.air3xctaddon.R
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

val RetryNowButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.retry_now), fontSize = 14.sp, fontWeight = FontWeight.Bold)
}
