package air3.air3xctaddon.zello

import air3.air3xctaddon.database.AppDatabase
import air3.air3xctaddon.database.DataStoreHolder
import air3.air3xctaddon.settings.zello.ZelloConfigurationActivity
import android.Manifest
import android.app.Application
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ZelloSettingsTest {
    private val app = ApplicationProvider.getApplicationContext<Application>().also {
        shadowOf(it).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    @get:Rule
    val rule = createAndroidComposeRule<ZelloConfigurationActivity>()

    private fun zelloRows() = runBlocking {
        AppDatabase.getDatabase(app).eventConfigDao().getAll().filter { it.event == "Zello" }.map { it.taskType }
    }

    private fun enabled() = runBlocking { DataStoreHolder.getDataStore().data.first()[booleanPreferencesKey("enable_zello")] }

    private fun waitUntil(condition: () -> Boolean) = rule.waitUntil(10_000) { condition() }

    @Test
    fun enablingAddsThePushToTalkRowAndDisablingRemovesIt() {
        rule.onNodeWithText("Enable Zello").performClick()
        waitUntil { zelloRows() == listOf("ZELLO_PTT") && enabled() == true }

        rule.onNodeWithText("Disable Zello").performClick()
        waitUntil { zelloRows().isEmpty() && enabled() == false }
        assertEquals(emptyList<String?>(), zelloRows())
    }
}
