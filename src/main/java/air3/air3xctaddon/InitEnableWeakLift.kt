package air3.air3xctaddon

import android.util.Log
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.booleanPreferencesKey

/** Initializes enable_weak_lift to false if not already set (e.g. first install). */
fun MutablePreferences.ensureEnableWeakLiftDefault() {
    val key = booleanPreferencesKey("enable_weak_lift")
    // Checking contains rather than reading the value keeps a user's saved true from being
    // overwritten; only a missing key gets false.
    if (!contains(key)) {
        this[key] = false
        Log.d("MainActivity", "Initialized enable_weak_lift to false (first install)")
    }
}
