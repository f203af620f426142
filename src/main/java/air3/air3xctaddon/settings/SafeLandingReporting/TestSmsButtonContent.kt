/*
 * Draws the label inside a test-SMS button, and shows a spinner with a progress label instead
 * while the shared testing flag is true.
 */
package air3.air3xctaddon.settings.SafeLandingReporting

import air3.air3xctaddon.R
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

/**
 * Content composable for test SMS button.
 * Shows progress indicator while testing.
 */
class TestSmsButtonContent(
    private val testing: MutableState<Boolean>
) {
    @Composable
    fun RowScope.Content() {
        if (testing.value) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = Color.White,
                strokeWidth = 2.dp
            )
            // Keeps 8 dp between the 20 dp spinner and the label text.
            Spacer(modifier = Modifier.width(8.dp))
            Text(stringResource(R.string.testing_sms))
        } else {
            Text(stringResource(R.string.test_sms))
        }
    }
}
