/*
 * Writes the seen-dialog flag to the preferences DataStore, but only when the caller's
 * acknowledgement state is true.
 */
package air3.air3xctaddon

import androidx.compose.runtime.MutableState
import androidx.datastore.preferences.core.edit
import air3.air3xctaddon.database.DataStoreHolder

internal suspend fun air3FeatureDialog2Action(airnavAcknowledgedState: MutableState<Boolean>) {
    // When unchecked, the stored flag stays as it was.
    if (airnavAcknowledgedState.value) {
        DataStoreHolder.getDataStore().edit { it[DeviceSettingsDialogs.hasSeenAir3DialogKey] = true }
    }
}
