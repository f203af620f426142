/*
 * Handles the results of two activity-result launchers, using requestCode to pick the kind of
 * result. With code 0 it takes a picked document Uri, copies the document into a temporary file in
 * the app cache, and passes that file's path to the activity's import dialog. With any other code
 * it reads a permission Boolean and either opens the export dialog or shows a toast.
 */
package air3.air3xctaddon.configuration

import air3.air3xctaddon.R

import android.net.Uri
import android.widget.Toast

import androidx.activity.result.ActivityResultCallback

import java.io.File

/**
 * requestCode decides how the untyped result is cast, so each instance must be paired with a
 * launcher that yields a Uri for 0 and a Boolean otherwise; a mismatch throws ClassCastException
 * at the cast.
 */
class ConfigActivityResultHandler(
    private val activity: ConfigActivity,
    private val requestCode: Int,
) : ActivityResultCallback<Any?> {
    override fun onActivityResult(result: Any?) {
        when (requestCode) {
            0 -> {
                // A null Uri means no document was picked, and nothing happens: no dialog and no
                // toast.
                val uri = result as Uri?
                if (uri != null) {
                    val path = uri.path

                    // Copy the picked document into a cache file so it can be read by path
                    val internalFile =
                        if (path != null) {
                            // The content is read through the resolver, not from the path. If
                            // openInputStream returns null, internalFile is null and the error
                            // toast is shown.
                            activity.contentResolver.openInputStream(uri)?.use { input ->
                                val tempFile = File.createTempFile("config", ".xml", activity.cacheDir)
                                tempFile.outputStream().use { output -> input.copyTo(output) }
                                tempFile.absolutePath
                            }
                        } else {
                            null
                        }

                    if (internalFile != null) {
                        // Passes the copied file path to the activity through importFilePath.
                        activity.showImportDialog.value = true
                        activity.importFilePath.value = internalFile
                    } else {
                        Toast
                            .makeText(
                                activity,
                                activity.getString(R.string.error_access_selected_file),
                                Toast.LENGTH_LONG,
                            ).show()
                    }
                }
            }
            else -> {
                val isGranted = result as Boolean
                if (isGranted) {
                    activity.setExportDialogShown(true)
                } else {
                    Toast
                        .makeText(
                            activity,
                            activity.getString(R.string.error_storage_permission_denied),
                            Toast.LENGTH_LONG,
                        ).show()
                }
            }
        }
    }
}
