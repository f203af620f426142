/*
 * Routes an untyped result to one of two configuration screens, chosen by callbackType. For type
 * 0, the owner must be LiftDetectionConfigActivity and the value a ThresholdUpdateEvent. Its
 * thirteen values are stored in preferences and passed to the view model, and then the screen
 * works out its sensitivity level again from the stored preferences. Any other type needs a
 * SoundConfigActivity and a list of SoundConfig entries, which are saved before the simulation is
 * refreshed. Both branches return Unit.
 */
package air3.air3xctaddon.instantlift

import air3.air3xctaddon.R
import air3.air3xctaddon.instantlift.calibration.IMU.ThresholdUpdateEvent
import air3.air3xctaddon.instantlift.data.preferences.SoundConfig as SoundConfigEntry
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity

/**
 * Implements (Any?) -> Any? so it can be passed where a plain function is expected.
 * LiftDetectionConfigActivity wraps it in FunctionObserverAdapter with type 0 to observe the view
 * model's thresholdsResult.
 */
class ConfigUpdateListener(val owner: AppCompatActivity, val callbackType: Int) : (Any?) -> Any? {
    /**
     * Callback invoked when updated thresholds (type 0) or an updated sound
     * configuration table (other types) arrive.
     *
     * Persists the new values to preferences and refreshes the owning screen.
     */
	override operator fun invoke(value: Any?): Any? {
		// The casts in each branch throw ClassCastException when owner or value does not fit
		// callbackType, because no other type check is made.
		when (callbackType) {
		    0 -> {
                val thresholdOwner = owner as LiftDetectionConfigActivity

                val eventData = value as ThresholdUpdateEvent

                // Each event field is read once, so preferences, the view model and the log all
                // get the same values.
                val ACC = eventData.accThreshold
                val DEC = eventData.decThreshold
                val STRONG = eventData.strongAccThreshold
                val REQ = eventData.accReadings
                val PRE = eventData.decReadings
                val FRE = eventData.strongAccReadings
                val BOU = eventData.antiFalseLift
                val GRA = eventData.antiLiftBounce
                val MIN = eventData.antiFalseDrop
                val MAX = eventData.antiDropBounce
                val FREQ = eventData.minNegVertSpeed
                val DUR = eventData.minNegVertSpeedStrongLift
                val CAD = eventData.maxPosVertSpeed

                // Save to preferences
                thresholdOwner.preferences.worldZAccThreshold = ACC
                // All thirteen writes come before syncSensitivityFromPreferences below, which
                // reads these preferences back to find a matching preset. Calling it first would
                // match against the old values.
                thresholdOwner.preferences.worldZDecThreshold = DEC
                thresholdOwner.preferences.worldZStrongAccThreshold = STRONG
                thresholdOwner.preferences.validAccRequirement = REQ
                thresholdOwner.preferences.validDecRequirement = PRE
                thresholdOwner.preferences.validStrongAccRequirement = FRE
                thresholdOwner.preferences.antiFalseLiftDuration = BOU
                thresholdOwner.preferences.antiLiftBounceDuration = GRA
                thresholdOwner.preferences.antiFalseDropDuration = MIN
                thresholdOwner.preferences.antiDropBounceDuration = MAX
                thresholdOwner.preferences.minNegativeSecondVerticalSpeed = FREQ
                thresholdOwner.preferences.minNegativeSecondVerticalSpeedStrongLift = DUR
                thresholdOwner.preferences.maxPositiveSecondVerticalSpeed = CAD

                // Update ViewModel thresholds
                thresholdOwner.viewModel.setThresholds(ACC, DEC, STRONG, REQ, PRE, FRE, BOU, GRA, MIN, MAX, FREQ, DUR, CAD)

                Log.d("LiftDetectionConfigActivity", "Updated thresholds: acc=$ACC, dec=$DEC, strongAcc=$STRONG")

                // Sync sensitivity slider with preferences
                thresholdOwner.syncSensitivityFromPreferences()
                Toast.makeText(thresholdOwner, thresholdOwner.getString(R.string.thresholds_updated_toast), Toast.LENGTH_SHORT).show()

                return Unit
            }
            else -> {
                // Every non-zero callbackType comes here, not only 1.
                val callbackOwner = owner as SoundConfigActivity

                val configTable = value as List<SoundConfigEntry>

                // Save to preferences
                callbackOwner.soundPreferences.saveConfigTable(configTable)

                // Update simulation
                callbackOwner.updateSimulation()

                // The format string gets the number of entries saved.
                Log.d("SoundConfigActivity", callbackOwner.getString(R.string.sound_config_table_updated, configTable.size))
                return Unit
            }
        }
    }
}
