/*
 * Sets the same seen-dialog key as the other dialog action, so acknowledging either dialog marks
 * it.
 */
package air3.air3xctaddon

import androidx.compose.runtime.MutableState
import androidx.datastore.preferences.core.edit
import air3.air3xctaddon.database.DataStoreHolder

internal suspend fun air3FeatureDialog3Action(discontinuedAcknowledgedState: MutableState<Boolean>) {
    // When false, nothing is written and nothing is reset.
    if (discontinuedAcknowledgedState.value) {
        DataStoreHolder.getDataStore().edit { it[DeviceSettingsDialogs.hasSeenAir3DialogKey] = true }
    }
}
