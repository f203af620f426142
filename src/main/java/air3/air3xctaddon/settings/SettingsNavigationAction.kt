/*
 * Acts as a click handler that starts one settings activity, chosen by an integer code, and logs
 * the click under the SettingsScreen tag. Codes 0 to 3 open the vario sound, safe landing
 * reporting, tracklog export and Zello configuration screens. Every other value opens the GoPro
 * configuration screen. Each call builds a new explicit Intent from the stored context.
 */
package air3.air3xctaddon.settings

import air3.air3xctaddon.settings.GoPro.GoProConfigurationActivity
import air3.air3xctaddon.settings.SafeLandingReporting.SafeLandingReportingActivity
import air3.air3xctaddon.settings.exporttracklog.ExportTracklogActivity
import air3.air3xctaddon.settings.instantlift.InstantLiftAndVarioSoundActivity
import air3.air3xctaddon.settings.zello.ZelloConfigurationActivity
import android.content.Context
import android.content.Intent
import android.util.Log

/**
 * Opens the settings sub-screen selected by [action].
 */
internal class SettingsNavigationAction(private val context: Context, private val action: Int) : () -> Unit {
    /**
     * startActivity runs before the log call, so if starting the activity throws, nothing is
     * logged.
     */
    override fun invoke() {
        when (action) {
            0 -> {
                val intent = Intent(context, InstantLiftAndVarioSoundActivity::class.java)
                context.startActivity(intent)
                Log.d("SettingsScreen", "Vario button clicked")
            }
            1 -> {
                val intent = Intent(context, SafeLandingReportingActivity::class.java)
                context.startActivity(intent)
                Log.d("SettingsScreen", "Safe Landing Reporting button clicked")
            }
            2 -> {
                val intent = Intent(context, ExportTracklogActivity::class.java)
                context.startActivity(intent)
                Log.d("SettingsScreen", "Export Tracklog button clicked")
            }
            3 -> {
                val intent = Intent(context, ZelloConfigurationActivity::class.java)
                context.startActivity(intent)
                Log.d("SettingsScreen", "Zello Configuration button clicked")
            }
            else -> {
                val intent = Intent(context, GoProConfigurationActivity::class.java)
                context.startActivity(intent)
                Log.d("SettingsScreen", "Go Pro Configuration button clicked")
            }
        }
    }
}
