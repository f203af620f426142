/*
 * Lays out the Zello settings as composables whose state comes in as parameters and whose changes
 * go out through callbacks, so the caller owns the enabled, busy and switch values. A busy flag
 * disables the controls while a toggle is running: PrimaryButton raises it through onBusyChange
 * before calling zelloToggleHandler and lowers it afterwards. Switch changes are routed through
 * Signal, which blocks turning a trigger on while notifications are not allowed.
 */
package air3.air3xctaddon.settings.zello

import air3.air3xctaddon.MainViewModel
import air3.air3xctaddon.R
import air3.air3xctaddon.database.AppDatabase
import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Button
import androidx.compose.material.OutlinedButton
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The sections of the Zello settings screen: title bar, the trigger switches, the volume hint,
 * the enable button and the timeout of the second stroke.
 */
object ZelloSections {

    @Composable
    fun Title() {
        TopAppBar(title = { Text(stringResource(R.string.zello_configuration_title)) })
    }

    /**
     * The label takes the remaining width, so the switch stays at the end of the row.
     */
    @Composable
    private fun SwitchRow(label: String, checked: Boolean, enabled: Boolean, onChange: (Boolean) -> Unit) {
        Row(
            Modifier.fillMaxWidth().padding(vertical = 4.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(label, modifier = Modifier.weight(1f))
            Switch(checked = checked, onCheckedChange = onChange, enabled = enabled)
        }
    }

    @Composable
    fun Signal(
        isToggleSoundTriggerEnabled: Boolean,
        playSounds: Boolean,
        isZelloEnabled: Boolean,
        notificationsAllowed: Boolean,
        isBusy: Boolean,
        isTimeoutTriggerEnabled: Boolean,
        isTimeoutEnabled: Boolean,
        context: Context,
        toast: ZelloComponentBase?,
        onSettingChanged: (String, Boolean) -> Unit,
        onAlert: (ZelloComponentBase) -> Unit,
    ) {
        // All four switches share this rule: they are disabled while Zello is off or a toggle is
        // in progress.
        val enabled = isZelloEnabled && !isBusy
        // Turning a switch on without notification permission shows the warning and leaves the
        // setting unchanged. Turning one off is always passed on, so triggers can still be
        // disabled after notifications are revoked.
        val change = { setting: String, isOn: Boolean ->
            if (isOn && !notificationsAllowed) {
                onAlert(Warning("Notifications disabled. Enable notifications in Settings to start background communications"))
            } else {
                onSettingChanged(setting, isOn)
            }
        }
        // The keys passed to onSettingChanged are fixed strings, so a caller matching on them must
        // use exactly these four names.
        SwitchRow(stringResource(R.string.play_zello_sounds_label), playSounds, enabled) { change("play_sounds", it) }
        SwitchRow(stringResource(R.string.enable_toggle_sound_trigger_label), isToggleSoundTriggerEnabled, enabled) { change("toggle_trigger", it) }
        SwitchRow(stringResource(R.string.enable_timeout_label), isTimeoutEnabled, enabled) { change("timeout", it) }
        SwitchRow(stringResource(R.string.enable_timeout_trigger_label), isTimeoutTriggerEnabled, enabled) { change("timeout_trigger", it) }
    }

    @Composable
    fun VolumeSection(
        toast: (ZelloComponentBase) -> Unit,
        dataStore: () -> DataStore<Preferences>,
        toggleTrigger: Preferences.Key<Boolean>,
        isZelloEnabled: Boolean,
        playSounds: Boolean,
        isBusy: Boolean,
    ) {
        // The prompt is resolved during composition because stringResource cannot be called from
        // the click handler.
        val prompt = stringResource(R.string.zello_volume_change_prompt)
        // Enabled only when Zello is on, sounds are played and no toggle is running; a click hands
        // a volume dialog carrying the prompt to the caller's toast callback.
        OutlinedButton(
            onClick = { toast(ZelloVolumeChangeDialog(prompt)) },
            enabled = isZelloEnabled && playSounds && !isBusy,
            modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp)
        ) {
            Text(stringResource(R.string.change_settings))
        }
    }

