package air3.air3xctaddon

import android.widget.Toast

/**
 * Shows a toast notification that overlay permission is required.
 */
internal fun showOverlayPermissionToast(service: LogMonitorService) {
    // The service itself serves as the context, so the toast is shown without an activity.
    Toast.makeText(
        service,
        R.string.overlay_permission_required,
        Toast.LENGTH_LONG
    ).show()
}
