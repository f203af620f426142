/*
 * Click handler for a glider-type dropdown item: it stores the item's numeric value in the shared
 * edit state, then closes the menu by clearing the expanded flag.
 */
package air3.air3xctaddon.settings.exporttracklog

import androidx.compose.runtime.MutableState

internal class GliderTypeSelectAction(
    private val gliderTypeValue: Int,
    private val editGliderType: MutableState<Int>,
    private val expandedGliderType: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        editGliderType.value = gliderTypeValue
        expandedGliderType.value = false
    }
}
