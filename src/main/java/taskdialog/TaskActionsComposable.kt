package taskdialog

import air3.air3xctaddon.R
import air3.air3xctaddon.database.Task
import air3.air3xctaddon.settings.LaunchAppConfigActivity
import air3.air3xctaddon.settings.SafeLandingReporting.SafeLandingReportingActivity
import air3.air3xctaddon.settings.SettingsActivity
import air3.air3xctaddon.settings.exporttracklog.ExportTracklogActivity
import android.content.Intent
import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource

/** Editing a task chosen in the settings list. */
object TaskActionsComposable {
    /**
     * A launch-app task opens its editor (LaunchAppConfigActivity with the edit_task_* extras, its
     * result going to SettingsActivity's launcher) and the selection is closed with [onConfirm];
     * a safe-landing task opens SafeLandingReportingActivity with edit_task_id, which saves it
     * itself, a tracklog export task ExportTracklogActivity with edit_task_id, server_key and
     * user_name; other task types are edited on their own screens, and the dialog says so.
     */
    @Composable
    fun TaskActionsDialog(task: Task, onConfirm: () -> Unit, onDismiss: () -> Unit) {
        val context = LocalContext.current
        // taskType must match the stored string exactly; any other type falls through to the
        // dialog.
        if (task.taskType == "LaunchApp") {
            // Keyed on task.id, so the editor launches once per task while this stays composed,
            // not on every recomposition.
            LaunchedEffect(task.id) {
                val intent = Intent(context, LaunchAppConfigActivity::class.java)
                    .putExtra("edit_task_id", task.id)
                    .putExtra("edit_task_type", task.taskType)
                    .putExtra("edit_task_data", task.taskData)
                    .putExtra("edit_task_name", task.taskName)
                    .putExtra("edit_launch_in_background", task.launchInBackground)
                // Only SettingsActivity has the result launcher; from any other context the editor
                // starts without a result.
                val activity = context as? SettingsActivity
                if (activity != null) activity.taskResultLauncher.launch(intent) else context.startActivity(intent)
                // Runs right after launching, without waiting for the editor's result.
                onConfirm()
            }
        } else if (task.taskType == "SafeLandingReporting" || task.taskType == "ExportTracklog") {
            LaunchedEffect(task.id) {
                // For ExportTracklog, taskData goes as server_key and taskName as user_name.
                val editor = if (task.taskType == "SafeLandingReporting") Intent(context, SafeLandingReportingActivity::class.java)
                else Intent(context, ExportTracklogActivity::class.java).putExtra("server_key", task.taskData).putExtra("user_name", task.taskName)
                context.startActivity(editor.putExtra("edit_task_id", task.id))
                onConfirm()
            }
        } else {
            // The only button is OK, which dismisses the dialog as tapping outside does.
            AlertDialog(
                onDismissRequest = onDismiss,
                confirmButton = { TextButton(onClick = onDismiss) { Text(stringResource(android.R.string.ok)) } },
                text = { Text(stringResource(R.string.cannot_edit_task_type, task.taskName)) }
            )
        }
    }
}
