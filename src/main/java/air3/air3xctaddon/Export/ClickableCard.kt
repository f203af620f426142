package air3.air3xctaddon.Export

import air3.air3xctaddon.R
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay

/**
 * Progress card of the upload dialog: counts down the upload delay, then shows that the upload runs; Cancel
 * ([onCancel]) stops the upload. [onDismissRequest] gets the taps beside the card.
 */
@Composable
fun ClickableCard(delaySeconds: Int, onCancel: () -> Any, onDismissRequest: () -> Any) {
    val remaining = remember { mutableIntStateOf(delaySeconds) }
    LaunchedEffect(delaySeconds) {
        while (remaining.intValue > 0) {
            delay(1000)
            remaining.intValue--
        }
    }
    Box(
        modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.7f)).clickable { onDismissRequest() },
        contentAlignment = Alignment.Center
    ) {
        Surface(modifier = Modifier.fillMaxWidth(0.85f).padding(16.dp), shape = RoundedCornerShape(16.dp)) {
            Column(
                modifier = Modifier.padding(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                CircularProgressIndicator()
                Text(
                    if (remaining.intValue > 0) stringResource(R.string.upload_starts_in, remaining.intValue)
                    else stringResource(R.string.uploading_tracklog)
                )
                Button(onClick = { onCancel() }) { Text(stringResource(R.string.cancel)) }
            }
        }
    }
}
