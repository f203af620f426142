/*
 * Shows a GoPro camera's settings as Compose UI, built from state holders and a DataStore that the
 * caller passes in and shares. Content reads those holders on each recomposition, so the screen
 * follows outside changes to the name, address, protocol flag or timer. The protocol checkbox
 * hands its changes to GoProForceOldProtocolToggle together with the scope, DataStore and key. The
 * auto-off timer section is composed only while forceOldProtocol is true. Its dropdown opens
 * through a RowActionHandler on the button and closes through a StateResetAction, with item
 * handling delegated to GoProTimerDropdownMenu.
 */
package air3.air3xctaddon.settings.GoPro

import air3.air3xctaddon.RowConfig.RowActionHandler
import air3.air3xctaddon.R
import air3.air3xctaddon.Export.StateResetAction
import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Checkbox
import androidx.compose.material.Divider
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.CoroutineScope

/**
 * Composable content of a GoPro camera's settings: device info, protocol option and auto-off timer.
 */
class GoProSettingsContent(
    private val modelName: String,
    private val deviceName: MutableState<String?>,
    private val address: MutableState<String?>,
    private val forceOldProtocol: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val dataStore: DataStore<Preferences>,
    private val forceOldProtocolKey: Preferences.Key<Boolean>,
    private val context: Context,
    private val timerState: MutableState<String>
) {

    @Composable
    fun Content() {
        Column(
            modifier = Modifier.padding(12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // A null device name or address is shown as empty text rather than hiding the line.
            Text(deviceName.value ?: "", fontWeight = FontWeight.Medium, style = MaterialTheme.typography.body1)
            Text(stringResource(R.string.address_label, address.value ?: ""), style = MaterialTheme.typography.caption)
            Text(stringResource(R.string.model_label, modelName), style = MaterialTheme.typography.caption, modifier = Modifier.padding(bottom = 8.dp))

            Divider(modifier = Modifier.padding(vertical = 8.dp))

            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                // The second positional argument of Checkbox is onCheckedChange, so the toggle
                // object receives each click, while checked mirrors forceOldProtocol and redraws
                // when that state changes.
                Checkbox(checked = forceOldProtocol.value, GoProForceOldProtocolToggle(scope, forceOldProtocol, address, dataStore, forceOldProtocolKey, context))
                Text(stringResource(R.string.force_old_protocol), modifier = Modifier.padding(start = 8.dp), style = MaterialTheme.typography.body2)
            }

            // Leaving this branch removes its remembered states from composition, so unchecking
            // and re-checking recreates autoOffBlocked and dropdownExpanded at false.
            if (forceOldProtocol.value) {
                Divider(modifier = Modifier.padding(vertical = 8.dp))

                // Auto-Off Timer Section
                val autoOffBlocked = remember { mutableStateOf(false) }
                // With Unit as key, the effect runs once each time this section enters
                // composition, not on every recomposition, so the blocked state is refreshed
                // whenever the section reappears.
                LaunchedEffect(Unit) {
                    refreshTurnOffScreenState(autoOffBlocked)
                }

                // When blocked, the title is dimmed to alpha 0.38 of onSurface; otherwise it uses
                // full onSurface.
                Text(
                    stringResource(R.string.gopro_auto_off_timer),
                    style = MaterialTheme.typography.body2,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(bottom = 4.dp),
                    color = if (autoOffBlocked.value) MaterialTheme.colors.onSurface.copy(alpha = 0.38f) else MaterialTheme.colors.onSurface
                )

                // Exactly one caption is shown: the blocked explanation in italics, or the normal
                // description.
                if (autoOffBlocked.value) {
                    Text(
                        stringResource(R.string.disabled_when_turn_off_active),
                        style = MaterialTheme.typography.caption,
                        color = MaterialTheme.colors.onSurface.copy(alpha = 0.6f),
                        fontStyle = FontStyle.Italic,
                        modifier = Modifier.padding(bottom = 4.dp)
                    )
                } else {
                    Text(
                        stringResource(R.string.gopro_auto_off_description),
                        style = MaterialTheme.typography.caption,
                        color = MaterialTheme.colors.onSurface.copy(alpha = 0.6f),
                        modifier = Modifier.padding(bottom = 4.dp)
                    )
                }

                val dropdownExpanded = remember { mutableStateOf(false) }
                // Keys are minute counts as strings, with "0" paired to the never label; mapOf
                // keeps insertion order, so iterating gives 5, 15, 30, then never.
                val timerOptions = mapOf(
                    "5" to stringResource(R.string.gopro_timer_5_minutes),
                    "15" to stringResource(R.string.gopro_timer_15_minutes),
                    "30" to stringResource(R.string.gopro_timer_30_minutes),
                    "0" to stringResource(R.string.gopro_timer_never)
                )

                Box(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
                    // The button is disabled while autoOffBlocked is true, so the menu cannot be
                    // opened from here in that state.
                    OutlinedButton(
                        onClick = RowActionHandler(3, autoOffBlocked, dropdownExpanded) as () -> Unit,
                        modifier = Modifier.fillMaxWidth(),
                        enabled = !autoOffBlocked.value
                    ) {
                        // The button's text comes from the option map, the current timerState and
                        // the expanded flag.
                        GoProTimerDropdownLabel(timerOptions, timerState, dropdownExpanded)
                    }

                    // Visibility follows dropdownExpanded, so whatever sets it to true opens the
                    // menu and resetting it closes it.
                    DropdownMenu(
                        expanded = dropdownExpanded.value,
                        onDismissRequest = StateResetAction(22, dropdownExpanded)
                    ) {
                        // Menu items receive the same map, timerState and expanded flag, so a
                        // selection can update the timer and close the menu through shared state.
                        GoProTimerDropdownMenu(timerOptions, context, timerState, dropdownExpanded)
                    }
                }
            }
        }
    }
}
