/*
 * Shows a spinning progress indicator beside the uploading text in one vertically centred row.
 * Because the object itself implements the composable function type, the same instance can be
 * stored and called anywhere a @Composable () -> Unit is expected.
 */
package air3.air3xctaddon.Export

import air3.air3xctaddon.R
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

/** The running upload's indicator, as ExportComposables.thirdComposable holds it. */
object UploadingIndicatorContent : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The 16 dp gap separates the spinner from the text.
        Row(horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.CenterVertically) {
            CircularProgressIndicator()
            Text(stringResource(R.string.uploading_tracklog))
        }
    }
}
