/*
 * Lays out the GoPro settings screen as a padded LazyColumn whose rows come entirely from
 * GoProSettingsItems. The class holds the adapter, actions, Compose states, coroutine scope and
 * DataStore key that the screen's owner creates, and passes them unchanged on each composition. It
 * keeps no state of its own, so changing what the screen shows means changing GoProSettingsItems
 * or the states handed in.
 */
package air3.air3xctaddon.settings.GoPro

import air3.air3xctaddon.gopro.GoProDevice
import air3.air3xctaddon.settings.DiscoveredGoProInfo
import android.bluetooth.BluetoothAdapter
import android.content.Context
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.CoroutineScope

class GoProScreenContent2(
    private val bluetoothAdapter: BluetoothAdapter?,
    private val scanLauncher: StartBleScanAction,
    private val enableBluetoothAction: GoProActionHandler,
    private val devicesState: MutableState<Boolean>,
    private val scanningState: MutableState<Boolean>,
    private val context: Context,
    private val errorState: MutableState<List<GoProDevice>>,
    private val selectedState: MutableState<List<DiscoveredGoProInfo>>,
    private val selectedNameState: MutableState<Int>,
    private val startScanAction: GoProActionHandler,
    private val modelState: MutableState<String?>,
    private val protocolState: MutableState<String?>,
    private val scope: CoroutineScope,
    private val forcedState: MutableState<String?>,
    private val dataStore: DataStore<Preferences>,
    private val protocolKey: Preferences.Key<Boolean>
) {
    /**
     * The Scaffold's paddingValues are applied first, so the extra 16 dp margin sits inside the
     * app bar's insets.
     */
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        LazyColumn(
            modifier = Modifier
                .padding(paddingValues)
                .padding(16.dp)
                .fillMaxWidth(),
            horizontalAlignment = Alignment.Start
        ) {
            // A new GoProSettingsItems is built on every recomposition and invoked with this
            // LazyListScope as receiver, so it adds its items straight into this column.
            GoProSettingsItems(bluetoothAdapter, scanLauncher, enableBluetoothAction,
                devicesState,
                scanningState,
                context,
                errorState,
                selectedState,
                selectedNameState,
                startScanAction,modelState,
                protocolState,
                scope,
                forcedState,dataStore,protocolKey
            )(this)
        }
    }
}
