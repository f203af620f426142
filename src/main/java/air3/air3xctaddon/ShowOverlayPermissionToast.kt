/*
 * Shows a long toast telling the user overlay permission is required.
 */
package air3.air3xctaddon

import android.widget.Toast

private fun showOverlayPermissionToast(service: LogMonitorService) {
    Toast.makeText(
        service,
        R.string.overlay_permission_required,
        Toast.LENGTH_LONG
    ).show()
}
