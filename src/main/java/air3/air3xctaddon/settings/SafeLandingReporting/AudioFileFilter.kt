/*
 * Accepts only regular files whose extension, ignoring case, is mp3, wav, ogg or m4a; both mode
 * branches apply this same test.
 */
package air3.air3xctaddon.settings.SafeLandingReporting

import java.io.File
import java.io.FileFilter

class AudioFileFilter(val mode: Int) : FileFilter {
    override fun accept(file: File): Boolean {
        return when (mode) {
            0 -> {
                file.isFile && (file.extension.lowercase() in listOf("mp3", "wav", "ogg", "m4a"))
            }

            else -> {
                file.isFile && (file.extension.lowercase() in listOf("mp3", "wav", "ogg", "m4a"))
            }
        }
    }


}
