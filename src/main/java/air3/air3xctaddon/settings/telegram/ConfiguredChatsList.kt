/*
 * Shows the "configured chats" heading and, below it, either a centred placeholder message or a
 * lazily built list. Which one appears depends on whether the list in chatsState is empty. The
 * list's rows come from a ComposeLambda that receives both chatsState and the shared selected
 * state, so rows and the parent share one selection holder.
 */
package air3.air3xctaddon.settings.telegram

import air3.air3xctaddon.R
import air3.air3xctaddon.Export.ComposeLambda
import air3.air3xctaddon.database.TelegramConfiguredChat
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

/**
 * chatsState is read-only here, while selected is a MutableState that is passed down to the row
 * builder.
 */
class ConfiguredChatsList(
    val chatsState: State<List<TelegramConfiguredChat>>,
    val selected: MutableState<TelegramConfiguredChat?>
) {
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier.padding(12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(R.string.configured_chats),
                style = MaterialTheme.typography.subtitle1,
                modifier = Modifier.padding(bottom = 8.dp)
            )

            // Reading chatsState.value during composition subscribes this composable to the state.
            // When the list changes between empty and non-empty, it recomposes and swaps the
            // placeholder and the list.
            if (chatsState.value.isEmpty()) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight(),
                    contentAlignment = Alignment.Center
                ) {
                    // The placeholder uses the onSurface colour at 60% alpha, so it looks dimmer
                    // than the heading.
                    Text(
                        text = stringResource(R.string.no_configured_chats),
                        style = MaterialTheme.typography.body2,
                        color = MaterialTheme.colors.onSurface.copy(alpha = 0.6f)
                    )
                }
            } else {
                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight(),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    content = remember(chatsState) {
                        // The cast to a LazyListScope extension lambda throws if ComposeLambda
                        // does not implement that function type.
                        ComposeLambda(
                            chatsState,
                            selected,
                            4
                        ) as LazyListScope.() -> Unit
                    }
                )
            }
        }
    }
}
