package air3.air3xctaddon

import android.widget.Toast

/**
 * Shows a toast notification that task is obsolete for safe landing.
 */
internal fun showTaskObsoleteToast(service: LogMonitorService) {
    // The text is resolved here, then passed to the toast as a plain string.
    val message = service.getString(R.string.task_obsolete_safe_landing)
    Toast.makeText(service, message, Toast.LENGTH_LONG).show()
}
