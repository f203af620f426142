/*
 * Holds the DataStore preference keys for the device and vario trigger settings, next to a set of
 * Compose Material dialogs that callers show from their UI. Each dialog builds an AlertDialog in
 * the theme's surface and onSurface colours and passes every button press to callbacks the caller
 * supplies; none of them reads or writes preferences. Dismissal differs per dialog: some ignore
 * back presses and outside taps, while others route them to one of the callbacks. Only
 * showVarioConfirmDialog declares remembered state of its own.
 */
package air3.air3xctaddon

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

object DeviceSettingsDialogs {
    /**
     * Keys are matched by their string names, so renaming one leaves values already stored under
     * the old name out of reach. Boolean and string keys are separate types and must be read with
     * the matching type.
     */
    val isAir3DeviceKey = booleanPreferencesKey("is_air3_device")
    val enableTakeoffVarioTriggerKey = booleanPreferencesKey("enable_takeoff_vario_trigger")
    val enableLandingVarioTriggerKey = booleanPreferencesKey("enable_landing_vario_trigger")
    val takeoffVarioEventKey = stringPreferencesKey("takeoff_vario_event")
    val landingVarioEventKey = stringPreferencesKey("landing_vario_event")
    val enableToggleVarioTriggerKey = booleanPreferencesKey("enable_toggle_vario_trigger")
    val toggleVarioEventKey = stringPreferencesKey("toggle_vario_event")
    val toggleWeakliftEventKey = stringPreferencesKey("toggle_weaklift_event")
    val enableToggleWeakliftTriggerKey = booleanPreferencesKey("enable_toggle_weaklift_trigger")
    val hasSeenAir3DialogKey = booleanPreferencesKey("has_seen_air3_dialog")
    val migrationInstantLiftCheckKey = booleanPreferencesKey("migration_instant_lift_check_completed")
    val skipOldAppCheckKey = booleanPreferencesKey("skip_old_app_check")
    val varioDisabledByUserChoiceKey = booleanPreferencesKey("vario_disabled_by_user_choice")
    val dontAskVarioAgainKey = booleanPreferencesKey("dont_ask_vario_again")

    // Diálogo de confirmación
    @Composable
    fun showVarioConfirmDialog(onConfirm: () -> Unit, onCancel: () -> Unit) {
        // Set to true when Cancel is pressed and back to false when the confirm button calls
        // resetErrorCount. It lives only while this dialog stays in composition, so a caller that
        // removes the dialog on cancel shows it again with false.
        var frequentTap by remember { mutableStateOf(false) }
        // Tied to this composition, so coroutines the buttons start with it are cancelled when the
        // dialog leaves.
        val scope = rememberCoroutineScope()
        val bgColor = androidx.compose.material.MaterialTheme.colors.surface
        val textColor = androidx.compose.material.MaterialTheme.colors.onSurface

        // The empty onDismissRequest keeps the dialog open on back presses and outside taps, so
        // only the two buttons act. After a Cancel, the confirm button is passed showDelayedMs
        // 5000 instead of 0, together with the countdown label. Turning off
        // usePlatformDefaultWidth lets fillMaxWidth(0.9f) set the width instead of the platform
        // default.
        AlertDialog(
            onDismissRequest = {},
            title = { AlertTitle(R.string.info) },
            text = { AlertContent(R.string.vario_disable_explanation) },
            confirmButton = {
                AlertConfirmButton(
                    showDelayedMs = if (frequentTap) 5_000L else 0L,
                    countdownLabelRes = R.string.enable_vario_now_countdown,
                    defaultLabelRes = R.string.enable_vario_now,
                    scope = scope,
                    onConfirm = onConfirm,
                    resetErrorCount = { frequentTap = false }
                )
            },
            dismissButton = {
                AlertConfirmButton(
                    labelRes = android.R.string.cancel,
                    scope = scope,
                    onConfirm = {
                        frequentTap = true
                        onCancel()
                    }
                )
            },
            modifier = Modifier
                .fillMaxWidth(0.9f)
                .padding(horizontal = 16.dp),
            backgroundColor = bgColor,
            contentColor = textColor,
            properties = DialogProperties(
                usePlatformDefaultWidth = false
            )
        )
    }

