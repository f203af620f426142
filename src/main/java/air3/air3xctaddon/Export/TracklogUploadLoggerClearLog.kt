/*
 * Deletes the upload log file from TracklogUploadLogger.getLogFile if it exists, logging and
 * swallowing any exception so callers never see a failure.
 */
package air3.air3xctaddon.Export

import android.content.Context
import android.util.Log

/**
 * Clear all log entries
 */
suspend fun clearLogAction(context: Context) {
    try {
        val file = TracklogUploadLogger.getLogFile(context)
        if (file.exists()) {
            file.delete()
            Log.d("TracklogUploadLogger", "Log file cleared")
        }
    } catch (e: Exception) {
        Log.e("TracklogUploadLogger", "Error clearing log", e)
    }
}
