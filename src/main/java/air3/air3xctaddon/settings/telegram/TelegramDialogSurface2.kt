/*
 * Wraps the message dialog content in an elevated Material Surface and passes every parameter
 * unchanged to TelegramDialogContent.
 */
package air3.air3xctaddon.settings.telegram

import air3.air3xctaddon.database.MessageDao
import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope

/**
 * Inner composable that renders the Surface hosting the message dialog content.
 */
@Composable
fun TelegramDialogSurface2(
    mode: DialogMode,
    messageText: MutableState<String>,
    messageBody: MutableState<String>,
    savedMessages: State<List<Any>>,
    selectedChat: MutableState<Any?>,
    messageList: MutableState<List<Any>>,
    pendingMessage: MutableState<Any?>,
    selectedMessage: MutableState<Any?>,
    errorMessage: MutableState<String?>,
    onDismiss: () -> Unit,
    isValidated: Boolean,
    isInstalled: Boolean,
    database: MessageDao,
    scope: CoroutineScope,
    context: Context,
    content: (Any?, Any?) -> Unit
) {
    // The surface takes 80% of the available width and at most 500 dp of height. Padding comes
    // after the size limits, so its 16 dp is taken out of those bounds rather than added to them.
    Surface(
        modifier = Modifier
            .fillMaxWidth(0.8f)
            .heightIn(max = 500.dp)
            .padding(16.dp),
        shape = MaterialTheme.shapes.medium,
        color = MaterialTheme.colors.surface,
        elevation = 8.dp
    ) {
        // The content's own column scrolls vertically, so anything taller than the 500 dp cap
        // scrolls instead of overflowing. The database, scope, context and content callback are
        // only forwarded to the confirm handler inside.
        TelegramDialogContent(
            mode = mode,
            messageText = messageText,
            messageBody = messageBody,
            savedMessages = savedMessages,
            selectedChat = selectedChat,
            messageList = messageList,
            pendingMessage = pendingMessage,
            selectedMessage = selectedMessage,
            errorMessage = errorMessage,
            onDismiss = onDismiss,
            isValidated = isValidated,
            isInstalled = isInstalled,
            database = database,
            scope = scope,
            context = context,
            content = content
        )
    }
}
