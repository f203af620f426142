/*
 * Shows a short, hard-coded toast confirming that the vario is on.
 */
package air3.air3xctaddon

import android.widget.Toast

fun showVarioOnToast(service: LogMonitorService) {
                Toast.makeText(service, "XCT Addon Vario ON", Toast.LENGTH_SHORT).show()
            }
