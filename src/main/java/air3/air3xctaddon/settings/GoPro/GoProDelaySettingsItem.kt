/*
 * Renders one lazy-list row where the user turns on GoPro auto turn-off after capture and picks a
 * delay from a dropdown. The whole row is dimmed and its controls disabled while the caller's
 * shared enabled state is false. Three remembered states live with this item: the checkbox value,
 * the chosen delay and whether the menu is open. A one-time effect fills the first two through
 * loadToggleState. The checkbox, delay button and menu dismissal each receive these state objects
 * as handler objects rather than inline lambdas, and the delay controls are usable only when both
 * autoTurnOff and enabled are true.
 */
package air3.air3xctaddon.settings.GoPro

import air3.air3xctaddon.R
import air3.air3xctaddon.Export.StateResetAction

import android.content.Context

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Checkbox
import androidx.compose.material.DropdownMenu
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

/**
 * The caller owns enabled, so toggling it elsewhere re-enables or dims this row on the next
 * recomposition.
 */
internal class GoProDelaySettingsItem(
    val enabled: MutableState<Boolean>,val context: Context
) {

    @Composable
    operator fun invoke(scope: LazyItemScope) {

        val autoTurnOff = remember { mutableStateOf(false) }
        // The default of 10 is shown only until loadToggleState writes the stored value.
        val selectedDelay = remember { mutableStateOf(10) }
        val expanded = remember { mutableStateOf(false) }

        // Restores the stored auto turn-off settings once
        LaunchedEffect(Unit) {
            // Keyed on Unit, so it runs once per entry into composition and later recompositions
            // do not overwrite the user's edits. If the lazy list disposes the item, the
            // remembered state is lost and this runs again.
            loadToggleState(autoTurnOff, selectedDelay)
        }

        Row(
            Modifier
                .fillMaxWidth()
                .padding(vertical = 8.dp)
                .alpha(if (enabled.value) 1.0f else 0.4f),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A weight of 1f gives the checkbox and text all spare width, so the delay controls on
            // the right keep their natural size.
            Row(modifier = Modifier.weight(1f), verticalAlignment = Alignment.CenterVertically) {
                Checkbox(
                    checked = autoTurnOff.value,
                    onCheckedChange = SettingsResultHandler(context, autoTurnOff, 0),
                    enabled = enabled.value
                )
                Column(modifier = Modifier.padding(start = 8.dp)) {
                    Text(
                        stringResource(R.string.turn_off_gopro_after_capture),
                        style = MaterialTheme.typography.body1,
                        color = if (enabled.value)
                            MaterialTheme.colors.onSurface
                        else
                            MaterialTheme.colors.onSurface.copy(alpha = 0.38f)
                    )
                    Text(
                        stringResource(R.string.save_battery_description),
                        style = MaterialTheme.typography.caption,
                        color = MaterialTheme.colors.onSurface.copy(alpha = if (enabled.value) 0.6f else 0.38f)
                    )
                }
            }

            Row(
                Modifier.padding(start = 8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    stringResource(R.string.delay_label),
                    style = MaterialTheme.typography.body2,
                    color = if (autoTurnOff.value && enabled.value)
                        MaterialTheme.colors.onSurface
                    else
                        MaterialTheme.colors.onSurface.copy(alpha = 0.38f),
                    modifier = Modifier.padding(end = 4.dp)
                )

                // The Box anchors the DropdownMenu to the button so the menu opens beneath it.
                Box(modifier = Modifier) {
                    OutlinedButton(
                        onClick = remember { GoProDialogAction(autoTurnOff, enabled, expanded, 0) },
                        modifier = Modifier.width(80.dp),
                        enabled = autoTurnOff.value && enabled.value,
                        contentPadding = PaddingValues(horizontal = 8.dp, vertical = 4.dp)
                    ) {
                        GoProDelayLabel(selectedDelay, expanded)
                    }

                    DropdownMenu(
                        expanded = expanded.value,
                        onDismissRequest = remember { StateResetAction(21, expanded) }
                    ) {
                        GoProMenuContent(context, selectedDelay, expanded)
                    }
                }
            }
        }
    }
}
