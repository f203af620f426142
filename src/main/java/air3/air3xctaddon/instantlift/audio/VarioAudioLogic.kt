/*
 * Decides which beep, if any, each vertical-speed sample produces and passes its waveform to the
 * mixer. Each generateVarioSound call either plays a vario beep, using a config table row that is
 * optionally interpolated, or, when the speed is between the climb and sink thresholds, counts
 * altitude rise for weak-lift pulses. Lift start events run a suspending sequence of lift beeps,
 * and while it runs LiftActive holds back vario and weak-lift beeps. All beeps go through
 * schedule. The stop methods reset the shared gating state (LiftActive, sequenceType,
 * lastBeepTime, cycleMs, weakLiftBaseAltitude).
 */
package air3.air3xctaddon.instantlift.audio

import air3.air3xctaddon.Export.SwitchedAction
import air3.air3xctaddon.instantlift.VarioService.LiftEvent
import air3.air3xctaddon.instantlift.VarioService.VarioService
import air3.air3xctaddon.instantlift.data.preferences.SoundConfig
import air3.air3xctaddon.instantlift.data.preferences.SoundPreferences
import android.content.Intent
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference

/**
 * Decides which beeps to play and hands their waveforms (ToneSynthesizer) to the mixer: vario beeps
 * from the smoothed vertical speed and the sound config table, weak-lift pulses from the averaged
 * altitude, lift beeps on lift events, and the test beep. Each beep is announced by a local
 * BEEP_EVENT broadcast.
 */
