/*
 * Flips the stored "enable_weak_lift" preference and reports the result to the user by toast. The
 * current value is read once from the DataStore, its negation is written back, and only then does
 * control move to the main dispatcher to show the new state. Any failure skips the success toast
 * and shows an error toast instead.
 */
package air3.air3xctaddon

import android.util.Log
import android.widget.Toast

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

/**
 * Toggle WeakLift via DataStore.
 */
internal suspend fun toggleWeakLift(
    dataStore: androidx.datastore.core.DataStore<androidx.datastore.preferences.core.Preferences>,
    context: android.content.Context
) {
    try {
        // A missing key counts as false, so the first toggle enables WeakLift.
        val currentValue = dataStore.data.first()[booleanPreferencesKey("enable_weak_lift")] ?: false
        val newValue = !currentValue
        
        dataStore.edit { preferences ->
            preferences[booleanPreferencesKey("enable_weak_lift")] = newValue
        }
        
        Log.d("ControlButtons", "WeakLift toggled: $currentValue -> $newValue")
        
        // Show feedback to user
        withContext(Dispatchers.Main) {
            // The message follows newValue, the value just written.
            Toast.makeText(
                context,
                context.getString(if (newValue) R.string.weaklift_enabled else R.string.weaklift_disabled),
                Toast.LENGTH_SHORT
            ).show()
        }
    } catch (e: Exception) {
        // Catches failures from the read, the edit or the success toast. If the exception has no
        // message, the toast says "Unknown".
        Log.e("ControlButtons", "Error toggling WeakLift", e)
        withContext(Dispatchers.Main) {
            Toast.makeText(
                context,
                context.getString(R.string.error_toggling_weaklift, e.message ?: "Unknown"),
                Toast.LENGTH_LONG
            ).show()
        }
    }
}
