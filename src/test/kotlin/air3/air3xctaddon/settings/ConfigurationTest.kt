/*
 * Tests ConfigUtils' export and import, using ImportSelections to pick single parts. A full export
 * must get the expected file name, sit in the Config folder and leave the tracklog password out of
 * its text. Importing only event configs, only settings or only the DataStore must restore just
 * that part and leave the others as they stand. Further tests check that an imported instant-lift
 * flag is kept only when the build brand is AIR3, and that a GoPro-only export contains the chosen
 * camera's name.
 */
package air3.air3xctaddon.settings

import air3.air3xctaddon.configuration.ConfigUtils
import air3.air3xctaddon.configuration.ExportSelections
import air3.air3xctaddon.configuration.ImportSelections
import air3.air3xctaddon.database.AppDatabase
import air3.air3xctaddon.database.DataStoreHolder
import air3.air3xctaddon.database.EventConfig
import air3.air3xctaddon.database.Task
import air3.air3xctaddon.sound.VolumeType
import android.app.Application
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowBuild

@RunWith(RobolectricTestRunner::class)
class ConfigurationTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Builds ImportSelections with all eleven flags false except the three named ones, which sit
     * in the third, fifth and sixth positions.
     */
    private fun only(eventConfigs: Boolean = false, datastore: Boolean = false, settings: Boolean = false) =
        ImportSelections(false, false, eventConfigs, false, datastore, settings, false, false, false, false, false)

    @Test
    fun exportThenImportRestoresTheChosenPartsOnly() = runBlocking {
        SettingsRepository.initialize(app)
        val db = AppDatabase.getDatabase(app)
        db.taskDao().saveTask(Task(taskType = "LaunchApp", taskData = "com.example.maps", taskName = "Maps", launchInBackground = true))
        db.eventConfigDao().insert(EventConfig(id = 0, event = "TAKEOFF", taskType = "LaunchApp", taskData = "com.example.maps",
            volumeType = VolumeType.SYSTEM, volumePercentage = 100, playCount = 1, position = 0, telegramChatId = null,
            telegramGroupName = "Maps", configGroup = "App launch"))
        // A pilot name and a tracklog export config give the settings and DataStore parts values
        // that the later assertions can tell apart.
        SettingsRepository.savePilotName("Ann")
        SettingsRepository.saveTracklogExportConfig("vol", "ann", "s3cret", null, 0, null, 0, null, null, null, null,
            null, null, null, null, null, null, null, null)

        // All eleven parts are selected.
        val everything = ExportSelections(true, true, true, true, true, true, true, true, true, true, true)
        val path = ConfigUtils.instance.exportConfig(app, everything).getOrThrow()
        // The prefix expected for an export with every part chosen.
        assertTrue(File(path).name.startsWith("AIR3_XCT_Addon_config_Full_V20_"))
        assertEquals(File(app.getExternalFilesDir(null), "Config").absolutePath, File(path).parent)
        // The password is written in no section, the DataStore part included.
        assertFalse(File(path).readText().contains("s3cret"))

        // Deleting the rows and changing the pilot name after the export makes visible what each
        // later import restores and what it leaves alone.
        db.eventConfigDao().deleteAll()
        SettingsRepository.savePilotName("Bob")
        ConfigUtils.instance.importConfig(app, path, true, only(eventConfigs = true)).getOrThrow()
        val row = db.eventConfigDao().getAll().single { it.taskData == "com.example.maps" }
        assertEquals(listOf("TAKEOFF", "LaunchApp", "com.example.maps", "Maps", "App launch"),
            listOf(row.event, row.taskType, row.taskData, row.telegramGroupName, row.configGroup))
        // The settings part was not selected, so the name set after the export must remain.
        assertEquals("Bob", SettingsRepository.getPilotName())

        ConfigUtils.instance.importConfig(app, path, true, only(settings = true)).getOrThrow()
        // Importing only the settings part brings back the exported pilot name.
        assertEquals("Ann", SettingsRepository.getPilotName())
        // Importing the DataStore part clears and rewrites that part alone.
        ConfigUtils.instance.importConfig(app, path, true, only(datastore = true)).getOrThrow()
        // The DataStore import must leave the pilot name as the settings import left it.
        assertEquals("Ann", SettingsRepository.getPilotName())
        // The stored password must still be readable after the DataStore import.
        assertEquals("s3cret", SettingsRepository.getTracklogExportConfig("vol", "ann")?.pass)
        // Still exactly one row, so the DataStore import added no duplicate of the event config
        // restored earlier.
        assertEquals(1, db.eventConfigDao().getAll().count { it.taskData == "com.example.maps" })
    }

    @Test
    fun anImportKeepsInstantLiftOnlyOnAnAir3Device() = runBlocking {
        val instantLift = booleanPreferencesKey("enable_instant_lift_vario_sound")
        DataStoreHolder.initialize(app)
        val store = DataStoreHolder.getDataStore()
        store.edit { it[instantLift] = true }
        // Only the fifth selection is set, the position that ImportSelections uses for the
        // DataStore part.
        val path = ConfigUtils.instance.exportConfig(app, ExportSelections(false, false, false, false, true, false, false, false, false, false, false)).getOrThrow()

        // With a brand other than AIR3, the exported true must read back as false after import.
        ShadowBuild.setBrand("google")
        ConfigUtils.instance.importConfig(app, path, true, only(datastore = true)).getOrThrow()
        assertEquals(false, store.data.first()[instantLift])

        // With the same file on an AIR3 brand, the flag must stay true.
        ShadowBuild.setBrand("AIR3")
        ConfigUtils.instance.importConfig(app, path, true, only(datastore = true)).getOrThrow()
        assertEquals(true, store.data.first()[instantLift])
    }

    @Test
    fun theGoProPartAloneExportsTheChosenCamera() = runBlocking {
        SettingsRepository.initialize(app)
        DataStoreHolder.initialize(app)
        DataStoreHolder.getDataStore().edit { it[booleanPreferencesKey("enable_go_pro")] = true }
        SettingsRepository.saveSelectedGoProName("GoPro 1234")
        // Only the last of the eleven selections is set, yet the file must still hold the camera
        // name in quoted selectedName form.
        val path = ConfigUtils.instance.exportConfig(app, ExportSelections(false, false, false, false, false, false, false, false, false, false, true)).getOrThrow()
        assertTrue(File(path).readText().contains("selectedName=\"GoPro 1234\""))
    }
}
