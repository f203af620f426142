/*
 * Draws the settings screen's app bar, whose only action is a text button that shows the add or
 * edit pilot name label and hands its click to a FlagSetterAction built on the dialog flag.
 */
package air3.air3xctaddon.settings

import air3.air3xctaddon.R
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource

/** Top bar of the settings screen; its action opens the pilot name dialog. */
@Composable
fun SettingsTopBar(pilotName: String?, showPilotNameDialog: MutableState<Boolean>) {
    TopAppBar(
        title = ObserverCallback.topBarTitle,
        actions = {
            TextButton(
                onClick = FlagSetterAction(1, showPilotNameDialog),
                colors = ButtonDefaults.textButtonColors(contentColor = MaterialTheme.colors.onPrimary)
            ) {
                // A null, empty or whitespace-only name such as "  " counts as blank and gets the
                // add label; any other name is passed as the format argument of the edit label.
                Text(
                    if (pilotName.isNullOrBlank()) stringResource(R.string.add_pilot_name)
                    else stringResource(R.string.edit_pilot_name_with_value, pilotName)
                )
            }
        }
    )
}
