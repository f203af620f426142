package air3.air3xctaddon.Export

import android.content.Context
import android.util.Log
import java.io.FileOutputStream
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Log an upload attempt and trim log if necessary.
 *
 * @param context Android context
 * @param uploadName Name of the upload
 * @param trackId Track ID
 * @param serverUrl Server URL
 * @param success Whether upload was successful
 * @param fileName File name
 * @param uploadType Upload type
 */
suspend fun logUploadAction(
    context: Context,
    uploadName: String,
    trackId: String,
    serverUrl: String,
    success: Boolean,
    fileName: String,
    uploadType: String
) {
    try {
        val file = TracklogUploadLogger.getLogFile(context)
        val timestamp = System.currentTimeMillis()
        val humanReadable = TracklogUploadLogger.dateFormat.format(Date(timestamp))
        
        // One line per entry, eight "|"-separated fields: millis, formatted date, name, track ID,
        // URL, success, file name, type. The parser reads fields by these positions.
        val entry = "$timestamp|$humanReadable|$uploadName|$trackId|$serverUrl|$success|$fileName|$uploadType\n"
        
        // The true flag appends, so earlier entries stay; the file is created if absent.
        FileOutputStream(file, true).use { fos ->
            fos.write(entry.toByteArray())
        }
        
        Log.d("TracklogUploadLogger", "Logged upload: $uploadName, success=$success, type=$uploadType")
        
        // Trim log file if needed
        withContext(Dispatchers.IO) {
            // Trimming runs after every write, so the file only briefly exceeds 500 lines.
            trimLogFileAction(context)
        }
    } catch (e: Exception) {
        // Any failure, including in trimming, is swallowed and the upload flow continues.
        Log.e("TracklogUploadLogger", "Error logging upload", e)
    }
}
