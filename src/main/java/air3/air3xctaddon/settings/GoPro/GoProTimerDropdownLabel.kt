/*
 * Draws the closed auto-off timer dropdown: the selected option's label across the row, then an
 * arrow pointing up while the menu is open.
 */
package air3.air3xctaddon.settings.GoPro

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.ArrowDropUp
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import air3.air3xctaddon.R

class GoProTimerDropdownLabel(private val labels: Map<String, String>,private val selectedTimerState: MutableState<String>, private val dropdownExpandedState: MutableState<Boolean>) {

    @Composable
    operator fun invoke(scope: androidx.compose.foundation.layout.RowScope) {
        // State holds a map key; a key missing from labels shows the 5-minute text instead.
        val selectedLabel = labels[selectedTimerState.value]
        val displayValue = selectedLabel ?: stringResource(R.string.gopro_timer_5_minutes)

        // weight needs RowScope as receiver; weight 1f gives the text all free width, pushing the
        // icon to the row's end.
        scope.apply {
            Text(
                text = displayValue,
                modifier = Modifier.weight(1f)
            )
        }

        Icon(
            imageVector = if (dropdownExpandedState.value) Icons.Filled.ArrowDropUp else Icons.Filled.ArrowDropDown,
            contentDescription = null
        )
    }
}
