/*
 * A settings screen that reads SoundPreferences and the shared DataStore, fills every control, and
 * only then attaches listeners from this package that receive the activity and an action code. The
 * views and fields are public lateinit properties so those listeners can reach them, and
 * updateSimulation, updateWeakLiftRangeLabel and updateDynamicFrequency redraw the derived labels.
 * Each slider's starting progress is computed from the stored value by inverting the listener's
 * linear mapping. The VarioService binder is held only between onStart and onStop. A DataStore
 * collector keeps the weak-lift switch in step with outside changes for as long as the activity
 * lives.
 */
package air3.air3xctaddon.instantlift

import air3.air3xctaddon.R
import air3.air3xctaddon.database.DataStoreHolder
import air3.air3xctaddon.instantlift.VarioService.VarioService
import air3.air3xctaddon.instantlift.VarioService.VarioServiceBinder
import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import air3.air3xctaddon.instantlift.audio.SoundConfigAdapter
import air3.air3xctaddon.instantlift.audio.VarioSoundType
import air3.air3xctaddon.instantlift.data.preferences.SoundPreferences
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Sound settings of the vario: sound type and its beep table, vario / lift / weak-lift sounds,
 * thresholds, averaging intervals, volumes, Zello volume and a simulated vertical speed.
 * The listeners in this package do the work; this screen binds them to its views.
 */
class SoundConfigActivity : AppCompatActivity() {

