/*
 * Lays out the Telegram actions screen as a vertically scrolling column of full-width buttons
 * spaced 12dp apart, with each click passed unchanged to its callback. The first slot shows either
 * a tinted card with the saved message and a copy action, or a button to select a message. Below
 * come an expand toggle, a row of two equal-width buttons, a cancel button and two further
 * buttons. isExpanded is only handed on to ExpandToggleContent and never written here.
 */
package air3.air3xctaddon.settings.telegram

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun TelegramActionsContent(
    paddingValues: PaddingValues,
    showSavedMessageCard: Boolean,
    messageCardContent: String?,
    onSelectMessageClick: () -> Unit,
    onCopyClick: () -> Unit,
    onButton1Click: () -> Unit,
    onButtonCancelClick: () -> Unit,
    onButton3LeftClick: () -> Unit,
    onButton3RightClick: () -> Unit,
    isExpanded: MutableState<Boolean>,
    onButton4LeftClick: () -> Unit,
    onButton4RightClick: () -> Unit
) {
    // The outer paddingValues are applied first, then 16dp more, and scrolling comes last. The
    // padding therefore stays fixed, and only the content inside it scrolls.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(paddingValues)
            .padding(16.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // A saved message is shown as a card; otherwise a button lets the user pick one
        if (showSavedMessageCard && messageCardContent != null && messageCardContent.isNotEmpty()) {
            // Reached only when the flag is set and the text is non-null and non-empty; a set flag
            // with empty text still shows the select button. The background is the given colour at
            // 10% alpha, drawn as a light tint.
            Card(
                modifier = Modifier.fillMaxWidth(),
                backgroundColor = Color(0xFF4CAF50).copy(alpha = 0.1f)
            ) {
                MessageCardContent(
                    messageCardContent = messageCardContent,
                    onCopyClick = onCopyClick
                )
            }
        } else {
            Button(
                onClick = onSelectMessageClick,
                modifier = Modifier.fillMaxWidth()
            ) {
                ButtonContents.SelectMessageLabel()
            }
        }
        // The label reads isExpanded through ExpandToggleContent. Because this composable never
        // changes it, the toggle only flips if onButton1Click or other outside code writes the
        // state.
        Button(
            onClick = onButton1Click,
            modifier = Modifier.fillMaxWidth()
        ) {
            ExpandToggleContent(isExpanded)
        }
        // Both buttons have weight 1f, so they split the width left after the 8dp gap: a 300dp row
        // gives 146dp each.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            Button(
                onClick = onButton4LeftClick,
                modifier = Modifier.weight(1f)
            ) {
                ButtonContents.Button4LeftLabel()
            }
            Button(
                onClick = onButton4RightClick,
                modifier = Modifier.weight(1f)
            ) {
                ButtonContents.Button4RightLabel()
            }
        }
        // This button and the last one override the inner padding with 8dp horizontal and 12dp
        // vertical; the other buttons keep the default.
        Button(
            onClick = onButtonCancelClick,
            modifier = Modifier.fillMaxWidth(),
            contentPadding = PaddingValues(horizontal = 8.dp, vertical = 12.dp)
        ) {
            ButtonContents.CancelButtonLabel()
        }
        Button(
            onClick = onButton3LeftClick,
            modifier = Modifier.fillMaxWidth()
        ) {
            ButtonContents.Button3LeftLabel()
        }
        Button(
            onClick = onButton3RightClick,
            modifier = Modifier.fillMaxWidth(),
            contentPadding = PaddingValues(horizontal = 8.dp, vertical = 12.dp)
        ) {
            ButtonContents.Button3RightLabel()
        }
    }
}
