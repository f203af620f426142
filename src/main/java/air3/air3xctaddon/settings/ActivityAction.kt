/*
 * Wraps a target object and an integer kind as a no-argument function, so one class can serve as
 * several click handlers; invoking it casts the target to the type its kind expects, then opens a
 * settings screen or forwards the call.
 */
package air3.air3xctaddon.settings

import air3.air3xctaddon.settings.telegram.TelegramSettingsActivity
import android.content.Intent

/** Variant 0 startActivity(TelegramSettingsActivity); 1 launcher.launch(LaunchAppConfigActivity); otherwise invokes the wrapped callback. */
internal class ActivityAction(private val target: Any,
                              private val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            // Kinds 0 and 1 both need a SettingsActivity target; pairing either kind with any
            // other object throws ClassCastException here.
            0 -> { val activity = target as SettingsActivity
                activity.startActivity(Intent(activity, TelegramSettingsActivity::class.java)) }
            1 -> { val activity = target as SettingsActivity
                activity.taskResultLauncher.launch(Intent(activity, LaunchAppConfigActivity::class.java)) }
            else -> { val onEdit = target as () -> Unit; onEdit.invoke() }
        }
    }
}
