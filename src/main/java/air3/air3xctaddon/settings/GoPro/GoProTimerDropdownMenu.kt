/*
 * Fills the auto-off timer dropdown with one item per option, in the map's iteration order; each
 * item's click runs a GoProTimerSelectAction that stores the option's key and closes the menu.
 */
package air3.air3xctaddon.settings.GoPro

import air3.air3xctaddon.RowConfig.DropdownTextItem
import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class GoProTimerDropdownMenu(private val options: Map<String, String>, private val context: Context, private val selectedTimerState: MutableState<String>, private val dropdownExpandedState:MutableState<Boolean>) {


    @Composable
    operator fun invoke(scope: ColumnScope) {
        for (entry in options.entries) {
            val key = entry.key
            val label = entry.value

            // Each action captures its own key and label, so the map keys must parse as integers.
            DropdownMenuItem(
                onClick = GoProTimerSelectAction(key, context, label, selectedTimerState, dropdownExpandedState),
                content = DropdownTextItem(label, 1)
            )
        }
    }
}
