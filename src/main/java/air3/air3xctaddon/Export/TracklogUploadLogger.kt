/*
 * Locates the upload log text file inside a Logs folder under the app's external files directory.
 * It records uploads by running logUploadAction on the IO dispatcher.
 */
package air3.air3xctaddon.Export

import android.content.Context

import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object TracklogUploadLogger {
    val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

    fun getLogFile(context: Context): File {
        // The Logs folder, with any missing parents, is created on any call that finds it absent,
        // and the same file name is always returned.
        val logsDir = File(context.getExternalFilesDir(null), "Logs")
        if (!logsDir.exists()) {
            logsDir.mkdirs()
        }
        return File(logsDir, "tracklog_upload_log.txt")
    }

    suspend fun logUpload(
        context: Context,
        filename: String,
        serverKey: String,
        user: String,
        success: Boolean,
        message: String,
        tag: String
    ) = withContext(Dispatchers.IO) {
        // Running on Dispatchers.IO keeps file work off the caller's thread, and the result is
        // whatever logUploadAction returns.
        logUploadAction(context, filename, serverKey, user, success, message, tag)
    }
}
