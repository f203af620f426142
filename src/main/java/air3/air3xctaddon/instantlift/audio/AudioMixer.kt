/*
 * Plays beeps through one streaming AudioTrack. start creates the track when it is missing, starts
 * playback and launches a daemon writer thread. The writer repeatedly takes the beep with the
 * smallest startSample from pendingBeeps, converts its samples to little-endian 16-bit bytes,
 * makes a blocking write and adds the result to samplesWritten. stop ends the thread, pauses and
 * flushes the track, and clears the queue. The running flag keeps start and stop from acting
 * twice.
 */
package air3.air3xctaddon.instantlift.audio

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioTrack
import android.util.Log
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * One streaming AudioTrack (22050 Hz mono PCM16) fed by a writer thread from a queue of scheduled
 * beeps, earliest start first.
 */
class AudioMixer(private val context: Context) {

    companion object {
        const val SAMPLE_RATE = 22050
    }

    @Volatile
    var audioTrack: AudioTrack? = null
    val running = AtomicBoolean(false)
    /**
     * The initial capacity of 16 grows as needed, and the head of the queue is always the lowest
     * startSample.
     */
    val pendingBeeps = PriorityBlockingQueue<ScheduledBeep>(16, compareBy<ScheduledBeep> { it.startSample })

    /** Samples handed to the track since it was started. */
    @Volatile
    var samplesWritten = 0L
        private set
    private var volume = 1.0f
    private var writer: Thread? = null

    fun initAudioTrack(): Boolean {
        return try {
            val format = AudioFormat.Builder()
                .setSampleRate(SAMPLE_RATE)
                .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                .build()
            val minBuffer = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT)
            val track = AudioTrack.Builder()
                .setAudioAttributes(
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build()
                )
                .setAudioFormat(format)
                .setBufferSizeInBytes(maxOf(minBuffer, SAMPLE_RATE / 5 * 2))
                .setTransferMode(AudioTrack.MODE_STREAM)
                .build()
            track.setVolume(volume)
            audioTrack = track
            // A track that did not initialize is still stored, but this call returns false and
            // isReady stays false.
            track.state == AudioTrack.STATE_INITIALIZED
        } catch (e: Exception) {
            Log.e("AudioMixer", "Failed to create AudioTrack", e)
            false
        }
    }

    fun isReady(): Boolean = audioTrack?.state == AudioTrack.STATE_INITIALIZED

    fun start() {
        if (!isReady() && !initAudioTrack()) return
        // A second start while already running does nothing.
        if (!running.compareAndSet(false, true)) return
        audioTrack?.play()
        samplesWritten = 0L
        writer = Thread({ writeLoop() }, "AudioMixer").apply {
            isDaemon = true
            start()
        }
        Log.d("AudioMixer", "AudioMixer started")
    }

    fun stop() {
        if (running.compareAndSet(true, false)) {
            writer?.interrupt()
            // The interrupt wakes the writer from poll, and join waits at most 500 ms for it to
            // end. flush then drops audio that was written but not yet played.
            writer?.join(500)
            writer = null
            try {
                audioTrack?.pause()
                audioTrack?.flush()
            } catch (e: IllegalStateException) {
                Log.e("AudioMixer", "Error stopping AudioTrack", e)
            }
        }
        // The queue is emptied even when the mixer was not running.
        pendingBeeps.clear()
    }

    fun setVolume(value: Float) {
        volume = value
        audioTrack?.setVolume(value)
    }

    /** Queues a beep; the writer plays queued beeps in start-sample order as soon as it takes them. */
    fun schedule(beep: ScheduledBeep) {
        pendingBeeps.add(beep)
    }

    private fun writeLoop() {
        while (running.get()) {
            val beep = try {
                // The short timeout lets the loop re-check running every 20 ms. An interrupt
                // yields null, so the loop continues and exits once running is false.
                pendingBeeps.poll(20, TimeUnit.MILLISECONDS)
            } catch (e: InterruptedException) {
                null
            } ?: continue
            val track = audioTrack ?: break
            val bytes = ByteArray(beep.waveform.size * 2)
            for (i in beep.waveform.indices) {
                val sample = beep.waveform[i].toInt()
                // Low byte first, so the sample −2 (0xFFFE) becomes 0xFE followed by 0xFF.
                bytes[2 * i] = (sample and 0xff).toByte()
                bytes[2 * i + 1] = (sample shr 8 and 0xff).toByte()
            }
            val written = track.write(bytes, 0, bytes.size)
            // write returns a byte count, which is halved to get samples. Negative error codes are
            // not counted.
            if (written > 0) samplesWritten += written / 2
        }
    }
}
