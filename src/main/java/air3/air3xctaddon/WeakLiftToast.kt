/*
 * Shows a short toast whose text is the enabled or disabled weak-lift string resource, chosen by
 * the flag and loaded through the service.
 */
package air3.air3xctaddon

import android.widget.Toast

class WeakLiftToast(
    private val service: LogMonitorService,
    private val enabled: Boolean
) {
    fun run() {
        Toast.makeText(
            service,
            service.getString(if (enabled) R.string.weaklift_enabled else R.string.weaklift_disabled),
            Toast.LENGTH_SHORT
        ).show()
    }
}
