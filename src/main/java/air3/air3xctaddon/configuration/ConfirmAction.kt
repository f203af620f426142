/*
 * Wraps a confirm callback as a no-argument function that passes the current selection, cast to
 * the type that the mode picks.
 */
package air3.air3xctaddon.configuration

import androidx.compose.runtime.MutableState

class ConfirmAction(
    private val onConfirm: (Any) -> Unit,
    private val selectionState: MutableState<Any?>,
    private val mode: Int,
) : () -> Unit {
    override fun invoke() {
        when (mode) {
            0 -> onConfirm(selectionState.value as ExportSelections)
            1 -> onConfirm(selectionState.value as ImportSelections)
            else -> onConfirm((selectionState.value as String).trim())
        }
    }
}
