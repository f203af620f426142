/*
 * Turns local broadcasts about the vario into log lines passed to LoggingManager (imported as
 * AppLogger), but only while AppLogger.isActive is true. onReceive switches on the intent action.
 * Beep events, pressure and vertical-speed samples, and debug messages each become one formatted
 * line, logged with the timestamp carried in the intent. Start and stop notices become short
 * markers, and any other action gets a framed multi-line dump of its intent fields and extras. The
 * optional VarioService is consulted only on the detection-started action, and no state is kept
 * between broadcasts.
 */
package air3.air3xctaddon.configuration

import air3.air3xctaddon.configuration.LoggingManager as AppLogger
import air3.air3xctaddon.instantlift.VarioService.VarioService
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.util.Log
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// Broadcast receiver for local events
class VarioLocalBroadcastReceiver(private val service: VarioService?) : BroadcastReceiver() {
    /**
     * Each branch reads its own set of extras by name, and every missing extra falls back to a
     * default rather than failing.
     */
    override fun onReceive(context: Context, intent: Intent) {
        // This logcat line is written before the logging switch is checked, so it appears even
        // while logging is disabled.
        Log.d("LoggingManager", "Local broadcast received: action=${intent.action}")

        // Do not log if logging is disabled
        if (!AppLogger.isActive) {
            Log.w("LoggingManager", "Ignoring local broadcast: Logging is disabled")
            return
        }

        // An intent without an action is dropped silently once logging is active.
        val action = intent.action ?: return

        // Process different local broadcast types
        when (action) {
            "air3.air3xctaddon.BEEP_EVENT" -> {
                // Log beep event with comprehensive details
                val timestamp = intent.getLongExtra("timestamp", SystemClock.elapsedRealtime())
                // If the intent carries no timestamp, it defaults to SystemClock.elapsedRealtime()
                // at receipt. beepType defaults to "Unknown", trackName to "UnknownTrack", numeric
                // extras to zero and flags to false.
                val beepType = intent.getStringExtra("beepType") ?: "Unknown"
                val frequency = intent.getFloatExtra("frequency", 0f)
                val verticalSpeed = intent.getFloatExtra("verticalSpeed", 0f)
                val cycleMs = intent.getIntExtra("cycleMs", 0)
                val duty = intent.getIntExtra("duty", 0)
                val durationMs = intent.getLongExtra("durationMs", 0L)
                val isLift = intent.getBooleanExtra("isLift", false)
                val trackName = intent.getStringExtra("trackName") ?: "UnknownTrack"
                val isAveraged = intent.getBooleanExtra("isAveraged", false)
                val worldZAccel = intent.getFloatExtra("worldZAcceleration", 0f) // Get acceleration data from beep event

                // Branch order decides the label. isLift being true, or a type of "Lift" in any
                // case, wins first, so a beep typed "Vario" with isLift true is logged as LIFT.
                val logMessage = when {
                    // The IMU figure is worldZAcceleration unless that is exactly 0f, in which
                    // case verticalSpeed is shown instead. For example, acceleration 0 with
                    // vertical speed 1.2 prints IMU=1.200.
                    isLift || beepType.equals("Lift", ignoreCase = true) -> {
                        // Include world acceleration data in LIFT beep display
                        val accelStr = String.format("%.3f", if (worldZAccel != 0f) worldZAccel else verticalSpeed)
                        // String.format without a locale uses the default locale, so the decimal
                        // separator in these log lines follows the device setting.
                        val freqStr = String.format("%.1f", frequency)
                        "BEEP: LIFT, IMU=${accelStr} m/s²," +
                                " freq=${freqStr} Hz, cycle=${cycleMs}ms," +
                                " duty=${duty}%, duration=${durationMs}ms, ts=${timestamp}"
                    }
                    // Vario beeps omit the track name and label the speed by the isAveraged flag:
                    // "Calculated VSpeed" when averaged, "Smoothed VSpeed" otherwise.
                    beepType.equals("Vario", ignoreCase = true) -> {
                        // Vario beep logging, noting whether the speed was averaged
                        val speedLabel = if (isAveraged) "Calculated VSpeed" else "Smoothed VSpeed"
                        val speedStr = String.format("%.3f", verticalSpeed)
                        val freqStr = String.format("%.1f", frequency)
                        val baseMessage = "BEEP: VARIO, ${speedLabel}=${speedStr} m/s," +
                                " freq=${freqStr} Hz, cycle=${cycleMs}ms," +
                                " duty=${duty}%, duration=${durationMs}ms, ts=${timestamp}"

                        // Add rate information for averaged beeps
                        if (isAveraged) {
                            // For averaged beeps, a positive averagingIntervalMs such as 500
                            // appends "(averaged over 500ms)". A zero, negative or missing
                            // interval appends "(predictive avg)" instead.
                            val avgInterval = intent.getLongExtra("averagingIntervalMs", 0L)
                            if (avgInterval > 0) {
                                "$baseMessage (averaged over ${avgInterval}ms)"
                            } else {
                                "$baseMessage (predictive avg)"
                            }
                        } else {
                            baseMessage
                        }
                    }
                    // WeakLift beeps include the track name in brackets, unlike the LIFT and VARIO
                    // lines.
                    beepType.equals("WeakLift", ignoreCase = true) -> {
                        val speedStr = String.format("%.3f", verticalSpeed)
                        val freqStr = String.format("%.1f", frequency)
                        "BEEP: WEAKLIFT [${trackName}], vSpeed=${speedStr} m/s," +
                                " freq=${freqStr} Hz, cycle=${cycleMs}ms," +
                                " duty=${duty}%, duration=${durationMs}ms, ts=${timestamp}"
                    }
                    else -> {
                        // Any other type is printed exactly as received, so a beep without a type
                        // field is logged as "BEEP: Unknown".
                        val speedStr = String.format("%.3f", verticalSpeed)
                        val freqStr = String.format("%.1f", frequency)
                        "BEEP: ${beepType} [${trackName}], vSpeed=${speedStr} m/s," +
                                " freq=${freqStr} Hz, cycle=${cycleMs}ms," +
                                " duty=${duty}%, duration=${durationMs}ms, ts=${timestamp}"
                    }
                }
                // The extra's timestamp is passed along with the message, unlike the framed dumps,
                // which pass null.
                AppLogger.log(logMessage, timestamp)
            }

            "air3.air3xctaddon.VARIO_DETECTION_STARTED" -> {
                // The start marker is logged even when no service was supplied.
                AppLogger.log("VARIO_STARTED", null)
                // Status is reported only when a VarioService was given to the constructor.
                service?.let {
                    val isActive = it.isVarioActive()
                    val isCalibrated = it.preferences.isCalibrated
                    AppLogger.log("VARIO_STATUS: running=$isActive, calibrated=$isCalibrated", null)
                }
            }

            "air3.air3xctaddon.VARIO_DETECTION_STOPPED" -> {
                AppLogger.log("VARIO_STOPPED", null)
            }

            "air3.air3xctaddon.PRESSURE_VERTICAL_SPEED" -> {
                // Log pressure and vertical calculations with comprehensive details
                val timestamp = intent.getLongExtra("timestamp", SystemClock.elapsedRealtime())
                // Every pressure and altitude extra defaults to 0f, so a missing value prints as
                // 0.000, or 0.0000 for pressure.
                val pressure = intent.getFloatExtra("pressure", 0f)
                val altitude = intent.getFloatExtra("altitude", 0f)
                val firstFilteredAltitude = intent.getFloatExtra("firstFilteredAltitude", 0f)
                val secondFilteredAltitude = intent.getFloatExtra("secondFilteredAltitude", 0f)
                val firstVerticalSpeed = intent.getFloatExtra("firstVerticalSpeed", 0f)
                val secondVerticalSpeed = intent.getFloatExtra("secondVerticalSpeed", 0f)
                val initialSmoothedVSpeed = intent.getFloatExtra("initialSmoothedVSpeed", 0f)
                val followingSmoothedVSpeed = intent.getFloatExtra("followingSmoothedVSpeed", 0f)
                // -1f serves as the absent value for the weak-lift smoothed altitude.
                val weakLiftSmoothedAlt = intent.getFloatExtra("weakLiftSmoothedAltitude", -1f)

                // Any negative value prints as "N/A", including a real negative altitude. For
                // example, -1 becomes N/A, while 12.5 becomes 12.500.
                val smoothedAltDisplay = if (weakLiftSmoothedAlt >= 0) String.format("%.3f", weakLiftSmoothedAlt) else "N/A"

                // Raw pressure gets four decimals and every other field three, joined with " | "
                // into one line.
                val logMessage = "PRESSURE_DATA: RawPressure=${String.format("%.4f", pressure)} hPa" +
                        " | Altitude=${String.format("%.3f", altitude)} m" +
                        " | FirstFilteredAltitude=${String.format("%.3f", firstFilteredAltitude)} m" +
                        " | SecondFilteredAltitude=${String.format("%.3f", secondFilteredAltitude)} m" +
                        " | FirstVerticalSpeed=${String.format("%.3f", firstVerticalSpeed)} m/s" +
                        " | SecondVerticalSpeed=${String.format("%.3f", secondVerticalSpeed)} m/s" +
                        " | InitialSmoothedVSpeed=${String.format("%.3f", initialSmoothedVSpeed)} m/s" +
                        " | FollowingSmoothedVSpeed=${String.format("%.3f", followingSmoothedVSpeed)} m/s" +
                        " | WeakLiftSmoothedAltitude=${smoothedAltDisplay} m"

                // The message is logged with the timestamp taken from the intent, or with the
                // receipt time when none was sent.
                AppLogger.log(logMessage, timestamp)
            }

            "air3.air3xctaddon.VARIO_DEBUG_LOG" -> {
                // Log internal debugging information
                val timestamp = intent.getLongExtra("timestamp", SystemClock.elapsedRealtime())
                // A missing message becomes an empty string and a missing source becomes
                // "Unknown". For example, source "Filter" with message "reset" logs "[DEBUG]
                // [Filter] reset".
                val message = intent.getStringExtra("message") ?: ""
                val source = intent.getStringExtra("source") ?: "Unknown"

                val logMessage = "[DEBUG] [$source] $message"
                AppLogger.log(logMessage, timestamp)
            }

            else -> {
                // Log other local broadcasts with basic info
                val timeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
                // Unlike the beep and pressure branches, this time comes from the wall clock and
                // includes the date.
                val timestamp = timeFormat.format(Date())

                AppLogger.log("════════════════════════════════════════════════", null)
                AppLogger.log("*** LOCAL BROADCAST RECEIVED ***", null)
                AppLogger.log("Time: $timestamp", null)
                AppLogger.log("Action: $action", null)
                // As in SystemBroadcastLogger, the sender is taken from a "package" string extra
                // and defaults to "unknown".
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

                // Try to extract meaningful event info from the action
                val eventTypeAndName = when {
                    // The actions handled above never reach this point. Any other action under the
                    // addon prefix, such as air3.air3xctaddon.FOO, is reported as "XCTAddon Event"
                    // named "FOO".
                    action.startsWith("air3.air3xctaddon.") -> {
                        val eventName = action.substringAfter("air3.air3xctaddon.")
                        "XCTAddon Event" to eventName
                    }
                    else -> "Unknown Local Event Type" to action
                }

                AppLogger.log("Event Type: ${eventTypeAndName.first}", null)
                AppLogger.log("Event Name: ${eventTypeAndName.second}", null)

                // Log extras for other broadcasts
                val extras = intent.extras
                // Missing and empty extras both print "Extras: none". Otherwise each key is listed
                // with its value's simple class name, or "null".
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
                AppLogger.log("════════════════════════════════════════════════", null)
            }
        }
    }
}
