package air3.air3xctaddon

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

/** Sets both the flag (boolean) and the string value. */
fun MutablePreferences.setFlagAndValue(
    flagKey: Preferences.Key<Boolean>,
    valueKey: Preferences.Key<String>,
    stringValue: String
) {
    // Both keys are written in the same edit, so readers see the flag and value change together.
    this[flagKey] = true
    this[valueKey] = stringValue
}
