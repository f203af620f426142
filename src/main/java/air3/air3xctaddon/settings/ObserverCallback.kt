/*
 * Keeps the settings screen's fixed texts as composable lambdas created once. Each resolves its
 * string resource when composed, so it follows the current locale, and Icons2 reuses these same
 * instances.
 */
package air3.air3xctaddon.settings

import air3.air3xctaddon.R
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/** Texts of the settings screen: its title, and the add-event and other-trigger dialogs. */
internal object ObserverCallback {
    @JvmField
    val topBarTitle: @Composable () -> Unit = { Text(stringResource(R.string.settings)) }
    @JvmField
    val addEventDialogTitle: @Composable () -> Unit = { Text(stringResource(R.string.add_new_event)) }
    @JvmField
    val taskDialogTitle: @Composable () -> Unit = { Text(stringResource(R.string.other_trigger_event)) }
    @JvmField
    val taskDialogText: @Composable () -> Unit = { Text(stringResource(R.string.other_trigger_event_info)) }
}
