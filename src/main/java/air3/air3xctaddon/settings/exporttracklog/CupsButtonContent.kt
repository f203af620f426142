/*
 * Renders the cups-loading button label: a small white spinner while the shared loading flag is
 * true, otherwise the load-cups text, inside the caller's button row.
 */
package air3.air3xctaddon.settings.exporttracklog

import air3.air3xctaddon.R

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

class CupsButtonContent(private val loading: MutableState<Boolean>) {
    @Composable
    fun RowScope.Content() {
        // Reading loading.value here makes the label recompose whenever the caller flips the flag,
        // so the spinner and text swap without any other call.
        if (loading.value) CircularProgressIndicator(
            modifier = Modifier.size(20.dp),
            color = Color.White,
        ) else Text(stringResource(R.string.load_cups))
    }
}
