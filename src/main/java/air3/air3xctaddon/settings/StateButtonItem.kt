/*
 * Renders one full-width button in a lazy list, with a click handler built from the number 8 and
 * the caller's boolean state.
 */
package air3.air3xctaddon.settings

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

@Composable
fun LazyItemScope.StateButtonItem(state: MutableState<Boolean>) {
    // remember has no keys, so a state object passed on a later recomposition does not reach the
    // handler.
    val onClick = remember { FlagSetterAction(8, state) }
    Button(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        content = Icons2.stateButtonLabel
    )
}
