/*
 * Shows the same short vario-off toast text, with the monitoring service as context.
 */
package air3.air3xctaddon

import android.widget.Toast

class VarioOffToastRepeat(private val service: LogMonitorService) {
    fun run() {
        Toast.makeText(service, "XCT Addon Vario OFF", Toast.LENGTH_SHORT).show()
    }
}
