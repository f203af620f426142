/*
 * Shows a short toast announcing that the addon vario is off, with the service as context.
 */
package air3.air3xctaddon

import android.widget.Toast

class VarioOffToast(private val service: LogMonitorService) {
    fun run() {
        Toast.makeText(service, "XCT Addon Vario OFF", Toast.LENGTH_SHORT).show()
    }
}
