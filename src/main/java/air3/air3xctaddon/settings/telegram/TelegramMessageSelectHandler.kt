/*
 * Two small selection callbacks chosen by kind: kind 0 logs a picked message title and returns
 * Unit, while any other kind takes a list position and an EventConfig and returns that config's
 * id.
 */
package air3.air3xctaddon.settings.telegram

import air3.air3xctaddon.database.EventConfig
import android.util.Log

class TelegramMessageSelectHandler(private val kind: Int) : (Any?, Any?) -> Any? {
    override fun invoke(arg1: Any?, arg2: Any?): Any? {
        when (kind) {
            0 -> {
                val title = arg1 as String
                @Suppress("UNUSED_VARIABLE")
                val content = arg2 as String
                Log.d(
                    "TelegramSettingsActivity",
                    "Selected message: $title"
                )
                return Unit
            }
            else -> {
                val position = arg1 as Int
                val config = arg2 as EventConfig
                return config.id
            }
        }
    }
}