    @Composable
    fun PrimaryButton(
        isZelloEnabled: Boolean,
        userInteracted: (Boolean) -> Unit,
        onBusyChange: (Boolean) -> Unit,
        dataStore: () -> DataStore<Preferences>,
        coroutineScope: CoroutineScope,
        context: Context,
        viewModel: MainViewModel,
        db: AppDatabase,
        isToggleSoundTriggerEnabled: Boolean,
        isTimeoutTriggerEnabled: Boolean,
        isTimeoutEnabled: Boolean,
        toast: (ZelloComponentBase) -> Unit,
        alwaysOn: Preferences.Key<Boolean>,
        toggleTrigger: Preferences.Key<Boolean>,
        timeoutTrigger: Preferences.Key<Boolean>,
        timeout: Preferences.Key<Boolean>,
        toggleEvent: Preferences.Key<String>,
        timeoutEvent: Preferences.Key<String>,
        isBusy: Boolean,
        onEnabledChange: (Boolean) -> Unit,
    ) {
        // Remembered without a key, so these start from the first composed values and are
        // afterwards changed only by zelloToggleHandler, not by new parameters.
        val enabledState = remember { mutableStateOf(isZelloEnabled) }
        val interacting = remember { mutableStateOf(false) }
        val unrestricted = remember { mutableStateOf(false) }
        val toastState = remember { mutableStateOf<ZelloComponentBase?>(null) }
        val toastVisible = remember { mutableStateOf(false) }
        val batteryDialog = remember { mutableStateOf(false) }
        val settingChanged = remember { mutableStateOf(false) }
        // Keyed on the component itself, so a component is forwarded once when the handler stores
        // a new one while toastVisible is true; storing an equal value again does not fire.
        LaunchedEffect(toastState.value) { toastState.value?.let { if (toastVisible.value) toast(it) } }
        // The target state is taken from isZelloEnabled at click time, so false turns into enable
        // = true. Busy is raised before the coroutine starts, so a second tap cannot launch
        // another toggle.
        Button(
            onClick = {
                onBusyChange(true)
                val enable = !isZelloEnabled
                coroutineScope.launch {
                    zelloToggleHandler(
                        enable, dataStore(), coroutineScope, viewModel, context, db, alwaysOn, toggleTrigger,
                        intPreferencesKey("timeout_second_stroke"), intPreferencesKey("zello_volume"),
                        booleanPreferencesKey("zello_volume_change"), booleanPreferencesKey("zello_setting_changed"),
                        booleanPreferencesKey("zello_battery_checked"), enabledState, interacting, unrestricted,
                        toastState, toastVisible, batteryDialog, settingChanged
                    )
                    // Reported only after zelloToggleHandler returns, so the label and the
                    // switches change once the toggle has finished.
                    onEnabledChange(enable)
                    onBusyChange(false)
                }
            },
            enabled = !isBusy,
            modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp)
        ) {
            Text(if (isZelloEnabled) "Disable Zello" else stringResource(R.string.enable_zello))
        }
    }

    @Composable
    fun TimeoutSection(
        appStateReady: Boolean,
        isZelloEnabled: Boolean,
        isTimeoutEnabled: Boolean,
        isTimeoutTriggerEnabled: Boolean,
        toast: ZelloComponentBase?,
        userInteracted: (Boolean) -> Unit,
        isBusy: Boolean,
        timeoutInput: String,
        dataStore: DataStore<Preferences>,
        setting: Preferences.Key<Int>,
        timeoutValue: String?,
    ) {
        // Keyed on timeoutInput, so a new value from the caller replaces whatever is being typed.
        val text = remember(timeoutInput) { mutableStateOf(timeoutInput) }
        val scope = androidx.compose.runtime.rememberCoroutineScope()
        // Every keystroke launches its own save of the raw text, so typing "120" starts three
        // saves, for "1", "12" and "120". The number keyboard only chooses the keyboard and does
        // not filter input.
        OutlinedTextField(
            value = text.value,
            onValueChange = { input ->
                text.value = input
                scope.launch { saveNumberPreference(input, dataStore, setting) }
            },
            label = { ZelloComposables.strokeLabel(androidx.compose.runtime.currentComposer, 0) },
            placeholder = { ZelloComposables.strokeHint(androidx.compose.runtime.currentComposer, 0) },
            enabled = appStateReady && isZelloEnabled && !isBusy,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp)
        )
    }
}
