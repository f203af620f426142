package air3.air3xctaddon.settings

import air3.air3xctaddon.database.Task

import android.os.Bundle
import android.util.Log

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.c
import androidx.compose.runtime.mutableStateListOf

class SettingsActivity : ComponentActivity() {
    private val tasks = mutableStateListOf<Task>()

    /**
     * This is set up during construction, before onCreate runs, and results go to
     * TaskResultCallback.
     */
    @JvmField
    val taskResultLauncher = l(
        TaskResultCallback(this),
        c(7)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("SettingsActivity", "onCreate called")
        // The repository is initialised before setContent, so it is ready when the screen first
        // composes.
        SettingsRepository.initialize(applicationContext)
        setContent {
            SettingsScreenContent(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d("SettingsActivity", "onDestroy called")
    }
}
