/*
 * Checks that a sensitivity preset written to the instant-lift preferences changes what the
 * service's lift detector reports. Each burst builds a fresh service after applying the preset and
 * feeds its detector directly, bypassing the sensors: one pressure reading, then twelve world-Z
 * accelerations of 1.3 m/s². The preferences object is also queried for the values and the preset
 * match that each preset leaves behind.
 */
package air3.air3xctaddon.vario

import air3.air3xctaddon.instantlift.VarioService.VarioService
import air3.air3xctaddon.instantlift.data.preferences.InstantPreferences
import app.filter2.ProcessedPressureData
import app.sensor.data.Quaternion
import app.sensor.data.SensorReading
import app.sensor.data.WorldAcceleration
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A sensitivity preset sets the thresholds that the service's lift detector then applies. */
@RunWith(RobolectricTestRunner::class)
class LiftSensitivityTest {

    /** Feeds a level pressure reading and 12 world-Z samples of 1.3 m/s² at 125 Hz; returns the lifts detected. */
    private fun liftsForBurst(preset: Int): Int {
        // The preset is written before the service is built, so the detector that the service
        // creates uses these thresholds.
        InstantPreferences(ApplicationProvider.getApplicationContext()).applyPreset(preset)
        val service = Robolectric.buildService(VarioService::class.java).create().get()
        val detector = service.liftDetector
        detector.onPressureReading(ProcessedPressureData(1000f, 100f, 100f, 100f, 0f, 0f, 10_000L, 0f, 0f, null))
        for (i in 0 until 12) {
            // The samples are 8 ms apart (125 Hz), so the twelve samples span 88 ms after the
            // pressure reading's timestamp.
            val ts = 10_000L + i * 8L
            detector.onImuReading(
                WorldAcceleration(1.3f, Quaternion(1f, 0f, 0f, 0f), ts, 1f, true),
                SensorReading(ts, floatArrayOf(0f, 0f, 11.1f), floatArrayOf(0f, 0f, 0f), 1000f)
            )
        }
        return detector.liftEvents.count { it.isLiftStart }
    }

    @Test
    fun mostSensitivePresetDetectsWhatTheMostConservativeIgnores() {
        // With preset 1, the threshold of 1.0 is below the 1.3 burst, and exactly one lift start
        // is detected.
        assertEquals(1, liftsForBurst(1))
        val prefs = InstantPreferences(ApplicationProvider.getApplicationContext())
        assertEquals(1.0f, prefs.worldZAccThreshold, 0.001f)
        assertEquals(4, prefs.validAccRequirement)

        // With preset 5, the threshold of 1.4 is above 1.3, and nothing is detected.
        assertEquals(0, liftsForBurst(5))
        // This object was created before preset 5 was applied and still reads 1.4, so the values
        // are read from storage on access.
        assertEquals(1.4f, prefs.worldZAccThreshold, 0.001f)
        assertEquals(5, prefs.findMatchingPreset())
    }

    @Test
    fun presetOutsideTheRangeIsClamped() {
        val prefs = InstantPreferences(ApplicationProvider.getApplicationContext())
        // A preset of 9 leaves the settings that preset 5 gives.
        prefs.applyPreset(9)
        assertEquals(5, prefs.findMatchingPreset())
        prefs.worldZAccThreshold = 1.25f
        // A threshold set by hand matches no preset.
        assertEquals(3, prefs.findMatchingPreset())
    }
}