    /**
     * Assigned at the top of onCreate, before any other member reads it. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var soundPreferences: SoundPreferences
    /**
     * Non-null only between onServiceConnected and onStop, or until the service disconnects.
     */
    var varioService: VarioService? = null
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            varioService = (binder as VarioServiceBinder).service
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            varioService = null
        }
    }
    /**
     * Coroutines launched here are cancelled when the activity is destroyed.
     */
    val coroutineScope: CoroutineScope get() = lifecycleScope

    lateinit var soundTypeDescription: TextView
    lateinit var soundConfigRecyclerView: RecyclerView
    lateinit var soundConfigAdapter: SoundConfigAdapter
    lateinit var toggleTableButton: Button
    lateinit var dynamicFrequencyCheckBox: CheckBox
    lateinit var enableWeakLiftCheckBox: CheckBox
    lateinit var enableZelloVolumeChangeCheckBox: CheckBox
    lateinit var simulateVSpeedCheckBox: CheckBox
    lateinit var climbThresholdSlider: SeekBar
    lateinit var vSpeedSlider: SeekBar
    lateinit var zelloVolumeSlider: SeekBar
    lateinit var climbThresholdDisplay: TextView
    lateinit var sinkThresholdDisplay: TextView
    lateinit var volumeDisplay: TextView
    lateinit var initialAveragingIntervalDisplay: TextView
    lateinit var followingAveragingIntervalDisplay: TextView
    lateinit var weakLiftAveragingIntervalDisplay: TextView
    lateinit var weakLiftLowThresholdDisplay: TextView
    lateinit var weakLiftVolumeDisplay: TextView
    lateinit var zelloVolumeDisplay: TextView
    lateinit var vSpeedDisplay: TextView
    lateinit var weakLiftRangeLabel: TextView
    lateinit var simulationResultText: TextView

    /**
     * The simulated vertical speed, compared with the thresholds in updateSimulation. It starts at
     * 0 while the vSpeed slider starts at 70, the middle of 0..140.
     */
    var currentVSpeed = 0f
    /**
     * Remembers the user's dynamic-frequency choice while the checkbox is forced off because vario
     * sound is off.
     */
    var savedDynamicFrequency = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_instant_sound_config)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.sound_config)
        soundPreferences = SoundPreferences(this)
        val prefs = soundPreferences.preferences

        // Sound type and its table
        val types = VarioSoundType.values()
        // With no stored sound type, CLASSIC is shown and selected.
        val soundType = soundPreferences.varioSoundType ?: VarioSoundType.CLASSIC
        soundTypeDescription = requireViewById(R.id.soundTypeDescription)
        soundTypeDescription.text = getString(soundType.descriptionResId)
        val spinner = requireViewById<Spinner>(R.id.soundTypeSpinner)
        spinner.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, types.map { it.getLocalizedName(this) })
        // The selection is set before the listener is attached.
        spinner.setSelection(types.indexOf(soundType), false)
        spinner.onItemSelectedListener = VarioSoundTypeSelectionListener(types, this)
        soundConfigRecyclerView = requireViewById(R.id.soundConfigRecyclerView)
        soundConfigRecyclerView.layoutManager = LinearLayoutManager(this)
        // The adapter gets its own ArrayList copy of the stored table.
        soundConfigAdapter = SoundConfigAdapter(ArrayList(soundPreferences.configTable), ConfigUpdateListener(this, 1))
        soundConfigRecyclerView.adapter = soundConfigAdapter
        toggleTableButton = requireViewById(R.id.toggleTableButton)
        // The action codes follow the buttons they are given to: 0 test, 1 reset, 2 load and 3
        // toggle table.
        toggleTableButton.setOnClickListener(SoundConfigClickListener(this, 3))
        requireViewById<Button>(R.id.testSoundButton).setOnClickListener(SoundConfigClickListener(this, 0))
        requireViewById<Button>(R.id.resetTableButton).setOnClickListener(SoundConfigClickListener(this, 1))
        requireViewById<Button>(R.id.loadTableButton).setOnClickListener(SoundConfigClickListener(this, 2))

        // Switches
        dynamicFrequencyCheckBox = requireViewById(R.id.dynamicFrequencyCheckBox)
        enableWeakLiftCheckBox = requireViewById(R.id.enableWeakLiftCheckBox)
        enableZelloVolumeChangeCheckBox = requireViewById(R.id.enableZelloVolumeChangeCheckBox)
        simulateVSpeedCheckBox = requireViewById(R.id.simulateVSpeedCheckBox)
        savedDynamicFrequency = soundPreferences.isDynamicFrequencyEnabled
        // Shown checked only when vario sound is on and the saved choice is true; otherwise the
        // box is disabled and unchecked.
        dynamicFrequencyCheckBox.isChecked = soundPreferences.isVarioSoundEnabled && savedDynamicFrequency
        dynamicFrequencyCheckBox.isEnabled = soundPreferences.isVarioSoundEnabled
        // This is only the starting state. The DataStore collector launched at the end of onCreate
        // keeps the switch in step from then on.
        enableWeakLiftCheckBox.isChecked = prefs.getBoolean("weak_lift_enabled", false)
        enableZelloVolumeChangeCheckBox.isChecked = soundPreferences.isZelloVolumeChangeEnabled
        requireViewById<CheckBox>(R.id.varioSoundCheckBox).apply {
            isChecked = soundPreferences.isVarioSoundEnabled
            // isChecked is set before the listener exists, so filling the box does not trigger a
            // save.
            setOnCheckedChangeListener(SoundConfigCheckedListener(this@SoundConfigActivity, 3))
        }
        requireViewById<CheckBox>(R.id.liftSoundCheckBox).apply {
            isChecked = soundPreferences.isLiftSoundEnabled
            setOnCheckedChangeListener(SoundConfigCheckedListener(this@SoundConfigActivity, 1))
        }
        // These listeners are attached only after every checkbox has its stored state, for the
        // same reason.
        simulateVSpeedCheckBox.setOnCheckedChangeListener(SoundConfigCheckedListener(this, 2))
        dynamicFrequencyCheckBox.setOnCheckedChangeListener(SoundConfigCheckedListener(this, 4))
        enableZelloVolumeChangeCheckBox.setOnCheckedChangeListener(SoundConfigCheckedListener(this, 0))
        setupWeakLiftCheckBox()

        // Sliders: progress is the inverse of each listener's mapping
        climbThresholdDisplay = requireViewById(R.id.climbThresholdDisplay)
        sinkThresholdDisplay = requireViewById(R.id.sinkThresholdDisplay)
        volumeDisplay = requireViewById(R.id.volumeDisplay)
        initialAveragingIntervalDisplay = requireViewById(R.id.initialAveragingIntervalDisplay)
        followingAveragingIntervalDisplay = requireViewById(R.id.followingAveragingIntervalDisplay)
        weakLiftAveragingIntervalDisplay = requireViewById(R.id.weakLiftAveragingIntervalDisplay)
        weakLiftLowThresholdDisplay = requireViewById(R.id.weakLiftLowThresholdDisplay)
        weakLiftVolumeDisplay = requireViewById(R.id.weakLiftVolumeDisplay)
        zelloVolumeDisplay = requireViewById(R.id.zelloVolumeDisplay)
        vSpeedDisplay = requireViewById(R.id.vSpeedDisplay)
        weakLiftRangeLabel = requireViewById(R.id.weakLiftRangeLabel)
        simulationResultText = requireViewById(R.id.simulationResultText)
        // progress = (threshold − 0.1) / 0.05, so 0.1..1.0 m/s is covered in 18 steps. A stored
        // 0.5 gives 8.
        climbThresholdSlider = seekBar(R.id.climbThresholdSlider, 18, ((soundPreferences.climbThreshold - 0.1f) / 0.05f), 3)
        climbThresholdDisplay.text = "%.2f m/s".format(soundPreferences.climbThreshold)
        // progress = (−0.1 − sink) / 0.1, so −0.1 gives 0 and −5.0 gives 49. A stored −2.0 gives
        // 19.
        seekBar(R.id.sinkThresholdSlider, 49, (-0.1f - soundPreferences.sinkThreshold) / 0.1f, 4)
        sinkThresholdDisplay.text = "%.2f m/s".format(soundPreferences.sinkThreshold)
        // A stored volume of 0.95 is full scale, so 0.95 shows 100% and 0.475 shows 50%. The label
        // is capped at 100.
        seekBar(R.id.volumeSlider, 100, soundPreferences.volume / 0.95f * 100f, 5)
        volumeDisplay.text = getString(R.string.volume_percentage_format, (soundPreferences.volume / 0.95f * 100f).toInt().coerceAtMost(100))
        val initial = soundPreferences.initialAveragingInterval
        // Maps 0.1..2.0 in steps of 0.1, so 0.5 gives 4.
        seekBar(R.id.initialAveragingIntervalSlider, 19, (initial - 0.1f) / 0.1f, 1)
        initialAveragingIntervalDisplay.text = getString(R.string.interval_format, initial)
        val following = prefs.getFloat("following_averaging_interval", 0.4f)
        seekBar(R.id.followingAveragingIntervalSlider, 19, (following - 0.1f) / 0.1f, 0)
        followingAveragingIntervalDisplay.text = getString(R.string.interval_format, following)
        val weakInterval = prefs.getFloat("weak_lift_averaging_interval", 0.4f)
        // Maps 0.2..1.0 in steps of 0.05, so the default 0.4 gives 4.
        seekBar(R.id.weakLiftAveragingIntervalSlider, 16, (weakInterval - 0.2f) / 0.05f, 6)
        weakLiftAveragingIntervalDisplay.text = getString(R.string.interval_format, weakInterval)
        // progress = (threshold + 1.0) / 0.1, so −1.0 gives 0, 0.0 gives 10 and −0.5 gives 5.
        seekBar(R.id.weakLiftLowThresholdSlider, 10, (soundPreferences.weakLiftLowThreshold + 1.0f) / 0.1f, 7)
        weakLiftLowThresholdDisplay.text = "%.1f m/s".format(soundPreferences.weakLiftLowThreshold)
        val weakVolume = prefs.getFloat("weak_lift_volume", 0.95f)
        // Uses the same 0.95 full scale as the main volume, but this label is not capped at 100.
        seekBar(R.id.weakLiftVolumeSlider, 100, weakVolume / 0.95f * 100f, 8)
        weakLiftVolumeDisplay.text = getString(R.string.volume_percentage_format, (weakVolume / 0.95f * 100f).toInt())
        val zelloVolume = prefs.getFloat("zello_volume", 0.5f)
        // The Zello volume is stored as 0..1, so 0.5 gives progress 50.
        zelloVolumeSlider = seekBar(R.id.zelloVolumeSlider, 100, zelloVolume * 100f, 9)
        // The slider is usable only while the Zello volume-change box is checked.
        zelloVolumeSlider.isEnabled = enableZelloVolumeChangeCheckBox.isChecked
        zelloVolumeDisplay.text = getString(R.string.volume_percentage_format, (zelloVolume * 100f).toInt())
        vSpeedSlider = seekBar(R.id.vSpeedSlider, 140, 70f, 2)
        // The simulation slider starts disabled.
        vSpeedSlider.isEnabled = false
        vSpeedDisplay.text = getString(R.string.vspeed_format, currentVSpeed)
        val resolutionText = requireViewById<TextView>(R.id.weakLiftResolutionDisplay)
        requireViewById<SeekBar>(R.id.weakLiftResolutionSlider).apply {
            max = 18
            // Unlike the sliders built by seekBar, this listener is attached before progress is
            // set, so it receives that first change.
            setOnSeekBarChangeListener(WeakLiftResolutionListener(resolutionText, this@SoundConfigActivity))
            // cm = 10 + 5 × progress, covering 10..100 cm. A stored 25 cm gives 3.
            progress = (soundPreferences.weakLiftResolutionCm - 10) / 5
            resolutionText.text = "${soundPreferences.weakLiftResolutionCm} cm"
        }
        // These calls read several lateinit views, so they have to run after every view above is
        // assigned.
        updateWeakLiftRangeLabel()
        updateSimulation()

        // The weak-lift switch follows the DataStore value that the event toggle writes
        lifecycleScope.launch {
            // collect keeps running until lifecycleScope is cancelled when the activity is
            // destroyed.
            DataStoreHolder.getDataStore().data.collect(WeakLiftPreferenceCollector(this@SoundConfigActivity))
        }
    }

    private fun seekBar(id: Int, max: Int, progress: Float, action: Int): SeekBar =
        requireViewById<SeekBar>(id).also {
            it.max = max
            // Rounding and clamping keep out-of-range stored values on the slider. A climb
            // threshold of 2.0 gives 38, which becomes 18. The listener is attached after this
            // line, so the initial progress triggers no callback.
            it.progress = Math.round(progress).coerceIn(0, max)
            it.setOnSeekBarChangeListener(SoundConfigSeekListener(this, action))
        }

    override fun onStart() {
        super.onStart()
        bindService(Intent(this, VarioService::class.java), serviceConnection, Context.BIND_AUTO_CREATE)
    }

    override fun onStop() {
        super.onStop()
        // Android does not call onServiceDisconnected on unbind, so the reference is dropped here
        // by hand.
        unbindService(serviceConnection)
        varioService = null
    }

    fun setupWeakLiftCheckBox() {
        enableWeakLiftCheckBox.setOnCheckedChangeListener(SoundConfigCheckedListener(this, 5))
    }

    /** Weak lift sounds between its low threshold and the climb threshold. */
    fun updateWeakLiftRangeLabel() {
        weakLiftRangeLabel.text = getString(
            R.string.weak_lift_range_format,
            soundPreferences.weakLiftLowThreshold,
            soundPreferences.climbThreshold
        )
    }

    /** Dynamic frequency can be chosen while vario sound is on; its last choice comes back. */
    fun updateDynamicFrequency(soundType: VarioSoundType) {
        // The stored flag also follows the vario switch. savedDynamicFrequency is left alone, so
        // turning vario back on restores the earlier choice. soundType is used only in the log
        // line.
        val varioOn = soundPreferences.isVarioSoundEnabled
        dynamicFrequencyCheckBox.isEnabled = varioOn
        dynamicFrequencyCheckBox.isChecked = varioOn && savedDynamicFrequency
        soundPreferences.isDynamicFrequencyEnabled = varioOn && savedDynamicFrequency
        Log.d("SoundConfigActivity", "Dynamic frequency for ${soundType.name}: ${dynamicFrequencyCheckBox.isChecked}")
    }

    /** Shows what the vario would play at the simulated vertical speed, by the saved table. */
    fun updateSimulation() {
        if (!simulateVSpeedCheckBox.isChecked) {
            simulationResultText.text = getString(R.string.simulation_off)
            return
        }
        val v = currentVSpeed
        val varioOn = soundPreferences.isVarioSoundEnabled
        simulationResultText.text = when {
            // Vario sound takes precedence. Between the thresholds, or whenever vario is off, only
            // the weak-lift branch can match. For example, with a climb threshold of 0.5, a sink
            // threshold of −2, a weak low of −0.5 and v = 0.2, the weak-lift text shows when that
            // box is checked.
            varioOn && (v >= soundPreferences.climbThreshold || v <= soundPreferences.sinkThreshold) -> {
                val table = soundPreferences.configTable.sortedBy { it.lift }
                // Takes the row with the largest lift at or below v. Below every row it falls back
                // to the lowest row, so v = −3 with rows at −2, 0 and 1 uses the −2 row. An empty
                // table shows the silent text.
                val row = table.lastOrNull { it.lift <= v } ?: table.firstOrNull()
                if (row == null) getString(R.string.simulation_silent)
                else getString(R.string.simulation_beep_format, row.freq, row.cycleMs, row.duty)
            }
            enableWeakLiftCheckBox.isChecked && v >= soundPreferences.weakLiftLowThreshold -> getString(R.string.simulation_weak_lift)
            else -> getString(R.string.simulation_silent)
        }
    }

    /** Turns on the Zello volume change and lets its slider set the volume. */
    suspend fun setupZelloVolumeControl() {
        // apply writes the preference in the background without waiting for it to finish.
        soundPreferences.preferences.edit().putBoolean("zello_volume_change_enabled", true).apply()
        val volume = soundPreferences.preferences.getFloat("zello_volume", 0.5f)
        zelloVolumeSlider.isEnabled = true
        // Truncates the percentage, so 0.555 gives 55.
        zelloVolumeSlider.progress = (volume * 100f).toInt()
        zelloVolumeDisplay.text = getString(R.string.volume_percentage_format, (volume * 100f).toInt())
        Log.d("SoundConfigActivity", "Zello Volume change enabled")
    }

    @Deprecated("The file picker of SoundConfigClickListener answers here")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // Ignores other request codes, cancelled picks and results that carry no URI.
        if (requestCode != 1001 || resultCode != RESULT_OK || uri == null) return
        val json = try {
            // A read error, or a null stream, leaves json null, which shows the failure toast.
            contentResolver.openInputStream(uri)?.bufferedReader()?.use { it.readText() }
        } catch (e: Exception) {
            null
        }
        // The table view and the simulation are refreshed only when importConfigTable reports
        // success.
        val ok = json != null && soundPreferences.importConfigTable(json)
        if (ok) {
            soundConfigAdapter.submitConfigs(soundPreferences.configTable)
            updateSimulation()
        }
        Toast.makeText(this, getString(if (ok) R.string.sound_table_loaded else R.string.sound_table_load_failed), Toast.LENGTH_SHORT).show()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
