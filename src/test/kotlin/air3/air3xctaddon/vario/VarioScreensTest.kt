/*
 * Opens the lift detection and sound configuration screens under Robolectric and checks that
 * clicks on them write the expected preferences and start the expected screens. setUp prepares the
 * data store and makes any bind to VarioService receive a created service's binder. One test
 * applies a sensitivity level, reads the thresholds back and follows the calibration and
 * sound-config navigation. The other changes the sound type, shows its table and switches the
 * vario sound off.
 */
package air3.air3xctaddon.vario

import air3.air3xctaddon.R
import air3.air3xctaddon.database.DataStoreHolder
import air3.air3xctaddon.instantlift.LiftDetectionConfigActivity
import air3.air3xctaddon.instantlift.SoundConfigActivity
import air3.air3xctaddon.instantlift.audio.VarioSoundType
import air3.air3xctaddon.instantlift.calibration.IMU.IMUCalibrationActivity
import air3.air3xctaddon.instantlift.data.preferences.InstantPreferences
import air3.air3xctaddon.instantlift.data.preferences.LiftTuning
import air3.air3xctaddon.instantlift.data.preferences.SoundPreferences
import air3.air3xctaddon.settings.instantlift.ConfigNavigationAction
import air3.air3xctaddon.settings.instantlift.openSoundConfig
import android.content.ComponentName
import android.content.Context
import air3.air3xctaddon.instantlift.VarioService.VarioService
import air3.air3xctaddon.instantlift.VarioService.VarioServiceBinder
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.Spinner
import android.widget.Switch
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The vario's view screens, opened as the settings open them. */
@RunWith(RobolectricTestRunner::class)
class VarioScreensTest {

    private val context: Context = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        // Runs before each test, so the data store is ready before either screen is built.
        DataStoreHolder.initialize(context)
        // Robolectric hands a bound service's binder over only when it is told which one.
        val service = Robolectric.buildService(VarioService::class.java).create().get()
        // The service is only created, not started; binds to this component name get its binder.
        shadowOf(context as android.app.Application).setComponentNameAndServiceForBindService(
            ComponentName(context, VarioService::class.java), VarioServiceBinder(service)
        )
    }

    @Test
    fun sensitivityPresetFromTheScreenSetsTheThresholdsAndCalibrationOpens() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // they are looked up.
        val activity = Robolectric.buildActivity(LiftDetectionConfigActivity::class.java).setup().get()
        // Not calibrated yet: the "use calibrated values" switch can't be turned on.
        assertFalse(activity.requireViewById<Switch>(R.id.imuCalibrationSwitch).isEnabled)
        // Level 1 is expected to store the first entry (index 0) of the LiftTuning tables, and
        // findMatchingPreset must map those stored values back to 1.
        activity.sensitivityLevel = 1
        activity.requireViewById<Button>(R.id.applySensitivityButton).performClick()

        val prefs = InstantPreferences(context)
        // The 0.0001 delta absorbs float rounding in the stored value.
        assertEquals(LiftTuning.speedScale[0], prefs.worldZAccThreshold, 0.0001f)
        assertEquals(LiftTuning.liftHigh[0], prefs.firstSmoothingFactor, 0.0001f)
        assertEquals(1, prefs.findMatchingPreset())

        activity.requireViewById<Button>(R.id.imuCalibrationButton).performClick()
        // nextStartedActivity removes the intent it returns, so the later check sees only the
        // sound config start.
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(IMUCalibrationActivity::class.java.name, next.component!!.className)

        // The Instant Lift & Vario Sound screen opens the sound config through ConfigNavigationAction.
        ConfigNavigationAction(activity).openSoundConfig()
        assertEquals(SoundConfigActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun soundTypeChangeLoadsItsTableAndTheTableCanBeShown() {
        val activity = Robolectric.buildActivity(SoundConfigActivity::class.java).setup().get()
        val prefs = SoundPreferences(context)
        activity.requireViewById<Spinner>(R.id.soundTypeSpinner).setSelection(VarioSoundType.TRIPLET.ordinal)
        // The looper is idled so the spinner's selection callback runs and stores the type before
        // it is checked.
        ShadowLooper.idleMainLooper()
        assertEquals(VarioSoundType.TRIPLET, prefs.varioSoundType)
        assertTrue(prefs.configTable.isNotEmpty())

        val table = activity.requireViewById<RecyclerView>(R.id.soundConfigRecyclerView)
        activity.requireViewById<Button>(R.id.toggleTableButton).performClick()
        assertEquals(View.VISIBLE, table.visibility)
        // The adapter must show one item per stored table entry.
        assertEquals(prefs.configTable.size, table.adapter!!.itemCount)

        // Switching the vario sound off turns dynamic frequency off with it.
        activity.requireViewById<CheckBox>(R.id.varioSoundCheckBox).performClick()
        // One click switches the box off, so it must start checked.
        assertFalse(prefs.isVarioSoundEnabled)
        assertFalse(activity.requireViewById<CheckBox>(R.id.dynamicFrequencyCheckBox).isEnabled)
        assertFalse(prefs.isDynamicFrequencyEnabled)
    }
}
