/*
 * Receives Android audio focus changes and only logs them through the shared handler.
 */
package air3.air3xctaddon.zello

import android.media.AudioManager

class ZelloFocusListener(private val handler: ZelloHandler) : AudioManager.OnAudioFocusChangeListener {
    override fun onAudioFocusChange(focusChange: Int) {
        // Logs the raw integer focus code as-is, without mapping it to a name.
        handler.log("Audio focus changed: $focusChange")
    }
}
