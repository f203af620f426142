package air3.air3xctaddon.Export

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Kinds 1 and 2 of MultiActionReceiver: R8-merged receivers of the fragment library and of WorkManager's
 * constraint trackers (battery charging, battery not low, storage not low), whose classes (androidx.fragment.app.g,
 * x1.a_2 ...) the served libraries keep private. Left out of the build.
 */
class MultiActionReceiverLibraryKinds(
    val target: Any,
    val kind: Int,
) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        when (kind) {
            1 -> (target as androidx.fragment.app.g).m()
            // WorkManager constraint tracker states
            else -> {
                val tracker = target as x1.a_2
                // tracker.g selects which constraint is watched: 0 battery charging, 1 battery
                // level, anything else storage.
                when (tracker.g) {
                    0 -> {
                        // Broadcasts with no action are dropped before logging, so the log never
                        // shows "Received null".
                        if (intent?.action == null) return
                        androidx.work.p_2.d()
                            .a(x1.b_2.a, "Received ".plus(intent.action))
                        when (intent.action) {
                            "android.intent.action.ACTION_POWER_DISCONNECTED", "android.os.action.DISCHARGING" -> tracker.b(false)
                            "android.intent.action.ACTION_POWER_CONNECTED", "android.os.action.CHARGING" -> tracker.b(true)
                            else -> {}
                        }
                    }
                    1 -> {
                        if (intent?.action == null) return
                        androidx.work.p_2.d()
                            .a(x1.c.a, "Received ${intent.action}")
                        when (intent.action) {
                            "android.intent.action.BATTERY_OKAY" -> tracker.b(true)
                            "android.intent.action.BATTERY_LOW" -> tracker.b(false)
                        }
                    }
                    else -> {
                        if (intent?.action == null) return
                        androidx.work.p_2.d()
                            .a(x1.j_2.a, "Received ${intent.action}")
                        when (intent.action) {
                            "android.intent.action.DEVICE_STORAGE_LOW" -> tracker.b(false)
                            "android.intent.action.DEVICE_STORAGE_OK" -> tracker.b(true)
                        }
                    }
                }
            }
        }
    }
}
