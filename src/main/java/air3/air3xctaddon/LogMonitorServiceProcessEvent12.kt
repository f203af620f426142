/*
 * Shows a short toast saying whether the Zello timeout is now enabled or disabled, choosing the
 * string resource from the flag.
 */
package air3.air3xctaddon

import android.widget.Toast

fun showZelloTimeoutToast(service: LogMonitorService, enabled: Boolean) {
                        Toast.makeText(
                            service,
                            service.getString(if (enabled) R.string.zello_timeout_enabled else R.string.zello_timeout_disabled),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
