/*
 * Builds the body of a warning dialog: a title, a message, and a right-aligned row with a text
 * button and a main button. The text button's handler is a DialogStateSetter created once and
 * given the validation flag. The main button's handler is a TelegramDialogAction2 built from the
 * setup state, both callbacks, the controller and that same flag. Both button labels are drawn by
 * shared composable lambdas that receive the row scope and the current composer.
 */
package air3.air3xctaddon.settings.telegram

import air3.air3xctaddon.R
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The suppression covers the cast of isValidatingState from MutableState<Boolean> to
 * MutableState<Any?> in the first button's handler.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun AdminWarningContent(
    isValidatingState: MutableState<Boolean>,
    setupState: TelegramDialogState,
    onUserIdSelected: (TelegramDialogState) -> Unit,
    onDismiss: () -> Unit,
    controller: TelegramChatManager
) {
    // The 16dp spacing sits between the title, the message and the button row, inside 24dp of
    // padding on every side.
    Column(
        modifier = Modifier.padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(R.string.admin_warning_title),
            style = MaterialTheme.typography.h6
        )

        Text(
            text = stringResource(R.string.admin_warning_message),
            style = TextStyle(fontSize = 16.sp)
        )

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top,
        ) {
            // remember has no keys here, so the handler is built on the first composition and
            // keeps the isValidatingState object seen then. Callers must keep passing the same
            // state object for this button to act on it.
            TextButton(
                onClick = remember { DialogStateSetter(15, isValidatingState as MutableState<Any?>) },
                content = { ChatSettingsLambdas.fieldLambda.invoke(this, currentComposer, 0) }
            )
            Spacer(modifier = Modifier.width(8.dp))
            // Not remembered, so a new TelegramDialogAction2 (the OK handler) is built on every recomposition with the
            // current setupState and Row scope.
            Button(
                onClick = TelegramDialogAction2(setupState, this, onUserIdSelected, onDismiss, controller, isValidatingState),
                content = { ChatSettingsLambdas.footerLambda.invoke(this, currentComposer, 0) }
            )
        }
    }
}
