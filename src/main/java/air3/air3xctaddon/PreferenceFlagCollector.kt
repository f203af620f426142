/*
 * Sits between a flow of DataStore Preferences and a downstream collector, forwarding only the
 * enforceDeviceCompatibilityKey flag from each snapshot.
 */
package air3.air3xctaddon

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class PreferenceFlagCollector(
    private val downstream: FlowCollector<Any?>,
    private val mode: Int,
) : FlowCollector<Any?> {

    // Both modes map the stored flag to a Boolean, treating a missing value as true.
    override suspend fun emit(value: Any?) {
        when (this.mode) {
            0 -> {
                // A value that is not Preferences throws ClassCastException on this cast.
                val prefs = value as Preferences
                val enabled: Boolean? = prefs.get(MainViewModel.enforceDeviceCompatibilityKey)
                downstream.emit(enabled ?: true)
            }
            else -> {
                val prefs = value as Preferences
                val enabled: Boolean? = prefs.get(MainViewModel.enforceDeviceCompatibilityKey)
                downstream.emit(enabled ?: true)
            }
        }
    }
}
