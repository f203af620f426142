/*
 * Renders the "Selected GoPro" section of the settings list as a lazy-item composable. With no
 * selection it shows a muted placeholder. Once a camera is selected and connectionState is set, it
 * loads the auto-off settings into local states and shows a card with the model label and
 * GoProSettingsContent. A reload button appears whenever a camera is selected and runs
 * GoProTimerSelectAction with the shared states.
 */
package air3.air3xctaddon.settings.GoPro

import air3.air3xctaddon.R
import air3.air3xctaddon.gopro.GoProModel
import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.CoroutineScope

class SelectedGoProItem(
    private val context: Context,
    private val selectedGoPro: MutableState<String?>,
    private val scope: CoroutineScope,
    private val connectionState: MutableState<String?>,
    private val modelName: MutableState<String?>,
    private val dataStore: DataStore<Preferences>,
    private val protocolKey: Preferences.Key<Boolean>
) {
    /**
     * Runs as an extension on LazyItemScope, so it must be called from within a lazy list item.
     */
    @Composable
    operator fun LazyItemScope.invoke() {
        // Section "Selected GoPro"
        Divider(modifier = Modifier.padding(vertical = 16.dp))

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(id = R.string.selected_gopro),
                style = MaterialTheme.typography.subtitle1,
                fontWeight = FontWeight.Bold
            )

            // The reload button depends only on selectedGoPro, so it can show even while
            // connectionState is still null and the card below is hidden.
            if (selectedGoPro.value != null) {
                IconButton(
                    onClick = GoProTimerSelectAction(scope, context, connectionState,selectedGoPro,modelName)
                ) { IconReloadGoPro ()}

            }
        }

        // The card needs both values, since the settings are loaded using connectionState.
        if (selectedGoPro.value != null && connectionState.value != null) {
            val forcedProtocol = remember { mutableStateOf(false) }
            val state = remember { mutableStateOf(false) }
            // The mode starts as "5" until loadAutoOffState supplies a stored value.
            val mode = remember { mutableStateOf("5") }
            val confirmed = remember { mutableStateOf(false) }
            val state2 = remember { mutableStateOf< String?>(null) }
            val stringResource = connectionState.value
            // Keyed on the current connectionState value, the effect reruns loadAutoOffState each
            // time that value changes and is cancelled if the card leaves composition.
            LaunchedEffect(stringResource) {
                loadAutoOffState(connectionState,forcedProtocol,state,mode)

            }
            // A forced protocol overrides the stored model. Otherwise a null name becomes
            // "UNKNOWN", and a name that is not a GoProModel constant makes valueOf throw, which
            // is caught and also shown as UNKNOWN.
            val LabelOfGoProModel = if (forcedProtocol.value) {
                context.getString(R.string.hero_567_forced_protocol)
            } else {
                val goProModel = modelName.value

                val model = try {
                    GoProModel.valueOf(goProModel ?: "UNKNOWN")
                } catch (e: Exception) {
                    GoProModel.UNKNOWN
                }
                model.displayName
            }

            Card (
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 16.dp),
                elevation = 2.dp
            ) {

                // The card gets the computed label plus the shared states, scope and DataStore
                // key, with the remembered forcedProtocol and mode states so its changes show here
                // at once.
                GoProSettingsContent(LabelOfGoProModel,selectedGoPro,connectionState,forcedProtocol,scope,dataStore,
                    protocolKey, context,mode).Content()
            }
        } else {
            // Shown when no camera is selected or the connection value is still null.
            Text(
                text = stringResource(id = R.string.no_gopro_selected),
                style = MaterialTheme.typography.body2,
                color = MaterialTheme.colors.onSurface.copy(alpha = 0.6f),
                modifier = Modifier.padding(bottom = 16.dp)
            )
        }
    }
}
