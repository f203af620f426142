/*
 * Runs under Robolectric with native graphics and a fixed 360x640dp xhdpi screen, so drawing the
 * decor view produces real pixels. The service rule is set up before the compose rule launches the
 * activity. The test checks the application class and the launcher target, gathers every node's
 * text and writes the picture. It then asserts that each folder title appears.
 */
package air3.air3xctaddon

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command: the Application from the manifest, then the launcher activity; prints
 * the texts of the first screen and saves it as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {
    /**
     * Order 0 runs before the activity starts, so the activity's bindService calls find the
     * prepared binders.
     */
    @get:Rule(order = 0)
    val services = MainScreenServices()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    @After
    fun closeDatabase() {
        // left open: the app's coroutines of the ended screen may still be querying it
        air3.air3xctaddon.database.AppDatabase.INSTANCE = null
    }

    @Test
    fun startsOnTheFolderList() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        assertTrue(app is Air3XCTAddonApplication)
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)
        assertEquals(MainActivity::class.java.name, launcher?.component?.className)
        rule.waitForIdle()
        // A node's Text property is a list of strings, hence the flatMap.
        val texts = rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text)).fetchSemanticsNodes()
            .flatMap { n -> n.config[SemanticsProperties.Text].map { it.text } }
        println("VISIBLE TEXTS: $texts")
        val root = rule.activity.window.decorView.rootView
        // The bitmap is sized from the laid-out root, so it must come after waitForIdle.
        val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        // The path is relative to the test's working directory.
        val png = File("target/start-screen.png")
        png.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("SCREEN: ${png.absolutePath}")
        // contains compares whole entries, so each title must be the complete text of some node.
        for (folder in listOf("App launch", "Vario", "Zello", "Telegram", "Safe Landing Reporting",
                "Tracklog export", "Go Pro", "Settings")) {
            assertTrue("folder $folder", texts.contains(folder))
        }
    }
}