class VarioAudioLogic(
    private val service: VarioService,
    private val soundPreferences: SoundPreferences,
    private val mixer: AudioMixer,
    private val switchedAction: SwitchedAction,
    val scope: CoroutineScope
) {

    /**
     * Which kind of sequence last claimed the audio. Stops clear it with compareAndSet, so
     * stopping one kind never wipes another kind's claim.
     */
    enum class SequenceType { NONE, LIFT, VARIO, WEAKLIFT }

    private val synthesizer = ToneSynthesizer()

    /**
     * These fields are volatile or atomic so that writes from the suspending lift sequence are
     * visible to callers on other threads.
     */
    @Volatile var LiftActive = false
    @Volatile var WeakLiftActive = false
    @Volatile var smoothedVSpeed = 0f
    /**
     * Together with cycleMs this gates vario beeps. Both start at 0, so the first beep plays as
     * soon as timestamp is at least 0.
     */
    val lastBeepTime = AtomicLong(0L)
    @Volatile var cycleMs = 0
    val sequenceType = AtomicReference(SequenceType.NONE)

    // Altitude from which the next weak-lift pulse is counted
    private var weakLiftBaseAltitude: Float? = null

    fun generateVarioSound(
        verticalSpeed: Float,
        initialSmoothedVSpeed: Float,
        followingSmoothedVSpeed: Float,
        weakLiftAverageAltitude: Float?,
        timestamp: Long,
        hasValidImu: Boolean
    ): VarioSoundResult {
        val started = System.nanoTime()
        // Only the initial smoothed speed drives sound; followingSmoothedVSpeed is only copied
        // into the result.
        smoothedVSpeed = initialSmoothedVSpeed
        // Both bounds are inclusive. A speed strictly between sinkThreshold and climbThreshold
        // (for example 0.1 with thresholds 0.2 and -2) plays no vario and takes the weak-lift
        // path.
        val climbing = initialSmoothedVSpeed >= soundPreferences.climbThreshold
        val sinking = initialSmoothedVSpeed <= soundPreferences.sinkThreshold
        val shouldPlayVario = soundPreferences.isVarioSoundEnabled && (climbing || sinking)
        var weakLiftStatus: String? = null

        if (shouldPlayVario) {
            // Entering the vario range drops the weak-lift base, so weak-lift counting restarts
            // from a fresh altitude afterwards.
            WeakLiftActive = false
            weakLiftBaseAltitude = null
            // Lift beeps have priority: the vario waits until the lift sequence is over.
            if (!LiftActive && timestamp - lastBeepTime.get() >= cycleMs) {
                val config = configFor(initialSmoothedVSpeed)
                // Sink beeps last the full duty share of the cycle and climb beeps last half of
                // it. With cycle 400 and duty 50, sink gives 200 ms and climb gives 100 ms, with
                // integer division truncating.
                val durationMs = if (sinking) config.cycleMs * config.duty / 100 else config.cycleMs * config.duty / 200
                sequenceType.set(SequenceType.VARIO)
                playVarioBeep(config, durationMs, initialSmoothedVSpeed, timestamp)
            }
        } else {
            // Only a VARIO claim is released here; a LIFT or WEAKLIFT claim stays.
            if (sequenceType.get() == SequenceType.VARIO) sequenceType.set(SequenceType.NONE)
            weakLiftStatus = processWeakLift(initialSmoothedVSpeed, weakLiftAverageAltitude, timestamp)
        }

        val processingTimeMs = (System.nanoTime() - started) / 1_000_000f
        return VarioSoundResult(initialSmoothedVSpeed, shouldPlayVario, followingSmoothedVSpeed, processingTimeMs, emptyList(), weakLiftStatus)
    }

    /** Weak lift: below the climb threshold a short pulse is played for each rise of the set resolution. */
    private fun processWeakLift(vSpeed: Float, altitude: Float?, timestamp: Long): String? {
        // Disabled, no altitude, or a speed below the low threshold all forget the base, so
        // counting starts over next time.
        if (!soundPreferences.isWeakLiftEnabled || altitude == null || vSpeed < soundPreferences.weakLiftLowThreshold) {
            WeakLiftActive = false
            weakLiftBaseAltitude = null
            return null
        }
        val base = weakLiftBaseAltitude
        // Falling below the base lowers it, so rise is measured from the lowest point. For
        // example, base 100.00 and altitude 99.80 gives a new base of 99.80.
        if (base == null || altitude < base) {
            weakLiftBaseAltitude = altitude
            return "WeakLift: base ${"%.2f".format(altitude)}m"
        }
        // Truncates toward zero. Altitude 100.456 over base 100.00 gives 45 cm.
        val riseCm = ((altitude - base) * 100).toInt()
        // During a lift sequence the base is left unchanged, so the rise keeps adding up and
        // pulses once the lift ends.
        if (riseCm < soundPreferences.weakLiftResolutionCm || LiftActive) {
            return "WeakLift: +${riseCm}cm"
        }
        // Moving the base to the current altitude means the next pulse needs another full
        // resolution of rise.
        weakLiftBaseAltitude = altitude
        WeakLiftActive = true
        sequenceType.set(SequenceType.WEAKLIFT)
        val frequency = 700f
        val waveform = synthesizer.synthesize(soundPreferences.volume * 0.8f, frequency, frequency, 80)
        schedule(waveform, BeepInfo("WeakLift", frequency, 80, timestamp, vSpeed, 0, 0, false, 0, riseCm, true), "WeakLift")
        return "WeakLift: pulse +${riseCm}cm"
    }

    private fun playVarioBeep(config: SoundConfig, durationMs: Int, vSpeed: Float, timestamp: Long) {
        // A missing sound type falls back to CLASSIC.
        val type = soundPreferences.varioSoundType ?: VarioSoundType.CLASSIC
        val frequency = config.freq.toFloat()
        val amplitude = soundPreferences.volume * 0.9f
        val waveform = when (type) {
            VarioSoundType.TRIPLET -> {
                // Each third is at least 20 ms. A 100 ms beep gives three 33 ms copies (99 ms),
                // while a 30 ms beep still gives 60 ms.
                val part = (durationMs / 3).coerceAtLeast(20)
                val tone = synthesizer.synthesize(amplitude, frequency, frequency, part)
                tone + tone + tone
            }
            // CHIRP passes a second frequency 20% below the first, and SAWTOOTH passes one 20%
            // above it.
            VarioSoundType.CHIRP -> synthesizer.synthesize(amplitude, frequency, frequency * 0.8f, durationMs)
            VarioSoundType.SAWTOOTH -> synthesizer.synthesize(amplitude, frequency, frequency * 1.2f, durationMs)
            VarioSoundType.PULSE -> synthesizer.synthesize(amplitude, frequency, frequency, (durationMs / 2).coerceAtLeast(20))
            else -> synthesizer.synthesize(amplitude, frequency, frequency, durationMs)
        }
        // These two writes set the earliest timestamp at which generateVarioSound allows the next
        // vario beep.
        cycleMs = config.cycleMs
        lastBeepTime.set(timestamp)
        schedule(waveform, BeepInfo("Vario", frequency, durationMs, timestamp, vSpeed, config.cycleMs, config.duty), "Vario")
    }

    /** The table row for a vertical speed; with dynamic frequency the pitch is interpolated between rows. */
    private fun configFor(vSpeed: Float): SoundConfig {
        // The table is re-sorted on every call, so the stored order of the rows does not matter.
        val table = soundPreferences.configTable.sortedBy { it.lift }
        if (table.isEmpty()) return SoundConfig(vSpeed, 800, 500, 50)
        // Speeds above the highest row use the last row, and speeds below the lowest row use the
        // first row.
        val upper = table.firstOrNull { it.lift >= vSpeed } ?: return table.last()
        val lower = table.lastOrNull { it.lift <= vSpeed } ?: return table.first()
        // An exact row match gives upper equal to lower, which also avoids dividing by zero below.
        if (!soundPreferences.isDynamicFrequencyEnabled || upper.lift == lower.lift) return lower
        // For rows at lift 1 (600 Hz) and lift 3 (1000 Hz), a speed of 2 gives t = 0.5 and 800 Hz.
        // The cycle and duty are blended the same way.
        val t = (vSpeed - lower.lift) / (upper.lift - lower.lift)
        return SoundConfig(
            vSpeed,
            (lower.freq + (upper.freq - lower.freq) * t).toInt(),
            (lower.cycleMs + (upper.cycleMs - lower.cycleMs) * t).toInt(),
            (lower.duty + (upper.duty - lower.duty) * t).toInt()
        )
    }

    suspend fun onLiftEvent(liftEvent: LiftEvent) {
        // An end event stops lift beeps even when lift sound is disabled.
        if (!liftEvent.isLiftStart) {
            stopLiftBeeps()
            return
        }
        if (!soundPreferences.isLiftSoundEnabled) return
        playLiftSequence(liftEvent)
    }

    /** A lift beep sequence as if a lift had been detected now. */
    suspend fun triggerTestLiftBeepJob() {
        // Takes the same path as a real start event and suspends until the whole sequence has been
        // scheduled.
        playLiftSequence(LiftEvent(2.5f, System.currentTimeMillis(), true, false))
    }

    private suspend fun playLiftSequence(liftEvent: LiftEvent) {
        val parameters = if (liftEvent.isStrongLift) LiftSoundParameters(120, 50, 1800f) else LiftSoundParameters(150, 50, 1400f)
        // A count of 0 or less schedules nothing, but the finally block still clears the lift
        // claim.
        val beepCount = soundPreferences.preferences.getInt("lift_beep_count", 1)
        LiftActive = true
        sequenceType.set(SequenceType.LIFT)
        try {
            repeat(beepCount) { index ->
                val durationMs = parameters.cycleMs * parameters.duty / 100
                val waveform = synthesizer.synthesize(soundPreferences.volume, parameters.frequency, parameters.frequency, durationMs)
                // For lift beeps the vertical-speed slot of BeepInfo carries the event's
                // worldZAcceleration.
                val beepInfo = BeepInfo("Lift", parameters.frequency, durationMs, liftEvent.timestamp, liftEvent.worldZAcceleration,
                    parameters.cycleMs, parameters.duty, true, index)
                schedule(waveform, beepInfo, "Lift", liftEvent.worldZAcceleration)
                // Spaces the beeps one full cycle apart, and vario beeps stay held back for the
                // whole time.
                delay(parameters.cycleMs.toLong())
            }
        } finally {
            // Runs on cancellation too, so a cancelled sequence cannot leave vario beeps blocked.
            LiftActive = false
            sequenceType.compareAndSet(SequenceType.LIFT, SequenceType.NONE)
        }
    }

    private fun schedule(waveform: ShortArray, beepInfo: BeepInfo, trackName: String, worldZAcceleration: Float = 0f) {
        // Starts the mixer on the first beep that needs it.
        if (!mixer.running.get()) mixer.start()
        // The beep is queued at the mixer's current sample count, meaning it plays as soon as
        // possible.
        mixer.schedule(ScheduledBeep(waveform, mixer.samplesWritten, trackName, beepInfo))
        val intent = Intent("air3.air3xctaddon.BEEP_EVENT").apply {
            putExtra("timestamp", beepInfo.timestamp)
            putExtra("beepType", beepInfo.beepType)
            putExtra("frequency", beepInfo.frequency)
            putExtra("verticalSpeed", beepInfo.verticalSpeed)
            putExtra("cycleMs", beepInfo.cycleMs)
            putExtra("duty", beepInfo.duty)
            putExtra("durationMs", beepInfo.durationMs.toLong())
            putExtra("isLift", beepInfo.isLift)
            putExtra("trackName", trackName)
            putExtra("worldZAcceleration", worldZAcceleration)
        }
        LocalBroadcastManager.getInstance(service).sendBroadcast(intent)
        Log.d("VarioAudioLogic", "Beep scheduled: $beepInfo")
    }

    fun stopVarioBeeps() {
        // Two separate compareAndSet calls release only a VARIO or WEAKLIFT claim and leave LIFT
        // untouched.
        sequenceType.compareAndSet(SequenceType.VARIO, SequenceType.NONE)
        sequenceType.compareAndSet(SequenceType.WEAKLIFT, SequenceType.NONE)
        WeakLiftActive = false
        weakLiftBaseAltitude = null
        // Clearing the gate lets the next qualifying vario sample beep at once.
        lastBeepTime.set(0L)
        cycleMs = 0
    }

    fun stopLiftBeeps() {
        LiftActive = false
        sequenceType.compareAndSet(SequenceType.LIFT, SequenceType.NONE)
        // Removes lift beeps still waiting in the mixer queue.
        mixer.pendingBeeps.removeAll { it.beepInfo.isLift }
    }

    fun release() {
        stopLiftBeeps()
        stopVarioBeeps()
    }

    fun formatTime(timeMillis: Long): String =
        SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(Date(timeMillis))
}
