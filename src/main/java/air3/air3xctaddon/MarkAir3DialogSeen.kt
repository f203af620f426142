package air3.air3xctaddon

import androidx.datastore.preferences.core.MutablePreferences

/** Marks the Air 3 dialog as already seen. */
fun MutablePreferences.markAir3DialogSeen() {
    // Only ever writes true; nothing shown here resets the flag to false.
    this[DeviceSettingsDialogs.hasSeenAir3DialogKey] = true
}
