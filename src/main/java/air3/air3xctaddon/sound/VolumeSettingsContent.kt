/*
 * Renders the settings panel for one sound: choosing the sound, previewing it, choosing a volume
 * mode and a repeat count, then confirming or cancelling. All values come in through the
 * constructor and every change goes back out through the callbacks, so the caller owns the state
 * and must recompose with new values to show an update. The one shared mutable value is
 * expandedState, which the select button, the dropdown and the menu content all read or write to
 * open and close the sound list. The panel reads top to bottom: selection, preview buttons,
 * volume, count, then cancel and confirm.
 */
package air3.air3xctaddon.sound

import air3.air3xctaddon.ErrorVolumeCallback
import air3.air3xctaddon.R
import air3.air3xctaddon.RowConfig.DropdownMenuSpinner
import air3.air3xctaddon.RowConfig.EventItem
import air3.air3xctaddon.RowConfig.HeaderItem
import air3.air3xctaddon.RowConfig.RowConfigAction
import air3.air3xctaddon.settings.GoPro.GoProMenuContent
import air3.air3xctaddon.settings.xctrack.MenuStateAction
import theme.ButtonBackground

import android.content.Context

import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.DropdownMenu
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

/**
 * Keeps no state of its own beyond its parameters. The caller must pass the same expandedState
 * instance on every recomposition, because the button's and the dropdown's remembered actions
 * capture it only once.
 */
class VolumeSettingsContent(
    private val expandedState: MutableState<Boolean>,
    private val soundName: String,
    private val menuItems: State<List<String>>,
    private val onSoundSelected: (String) -> Unit,
    private val isLocked: Boolean,
    private val onDecrease: () -> Unit,
    private val onIncrease: () -> Unit,
    private val primaryText: String,
    private val secondaryText: String,
    private val tertiaryText: String,
    private val items: ArrayList<String>,
    private val volumeType: VolumeType,
    private val context: Context,
    private val volumePercent: Int,
    private val onPrimaryChange: (String) -> Unit,
    private val onSecondaryChange: (String) -> Unit,
    private val count: Int,
    private val onCountChange: (String) -> Unit,
    private val onConfirm: () -> Unit,
    private val onCancel: () -> Unit
) {
    /**
     * As an operator, invoke lets a built instance be drawn by calling it directly, as in
     * VolumeSettingsContent(...)().
     */
    @Composable
    operator fun invoke() {
        // The scroll state is remembered so the scroll position survives recomposition, and the
        // scroll keeps the lower rows reachable when the height is limited.
        Column(
            modifier = Modifier
                .padding(16.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(stringResource(R.string.select_sound), style = MaterialTheme.typography.h6)
            Spacer(Modifier.height(8.dp))

            // The Box anchors the dropdown to the select button's top-left corner so the list
            // opens over it.
            Box(contentAlignment = Alignment.TopStart) {
                // This remember has no keys, so the action is built once and keeps the first
                // expandedState it was given.
                Button(
                    onClick = remember { MenuStateAction(3, expandedState) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .focusable()
                        .background(ButtonBackground),
                    content = SelectedSoundLabel(soundName)
                )
                // Reading expandedState.value here makes this block recompose whenever the button,
                // dismissal or the menu content changes it.
                DropdownMenu(
                    expanded = expandedState.value,
                    onDismissRequest = remember { MenuStateAction(4, expandedState) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(max = 300.dp)
                ) {
                    // expandedState is also passed to the menu content so that it can reach the
                    // same open or closed state the button and the dropdown use.
                    GoProMenuContent(menuItems, onSoundSelected, expandedState)
                }
            }
            Spacer(Modifier.height(8.dp))

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                // Preview is enabled only when a sound is set and nothing is locked; the action is
                // rebuilt when soundName or onDecrease changes.
                IconButton(
                    onClick = remember(soundName, onDecrease) { SoundButtonAction(soundName, onDecrease, 0) },
                    modifier = Modifier.size(36.dp),
                    enabled = soundName.isNotEmpty() && !isLocked
                ) { PlayButtonIcon(soundName, isLocked)(currentComposer, 0) }

                // Stop is enabled exactly when isLocked is true, the opposite of preview, so at
                // most one of the two is enabled. For example, with isLocked true, preview is off
                // and stop is on; with isLocked false and a sound chosen, preview is on and stop
                // is off.
                IconButton(
                    onClick = remember(soundName, onIncrease) { SoundButtonAction(soundName, onIncrease, 1) },
                    modifier = Modifier.size(36.dp),
                    enabled = isLocked
                ) { StopButtonIcon(isLocked)(currentComposer, 0) }
            }
            Spacer(Modifier.height(8.dp))

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(stringResource(R.string.volume_label), modifier = Modifier.width(80.dp), style = MaterialTheme.typography.body1)
                // The entries are two event items, one header, and then one event item per element
                // of items; with two elements the list has five entries.
                DropdownMenuSpinner(
                    items = listOf(
                        EventItem(primaryText),
                        EventItem(secondaryText),
                        HeaderItem(tertiaryText),
                        *items.map { EventItem(it) }.toTypedArray()
                    ),
                    selectedValue = when (volumeType) {
                        VolumeType.MAXIMUM -> primaryText
                        VolumeType.SYSTEM -> secondaryText
                        VolumeType.PERCENTAGE -> context.getString(
                            R.string.volume_percentage_format,
                            volumePercent
                        )
                    },
                    onValueChange = remember(primaryText, onPrimaryChange, onSecondaryChange, secondaryText) { ErrorVolumeCallback(primaryText, onPrimaryChange, onSecondaryChange, secondaryText) },
                    label = "",
                    context = context,
                    modifier = Modifier.fillMaxWidth()
                )
            }
            Spacer(Modifier.height(8.dp))

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(stringResource(R.string.count_label), modifier = Modifier.width(80.dp), style = MaterialTheme.typography.body1)
                // Offers counts 1 through 5 as strings, and the selection is count.toString(); a
                // count of 0 or 6 matches none of the entries.
                DropdownMenuSpinner(
                    items = (1..5).map { EventItem(it.toString()) },
                    selectedValue = count.toString(),
                    onValueChange = remember(onCountChange) { RowConfigAction(onCountChange, 3) },
                    label = "",
                    context = context,
                    modifier = Modifier.width(100.dp)
                )
            }
            // A wider gap sets the action buttons apart from the settings rows.
            Spacer(Modifier.height(16.dp))

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                // Arrangement.End pushes both buttons to the right, and the end padding keeps
                // cancel 8dp from confirm.
                Button(onClick = onCancel, modifier = Modifier.padding(end = 8.dp), content = SoundComposables.soundSlot3)
                // Confirm stays disabled until a sound has been chosen, while cancel is always
                // enabled.
                Button(onClick = onConfirm, enabled = soundName.isNotEmpty(), content = SoundComposables.soundSlot4)
            }
        }
    }
}
