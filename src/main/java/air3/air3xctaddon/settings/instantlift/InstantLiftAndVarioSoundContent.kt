/*
 * Lays out the Instant Lift and Vario Sound settings screen: an enable checkbox, a warning when
 * the device or Android version falls short, a vario test button, two buttons that open the sound
 * and lift detection configuration screens, and a dialog for unsupported devices. The class only
 * carries state and dependencies, and the content lambda reads them on each composition. Writes to
 * the shared MutableState fields, made by EnableToggleHandler or the dialog, recompose the screen.
 * isSupported, isRed and isAndroid13 are plain values fixed when the class is built.
 */
package air3.air3xctaddon.settings.instantlift

import air3.air3xctaddon.MainViewModel
import air3.air3xctaddon.R
import air3.air3xctaddon.instantlift.InstantMainViewModel
import air3.air3xctaddon.settings.SafeLandingReporting.SafeLandingClickHandler
import android.content.Context
import android.os.Build
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.AlertDialog
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Button
import androidx.compose.material.Checkbox
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope

class InstantLiftAndVarioSoundContent(
    val isAndroid13: Boolean,
    val isSupported: Boolean,
    val isRed: Boolean,
    val isEnabledState: MutableState<Boolean>,
    val scope: CoroutineScope,
    val showVersionDialog: MutableState<Boolean>,
    val context: Context,
    val mainViewModel: MainViewModel,
    val onEnableCallback: () -> Unit,
    val isAir3State: MutableState<Boolean>,
    val appState: State<InstantMainViewModel.AppState>,
    val instantMainViewModel: InstantMainViewModel,
)

/**
 * Applies the caller's PaddingValues first, then a further 16dp on every side.
 */
public val InstantLiftAndVarioSoundContent.content: @Composable (PaddingValues) -> Unit
    get() = { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Toggle to enable/disable Instant Lift and Vario Sound
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) lets the label take all the width the checkbox leaves, which keeps
                // the checkbox at the row's end.
                Text(
                    text = stringResource(id = R.string.enable_instant_lift_vario_sound),
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.body1
                )

                // A new EnableToggleHandler is built on each recomposition, so it captures the
                // current state holders and callback; the checkbox itself is disabled when
                // isSupported is false.
                Checkbox(
                    checked = isEnabledState.value,
                    onCheckedChange = EnableToggleHandler(
                        isSupported,
                        scope,
                        showVersionDialog,
                        isEnabledState,
                        context,
                        mainViewModel,
                        onEnableCallback
                    ).enableToggleHandler,
                    enabled = isSupported,
                )
            }

            // Android version / device requirement message
            if (!isAndroid13 || !isAir3State.value) {
                Spacer(modifier = Modifier.height(8.dp))

                // Picks one message: when both requirements fail it uses the combined text,
                // otherwise the text for the single failing requirement. The enclosing check means
                // one of the first three branches always matches. The messages are filled with
                // Build.VERSION.RELEASE, Build.BRAND, or both.
                val requirementText = when {
                    !isAndroid13 && !isAir3State.value ->
                        stringResource(id = R.string.feature_requires_android13_air3, Build.VERSION.RELEASE, Build.BRAND)
                    !isAndroid13 ->
                        stringResource(id = R.string.feature_requires_android13, Build.VERSION.RELEASE)
                    !isAir3State.value ->
                        stringResource(id = R.string.feature_air3_only, Build.BRAND)
                    else -> ""
                }

                // Shown as an error-colored caption, indented 8dp, under the toggle row.
                Text(
                    text = requirementText,
                    modifier = Modifier.padding(start = 8.dp),
                    color = MaterialTheme.colors.error,
                    style = MaterialTheme.typography.caption
                )
            }

            Spacer(modifier = Modifier.height(16.dp))

            //show button for vario sound testing
            Button(
                onClick = InstantLiftToggleAction(isRed, instantMainViewModel),
                modifier = Modifier.fillMaxWidth(),
                enabled = isEnabledState.value && isSupported && appState.value != InstantMainViewModel.AppState.ERROR,
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = if (isEnabledState.value && isSupported) {
                        // While the feature is enabled and supported, red marks isRed, when the
                        // label reads the stop text, and green marks the start state. The ERROR
                        // app state disables the button but does not change which color is chosen
                        // here.
                        if (isRed) Color.Red else Color.Green
                    } else Color.Gray
                ),
                content = VarioTestButtonLabel(isRed).varioTestButtonLabel
            )

            Spacer(modifier = Modifier.height(16.dp))

            // row with two buttons one for vario sound config and one for lift detection config.  each button covers half the row
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Both configuration buttons use weight(1f), so with the 8dp spacer each takes
                // half the remaining width. They are disabled while isRed is true, as well as when
                // the feature is off or unsupported.
                Button(
                    onClick = ConfigNavigationAction(context).openSoundConfig,
                    modifier = Modifier.weight(1f),
                    enabled = isEnabledState.value && isSupported && !isRed,
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = if (isEnabledState.value && isSupported && !isRed) {
                            // Same fixed color as the lift detection button below; change both
                            // together.
                            Color(0xFFEF6C00)
                        } else Color.Gray
                    ),
                    content = ButtonLabelContent.SoundConfigButton
                )

                Spacer(modifier = Modifier.width(8.dp))

                Button(
                    onClick = ConfigNavigationAction(context).openLiftDetectionConfig,
                    modifier = Modifier.weight(1f),
                    enabled = isEnabledState.value && isSupported && !isRed,
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = if (isEnabledState.value && isSupported && !isRed) {
                            // Mirrors the sound button's color and enabled rules.
                            Color(0xFFEF6C00)
                        } else Color.Gray
                    ),
                    content = ButtonLabelContent.LiftDetectionButton
                )
            }

            // Dialog shown when the feature cannot be enabled on this device
            if (showVersionDialog.value) {
                // remember keeps one SafeLandingClickHandler for as long as the dialog stays in
                // composition, instead of building a new one on each recomposition. It serves as
                // the dismiss action for taps outside the dialog or a back press.
                val onDismiss = remember { SafeLandingClickHandler(28, showVersionDialog) }
                // The confirm button closes the dialog by clearing showVersionDialog directly.
                AlertDialog(
                    onDismissRequest = onDismiss,
                    confirmButton = {
                        Button(
                            onClick = { showVersionDialog.value = false },
                            content = ButtonLabelContent.OkButton
                        )
                    },
                    title = {
                        Text(text = stringResource(id = R.string.enable_instant_lift_vario_sound))
                    },
                    text = {
                        Text(
                            text = when {
                                // The Android check comes first, so a device that fails both
                                // requirements sees only the Android 13 message here, unlike the
                                // combined text shown under the toggle.
                                !isAndroid13 -> stringResource(id = R.string.feature_requires_android13, Build.VERSION.RELEASE)
                                // When both requirements are met, the dialog body is an empty
                                // string.
                                !isAir3State.value -> stringResource(id = R.string.feature_air3_only, Build.BRAND)
                                else -> ""
                            }
                        )
                    },
                )
            }
        }
    }
