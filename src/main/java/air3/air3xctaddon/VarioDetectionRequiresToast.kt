/*
 * Shows a long toast, with the monitoring service as context, telling the user which settings
 * vario detection needs.
 */
package air3.air3xctaddon

import android.widget.Toast

class VarioDetectionRequiresToast(private val service: LogMonitorService) {
    fun run() {
        Toast.makeText(
            service,
            "Instant Lift and Vario Sound must be enabled to start vario detection",
            Toast.LENGTH_LONG
        ).show()
    }
}
