package air3.air3xctaddon

import air3.air3xctaddon.database.DataStoreHolder
import androidx.datastore.preferences.core.edit

/** Stores that the Air 3 dialog has been seen. */
suspend fun saveAir3DialogSeen() {
    // The edit block runs as one atomic read-modify-write, so concurrent edits are not lost.
    DataStoreHolder.getDataStore().edit { it.markAir3DialogSeen() }
}
