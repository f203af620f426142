/*
 * Builds a full-screen overlay for an upload result: a dimmed backdrop with a centred, rounded
 * card tinted by the outcome. The card's inside comes from ResultMessageContent2. It receives the
 * title, message, success flag, colour, context, a guess at whether the failure was a network
 * error, and the dismiss and retry callbacks.
 */
package air3.air3xctaddon.Export

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import air3.air3xctaddon.R

@Composable
fun showUploadResult(
    isSuccess: Boolean,
    message: String,
    serverKey: String?,
    userName: String?,
    fileName: String?,
    igcContent: String?,
    onRetryDismiss: () -> Any,
    onRetrySchedule: () -> Any,
    onExportConfigDismiss: () -> Unit
) {
    val context = LocalContext.current
    // The card is green for success and red for failure, and the same colour is also handed to
    // ResultMessageContent2.
    val bgColor = if (isSuccess) Color(0xFF4CAF50) else Color(0xFFF44336)
    val title = stringResource(if (isSuccess) R.string.tracklog_upload_success_title else R.string.tracklog_upload_failed_title)
    // This is a case-insensitive substring test and is always false on success. For example,
    // "Connection refused" matches "connect", while "Server error 500" matches none of the four
    // words.
    val isNetworkError = !isSuccess && (message.contains("internet", ignoreCase = true) ||
            message.contains("network", ignoreCase = true) ||
            message.contains("timeout", ignoreCase = true) ||
            message.contains("connect", ignoreCase = true))

    // The backdrop fills the screen in black at 70% opacity and centres the card.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.7f)),
        contentAlignment = Alignment.Center
    ) {
        // The card takes 85% of the backdrop's width and only as much height as its content needs.
        Surface(
            modifier = Modifier
                .fillMaxWidth(0.85f)
                .wrapContentHeight()
                .padding(16.dp),
            shape = RoundedCornerShape(16.dp),
            color = bgColor,
            tonalElevation = 24.dp,
            shadowElevation = 24.dp
        ) {
            // ResultMessageContent2 is built as an object, and its Content() call emits the card's
            // inner content. Each retry callback is passed on inside a lambda that calls it.
            ResultMessageContent2(title, message, isSuccess, onExportConfigDismiss, bgColor, context, isNetworkError, { onRetryDismiss() }, { onRetrySchedule() }).Content()
        }
    }
}
