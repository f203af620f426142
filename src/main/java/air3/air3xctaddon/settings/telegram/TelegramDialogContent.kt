/*
 * Lays out the message dialog as one vertically scrolling column: a title chosen by mode, two text
 * fields for message text and body, an optional saved-messages list, an error line and a
 * cancel/confirm row. The shared MutableState holders are read here for rendering and handed to
 * helper objects that write them: DialogStateUpdater for each field's edits, TelegramDialogLambda
 * for the list items and AddMessageClickHandler for the confirm click. A write through any helper
 * recomposes this layout because the same holders are read below.
 */
package air3.air3xctaddon.settings.telegram

import air3.air3xctaddon.R
import air3.air3xctaddon.database.MessageDao
import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.TextButton
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope

/**
 * Composable that holds the core message-input dialog layout, including the text fields,
 * the saved messages list, and the cancel and confirm buttons.
 */
@Composable
fun TelegramDialogContent(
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
    // Only DialogMode.Existing picks the add-message title; every other mode gets the
    // add-or-select title.
    val isExisting = mode == DialogMode.Existing

    Column(
        modifier = Modifier
            .padding(16.dp)
            .fillMaxWidth()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        val dialogTitle = if (isExisting) {
            stringResource(R.string.add_message_dialog_title)
        } else {
            stringResource(R.string.add_or_select_message_title)
        }
        androidx.compose.material.Text(dialogTitle, style = MaterialTheme.typography.h6)
        androidx.compose.material.Text(stringResource(R.string.select_message_prompt))

        // remember with no keys builds the updater once per composition, so it keeps writing to
        // the first messageText holder it saw even if another holder is passed later.
        TextField(
            value = messageText.value,
            onValueChange = remember { DialogStateUpdater(0, messageText) },
            modifier = Modifier.fillMaxWidth(),
            label = ChatListDialogLambdas.chatListLambda,
            singleLine = true
        )

        // The body field is fixed at 120 dp tall with at most 5 lines, and updater kind 1 writes
        // to messageBody.
        TextField(
            value = messageBody.value,
            onValueChange = remember { DialogStateUpdater(1, messageBody) },
            modifier = Modifier
                .fillMaxWidth()
                .height(120.dp),
            label = ChatListDialogLambdas.titleLambda,
            maxLines = 5
        )

        // The heading and list appear only when saved messages exist; an empty list hides both.
        if (savedMessages.value.isNotEmpty()) {
            androidx.compose.material.Text(
                stringResource(R.string.saved_messages),
                modifier = Modifier.padding(top = 8.dp),
                style = MaterialTheme.typography.subtitle1
            )
            // The Box caps the list at 150 dp because a LazyColumn inside a vertically scrolling
            // column needs a bounded height, and Compose throws on an unbounded one.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = 150.dp)
            ) {
                // The item builder is remembered per savedMessages holder, so only a new holder
                // rebuilds it. The other holders it captures stay those of the first build.
                LazyColumn(
                    content = remember(savedMessages) {
                        TelegramDialogLambda(
                            savedMessages, selectedChat, messageText, messageBody, messageList,
                            pendingMessage, selectedMessage, 0
                        )
                    }
                )
            }
        }

        // The error line shows only while errorMessage is non-null.
        errorMessage.value?.let { error ->
            androidx.compose.material.Text(
                text = error,
                color = MaterialTheme.colors.error,
                modifier = Modifier.padding(top = 8.dp)
            )
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp),
            horizontalArrangement = Arrangement.End
        ) {
            // Cancel calls onDismiss directly and resets no field state itself.
            TextButton(
                onClick = onDismiss,
                content = ChatListDialogLambdas.confirmLambda
            )
            Spacer(modifier = Modifier.width(8.dp))
            // The handler and the label receive the same mode, flags and fields, so what the
            // button says and what it does come from one set of inputs. The handler is created
            // anew on each recomposition rather than remembered.
            Button(
                onClick = AddMessageClickHandler(
                    mode, isValidated, isInstalled, database, scope, context,
                    onDismiss, content, messageText, messageBody, selectedChat,
                    savedMessages, messageList, pendingMessage, errorMessage
                ),
                content = {
                    MessageDialogButtonLabel(
                        mode, isValidated, isInstalled,
                        selectedChat, messageText, messageBody
                    )
                }
            )
        }
    }
}
