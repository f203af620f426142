/*
 * Shows a long toast telling the user that instant lift must be enabled, with the text taken from
 * string resources.
 */
package air3.air3xctaddon

import android.widget.Toast

fun showInstantLiftToast(service: LogMonitorService) {
                    Toast.makeText(
                        service,
                        service.getString(R.string.instant_lift_must_be_enabled),
                        Toast.LENGTH_LONG
                    ).show()
                }
