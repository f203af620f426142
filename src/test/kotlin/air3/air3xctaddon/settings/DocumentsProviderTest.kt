/*
 * Checks, through the platform ContentResolver alone, that the app's documents provider exposes
 * its external files folder. The test resolves the provider by its authority, reads the root's id,
 * lists the root and then the Config folder, and finally reads and writes a file. Document ids are
 * absolute paths, so each child id is built by joining the previous id with a folder or file name.
 * Each query depends on the id returned by the one before it.
 */
package air3.air3xctaddon.settings

import android.provider.DocumentsContract
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DocumentsProviderTest {
    private val authority = "air3.air3xctaddon.documents"

    @Test
    fun pickerSeesConfigAndSoundsFolders() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // the system finds the provider through its manifest entry
        val info = context.packageManager.resolveContentProvider(authority, 0)!!
        assertEquals("air3.air3xctaddon.XctDocumentsProvider", info.name)

        val resolver = context.contentResolver
        // Roots are queried with a null projection, and the first row's document_id becomes the
        // root; the joins below treat it as a directory path.
        val rootId = resolver.query(DocumentsContract.buildRootsUri(authority), null, null as android.os.Bundle?, null)!!.use {
            it.moveToFirst(); it.getString(it.getColumnIndexOrThrow("document_id"))
        }
        // The Config folder must already exist by now, since writeText does not create parent
        // directories; the file is written straight to disk before the listing.
        java.io.File(context.getExternalFilesDir(null), "Config/a_config.xml").writeText("<Configuration/>")
        val names = mutableListOf<String>()
        resolver.query(DocumentsContract.buildChildDocumentsUri(authority, rootId), null, null as android.os.Bundle?, null)!!.use {
            while (it.moveToNext()) names += it.getString(it.getColumnIndexOrThrow("_display_name"))
        }
        // The list must be exact, with Config before Sounds and nothing else, so any other order
        // or an extra entry fails this check.
        assertEquals(listOf("Config", "Sounds"), names)
        val configId = java.io.File(rootId, "Config").absolutePath
        resolver.query(DocumentsContract.buildChildDocumentsUri(authority, configId), null, null as android.os.Bundle?, null)!!.use {
            it.moveToFirst()
            // The first child is a_config.xml, the only file in Config, and it is listed as
            // text/xml.
            assertEquals("text/xml", it.getString(it.getColumnIndexOrThrow("mime_type")))
        }
        val file = DocumentsContract.buildDocumentUri(authority, java.io.File(configId, "a_config.xml").absolutePath)
        assertEquals("<Configuration/>", resolver.openInputStream(file)!!.use { it.reader().readText() })

        // "wa" appends to the file; a plain "w" replaces its content
        val config = java.io.File(context.getExternalFilesDir(null), "Config/a_config.xml")
        resolver.openOutputStream(file, "wa")!!.use { it.write("<!--x-->".toByteArray()) }
        // The append is checked on the file on disk, not read back through the provider.
        assertEquals("<Configuration/><!--x-->", config.readText())
        resolver.openOutputStream(file)!!.use { it.write("<C/>".toByteArray()) }
        assertEquals("<C/>", config.readText())
    }
}