    // Diálogo de dos botones más exportar
    @Composable
    fun showTwoButtonDialog(
        onFirstButton: () -> Unit,
        onSecondButton: () -> Unit,
        onExport: () -> Unit,
    ) {
        // With the platform width off, the modifier below sets the width: 90 % of the available
        // width, with 24 dp of horizontal padding inside it.
        val properties = DialogProperties(usePlatformDefaultWidth = false)
        val modifier = Modifier
            .fillMaxWidth(0.9f)
            .padding(horizontal = 24.dp)
        val bgColor = MaterialTheme.colors.surface
        val textColor = MaterialTheme.colors.onSurface

        // A back press or outside tap runs onExport, the same callback as the Export button, so
        // the caller cannot tell the two apart.
        AlertDialog(
            onDismissRequest = onExport,
            title = { AlertTitle(R.string.two_button_dialog_title) },
            text = { AlertContent(R.string.two_button_dialog_message) },
            buttons = {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End
                ) {
                    // The three buttons sit right-aligned in this order with 8 dp gaps between
                    // them.
                    Button(onClick = onFirstButton) { Text(stringResource(R.string.first_option)) }
                    Spacer(Modifier.width(8.dp))
                    Button(onClick = onSecondButton) { Text(stringResource(R.string.second_option)) }
                    Spacer(Modifier.width(8.dp))
                    Button(onClick = onExport) { Text(stringResource(R.string.export)) }
                }
            },
            modifier = modifier,
            backgroundColor = bgColor,
            contentColor = textColor,
            properties = properties
        )
    }

    // Diálogo de elección genérica
    @Composable
    fun showChoiceDialog(
        onFirstButton: () -> Unit,
        onSecondButton: () -> Unit,
        onExport: () -> Unit
    ) {
        val bgColor = MaterialTheme.colors.surface
        val textColor = MaterialTheme.colors.onSurface

        // Dismissal is ignored, so the user must choose one of the buttons from
        // ControlButtonsLayout, which gets the callbacks by position. No properties are passed, so
        // the platform default width applies.
        AlertDialog(
            onDismissRequest = {},
            title = { AlertTitle(R.string.choice_dialog_title) },
            text = { AlertContent(R.string.choice_dialog_message) },
            buttons = {
                ControlButtonsLayout(
                    onFirstButton,
                    onSecondButton,
                    onExport
                )
            },
            backgroundColor = bgColor,
            contentColor = textColor
        )
    }

    // Diálogo con botones de confirmar y cancelar
    @Composable
    fun showVarioEventDialog(
        onConfirm: () -> Unit,
        onExport: () -> Unit
    ) {
        val bgColor = MaterialTheme.colors.surface
        val textColor = MaterialTheme.colors.onSurface

        // A back press or outside tap calls onExport, as the cancel button does, so onExport is
        // this dialog's cancel path. Unlike the vario confirm dialog, no scope is passed to the
        // buttons.
        AlertDialog(
            onDismissRequest = onExport,
            title = { AlertTitle(R.string.vario_event_dialog_title) },
            text = { AlertContent(R.string.vario_event_dialog_message) },
            confirmButton = { AlertConfirmButton(onConfirm = onConfirm, labelRes = R.string.go_to_settings) },
            dismissButton = { AlertConfirmButton(onConfirm = onExport, labelRes = R.string.cancel) },
            backgroundColor = bgColor,
            contentColor = textColor
        )
    }

    // Diálogo cuyo contenido se limita al 60 % de la altura de pantalla
    @Composable
    fun showScreenHeightDialog(
        onConfirm: () -> Unit
    ) {
        val screenHeightDp = LocalConfiguration.current.screenHeightDp
        // For example, a screen 800 dp tall gives 480 dp, which is passed to
        // InstantVarioWarningContent.
        val maxHeight = (screenHeightDp * 0.6f).dp
        val bgColor = MaterialTheme.colors.surface
        val textColor = MaterialTheme.colors.onSurface

        // With an empty confirmButton, every control comes from InstantVarioWarningContent. Its
        // result is itself a composable, which the trailing () invokes. Dismissal also calls
        // onConfirm, so a back press counts as acknowledgement.
        AlertDialog(
            onDismissRequest = onConfirm,
            confirmButton = {},
            text = { InstantVarioWarningContent(maxHeight, onConfirm)() },
            modifier = Modifier.fillMaxWidth(0.9f).wrapContentHeight(),
            backgroundColor = bgColor,
            contentColor = textColor,
            properties = DialogProperties(
                usePlatformDefaultWidth = false
            )
        )
    }

    // Diálogo informativo simple
    @Composable
    fun showInfoDialog(
        onConfirm: () -> Unit
    ) {
        val bgColor = MaterialTheme.colors.surface
        val textColor = MaterialTheme.colors.onSurface

        // Back presses and outside taps are ignored; only the OK button calls onConfirm.
        AlertDialog(
            onDismissRequest = {},
            title = { AlertTitle(R.string.info_dialog_title) },
            text = { AlertContent(R.string.info_dialog_message) },
            confirmButton = { AlertConfirmButton(onConfirm = onConfirm, labelRes = android.R.string.ok) },
            backgroundColor = bgColor,
            contentColor = textColor
        )
    }
}
