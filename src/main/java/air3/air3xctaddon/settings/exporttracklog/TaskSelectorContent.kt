/*
 * Fills an open dropdown menu with one item per entry of a shared list, and the variant picks both
 * the list's element type and the action behind each item. Variants 0 and 2 treat entries as
 * id-label pairs whose items run a ResetConfigFieldsAction. Variant 1 and every other value treat
 * them as TddCup objects whose items show the cup name and run a CollectorAction.
 */
package air3.air3xctaddon.settings.exporttracklog

import air3.air3xctaddon.Export.TddCup
import air3.air3xctaddon.RowConfig.DropdownTextItem

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/**
 * Dropdown menu content; the type of [entries] and the action of each
 * menu item vary by [variant].
 */
class TaskSelectorContent(
    private val variant: Int,
    private val entries: MutableState<*>,
    private val firstState: MutableState<String>,
    private val secondState: MutableState<String>,
    private val thirdState: MutableState<String>,
) {
    @Composable
    fun ColumnScope.Content() {
        // The casts are unchecked, so entries must hold the list type its variant expects, or a
        // ClassCastException is thrown once an element is read.
        @Suppress("UNCHECKED_CAST")
        when (variant) {
            0 -> (entries.value as List<Pair<String, String>>).forEach { (id, label) ->
                val action = remember(id, label) {
                    ResetConfigFieldsAction(id, label, firstState, secondState, thirdState)
                }
                DropdownMenuItem(onClick = action::invoke) { DropdownTextItem(label, 0).invoke(this) }
            }

            1 -> (entries.value as List<TddCup>).forEach { cup ->
                val action = remember(cup) {
                    CollectorAction(cup, firstState, secondState, thirdState, 2)
                }
                DropdownMenuItem(onClick = action::invoke) { with(MenuItemTextContent(cup, 0)) { Content() } }
            }

            2 -> (entries.value as List<Pair<String, String>>).forEach { (id, label) ->
                val action = remember(id, label) {
                    ResetConfigFieldsAction(id, label, firstState, secondState, thirdState)
                }
                DropdownMenuItem(onClick = action::invoke) { DropdownTextItem(label, 0).invoke(this) }
            }

            else -> (entries.value as List<TddCup>).forEach { format ->
                val action = remember(format) {
                    CollectorAction(format, firstState, secondState, thirdState, 2)
                }
                DropdownMenuItem(onClick = action::invoke) { with(MenuItemTextContent(format, 1)) { Content() } }
            }
        }
    }
}
