package air3.air3xctaddon.instantlift.audio

import air3.air3xctaddon.Export.SwitchedAction
import air3.air3xctaddon.instantlift.VarioService.LiftEvent
import air3.air3xctaddon.instantlift.VarioService.VarioService
import air3.air3xctaddon.instantlift.data.preferences.SoundPreferences
import android.content.Context
import android.media.AudioManager
import android.os.PowerManager
import android.os.SystemClock
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Facade that delegates the actual audio logic to VarioAudioLogic.
 *
 * Synchronization is performed here; background work runs in [scope].
 */
class VarioAudioController(
    private val service: VarioService,
    private val soundPreferences: SoundPreferences,
    switchedAction: SwitchedAction
) {
    /**
     * SupervisorJob keeps one failing lift or test-beep coroutine from cancelling the others
     * started in this scope.
     */
    val scope        = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    val mixer        = AudioMixer(service)
    val audioLogic: VarioAudioLogic

    // Track every coroutine we start
    val activeJobs = mutableSetOf<Job>()

    private fun trackJob(job: Job) {
        synchronized(lock) {
            activeJobs.add(job)
            // Jobs remove themselves when they finish, so the set holds only running or pending
            // work.
            job.invokeOnCompletion { activeJobs.remove(job) }
        }
    }

    // A single lock that protects everything inside this facade
    val lock = Any()

    // Atomic booleans to make checks cheap and avoid synchronisation overhead
    private val varioPlaying = AtomicBoolean(false)
    private val liftPlaying = AtomicBoolean(false)
    private val zelloActive = AtomicBoolean(false)

    // Volume restored when Zello mode is deactivated
    private var savedVolume = 1.0f


    // WakeLock to keep audio executing
    var wakeLock: PowerManager.WakeLock? = null


    init {
        val offset = System.currentTimeMillis() - SystemClock.elapsedRealtime()
        // DO NOT start mixer here - will be started when pilot enables vario/lift in settings
        val audioManager   = service.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // A failed init is only logged. Construction continues and later calls check
        // mixer.isReady() or running.
        if (!mixer.initAudioTrack()) {
            Log.e("VarioAudioManager", "Failed to initialize AudioMixer")
        } else {
            Log.d("VarioAudioManager", "AudioMixer initialized (deferred start)")
        }

        // Initialize the audio logic helper
        audioLogic = VarioAudioLogic(service, soundPreferences, mixer, switchedAction, scope)

        // Forces STREAM_MUSIC to its maximum once at construction. Loudness is then left to the
        // mixer volume, e.g. savedVolume.
        synchronized(lock) {
            try {
                val audioManager = service.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0)
                Log.d("VarioAudioManager", "Boosted system volume to max: $maxVolume")
            } catch (e: Exception) {
                Log.e("VarioAudioManager", "Failed to boost system volume", e)
            }
        }

        Log.d("VarioAudioManager", "VarioAudioManager initialized")
    }

    // ---------------------------------------------------------------------
    // Helper utilities
    // ---------------------------------------------------------------------
    fun ShortArray.normalizeSamples(): ShortArray {
        // Empty input, or input that is all silence, is returned as the same array instance.
        if (isEmpty()) return this
        // Use single pass to avoid multiple iterations
        var maxAbs = 0
        for (sample in this) {
            val absVal = kotlin.math.abs(sample.toInt())
            if (absVal > maxAbs) maxAbs = absVal
        }
        if (maxAbs == 0) return this
        // Only scales down, and only when the peak exceeds 95% of Short.MAX_VALUE, about 31128. A
        // peak of 32767 gives gain 0.95, so it becomes about 31128. Quieter input is returned
        // unchanged.
        val gain = if (maxAbs > Short.MAX_VALUE * 0.95f) (Short.MAX_VALUE * 0.95f) / maxAbs else 1.0f
        return if (gain < 1.0f) ShortArray(size) { i ->
            (this[i] * gain).toInt().toShort()
        } else this
    }

    // ---------------------------------------------------------------------
    // WakeLock helpers
    // ---------------------------------------------------------------------
    private fun acquireWakeLock() {
        synchronized(lock) {
            try {
                // Reuses a lock that is still held. A new one is created only if none exists or
                // the 30-minute timeout has released it.
                if (wakeLock == null || !wakeLock!!.isHeld) {
                    val powerManager =
                        service.getSystemService(Context.POWER_SERVICE) as PowerManager
                    wakeLock = powerManager.newWakeLock(
                        PowerManager.PARTIAL_WAKE_LOCK or PowerManager.ACQUIRE_CAUSES_WAKEUP,
                        "VarioApp:AudioWakeLock"
                    ).apply {
                        // The timeout releases the lock automatically if it is never released
                        // explicitly.
                        acquire(30 * 60 * 1000L) // up to 30 minutes
                    }
                    Log.d("VarioAudioManager", "Wake lock acquired for audio")
                }
            } catch (e: Exception) {
                Log.e("VarioAudioManager", "Failed to acquire wake lock", e)
            }
        }
    }

    // ---------------------------------------------------------------------------------
    // Main vario‑sound entry point – delegates heavy work to the helper.
    // ---------------------------------------------------------------------------------
    suspend fun processVarioSound(
        verticalSpeed: Float,
        initialSmoothedVSpeed: Float,
        followingSmoothedVSpeed: Float,
        weakLiftAverageAltitude: Float?,
        timestamp: Long,
        hasValidImu: Boolean
    ): VarioSoundResult {
        // Any exception becomes a silent, zeroed result and stops vario beeps, so the caller never
        // sees a throw from here.
        return try {
            // Auto-start mixer when ANY audio feature is enabled (vario or lift)
            val anyAudioEnabled = soundPreferences.isVarioSoundEnabled ||
                                  soundPreferences.isLiftSoundEnabled ||
                                  soundPreferences.isWeakLiftEnabled
            // Starts the mixer lazily on the first sample after any audio feature is switched on,
            // not in init.
            if (anyAudioEnabled && !mixer.running.get()) {
                startMixer()
                Log.d("VarioAudioManager", "AudioMixer auto-started (vario=${soundPreferences.isVarioSoundEnabled}, lift=${soundPreferences.isLiftSoundEnabled}, weakLift=${soundPreferences.isWeakLiftEnabled})")
            }

            // Respect switch: do not play sound when vario and weak lift are disabled
            if (!soundPreferences.isVarioSoundEnabled && !soundPreferences.isWeakLiftEnabled) {
                // Make sure to stop any vario beeps when vario is disabled
                audioLogic.stopVarioBeeps()
                return VarioSoundResult(0f, false, 0f, 0f, emptyList(), null)
            }

            val result = audioLogic.generateVarioSound(verticalSpeed, initialSmoothedVSpeed, followingSmoothedVSpeed, weakLiftAverageAltitude, timestamp, hasValidImu)
            // Update atomic flag (used for cheap checks elsewhere)
            val playing = (audioLogic.LiftActive || audioLogic.WeakLiftActive)
            varioPlaying.set(playing)
            result
        } catch (e: Exception) {
            Log.e("VarioAudioManager", "Error processing vario sound in audioLogic", e)
            // Make sure to stop any vario beeps on error
            audioLogic.stopVarioBeeps()
            VarioSoundResult(0f, false, 0f, 0f, emptyList(), null)
        }
    }

    fun stopVarioBeeps() {
        synchronized(lock) {
            try {
                audioLogic.stopVarioBeeps()
                // Clear the mixer queue when stopping vario beeps
                mixer.pendingBeeps.clear()
                android.util.Log.d("AudioMixer", "Cleared beep queue")
                varioPlaying.set(false)
                Log.d("VarioAudioManager", "Stopped vario beeps and cleared mixer queue")
            } catch (e: Exception) {
                Log.e("VarioAudioManager", "Error stopping vario beeps", e)
                // The flag is cleared even when stopping throws, so diagnostics do not keep
                // reporting playback.
                varioPlaying.set(false)
            }
        }
    }

    fun stopLiftBeeps() {
        synchronized(lock) {
            try {
                audioLogic.stopLiftBeeps()
                liftPlaying.set(false)
                Log.d("VarioAudioManager", "Stopped lift beeps")
            } catch (e: Exception) {
                Log.e("VarioAudioManager", "Error stopping lift beeps", e)
                liftPlaying.set(false)
            }
        }
    }

    // Start the AudioMixer if it is not already running.
    fun startMixer() {
        // playTestBeep and processLiftEvent call this while already holding lock. That works
        // because synchronized is reentrant on the same thread.
        synchronized(lock) {
            if (!mixer.running.get()) {
                mixer.start()
                Log.d("VarioAudioManager", "AudioMixer started for active vario")
            }
        }
    }

    fun deactivateZelloMode() {
        synchronized(lock) {
            // Restores volume only on a real transition, so repeated calls do not reapply
            // savedVolume.
            if (zelloActive.get()) {
                zelloActive.set(false)
                mixer.setVolume(savedVolume)
                Log.d("VarioAudioManager", "Zello mode deactivated: volume restored to $savedVolume")
            }
        }
    }

    fun triggerTestLiftBeep() {
        synchronized(lock) {
            acquireWakeLock()
            // The beep runs off the lock. Holding lock only covers launching and registering the
            // job.
            val job = scope.launch { audioLogic.triggerTestLiftBeepJob() }
            trackJob(job)
        }
    }

    /**
     * Plays a single test beep.
     * Suitable for quickly verifying the audio pipeline.
     */
    /** The sound type is read from the preferences at each beep; this stores the one the screen picked. */
    fun setSoundType(type: VarioSoundType) {
        soundPreferences.varioSoundType = type
    }

    fun setVolume(value: Float) {
        synchronized(lock) { mixer.setVolume(value) }
    }

    fun playTestBeep() {
        synchronized(lock) {
            // Ensure mixer exists
            if (!mixer.isReady()) {
                Log.e("VarioAudioManager", "Cannot play test beep: AudioMixer not initialized")
                return
            }
            // Start mixer if needed
            if (!mixer.running.get()) {
                startMixer()
                Log.d("VarioAudioManager", "AudioMixer started for test beep")
            }
            // Dispatch the actual work through the tracked coroutine
            val job = scope.launch { audioLogic.triggerTestLiftBeepJob() }
            trackJob(job)
        }
    }

    fun processLiftEvent(liftEvent: LiftEvent) {
        synchronized(lock) {
            // Auto-start mixer when lift sound is enabled
            if (soundPreferences.isLiftSoundEnabled && !mixer.running.get()) {
                startMixer()
                Log.d("VarioAudioManager", "AudioMixer auto-started for lift event (vario=${soundPreferences.isVarioSoundEnabled}, lift=${soundPreferences.isLiftSoundEnabled})")
            }
            // Ensure wake lock is held while processing lift/sink audio
            acquireWakeLock()
            // Lift handling is dispatched asynchronously, so events may finish in a different
            // order than they arrived.
            val job = scope.launch { audioLogic.onLiftEvent(liftEvent) }
            trackJob(job)
        }
    }

    /**
     * Returns a snapshot of diagnostic information.
     * Includes engine version, current configuration, and runtime state.
     */
    fun getDiagnostics(): Map<String, String> {
        synchronized(lock) {
            // Falls back to CLASSIC when no sound type is stored.
            val soundType = soundPreferences.varioSoundType ?: VarioSoundType.CLASSIC
            return mapOf(
                "audio_version" to "Audio Mixer v1.0 - Single Track",
                "sound_type" to soundType.getLocalizedName(service),
                "sound_type_description" to service.getString(soundType.descriptionResId),
                "mixer_state" to if (mixer.isReady()) "Initialized" else "Not initialized",
                "mixer_active" to mixer.running.get().toString(),
                "queue_size" to (mixer.pendingBeeps.size).toString(),
                "is_playing_vario" to varioPlaying.get().toString(),
                "is_playing_lift" to liftPlaying.get().toString(),
                "is_playing_weak_lift" to audioLogic.WeakLiftActive.toString(),
                "current_first_vertical_speed" to String.format("%.3f", audioLogic.smoothedVSpeed),
                "next_beep_time" to audioLogic.lastBeepTime.get().let { if (it > 0L) audioLogic.formatTime(it) else "none" },
                "current_cycle_ms" to audioLogic.cycleMs.toString(),
                "sequence_active" to (audioLogic.sequenceType.get() != VarioAudioLogic.SequenceType.NONE).toString(),
                "volume" to String.format("%.2f", soundPreferences.volume),
                "climb_threshold" to String.format("%.2f", soundPreferences.climbThreshold),
                "sink_threshold" to String.format("%.2f", soundPreferences.sinkThreshold),
                "initial_averaging_interval" to String.format("%.2f", soundPreferences.initialAveragingInterval),
                "is_vario_enabled" to soundPreferences.isVarioSoundEnabled.toString(),
                "is_lift_enabled" to soundPreferences.isLiftSoundEnabled.toString(),
                "is_weak_lift_enabled" to soundPreferences.isWeakLiftEnabled.toString(),
                "is_dynamic_frequency" to soundPreferences.isDynamicFrequencyEnabled.toString()
            )
        }
    }
}
