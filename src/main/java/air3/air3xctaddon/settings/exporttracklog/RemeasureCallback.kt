/*
 * Renders a dropdown item's label as the name of the given TddCup, inside the menu item's row
 * scope.
 */
package air3.air3xctaddon.settings.exporttracklog

import air3.air3xctaddon.Export.TddCup

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable

class MenuItemTextContent(
    private val option: TddCup,
    private val kind: Int,
) {
    @Composable
    fun RowScope.Content() {
        Text(option.name)
    }
}
