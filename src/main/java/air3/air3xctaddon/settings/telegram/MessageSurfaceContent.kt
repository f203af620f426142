/*
 * Lays out a dialog surface: a Box that reports each size change to DialogWidthLogger and holds an
 * elevated, medium-shaped Surface. The Surface's only content is CancelReceiver. It receives every
 * parameter except maxWidth, in the same order they are declared here. maxWidth is used only to
 * key and build the size logger.
 */
package air3.air3xctaddon.settings.telegram

import air3.air3xctaddon.database.Task
import air3.air3xctaddon.database.TaskDao
import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope

@Composable
fun MessageSurfaceContent(
    maxWidth: Float,
    messageText: String,
    parseMode: String,
    showPreview: String,
    keyboardState: State<Color>,
    context: Context,
    messageWithCoordinates: String,
    isMessageExpanded: MutableState<Boolean>,
    showTelegramChatsDialog: MutableState<Boolean>,
    telegramChatName: MutableState<String>,
    detailText: String,
    preferences: State<List<String>>,
    showDialog: MutableState<Boolean>,
    errorMessageLabel: String,
    telegramError: MutableState<String?>,
    onMessageSelected: () -> Unit,
    indexPath: String,
    database: CoroutineScope,
    repository: Task,
    packetManager: TaskDao,
    onSend: () -> Unit,
    mimeType: String
) {
    // Size-change listener, recreated only when maxWidth changes
    val dialogWidthLogger = remember(maxWidth) { DialogWidthLogger(maxWidth, 0) }

    // onSizeChanged calls the logger with the measured IntSize on every layout where the size
    // differs from the last one, so the logger has to be an (IntSize) -> Unit.
    Box(
        modifier = Modifier.onSizeChanged(dialogWidthLogger),
        propagateMinConstraints = false,
        contentAlignment = Alignment.TopStart
    ) {
        // The padding comes after fillMaxWidth in the chain, so it is taken out of the 80% width.
        // With 400dp available, the Surface gets 320dp, and 16dp on each side of that is padding.
        Surface(
            modifier = Modifier
                .fillMaxWidth(0.8f)
                .padding(16.dp),
            shape = MaterialTheme.shapes.medium,
            color = MaterialTheme.colors.surface,
            elevation = 8.dp
        ) {
            CancelReceiver(
                messageText, parseMode, showPreview, keyboardState, context, messageWithCoordinates, isMessageExpanded, showTelegramChatsDialog, telegramChatName,
                detailText, preferences, showDialog, errorMessageLabel,
                telegramError, onMessageSelected, indexPath, database, repository, packetManager,
                onSend, mimeType
            )
        }
    }
}
