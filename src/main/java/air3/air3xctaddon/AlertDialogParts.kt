package air3.air3xctaddon

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/** Title of the first-run dialogs (DeviceSettingsDialogs). */
@Composable
internal fun AlertTitle(titleRes: Int) {
    Text(stringResource(titleRes), style = MaterialTheme.typography.h6)
}

/** Message of the first-run dialogs. */
@Composable
internal fun AlertContent(messageRes: Int) {
    Text(stringResource(messageRes), style = MaterialTheme.typography.body2)
}

/**
 * A dialog button. With showDelayedMs it stays disabled that long, counting down the seconds with
 * countdownLabelRes, then shows defaultLabelRes and calls resetErrorCount.
 */
@Composable
internal fun AlertConfirmButton(
    onConfirm: () -> Unit,
    labelRes: Int = 0,
    showDelayedMs: Long = 0L,
    countdownLabelRes: Int = 0,
    defaultLabelRes: Int = 0,
    scope: CoroutineScope? = null,
    resetErrorCount: () -> Unit = {}
) {
    val secondsLeft = remember(showDelayedMs) { mutableStateOf((showDelayedMs / 1000).toInt()) }
    LaunchedEffect(showDelayedMs) {
        while (secondsLeft.value > 0) {
            delay(1000)
            secondsLeft.value -= 1
        }
        if (showDelayedMs > 0) resetErrorCount()
    }
    TextButton(onClick = onConfirm, enabled = secondsLeft.value == 0) {
        Text(
            when {
                secondsLeft.value > 0 -> stringResource(countdownLabelRes, secondsLeft.value)
                labelRes != 0 -> stringResource(labelRes)
                else -> stringResource(defaultLabelRes)
            }
        )
    }
}
