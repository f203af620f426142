/*
 * Draws the delay button's text and arrow from two shared states, so the label recomposes when
 * either the chosen delay or the menu's open state changes.
 */
package air3.air3xctaddon.settings.GoPro

import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.ArrowDropUp
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/** The delay button's label: the chosen seconds and the menu arrow. */
@Composable
fun GoProDelayLabel(selectedDelay: MutableState<Int>, expanded: MutableState<Boolean>) {
    Text("${selectedDelay.value}s")
    // Shows an up arrow while the menu is open and a down arrow while it is closed. It has no
    // description, because the text beside it already gives the value.
    Icon(if (expanded.value) Icons.Filled.ArrowDropUp else Icons.Filled.ArrowDropDown, contentDescription = null)
}
