package air3.air3xctaddon.Export

import android.content.Context
import android.util.Log

/**
 * Trim log file to keep only the 500 most recent entries.
 */
suspend fun trimLogFileAction(context: Context) {
    try {
        val file = TracklogUploadLogger.getLogFile(context)
        if (!file.exists()) return
        
        val lines = file.readLines()
        // With 501 lines, the newest 500 by leading timestamp are kept.
        if (lines.size > 500) {
            // Parse entries to sort by timestamp
            val entriesWithTimestamp = lines
                .mapNotNull { line ->
                    try {
                        // Lines without a numeric leading timestamp, including blank ones, are
                        // discarded during trimming.
                        Pair(line.split("|")[0].toLong(), line)
                    } catch (e: Exception) {
                        null
                    }
                }
                .sortedByDescending { it.first } // Sort by timestamp descending (newest first)
                .take(500)
                .map { it.second }
            
            // Write back only the newest entries
            file.writeText(entriesWithTimestamp.joinToString("\n") + "\n")
            Log.d("TracklogUploadLogger", "Trimmed log file to 500 entries")
        }
    } catch (e: Exception) {
        Log.e("TracklogUploadLogger", "Error trimming log file", e)
    }
}
