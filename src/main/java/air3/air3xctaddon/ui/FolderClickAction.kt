/*
 * Handles a click on a folder tile and is passed wherever a no-argument click callback is
 * expected. For "Settings" it starts the settings activity. For any other name it either selects
 * the folder by writing the name into selectedFolder, or sets that folder's missing flag. For most
 * named folders, a configured entry in the group always allows selection. Without one, a
 * per-folder check of tasks or an enabled flag decides. Tasks and flags are read from Compose
 * state at click time, so each click sees the current values.
 */
package air3.air3xctaddon.ui

import air3.air3xctaddon.database.EventConfig
import air3.air3xctaddon.database.Task
import air3.air3xctaddon.settings.SettingsActivity
import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

/**
 * Holds only references to the states it reads and writes; the owner that created those states
 * reacts to the changes.
 */
class FolderClickAction(
    private val folderName: String,
    private val context: Context,
    private val entries: List<EventConfig>,
    private val tasks: State<List<Task>>,
    private val selectedFolder: MutableState<String?>,
    private val appLaunchMissing: MutableState<Boolean>,
    private val varioEnabled: MutableState<Boolean>,
    private val varioMissing: MutableState<Boolean>,
    private val zelloEnabled: MutableState<Boolean>,
    private val zelloMissing: MutableState<Boolean>,
    private val telegramMissing: MutableState<Boolean>,
    private val safeLandingMissing: MutableState<Boolean>,
    private val tracklogEnabled: MutableState<Boolean>,
    private val tracklogMissing: MutableState<Boolean>,
    private val goProEnabled: MutableState<Boolean>,
    private val goProMissing: MutableState<Boolean>
) : () -> Unit {
    /**
     * Exactly one branch runs per click, and it either starts an activity, selects the folder, or
     * sets one missing flag, never more than one of these.
     */
    override operator fun invoke() {
        when {
            folderName == "Settings" -> {
                context.startActivity(Intent(context, SettingsActivity::class.java))
            }

            folderName == "App launch" -> {
                // Existing entries take precedence over tasks; for example, with no "App launch"
                // entries but one task of type "LaunchApp", the folder is still selected and
                // appLaunchMissing stays untouched.
                if (entries.any { it.configGroup == folderName }) {
                    selectedFolder.value = folderName
                } else if (tasks.value.any { it.taskType == "LaunchApp" }) {
                    selectedFolder.value = folderName
                } else {
                    appLaunchMissing.value = true
                }
            }
            folderName == "Vario" -> {
                when {
                    entries.any { it.configGroup == folderName } -> selectedFolder.value = folderName
                    // For Vario the enabled flag alone suffices, and no task list is consulted.
                    varioEnabled.value         -> selectedFolder.value = folderName
                    else                       -> varioMissing.value = true
                }
            }
            folderName == "Zello" -> {
                when {
                    entries.any { it.configGroup == folderName } -> selectedFolder.value = folderName
                    zelloEnabled.value         -> selectedFolder.value = folderName
                    else                       -> zelloMissing.value = true
                }
            }
            folderName == "Telegram" -> {
                when {
                    entries.any { it.configGroup == folderName } -> selectedFolder.value = folderName
                    // A task of any one of the three listed types is enough to open the folder.
                    tasks.value.any { it.taskType in listOf(
                        "SendTelegramPosition","SendTelegramMessage","SendMessageAndPosition")} -> selectedFolder.value = folderName
                    else                       -> telegramMissing.value = true
                }
            }
            folderName == "Safe Landing Reporting" -> {
                when {
                    entries.any { it.configGroup == folderName }        -> selectedFolder.value = folderName
                    tasks.value.any { it.taskType == "SafeLandingReporting" } -> selectedFolder.value = folderName
                    else                              -> safeLandingMissing.value = true
                }
            }
            folderName == "Tracklog export" -> {
                val hasEntry = entries.any { it.configGroup == folderName }
                val hasTask  = tasks.value.any    { it.taskType   == "ExportTracklog" }

                when {
                    hasEntry            -> selectedFolder.value = folderName
                    // Unlike the other folders, a matching task alone is not enough here; for
                    // example, tracklogEnabled false with an "ExportTracklog" task present sets
                    // tracklogMissing.
                    tracklogEnabled.value && hasTask -> selectedFolder.value = folderName
                    else                -> tracklogMissing.value = true
                }
            }
            folderName == "Go Pro" -> {
                when {
                    entries.any { it.configGroup == folderName } -> selectedFolder.value = folderName
                    goProEnabled.value         -> selectedFolder.value = folderName
                    else                       -> goProMissing.value = true
                }
            }
            else -> {
                // Names not matched above are selected unconditionally, with no entry, task or
                // flag check.
                selectedFolder.value = folderName
            }
        }
    }
}
