/*
 * Button content for the load action, switching between a spinner and the load label according to
 * a shared loading flag. The flag is a MutableState read during composition, so changing it
 * anywhere recomposes the button.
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

internal class LoadButtonContent(
    val isLoading: MutableState<Boolean>,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(p0: RowScope) {

        // While the flag is true, a white progress indicator 20 dp in size replaces the label. The
        // RowScope receiver p0 is not used.
        if (isLoading.value) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = Color.White
            )
        } else {
            Text(stringResource(R.string.load))
        }
    }
}
