/*
 * Draws one TddTask from items as a full-width clickable card that shows the task's compName above
 * its date. Tapping the card passes that task to the itemContent callback. The scope parameter is
 * not read.
 */
package air3.air3xctaddon.Export

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * 独立的 item content 函数类
 */
class TddTaskItemContent(
    private val items: ArrayList<TddTask>,
    private val itemContent: (TddTask) -> Unit
) {
    @Composable
    fun Content(scope: LazyItemScope, index: Int) {
        // index must lie in 0 until items.size, or the list lookup throws
        // IndexOutOfBoundsException.
        val task = items[index]
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { itemContent(task) },
            elevation = 2.dp
        ) {
            Column {
                Text(text = task.compName)
                Text(text = task.date)
            }
        }
    }
}
