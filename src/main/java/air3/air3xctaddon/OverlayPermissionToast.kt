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

/**
 * Shows a toast indicating that overlay (floating window) permission is required.
 */
internal fun showOverlayPermissionToast(context: android.content.Context) {
    // The resource-id overload is used, so the string is resolved against this context.
    Toast.makeText(
        context,
        R.string.overlay_permission_required,
        Toast.LENGTH_LONG
    ).show()
}
