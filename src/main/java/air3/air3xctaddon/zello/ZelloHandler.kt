/*
 * Drives one push-to-talk state shared by every ZelloHandler in the process, kept in the companion
 * object under one lock. Each call reads the Zello settings once, stops if Zello is off or not
 * installed, then either releases a held PTT or presses it. A press may start a timeout job that
 * releases only if that same press is still held, which it checks by the press counter.
 */
package air3.air3xctaddon.zello

import air3.air3xctaddon.database.DataStoreHolder
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.ToneGenerator
import android.util.Log
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Presses and releases Zello's push-to-talk through the intents Zello listens to for external PTT
 * buttons. The first stroke of a ZELLO_PTT event presses; the second stroke, or the timeout set
 * on the Zello screen, releases.
 */
class ZelloHandler(private val context: Context) {

    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    /**
     * The same listener object goes to requestAudioFocus and abandonAudioFocus, which Android
     * matches by listener.
     */
    private val focusListener = ZelloFocusListener(this)

    fun log(message: String) {
        Log.d(TAG, message)
    }

    suspend fun executeZelloPTT(scope: CoroutineScope, eventName: String, configId: Int) {
        DataStoreHolder.initialize(context)
        // Settings are read once per call with first(), so a change takes effect on the next
        // stroke.
        val prefs = DataStoreHolder.getDataStore().data.first()
        // Compared with true, so a missing key counts as disabled.
        if (prefs[ENABLE_ZELLO] != true) {
            log("Zello is disabled - ignoring $eventName (config $configId)")
            return
        }
        // getLaunchIntentForPackage returns null when no launchable Zello package is installed.
        if (context.packageManager.getLaunchIntentForPackage(ZELLO_PACKAGE) == null) {
            log("Zello is not installed - ignoring $eventName (config $configId)")
            return
        }
        val playSounds = prefs[PLAY_SOUNDS] == true
        // Checking and pressing under one lock keeps two concurrent strokes from both pressing.
        synchronized(lock) {
            if (pressed) {
                // A releasing stroke returns here, so it never starts a timeout.
                release(playSounds, "second stroke of $eventName")
                return
            }
            press(playSounds, eventName)
        }
        if (prefs[ENABLE_TIMEOUT] == true) {
            // With no stored value the timeout is 20 s, giving a 20000 ms delay below.
            val seconds = prefs[TIMEOUT] ?: DEFAULT_TIMEOUT_SECONDS
            // Each press gets its own number. If press 3 is released and press 4 follows before
            // the old timer fires, that timer sees 4 and does nothing.
            val press = pressCount
            // The timer lives in the caller's scope, so cancelling that scope also drops the
            // pending release.
            timeoutJob = scope.launch {
                delay(seconds * 1000L)
                synchronized(lock) {
                    if (pressed && pressCount == press) release(playSounds, "timeout after $seconds s")
                }
            }
        }
    }

    private fun press(playSounds: Boolean, eventName: String) {
        @Suppress("DEPRECATION")
        audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
        if (playSounds) beep()
        // setPackage restricts the broadcast to the Zello package.
        context.sendBroadcast(Intent(ACTION_PTT_DOWN).setPackage(ZELLO_PACKAGE))
        pressed = true
        // Counts every press, giving the timeout job its number to compare.
        pressCount++
        log("Zello PTT pressed for $eventName")
    }

    private fun release(playSounds: Boolean, reason: String) {
        // Cancelling first means a manual release leaves no timer behind to release a later press.
        timeoutJob?.cancel()
        timeoutJob = null
        context.sendBroadcast(Intent(ACTION_PTT_UP).setPackage(ZELLO_PACKAGE))
        pressed = false
        if (playSounds) beep()
        @Suppress("DEPRECATION")
        audioManager.abandonAudioFocus(focusListener)
        log("Zello PTT released ($reason)")
    }

    private fun beep() {
        try {
            // A new ToneGenerator at volume 80 of 100 plays a 150 ms beep; a RuntimeException from
            // it is only logged, so the PTT still switches.
            ToneGenerator(AudioManager.STREAM_MUSIC, 80).startTone(ToneGenerator.TONE_PROP_BEEP, 150)
        } catch (e: RuntimeException) {
            log("Could not play the Zello sound: ${e.message}")
        }
    }

    companion object {
        private const val TAG = "ZelloHandler"
        const val ZELLO_PACKAGE = "com.loudtalks"
        const val ACTION_PTT_DOWN = "com.zello.ptt.down"
        const val ACTION_PTT_UP = "com.zello.ptt.up"
        private const val DEFAULT_TIMEOUT_SECONDS = 20
        private val ENABLE_ZELLO = booleanPreferencesKey("enable_zello")
        private val PLAY_SOUNDS = booleanPreferencesKey("play_zello_sounds")
        private val ENABLE_TIMEOUT = booleanPreferencesKey("enable_timeout")
        private val TIMEOUT = intPreferencesKey("timeout_second_stroke")

        // One PTT for the whole app: the press and its release may come through different
        // handlers.
        private val lock = Any()
        /**
         * These three fields form the one PTT state; they are read and changed under lock.
         */
        private var pressed = false
        private var pressCount = 0
        private var timeoutJob: Job? = null
    }
}
