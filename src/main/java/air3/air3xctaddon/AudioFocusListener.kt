/*
 * Reports each audio focus change code it receives to the service's log through writeLog and to
 * the Android debug log.
 */
package air3.air3xctaddon

import android.media.AudioManager
import android.util.Log

class AudioFocusListener(val service: LogMonitorService) : AudioManager.OnAudioFocusChangeListener {
    override fun onAudioFocusChange(focusChange: Int) {
        service.writeLog("Audio focus changed: $focusChange")
        Log.d("LogMonitorService", "Audio focus changed: $focusChange")
    }
}
