/*
 * Stacks two full-width buttons at the top of a start-aligned column, each with 4 dp of vertical
 * padding. The top button's click handler is built from the context, the caller's delete-waypoint
 * flag and the number 3. The bottom one is built from the number 10 and both flags, so both
 * buttons work on dialog and menu states that the caller owns.
 */
package air3.air3xctaddon.settings

import air3.air3xctaddon.RowConfig.RowActionHandler
import air3.air3xctaddon.RowConfig.MenuNavigationAction
import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun ButtonColumn(
    context: Context,
    showDelWpDialogState: MutableState<Boolean>,
    showTaskMenuState: MutableState<Boolean>
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Button(
            onClick = MenuNavigationAction(context, showDelWpDialogState as MutableState<Any?>, 3),
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 4.dp),
            content = Icons2.columnTopButtonLabel
        )

        // The handler is built once inside remember with no keys, so it keeps the two state
        // objects from the first composition even if the caller later passes different ones.
        val dialogActionHandler = remember { RowActionHandler(10, showTaskMenuState, showDelWpDialogState) as () -> Unit }
        Button(
            onClick = dialogActionHandler,
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 4.dp),
            content = Icons2.columnBottomButtonLabel
        )
    }
}
