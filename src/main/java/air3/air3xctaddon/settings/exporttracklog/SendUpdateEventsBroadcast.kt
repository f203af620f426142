/*
 * Broadcasts the UPDATE_EVENTS intent to signal that event configurations changed.
 * deleteTracklogConfigs calls it on the main thread after removing rows.
 */
package air3.air3xctaddon.settings.exporttracklog

import android.content.Context
import android.content.Intent
import android.util.Log

internal fun sendUpdateEventsBroadcast(context: Context) {
    val updateIntent = Intent("air3.air3xctaddon.UPDATE_EVENTS")
    context.sendBroadcast(updateIntent)
    Log.d("ExportTracklogConfig", "Sent UPDATE_EVENTS broadcast after deletion")
}
