/*
 * Reads the pipe-delimited upload log into TracklogUploadLogEntry objects, dropping blank, short
 * or unparsable lines, and returns them newest first; any read failure yields an empty list.
 */
package air3.air3xctaddon.Export

import android.content.Context
import android.util.Log

/**
 * Get all log entries, sorted by timestamp (newest first)
 */
suspend fun getLogEntriesAction(context: Context): List<TracklogUploadLogEntry> {
    return try {
        val file = TracklogUploadLogger.getLogFile(context)
        if (!file.exists()) return emptyList()

        file.readLines()
            .filter { it.isNotBlank() }
            .mapNotNull { line ->
                try {
                    val parts = line.split("|")
                    // Field 1 is never read; a line with fewer than eight parts is dropped, and
                    // parts beyond index 7 are ignored.
                    if (parts.size >= 8) {
                        TracklogUploadLogEntry(
                            timestamp = parts[0].toLong(),
                            fileName = parts[2],
                            serverKey = parts[3],
                            userName = parts[4],
                            success = parts[5].toBoolean(),
                            message = parts[6],
                            uploadType = parts[7]
                        )
                    } else null
                } catch (e: Exception) {
                    // A non-numeric timestamp makes toLong throw, so only that line is lost, not
                    // the whole read.
                    Log.w("TracklogUploadLogger", "Error parsing log line: $line", e)
                    null
                }
            }
            .sortedByDescending { it.timestamp }
    } catch (e: Exception) {
        Log.e("TracklogUploadLogger", "Error reading log entries", e)
        emptyList()
    }
}
