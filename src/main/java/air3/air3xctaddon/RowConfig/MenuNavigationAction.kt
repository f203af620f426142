/*
 * Turns a menu choice into a no-argument action: the state number picks one destination, and
 * invoking the action updates the given state and opens that screen or system setting. Most
 * choices hide a menu by writing false, but choice 1 writes an empty list after clearing the
 * stored GoPro history and choice 2 writes null before opening Bluetooth settings. The state's
 * meaning therefore depends on which choice the caller builds.
 */
package air3.air3xctaddon.RowConfig

import air3.air3xctaddon.AboutActivity
import air3.air3xctaddon.R
import air3.air3xctaddon.configuration.ConfigActivity
import air3.air3xctaddon.settings.GoPro.GoProConfigurationActivity
import air3.air3xctaddon.settings.LaunchAppConfigActivity
import air3.air3xctaddon.settings.SafeLandingReporting.SafeLandingReportingActivity
import air3.air3xctaddon.settings.SettingsActivity
import air3.air3xctaddon.settings.SettingsRepository
import air3.air3xctaddon.settings.exporttracklog.ExportTracklogActivity
import air3.air3xctaddon.settings.instantlift.InstantLiftAndVarioSoundActivity
import air3.air3xctaddon.settings.telegram.TelegramSettingsActivity
import air3.air3xctaddon.settings.xctrack.AddXCTrackEventActivity
import air3.air3xctaddon.settings.zello.ZelloConfigurationActivity

import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.util.Log
import android.widget.Toast

import androidx.compose.runtime.MutableState

/**
 * The choice is fixed at construction and never validated, so any number outside 0 to 12,
 * including a negative one, opens the launch-app configuration screen.
 */
class MenuNavigationAction(
    private val context: Context,
    private val visibleState: MutableState<Any?>,
    private val state: Int
) : () -> Unit {
    override fun invoke() {
        when (state) {
            0 -> {
                visibleState.value = false
                // The boolean extra under open_task_type_dialog is what sets this entry apart from
                // choice 10, which opens the same activity with no extra.
                context.startActivity(Intent(context, SettingsActivity::class.java).apply {
                    putExtra("open_task_type_dialog", true)
                })
                Log.d("TaskSelector", "Navigating to SettingsActivity with SelectTaskTypeDialog")
                return Unit
            }
            1 -> {
                // Both the stored list of discovered GoPros and the state showing it are emptied,
                // so the shown list matches the cleared storage without another read.
                SettingsRepository.clearDiscoveredGoPros()
                visibleState.value = emptyList<Any>()
                Toast.makeText(context, R.string.history_cleared, Toast.LENGTH_SHORT).show()
                return Unit
            }
            2 -> {
                visibleState.value = null
                try {
                    // Opening the system Bluetooth settings can fail when no activity handles the
                    // intent; the exception is caught and reported with a toast, and the state has
                    // already been set to null either way.
                    context.startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
                    return Unit
                } catch (e: Exception) {
                    Toast.makeText(context, R.string.could_not_open_bluetooth_settings, Toast.LENGTH_SHORT).show()
                    return Unit
                }
            }
            3 -> {
                // Unlike the other entries, this one starts the activity before hiding the menu;
                // both steps run in the same call.
                context.startActivity(Intent(context, AddXCTrackEventActivity::class.java))
                visibleState.value = false
                return Unit
            }
            4 -> {
                visibleState.value = false
                context.startActivity(Intent(context, InstantLiftAndVarioSoundActivity::class.java))
                return Unit
            }
            5 -> {
                visibleState.value = false
                context.startActivity(Intent(context, ZelloConfigurationActivity::class.java))
                return Unit
            }
            6 -> {
                visibleState.value = false
                context.startActivity(Intent(context, TelegramSettingsActivity::class.java))
                return Unit
            }
            7 -> {
                visibleState.value = false
                context.startActivity(Intent(context, SafeLandingReportingActivity::class.java))
                return Unit
            }
            8 -> {
                visibleState.value = false
                context.startActivity(Intent(context, ExportTracklogActivity::class.java))
                return Unit
            }
            9 -> {
                visibleState.value = false
                context.startActivity(Intent(context, GoProConfigurationActivity::class.java))
                return Unit
            }
            10 -> {
                visibleState.value = false
                context.startActivity(Intent(context, SettingsActivity::class.java))
                return Unit
            }
            11 -> {
                visibleState.value = false
                context.startActivity(Intent(context, ConfigActivity::class.java))
                return Unit
            }
            12 -> {
                visibleState.value = false
                context.startActivity(Intent(context, AboutActivity::class.java))
                return Unit
            }
            else -> {
                visibleState.value = false
                context.startActivity(Intent(context, LaunchAppConfigActivity::class.java))
                return Unit
            }
        }
    }
}
