package air3.air3xctaddon

import android.widget.Toast

/**
 * Shows a toast when the upload dialog fails to open.
 */
internal fun showUploadDialogError(context: android.content.Context, error: Exception) {
    // A null exception message is shown as "Unknown", so the format argument is never null.
    Toast.makeText(
        context,
        context.getString(R.string.failed_show_upload_dialog, error.message ?: "Unknown"),
        Toast.LENGTH_LONG
    ).show()
}
