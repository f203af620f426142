/*
 * Button content for loading cups. It reads the isLoadingCups state during composition, so setting
 * that flag elsewhere swaps the label for a spinner and back.
 */
package air3.air3xctaddon.settings.exporttracklog

import air3.air3xctaddon.R
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

internal class LoadCupsButtonContent(
    val isLoadingCups: MutableState<Boolean>,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(p0: RowScope) {

        // A true flag draws a 20 dp white progress indicator. A false flag shows the load_cups
        // string. The RowScope receiver goes unused.
        if (isLoadingCups.value) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = Color.White
            )
        } else {
            Text(stringResource(R.string.load_cups))
        }
    }
}
