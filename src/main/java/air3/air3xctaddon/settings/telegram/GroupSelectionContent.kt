/*
 * Composable body for the group picker. It shows a prompt, then either a scrollable list capped at
 * 200 dp whose rows come from ComposeLambda (built from the chats and the selection state) or a
 * notice when there are no chats.
 */
package air3.air3xctaddon.settings.telegram

import air3.air3xctaddon.Export.ComposeLambda
import air3.air3xctaddon.R
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

/**
 * selection is star-typed, so this class only passes it on to ComposeLambda and never reads or
 * writes it.
 */
class GroupSelectionContent(
    private val chats: ArrayList<TelegramChat>,
    private val selection: MutableState<*>
) {

    @Composable
    fun invoke() {
        Column {
            Text(stringResource(R.string.select_your_group_message))
            Spacer(Modifier.height(8.dp))
            // Only whether chats is empty picks the branch. Its contents go unfiltered to
            // ComposeLambda.
            if (chats.isNotEmpty()) {
                LazyColumn(
                    modifier = Modifier.fillMaxWidth().heightIn(max = 200.dp),
                    content = ComposeLambda(chats, selection, 7) as LazyListScope.() -> Unit
                )
            } else {
                Text(stringResource(R.string.no_groups_with_bot_available))
            }
        }
    }

}
