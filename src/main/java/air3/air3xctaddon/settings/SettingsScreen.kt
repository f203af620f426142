/*
 * Draws a vertical settings form entirely from caller-owned state: warning cards, an app-picker
 * button, the chosen app, a background-launch checkbox and a confirm button. Which parts appear,
 * and which buttons are enabled, is read from the passed MutableState values on each composition,
 * so a callback writing to them redraws the form. The first button hands status to
 * FlagSetterAction with code 1. The checkbox writes launchInBackground through ValueStateSetter
 * kind 0. The confirm button passes selected, calibration and launchInBackground to
 * IMUCallbackAction.
 */
package air3.air3xctaddon.settings

import air3.air3xctaddon.instantlift.calibration.IMU.IMUCallbackAction
import air3.air3xctaddon.R
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

@Composable
fun SettingsScreen(
    paddingValues: PaddingValues,
    items: List<AppInfo>,
    calibration: LaunchAppConfigHandler,
    isConnected: MutableState<Boolean>,
    status: MutableState<Boolean>,
    selected: MutableState<AppInfo?>,
    launchInBackground: MutableState<Any?>,
) {
    // The caller's padding is applied first, then a fixed 16dp inset, and children are spaced 16dp
    // apart.
    Column(
        modifier = Modifier.fillMaxSize().padding(paddingValues = paddingValues).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // The no-apps card below also requires a connection, so at most one of the two warning
        // cards shows at a time.
        if (!isConnected.value) {
            Card(
                modifier = Modifier.fillMaxWidth(),
                backgroundColor = MaterialTheme.colors.error.copy(alpha = 0.1f),
                content = { MainScreenLambdas.packagePermissionLambda.invoke(currentComposer, 0) },
            )
        }

        // This card needs both a connection and an empty list; an empty list while disconnected is
        // covered by the card above instead.
        if (items.isEmpty() && isConnected.value) {
            Card(
                modifier = Modifier.fillMaxWidth(),
                backgroundColor = MaterialTheme.colors.error.copy(alpha = 0.1f),
                content = { MainScreenLambdas.noAppsFoundLambda.invoke(currentComposer, 0) },
            )
        }

        // The button is disabled when items is empty, so picking cannot start with nothing to
        // choose; onClick is a FlagSetterAction object holding status, not a lambda.
        Button(
            onClick = FlagSetterAction(1, status),
            enabled = items.isNotEmpty(),
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = MaterialTheme.colors.primary,
                contentColor = Color.White,
                disabledBackgroundColor = MaterialTheme.colors.onSurface.copy(alpha = 0.12f),
            ),
            content = { with(SelectAppButtonContent) { invoke() } },
        )

        // The card exists only while a selection is set, and SelectedAppLabel receives the
        // non-null value captured by let.
        selected.value?.let {
            Card(
                modifier = Modifier.fillMaxWidth(),
                backgroundColor = MaterialTheme.colors.secondary.copy(alpha = 0.1f),
                content = { SelectedAppLabel(it).invoke(currentComposer, 0) },
            )
        }

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // launchInBackground is typed Any?, so the checked cast requires it to already hold a
            // Boolean; null or a String there throws ClassCastException. Changes go through kind
            // 0, which stores a Boolean back.
            Checkbox(
                checked = launchInBackground.value as Boolean,
                onCheckedChange = { ValueStateSetter(0, launchInBackground).invoke(it) },
                colors = CheckboxDefaults.colors(
                    checkedColor = MaterialTheme.colors.primary,
                    uncheckedColor = MaterialTheme.colors.onSurface.copy(alpha = 0.6f),
                ),
            )
            Spacer(modifier = Modifier.width(8.dp))
            Text(
                text = stringResource(R.string.launch_in_background),
                style = MaterialTheme.typography.body1,
            )
        }

        // The button is enabled only once selected is non-null. IMUCallbackAction is built with
        // code 2 and cast to a no-argument function, which throws if it does not implement one.
        Button(
            onClick = IMUCallbackAction(selected, calibration, launchInBackground, 2) as () -> Unit,
            enabled = selected.value != null,
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = MaterialTheme.colors.secondary,
                contentColor = Color.White,
                disabledBackgroundColor = MaterialTheme.colors.onSurface.copy(alpha = 0.12f),
            ),
            content = { with(ConfirmButtonContent) { invoke() } },
        )
    }
}
