/*
 * Builds a vertically scrollable settings form for safe landing reporting with a timeout dropdown,
 * a reminder sound button, a reminder delay dropdown, and Cancel/OK buttons. The form keeps no
 * state of its own. Every value lives in MutableState objects owned by the caller, so the dropdown
 * setters and handlers write straight into them. Each click and selection handler is created
 * inside remember, so the same object survives recomposition. OK passes the collected states and
 * onSubmit to ConfirmSettingsAction, and Cancel passes onCancel and the player and visibility
 * states to DismissAndStopAction.
 */
package air3.air3xctaddon.settings.SafeLandingReporting

import air3.air3xctaddon.R
import air3.air3xctaddon.RowConfig.DropdownMenuSpinners.Companion.DropdownMenuSpinner
import air3.air3xctaddon.RowConfig.EventItem
import air3.air3xctaddon.RowConfig.StateSetterLambda

import android.content.Context

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import air3.air3xctaddon.sound.VolumeType
import android.media.MediaPlayer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

/**
 * context is only forwarded to the two dropdowns. shownState holds a nullable MediaPlayer and is
 * shared by both the Cancel and OK handlers.
 */
@Composable
fun SafeLandingReportingContent2(
    context: Context,
    timeoutState: MutableState<Int>,
    dialogState: MutableState<Boolean>,
    confirmState: MutableState<String>,
    reminderState: MutableState<Int>,
    onCancel: () -> Unit,
    onSubmit: (Boolean, Int, String, VolumeType, Int, Int, Int) -> Unit,
    shownState: MutableState<MediaPlayer?>,
    visibleState: MutableState<Boolean>,
    pendingState: MutableState<Boolean>,
    sendState: MutableState<VolumeType>,
    errorState: MutableState<Int>,
    loadingState: MutableState<Int>
) {
    // verticalScroll lets the column grow past the screen height, and spacedBy puts 16dp between
    // the title and each row.
    Column(
        modifier = Modifier
            .padding(16.dp)
            .fillMaxWidth()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        Text(
            text = stringResource(id = R.string.safe_landing_reporting_title),
            style = MaterialTheme.typography.h6
        )
        // The timeout list is 5, 10, …, 180, which gives 36 entries such as "5s". The selected
        // item is formatted the same way from timeoutState.value, so a stored 7 yields "7s", which
        // matches no entry.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(id = R.string.do_not_send_timeout_label),
                modifier = Modifier.width(240.dp),
                style = MaterialTheme.typography.body1
            )
            // Choices in seconds, in steps of 5
            DropdownMenuSpinner(
                list = (5..180 step 5).map { "${it}s" },
                selectedItem = "${timeoutState.value}s",
                onItemSelected = remember { StateSetterLambda(10, timeoutState as MutableState<Any?>) },
                label = stringResource(id = R.string.dropdown_label_empty),
                context = context,
                modifier = Modifier.width(100.dp)
            )
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(id = R.string.reminder_sound_label),
                modifier = Modifier.width(180.dp),
                style = MaterialTheme.typography.body1
            )
            // The handler is remembered without keys, so it keeps the dialogState object from the
            // first composition.
            Button(
                onClick = remember { SafeLandingClickHandler(4, dialogState) },
                modifier = Modifier.fillMaxWidth()
            ) {
                // The label is produced by SoundButtonLabel from confirmState and then invoked
                // with the button's RowScope.
                SoundButtonLabel(soundFile = confirmState)(this)
            }
        }
        // The reminder list runs from 5 to 120 in steps of 5, which gives 24 entries. As with the
        // timeout, the selected text is built from reminderState.value.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(id = R.string.play_reminder_after_label),
                modifier = Modifier.width(240.dp),
                style = MaterialTheme.typography.body1
            )
            DropdownMenuSpinner(
                list = (5..120 step 5).map { "${it}s" },
                selectedItem = "${reminderState.value}s",
                onItemSelected = remember { StateSetterLambda(11, reminderState as MutableState<Any?>) },
                label = stringResource(id = R.string.dropdown_label_empty),
                context = context,
                modifier = Modifier.width(100.dp)
            )
        }
        // Arrangement.End right-aligns Cancel and OK, with an 8dp spacer between them.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top
        ) {
            // Keying remember on onCancel rebuilds the handler when the caller passes a new
            // lambda. Without the key, the old captured callback would keep running.
            TextButton(
                onClick = remember(onCancel) { DismissAndStopAction(onCancel, shownState, visibleState, 1) },
                content = { Text(stringResource(R.string.cancel)) }
            )
            Spacer(modifier = Modifier.width(8.dp))
            // Ten values go into the OK handler. dialogState is not among them, and the handler is
            // rebuilt only when onSubmit changes.
            Button(
                onClick = remember(onSubmit) { ConfirmSettingsAction(onSubmit, reminderState, timeoutState, pendingState, shownState, visibleState, confirmState, sendState, errorState, loadingState) },
                content = { Text(stringResource(R.string.ok)) }
            )
        }
    }
}
