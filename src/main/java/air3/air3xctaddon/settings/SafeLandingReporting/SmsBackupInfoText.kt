/*
 * Renders a caption explaining when the SMS backup is sent. It picks one of two string resources
 * from a shared telegramSent state and a fixed fallbackEnabled flag.
 */
package air3.air3xctaddon.settings.SafeLandingReporting

import air3.air3xctaddon.R
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

/**
 * Informational text about SMS backup behavior.
 * Shows different text based on send mode.
 */
class SmsBackupInfoText(
    private val telegramSent: MutableState<Boolean>,
    private val fallbackEnabled: Boolean
) {
    @Composable
    fun Content() {
        // The failure-only text appears only when telegramSent is false and fallback is enabled.
        // Any other case, such as telegramSent true with fallback on, shows the always-send text.
        // Reading telegramSent.value here makes the caption recompose when that state changes.
        val infoText = if (!telegramSent.value && fallbackEnabled) {
            stringResource(R.string.sms_only_on_telegram_failure_info)
        } else {
            stringResource(R.string.sms_always_send_backup_info)
        }
        Text(
            text = infoText,
            modifier = Modifier.padding(12.dp),
            color = MaterialTheme.colors.onSurface.copy(alpha = 0.8f),
            style = MaterialTheme.typography.caption
        )
    }
}
