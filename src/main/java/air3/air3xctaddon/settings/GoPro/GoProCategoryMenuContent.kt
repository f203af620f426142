package air3.air3xctaddon.settings.GoPro

import air3.air3xctaddon.Category
import air3.air3xctaddon.SpinnerItem
import air3.air3xctaddon.configuration.MenuClickAction
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * Category menu of the add-event screen ([menu] 1): one item per category of [items]; choosing one
 * selects it and closes the menu (MenuClickAction's category mode).
 */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
fun GoProMenuContent(
    items: List<SpinnerItem>,
    expanded: MutableState<Boolean>,
    selected: MutableState<String>,
    menu: Int
): @Composable ColumnScope.() -> Unit = {
    items.filterIsInstance<Category>().forEach { category ->
        DropdownMenuItem(onClick = MenuClickAction(category.name, selected as MutableState<Any?>, expanded as MutableState<Any?>, 2)) {
            // Only Category entries get an item; other SpinnerItem kinds are skipped. The label is
            // the same name the click stores in selected.
            Text(category.name)
        }
    }
}
