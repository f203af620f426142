/*
 * Reads an optional task to edit from the launching intent's extras and shows a Compose
 * configuration screen built from those values.
 */
package air3.air3xctaddon.settings

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 1)
class LaunchAppConfigActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val intent = intent
        // Edit mode depends only on whether the id extra is present, not on its value; without it
        // the id stays 0.
        val isEditMode = intent.hasExtra("edit_task_id")
        val taskId = if (isEditMode) intent.getIntExtra("edit_task_id", 0) else 0
        // A missing type becomes "LaunchApp", missing data and name become empty strings, and
        // background launch defaults to off.
        val taskType = intent.getStringExtra("edit_task_type") ?: "LaunchApp"
        val taskData = intent.getStringExtra("edit_task_data") ?: ""
        val taskName = intent.getStringExtra("edit_task_name") ?: ""
        val launchInBackground = intent.getBooleanExtra("edit_launch_in_background", false)

        setContent {
            LaunchAppConfigContent(
                this,
                isEditMode,
                taskData,
                taskName,
                launchInBackground,
                taskId,
                taskType, 1
            ).invoke(currentComposer, 0)
        }
    }
}
