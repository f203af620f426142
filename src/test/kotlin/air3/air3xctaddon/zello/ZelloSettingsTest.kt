/*
 * Works the Zello configuration screen through its Compose nodes and checks what it stores: the
 * ZELLO_PTT row for the Zello event, the enable_zello flag, and the four trigger switch flags with
 * their event names. It also checks that these survive recreating the screen. The helpers read the
 * data store and Room database directly after each click, and waitUntil polls them, since the
 * writes finish after the click returns.
 */
package air3.air3xctaddon.zello

import air3.air3xctaddon.database.AppDatabase
import air3.air3xctaddon.database.DataStoreHolder
import air3.air3xctaddon.settings.zello.ZelloConfigurationActivity
import android.Manifest
import android.app.Application
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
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
    /**
     * Granted while the test object is built, before the rule starts the screen, so the screen
     * opens with notification permission held.
     */
    private val app = ApplicationProvider.getApplicationContext<Application>().also {
        shadowOf(it).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    @get:Rule
    val rule = createAndroidComposeRule<ZelloConfigurationActivity>()

    private fun zelloRows() = runBlocking {
        AppDatabase.getDatabase(app).eventConfigDao().getAll().filter { it.event == "Zello" }.map { it.taskType }
    }

    private fun enabled() = runBlocking { DataStoreHolder.getDataStore().data.first()[booleanPreferencesKey("enable_zello")] }

    private fun stored(key: String) = runBlocking { DataStoreHolder.getDataStore().data.first()[stringPreferencesKey(key)] }

    // The screen's switches, top to bottom.
    private val switches = listOf("Play Zello sounds", "Toggle sound trigger", "Release after a timeout", "Timeout trigger")

    /**
     * Picks by position among all toggleable nodes, so switches must keep screen order: Timeout
     * trigger is index 3, the fourth node.
     */
    private fun switch(label: String) = rule.onAllNodes(isToggleable())[switches.indexOf(label)]

    /**
     * Same order as switches; an unset key gives null, which fails the comparison with true.
     */
    private fun flags() = runBlocking { DataStoreHolder.getDataStore().data.first() }.let { prefs ->
        listOf("play_zello_sounds", "enable_toggle_sound_trigger", "enable_timeout", "enable_timeout_trigger")
            .map { prefs[booleanPreferencesKey(it)] }
    }

    /**
     * Fails the test if the condition is not met within 10 s.
     */
    private fun waitUntil(condition: () -> Boolean) = rule.waitUntil(10_000) { condition() }

    @Test
    fun enablingAddsThePushToTalkRowAndDisablingRemovesIt() {
        rule.onNodeWithText("Enable Zello").performClick()
        waitUntil { zelloRows() == listOf("ZELLO_PTT") && enabled() == true }

        rule.onNodeWithText("Disable Zello").performClick()
        waitUntil { zelloRows().isEmpty() && enabled() == false }
        assertEquals(emptyList<String?>(), zelloRows())
    }

    @Test
    fun triggerSwitchesStoreTheirEventsAndReopeningKeepsTheSwitches() {
        rule.onNodeWithText("Enable Zello").performClick()
        waitUntil { enabled() == true }
        switch("Play Zello sounds").performClick()
        switch("Toggle sound trigger").performClick()
        waitUntil { stored("zello_toggle_event") == "ZelloToggleSound" }
        switch("Release after a timeout").performClick()
        switch("Timeout trigger").performClick()
        waitUntil { stored("zello_timeout_event") == "ZelloTimeOut" && flags() == listOf(true, true, true, true) }

        // Rebuilds the activity, so the switches can only come back on from what was stored.
        rule.activityRule.scenario.recreate()
        // runCatching turns a failed assertIsOn into false, letting waitUntil retry until all four
        // are on.
        waitUntil { switches.all { runCatching { switch(it).assertIsOn() }.isSuccess } }
        assertEquals(listOf(true, true, true, true), flags())
    }

    @Test
    fun openingTheScreenShowsNoTriggerAlert() {
        rule.waitForIdle()
        // substring = true also matches a longer text containing this phrase.
        assertEquals(0, rule.onAllNodesWithText("Notification access disabled", substring = true).fetchSemanticsNodes().size)
        assertEquals(0, rule.onAllNodesWithText("Zello background service has been configured").fetchSemanticsNodes().size)
    }
}
