/*
 * Builds the Zello section of a settings lazy list from state holders and preference keys that the
 * caller hands in. The class keeps no state of its own: every checkbox, text field and note reads
 * a MutableState passed to the constructor, so writes made by the handlers recompose this UI. The
 * master checkbox sends changes to ZelloToggleHandler, which receives the DataStore, database,
 * view model and all the keys. The four option checkboxes share ZelloToggleStateHandler, each with
 * its own index. The timeout field uses ZelloTimeoutInputHandler. Every option control is enabled
 * from enabledState, and each of the two trigger options also depends on its parent option.
 */
package air3.air3xctaddon.settings.zello

import air3.air3xctaddon.MainViewModel
import air3.air3xctaddon.R
import air3.air3xctaddon.database.AppDatabase
import android.content.Context
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Checkbox
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.CoroutineScope

/**
 * Most of the constructor values are only forwarded to handlers, while the states are also read
 * during composition. There are two timeout key parameters: timeoutValueKey goes to the master
 * toggle handler, and timeoutValueKeyRef goes to the text field handler.
 */
class ZelloSettingsItem(
    val enabledState: MutableState<Boolean>,
    val context: Context,
    val coroutineScope: CoroutineScope,
    val sessionState: MutableState<String>,
    val usernameState: MutableState<String>,
    val passwordState: MutableState<String>,
    val channelState: MutableState<String>,
    val settingsStore: DataStore<Preferences>,
    val viewModel: MainViewModel,
    val database: AppDatabase,
    val zelloEnabledKey: Preferences.Key<Boolean>,
    val playSoundsKey: Preferences.Key<Boolean>,
    val soundTriggerKey: Preferences.Key<Boolean>,
    val timeoutEnabledKey: Preferences.Key<Boolean>,
    val timeoutTriggerKey: Preferences.Key<Boolean>,
    val timeoutValueKey: Preferences.Key<String>,
    val triggerKey: Preferences.Key<String>,
    val playSoundsState: MutableState<Boolean>,
    val timeoutEnabledState: MutableState<Boolean>,
    val timeoutTriggerState: MutableState<Boolean>,
    val soundTriggerState: MutableState<Boolean>,
    val settingsChangedState: MutableState<Boolean>,
    val timeoutText: MutableState<String>,
    val timeoutInvalidState: MutableState<Boolean>,
    val timeoutValueState: MutableState<String>,
    val timeoutValueKeyRef: Preferences.Key<String>
) {

    /**
     * This is a member extension on LazyItemScope, so it can be invoked only where this object and
     * a LazyItemScope receiver are both in scope, for example inside a lazy list item block with
     * this object brought in through with. Reading each state's value here subscribes the
     * composition, so a change to any of them runs this body again.
     */
    @Composable
    operator fun LazyItemScope.invoke() {
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(bottom = 24.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Compose passes the requested new value to onCheckedChange, but the box
                        // shows only enabledState, so it flips only if the handler writes that
                        // state. The handler is not wrapped in remember, so each recomposition
                        // builds a new instance with the current constructor values.
                        Checkbox(
                            checked = enabledState.value,
                            onCheckedChange = ZelloToggleHandler(context, coroutineScope, sessionState, usernameState, passwordState, channelState, settingsStore, viewModel, database, zelloEnabledKey, playSoundsKey, soundTriggerKey, timeoutEnabledKey, timeoutTriggerKey, timeoutValueKey, triggerKey, enabledState, playSoundsState, timeoutEnabledState, timeoutTriggerState, soundTriggerState)
                        )
                        Text(
                            text = stringResource(id = R.string.enable_zello),
                            modifier = Modifier.padding(start = 8.dp),
                            style = MaterialTheme.typography.h6
                        )
                    }
                    Divider(modifier = Modifier.padding(vertical = 8.dp))
                    // Each inner Row takes weight 0.5f. With no unweighted siblings, each one gets
                    // half the row's width and the two options sit side by side.
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Row(
                            modifier = Modifier.weight(0.5f),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // remember has no keys, so the handler built on first composition is
                            // kept at this call site. It holds the same MutableState objects, so
                            // later values are still seen through them. If the caller later passes
                            // different state objects, this handler keeps the old ones.
                            Checkbox(
                                checked = playSoundsState.value,
                                onCheckedChange = remember {
                                    ZelloToggleStateHandler(
                                        settingsChangedState = settingsChangedState,
                                        playSoundsState = playSoundsState,
                                        timeoutEnabledState = timeoutEnabledState,
                                        soundTriggerState = soundTriggerState,
                                        timeoutTriggerState = timeoutTriggerState,
                                        toggleIndex = 0
                                    )
                                },
                                enabled = enabledState.value
                            )
                            // The label is dimmed to 38% alpha of onSurface under the same
                            // condition that disables the checkbox. Keep the two conditions in
                            // step so a greyed label never sits beside a live box.
                            Text(
                                text = stringResource(id = R.string.play_zello_sounds_label),
                                modifier = Modifier.padding(start = 8.dp),
                                color = if (enabledState.value) MaterialTheme.colors.onSurface else MaterialTheme.colors.onSurface.copy(alpha = 0.38f)
                            )
                        }
                        Row(
                            modifier = Modifier.weight(0.5f),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // This box is enabled only when the master toggle and play sounds are
                            // both on. The checked value is still shown when the box is disabled.
                            // For example, soundTriggerState true with playSoundsState false shows
                            // a ticked but greyed box.
                            Checkbox(
                                checked = soundTriggerState.value,
                                onCheckedChange = remember {
                                    ZelloToggleStateHandler(
                                        settingsChangedState = settingsChangedState,
                                        playSoundsState = playSoundsState,
                                        timeoutEnabledState = timeoutEnabledState,
                                        soundTriggerState = soundTriggerState,
                                        timeoutTriggerState = timeoutTriggerState,
                                        toggleIndex = 1
                                    )
                                },
                                enabled = enabledState.value && playSoundsState.value
                            )
                            // Its colour condition matches the sound trigger checkbox's enabled
                            // condition.
                            Text(
                                text = stringResource(id = R.string.enable_toggle_sound_trigger_label),
                                modifier = Modifier.padding(start = 8.dp),
                                color = if (enabledState.value && playSoundsState.value) MaterialTheme.colors.onSurface else MaterialTheme.colors.onSurface.copy(alpha = 0.38f)
                            )
                        }
                    }
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Row(
                            modifier = Modifier.weight(0.5f),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Index 2 goes to the shared state handler. Like play sounds, this box
                            // depends only on the master toggle.
                            Checkbox(
                                checked = timeoutEnabledState.value,
                                onCheckedChange = remember {
                                    ZelloToggleStateHandler(
                                        settingsChangedState = settingsChangedState,
                                        playSoundsState = playSoundsState,
                                        timeoutEnabledState = timeoutEnabledState,
                                        soundTriggerState = soundTriggerState,
                                        timeoutTriggerState = timeoutTriggerState,
                                        toggleIndex = 2
                                    )
                                },
                                enabled = enabledState.value
                            )
                            Text(
                                text = stringResource(id = R.string.enable_timeout_label),
                                modifier = Modifier.padding(start = 8.dp),
                                color = if (enabledState.value) MaterialTheme.colors.onSurface else MaterialTheme.colors.onSurface.copy(alpha = 0.38f)
                            )
                        }
                        Row(
                            modifier = Modifier.weight(0.5f),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // This box is enabled only when the master toggle and the timeout
                            // option are both on. A stored true value still shows as a ticked,
                            // greyed box when the timeout option is off.
                            Checkbox(
                                checked = timeoutTriggerState.value,
                                onCheckedChange = remember {
                                    ZelloToggleStateHandler(
                                        settingsChangedState = settingsChangedState,
                                        playSoundsState = playSoundsState,
                                        timeoutEnabledState = timeoutEnabledState,
                                        soundTriggerState = soundTriggerState,
                                        timeoutTriggerState = timeoutTriggerState,
                                        toggleIndex = 3
                                    )
                                },
                                enabled = enabledState.value && timeoutEnabledState.value
                            )
                            // Its dimming condition matches the timeout trigger checkbox's enabled
                            // condition.
                            Text(
                                text = stringResource(id = R.string.enable_timeout_trigger_label),
                                modifier = Modifier.padding(start = 8.dp),
                                color = if (enabledState.value && timeoutEnabledState.value) MaterialTheme.colors.onSurface else MaterialTheme.colors.onSurface.copy(alpha = 0.38f)
                            )
                        }
                    }
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The field displays timeoutText, while timeoutValueState is only passed
                        // on to the handler. The handler is rebuilt on each recomposition, and it
                        // writes through timeoutValueKeyRef rather than timeoutValueKey. The
                        // Number keyboard type is only a hint to the input method and filters
                        // nothing, so pasted text with other characters still reaches
                        // onValueChange. The label and placeholder lambdas come from
                        // ZelloComposables.
                        OutlinedTextField(
                            value = timeoutText.value,
                            onValueChange = ZelloTimeoutInputHandler(
                                coroutineScope = coroutineScope,
                                timeoutText = timeoutText,
                                timeoutInvalidState = timeoutInvalidState,
                                timeoutValueState = timeoutValueState,
                                settingsStore = settingsStore,
                                timeoutValueKey = timeoutValueKeyRef
                            ),
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(64.dp),
                            enabled = enabledState.value,
                            textStyle = TextStyle(fontSize = 16.sp),
                            label = ZelloComposables.StrokeLambda,
                            placeholder = ZelloComposables.HintLambda,
                            isError = timeoutInvalidState.value,
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                            singleLine = true
                        )
                        // The caption appears only while timeoutInvalidState is true. It adds a
                        // message under the red outline that isError already draws, so both follow
                        // the same state.
                        if (timeoutInvalidState.value) {
                            Text(
                                text = stringResource(id = R.string.enter_non_negative_number),
                                modifier = Modifier
                                    .padding(start = 16.dp, top = 4.dp)
                                    .fillMaxWidth(),
                                color = MaterialTheme.colors.error,
                                style = MaterialTheme.typography.caption
                            )
                        }
                        // The note depends only on the sound trigger and master flags and does not
                        // check playSoundsState. A stored true trigger therefore still shows the
                        // note after play sounds is turned off.
                        if (soundTriggerState.value && enabledState.value) {
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(start = 16.dp, top = 8.dp)
                                    .border(1.dp, MaterialTheme.colors.onSurface, RoundedCornerShape(4.dp))
                                    .padding(8.dp)
                            ) {
                                // The text is an arrow prefix joined to a string resource, so
                                // translations carry only the message and the arrow stays fixed.
                                Text(
                                    text = "\u2192 " + stringResource(id = R.string.toggle_sound_trigger_enabled_toast),
                                    modifier = Modifier.fillMaxWidth(),
                                    style = MaterialTheme.typography.body2
                                )
                            }
                        }
                        // This note likewise ignores timeoutEnabledState. It appears whenever the
                        // timeout trigger and master flags are both true, even if the timeout
                        // option itself is off.
                        if (timeoutTriggerState.value && enabledState.value) {
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(start = 16.dp, top = 16.dp)
                                    .border(1.dp, MaterialTheme.colors.onSurface, RoundedCornerShape(4.dp))
                                    .padding(8.dp)
                            ) {
                                Text(
                                    text = "\u2192 " + stringResource(id = R.string.timeout_trigger_enabled_toast),
                                    modifier = Modifier.fillMaxWidth(),
                                    style = MaterialTheme.typography.body2
                                )
                            }
                        }
                        // Adds fixed bottom space after the optional notes so that the next list
                        // item does not touch this section when neither note is shown.
                        Spacer(modifier = Modifier.height(16.dp))
                    }
    }
}
