package air3.air3xctaddon.settings.GoPro

import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * kind chooses the role and how target is cast: 0 is a refresh counter.
 */
class LifecycleEventAdapter(val target: Any, val kind: Int) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val refreshTrigger = target as MutableState<Int>
                if (event == Lifecycle.Event.ON_RESUME) {
                    // Only resume counts, so each return to the screen causes exactly one refresh.
                    refreshTrigger.value = refreshTrigger.value + 1
                }
            }
            // Kinds 1-3 (R8-merged navigation, fragment and saved-state observers) stand in
            // LifecycleEventAdapterLibraryKinds.kt, left out of the build; nothing creates them.
            else -> Unit
        }
    }
}
