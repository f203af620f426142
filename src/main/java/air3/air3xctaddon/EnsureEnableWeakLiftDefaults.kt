package air3.air3xctaddon

import air3.air3xctaddon.database.DataStoreHolder
import androidx.datastore.preferences.core.edit

/** Ensures enable_weak_lift is initialized to false on first install. */
suspend fun ensureEnableWeakLiftDefaults() {
    // Safe to call on every launch, because an existing value is left untouched.
    DataStoreHolder.getDataStore().edit { it.ensureEnableWeakLiftDefault() }
}
