/*
 * Hosts the Compose settings screen: onCreate initializes SettingsRepository with the application
 * context, records the open_task_type_dialog extra, then sets content built from
 * SettingsScreenContent.
 */
package air3.air3xctaddon.settings

import air3.air3xctaddon.database.Task

import android.os.Bundle
import android.util.Log

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.mutableStateListOf

class SettingsActivity : ComponentActivity() {
    private val tasks = mutableStateListOf<Task>()

    /**
     * Registered while the activity is being constructed, as the activity result API requires
     * before the STARTED state; results go to TaskResultCallback.
     */
    @JvmField
    val taskResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        TaskResultCallback(this)
    )

    /** Set from the `open_task_type_dialog` extra: opened from a row's action picker to create a task. */
    @JvmField
    var openTaskTypeDialog = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("SettingsActivity", "onCreate called")
        SettingsRepository.initialize(applicationContext)
        // Read before setContent, so the flag already holds its value when the content is first
        // built.
        openTaskTypeDialog = intent.getBooleanExtra("open_task_type_dialog", false)
        Log.d("SettingsActivity", "open_task_type_dialog=$openTaskTypeDialog")
        setContent {
            SettingsScreenContent(this, 1).invoke()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d("SettingsActivity", "onDestroy called")
    }
}
