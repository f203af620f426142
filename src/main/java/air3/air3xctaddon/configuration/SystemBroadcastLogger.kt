/*
 * Writes every broadcast delivered to it into LoggingManager as a framed block of lines, but only
 * while LoggingManager.isActive is true. Each block records the time of receipt, the action and
 * intent metadata. It also records an event type and name derived from the action string, and
 * every extra with its runtime class. Nothing is kept between broadcasts, and an intent whose
 * action is null produces no output at all.
 */
package air3.air3xctaddon.configuration

import air3.air3xctaddon.configuration.LoggingManager as AppLogger
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// Simple logger to record ALL incoming broadcasts
class SystemBroadcastLogger : BroadcastReceiver() {
    /**
     * The logging switch is checked before any formatting, so while logging is disabled each
     * broadcast costs only one logcat warning.
     */
    override fun onReceive(context: Context, intent: Intent) {
        // Do not log if logging is disabled
        if (!AppLogger.isActive) {
            Log.w("LoggingManager", "Ignoring system broadcast: Logging is disabled")
            return
        }

        // A fresh SimpleDateFormat is built on each call with pattern HH:mm:ss.SSS, so the block
        // shows the local clock time of receipt to the millisecond but no date.
        val timeFormat = SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault())
        val timestamp = timeFormat.format(Date())

        // Intents with a null action are skipped entirely, frame lines included.
        intent.action?.let { action ->
            AppLogger.log("════════════════════════════════════════════════", null)
            AppLogger.log("*** SYSTEM BROADCAST RECEIVED ***", null)
            AppLogger.log("Time: $timestamp", null)
            AppLogger.log("Action: $action", null)
            // The sender is read from a "package" string extra, not from the intent itself;
            // without that extra the line reads "unknown".
            AppLogger.log("From package: ${intent.getStringExtra("package") ?: "unknown"}", null)
            AppLogger.log("Intent flags: ${intent.flags}", null)

            // Log intent data if present
            if (intent.dataString != null) {
                AppLogger.log("Data: ${intent.dataString}", null)
            } else {
                AppLogger.log("Data: null", null)
            }

            // Log intent type if present
            if (intent.type != null) {
                AppLogger.log("Type: ${intent.type}", null)
            } else {
                AppLogger.log("Type: null", null)
            }

            // Log intent categories if present
            if (intent.categories != null) {
                AppLogger.log("Categories: ${intent.categories.joinToString(", ")}", null)
            } else {
                AppLogger.log("Categories: none", null)
            }

            // Try to extract meaningful event info
            val eventTypeAndName = when {
                // Matching is by prefix, so an action ending in ".Event.SomeName" yields the pair
                // ("XCTrack Event", "SomeName"). An action that matches no branch keeps its full
                // action string as the name.
                action.startsWith("org.xcontest.XCTrack.Event.") -> {
                    val eventName = action.substringAfter("org.xcontest.XCTrack.Event.")
                    "XCTrack Event" to eventName
                }
                action.startsWith("org.xcontest.XCTrack.Event.") -> {
                    val eventName = action.substringAfter("org.xcontest.XCTrack.Event.")
                    "EventConstants Event" to eventName
                }
                action == "org.xcontest.XCTrack.KeyEvent" -> {
                    "XCTrack KeyEvent" to "KeyEvent"
                }
                // For this action the name comes from the "event" string extra, defaulting to
                // "Unknown".
                action == "air3.air3xctaddon.EVENT" -> {
                    val eventName = intent.getStringExtra("event") ?: "Unknown"
                    "XCTAddon Generic Event" to eventName
                }
                else -> {
                    "Unknown Event Type" to action
                }
            }

            AppLogger.log("Event Type: ${eventTypeAndName.first}", null)
            AppLogger.log("Event Name: ${eventTypeAndName.second}", null)

            // Log all extras
            val extras = intent.extras
            // A missing extras bundle and an empty one both print "Extras: none". Otherwise each
            // key is listed with the simple class name of its value, or "null" when the value is
            // null.
            if (extras != null && !extras.isEmpty) {
                AppLogger.log("Extras:", null)
                for (key in extras.keySet()) {
                    val value = extras.get(key)
                    val typeStr = value?.javaClass?.simpleName ?: "null"
                    AppLogger.log("  $key ($typeStr) = $value", null)
                }
            } else {
                AppLogger.log("Extras: none", null)
            }

            // Log any special format arguments
            val formatArgs = intent.getSerializableExtra("formatArgs")
            if (formatArgs != null) {
                AppLogger.log("Format Args: $formatArgs", null)
            }

            AppLogger.log("════════════════════════════════════════════════", null)
        }
    }
}
