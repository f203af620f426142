/*
 * Routes values from several sensor and processing flows into the vario service, choosing the
 * handling by the flowType given at construction rather than by the value's runtime type. Sensor
 * readings are stored in the service's combined state and passed to the fusion engine. World
 * accelerations are paired with that stored reading for the lift detector. Barometer readings go
 * to the pressure processor, and lift events go to the audio manager. Processed pressure data
 * updates the pressure state and the lift detector, then drives vario sound, a local broadcast and
 * a detailed log line.
 */
package air3.air3xctaddon.instantlift.VarioService

import air3.air3xctaddon.instantlift.audio.VarioSoundResult
import android.content.Intent
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.filter2.ProcessedPressureData
import app.filter2.PressureReading2
import app.sensor.data.BarometerReading
import app.sensor.data.SensorReading
import app.sensor.data.WorldAcceleration
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLog

/**
 * One instance serves one flow: flowType 0 expects ProcessedPressureData, 1 SensorReading, 2
 * WorldAcceleration, 3 BarometerReading, and any other number LiftEvent.
 */
internal class VarioServiceFlowCollector(
    private val service: VarioService,
    private val flowType: Int
) : FlowCollector<Any> {
    override suspend fun emit(value: Any) {
        // Every cast sits outside the try blocks, so a value of another type throws out of emit;
        // only failures during processing in branches 1 to 3 and inside processPressureData are
        // logged and swallowed.
        when (flowType) {
            0 -> processPressureData(value as ProcessedPressureData)
            1 -> {
                val sensorReading = value as SensorReading
                try {
                    // Storing the reading first makes it the one that later world accelerations in
                    // branch 2 are paired with.
                    service._combinedDataState.value = sensorReading
                    service.fusionEngine.processSensorReading(sensorReading)
                } catch (e: Exception) {
                    AppLog.x("VarioService", "Error processing sensor reading: ${e.message}")
                }
            }
            2 -> {

                val worldAcceleration = value as WorldAcceleration
                try {
                    service._worldAccelerationState.value = worldAcceleration

                    // Uses the latest sensor reading stored by branch 1, so accelerations that
                    // arrive before any sensor reading only update the world acceleration state
                    // and the log.
                    val sensorReading = service._combinedDataState.value
                    if (sensorReading != null) {
                        service.liftDetector.onImuReading(worldAcceleration, sensorReading)
                        // Passing null for the pressure side logs this as the sensor half of the
                        // timestamp gap; processPressureData makes the mirror call with the sensor
                        // side null.
                        service.logCombinedTimestampGap(sensorReading, null)
                    } else {
                        AppLog.x("VarioService", "Received worldAcceleration without corresponding sensorReading")
                    }
                } catch (e: Exception) {
                    AppLog.x("VarioService", "Error processing world acceleration: ${e.message}")
                }
            }
            3 -> {
                val barometerReading = value as BarometerReading
                try {
                    // Copies the barometer's pressure and timestamp unchanged into the pressure
                    // processor's input type.
                    val pressureReading = PressureReading2(barometerReading.pressure, barometerReading.timestamp)
                    service.pressureProcessor.processReading(pressureReading)
                } catch (e: Exception) {
                    AppLog.x("VarioService", "Error processing barometer reading: ${e.message}")
                }
            }
            else -> {
                val liftEvent = value as LiftEvent
                // No try here, so any exception from the audio manager leaves emit.
                service.audioManager.processLiftEvent(liftEvent)
            }
        }
    }

    /**
     * Updates the latest pressure state before the lift detector sees the reading, then computes
     * the vario sound, broadcasts and logs; one try covers all steps, so a failure skips the rest
     * and is only logged.
     */
    suspend fun processPressureData(data: ProcessedPressureData) {
        try {

            service._latestPressureState.value = data

            service.liftDetector.onPressureReading(data)

            Log.d("VarioService", "Processing pressure data: isSimulationActive=${service.soundPreferences.preferences.getBoolean("is_simulation_active", false)}, vSpeed=${data.firstVerticalSpeed}")

            val isCurrentlySimulInSim = service.soundPreferences.preferences.getBoolean("is_simulation_active", false)
            
            // Vario sound processing is skipped while the simulation is active
            val vSoundResult = if (isCurrentlySimulInSim) {
                // The zeroed result keeps the broadcast and the log complete; listeners receive 0
                // for both smoothed speeds while simulation is active.
                VarioSoundResult(
                    initialSmoothedVSpeed = 0f,
                    shouldPlayVario = false,
                    followingSmoothedVSpeed = 0f,
                    processingTimeMs = 0f,
                    weakLiftStatus = "Simulation active"
                )
            } else {
                // Sound uses the second vertical speed and both smoothed speeds, and every call
                // from here passes hasValidImu as false.
                service.audioManager.processVarioSound(
                    verticalSpeed = data.secondVerticalSpeed,
                    initialSmoothedVSpeed = data.initialSmoothedVSpeed,
                    followingSmoothedVSpeed = data.followingSmoothedVSpeed,
                    weakLiftAverageAltitude = data.weakLiftAverageAltitude,
                    timestamp = data.timestamp,
                    hasValidImu = false
                )
            }
            
            // The smoothed speeds come from vSoundResult, not from data, so the broadcast reflects
            // the simulation override.
            val broadcastIntent = Intent("air3.air3xctaddon.PRESSURE_VERTICAL_SPEED").apply {
                putExtra("timestamp", data.timestamp)
                putExtra("pressure", data.pressure)
                putExtra("altitude", data.altitude)
                putExtra("firstFilteredAltitude", data.firstFilteredAltitude)
                putExtra("secondFilteredAltitude", data.secondFilteredAltitude)
                putExtra("firstVerticalSpeed", data.firstVerticalSpeed)
                putExtra("secondVerticalSpeed", data.secondVerticalSpeed)
                putExtra("initialSmoothedVSpeed", vSoundResult.initialSmoothedVSpeed)
                putExtra("followingSmoothedVSpeed", vSoundResult.followingSmoothedVSpeed)
                // -1 when no weak lift average altitude is available
                putExtra("weakLiftSmoothedAltitude", data.weakLiftAverageAltitude ?: -1f)
            }
            
            // The local broadcast reaches only receivers registered within this app's process.
            LocalBroadcastManager.getInstance(service).sendBroadcast(broadcastIntent)
            
            service.logCombinedTimestampGap(null, data)

            val ts = data.timestamp
            val pressureStr = "%.4f".format(data.pressure)
            val altStr = "%.3f".format(data.altitude)
            val firstFiltAltStr = "%.3f".format(data.firstFilteredAltitude)
            val secondFiltAltStr = "%.3f".format(data.secondFilteredAltitude)
            val firstVSpeedStr = "%.3f".format(data.firstVerticalSpeed)
            val secondVSpeedStr = "%.3f".format(data.secondVerticalSpeed)
            val initSmoothedStr = "%.3f".format(vSoundResult.initialSmoothedVSpeed)
            val followingSmoothedStr = "%.3f".format(vSoundResult.followingSmoothedVSpeed)
            val logHeights = emptyList<Float>().joinToString(" | ")
            // Scales the averaging interval by 1000 to match the log's ms unit; for example, an
            // interval of 2 is logged as 2000ms.
            val logPeriod = service.soundPreferences.initialAveragingInterval * 1000
            val logShouldPlay = vSoundResult.shouldPlayVario
            val logTime = "%.2f".format(vSoundResult.processingTimeMs)
            // Appends the weak lift status only when it is present, for example ", Simulation
            // active" during simulation.
            val logPhase = if (vSoundResult.weakLiftStatus != null) ", ${vSoundResult.weakLiftStatus}" else ""
            AppLog.x("VarioService", "DATA: ts=$ts, RawPressure=${pressureStr}hPa, Altitude=${altStr}m, FirstFilteredAltitude=${firstFiltAltStr}m, SecondFilteredAltitude=${secondFiltAltStr}m, FirstVerticalSpeed=${firstVSpeedStr}m/s, SecondVerticalSpeed=${secondVSpeedStr}m/s, InitialSmoothedVSpeed=${initSmoothedStr}m/s, FollowingSmoothedVSpeed=${followingSmoothedStr}m/s, AveragingWindow=[$logHeights] over ${logPeriod}ms, shouldPlayVario=$logShouldPlay, ProcessTime=${logTime}ms$logPhase")
        } catch (e: Exception) {
            AppLog.x("VarioService", "Error processing pressure data: ${e.message}")
        }
    }
}
