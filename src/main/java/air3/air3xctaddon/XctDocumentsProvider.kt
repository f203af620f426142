/*
 * Exposes the app's external files directory to the system document picker. Every document id is
 * an absolute file path. Each query, open, create and delete passes the path through isInsideRoot
 * before touching the disk, so paths that resolve outside that directory are refused. At the top
 * level, only the Config and Sounds folders are shown. onCreate and queryChildDocuments recreate
 * those folders when they are missing.
 */
package air3.air3xctaddon

import android.database.Cursor
import android.database.MatrixCursor
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.provider.DocumentsContract.Document
import android.provider.DocumentsContract.Root
import android.provider.DocumentsProvider
import java.io.File
import java.io.FileNotFoundException

class XctDocumentsProvider : DocumentsProvider() {

    /**
     * Returns true even when external storage is unavailable; in that case every query later
     * returns an empty cursor.
     */
    override fun onCreate(): Boolean {
        context?.getExternalFilesDir(null)?.let { root ->
            File(root, "Config").mkdirs()
            File(root, "Sounds").mkdirs()
        }
        return true
    }

    /**
     * Column names match the Root and Document COLUMN_ constants. Values added for columns that
     * are not in a caller's projection are silently dropped by MatrixCursor.
     */
    private val DEFAULT_ROOT_PROJECTION = arrayOf("root_id", "document_id", "title", "flags", "icon")
    private val DEFAULT_DOCUMENT_PROJECTION = arrayOf("document_id", "_display_name", "mime_type", "flags", "_size", "last_modified")

    /**
     * Yields one root row, or none if getExternalFilesDir returns null.
     */
    override fun queryRoots(projection: Array<String>?): Cursor {
        val result = MatrixCursor(projection ?: DEFAULT_ROOT_PROJECTION)

        context?.getExternalFilesDir(null)?.let { root ->
            val row = result.newRow()
            row.add("root_id", "xct_root")
            row.add("document_id", root.absolutePath)
            row.add("title", "AIR³ XCT Addon")
            // FLAG_SUPPORTS_IS_CHILD makes the framework consult isChildDocument when checking
            // access to nested documents.
            row.add("flags", Root.FLAG_LOCAL_ONLY or Root.FLAG_SUPPORTS_CREATE or Root.FLAG_SUPPORTS_IS_CHILD)
            row.add("icon", R.drawable.ic_launcher_background_with_border)
        }
        return result
    }

    /**
     * Ids that are outside the root or that no longer exist produce an empty cursor, not an
     * exception.
     */
    override fun queryDocument(documentId: String, projection: Array<String>?): Cursor {
        val result = MatrixCursor(projection ?: DEFAULT_DOCUMENT_PROJECTION)
        val file = File(documentId)
        if (isInsideRoot(file) && file.exists()) {
            includeFile(result, file)
        }
        return result
    }

    override fun queryChildDocuments(parentDocumentId: String, projection: Array<String>?, sortOrder: String?): Cursor {
        val result = MatrixCursor(projection ?: DEFAULT_DOCUMENT_PROJECTION)
        val parent = File(parentDocumentId)

        if (isInsideRoot(parent) && parent.exists() && parent.isDirectory) {
            val externalRoot = context?.getExternalFilesDir(null)
            if (externalRoot != null) {
                // Canonical paths make a path like root/Config/.. compare equal to the root.
                val parentPath = parent.canonicalPath
                val rootPath = externalRoot.canonicalPath

                // Any other files placed directly in the root stay hidden from the picker.
                if (parentPath == rootPath) {
                    // At the root, list only the Config and Sounds folders
                    listOf("Config", "Sounds").forEach { folderName ->
                        val folder = File(externalRoot, folderName)
                        if (!folder.exists()) folder.mkdirs()
                        includeFile(result, folder)
                    }
                } else {
                    // false sorts before true, so directories come first. The stable sort keeps
                    // listFiles' unspecified order within each group, and a null listing gives no
                    // rows.
                    parent.listFiles()?.sortedBy { !it.isDirectory }?.forEach { child ->
                        includeFile(result, child)
                    }
                }
            }
        }
        return result
    }

    /**
     * The separator suffix stops root/Config2 from counting as a child of root/Config. Equal paths
     * return false, and any I/O error returns false.
     */
    override fun isChildDocument(parentDocumentId: String, documentId: String): Boolean {
        return try {
            val parentPath = File(parentDocumentId).canonicalPath
            val childPath = File(documentId).canonicalPath
            childPath.startsWith(parentPath + File.separator)
        } catch(e: Exception) { false }
    }

    override fun openDocument(documentId: String, mode: String, signal: CancellationSignal?): ParcelFileDescriptor {
        val file = File(documentId)
        if (!isInsideRoot(file) || !file.exists()) throw FileNotFoundException("File not found: $documentId")

        val accessMode = when {
            // Any mode containing "w" is parsed by the platform, so "rw" and "wa" keep existing
            // content; a plain "w" is read as "wt", so it truncates as "wt" and "rwt" do.
            mode.contains("w") -> ParcelFileDescriptor.parseMode(if (mode == "w") "wt" else mode)
            // Modes without "w" but with "r" open read-only. A mode with neither letter throws.
            mode.contains("r") -> ParcelFileDescriptor.MODE_READ_ONLY
            else -> throw IllegalArgumentException("Invalid mode: $mode")
        }
        return ParcelFileDescriptor.open(file, accessMode)
    }

    /**
     * A displayName such as "." resolves to the parent itself, and a name like "../x" lands
     * outside the root; both are rejected.
     */
    override fun createDocument(parentDocumentId: String, mimeType: String, displayName: String): String {
        val parent = File(parentDocumentId)
        val newFile = File(parent, displayName)
        if (!isInsideRoot(parent) || !isInsideRoot(newFile) || newFile.canonicalPath == parent.canonicalPath) {
            throw FileNotFoundException("Invalid document: $displayName")
        }
        if (mimeType == Document.MIME_TYPE_DIR) {
            if (!newFile.mkdirs()) throw FileNotFoundException("Failed to create directory: $displayName")
        } else {
            // An existing name is not renamed: createNewFile, like mkdirs, returns false and the
            // call throws.
            if (!newFile.createNewFile()) throw FileNotFoundException("Failed to create file: $displayName")
        }
        // The absolute path becomes the new document id, matching the ids that includeFile
        // reports.
        return newFile.absolutePath
    }

    override fun deleteDocument(documentId: String) {
        val file = File(documentId)
        // deleteRecursively removes a folder with its contents. If it returns false, some entries
        // may already be gone when the exception is thrown.
        if (!isInsideRoot(file) || !file.deleteRecursively()) {
            throw FileNotFoundException("Failed to delete: $documentId")
        }
    }

    /**
     * With root /r, the paths /r and /r/Sounds/a.mp3 pass, while /r2/x and /r/../x fail.
     * Canonicalisation resolves ".." and symbolic links first.
     */
    private fun isInsideRoot(file: File): Boolean {
        val root = context?.getExternalFilesDir(null) ?: return false
        return try {
            val rootPath = root.canonicalPath
            val path = file.canonicalPath
            path == rootPath || path.startsWith(rootPath + File.separator)
        } catch (e: Exception) { false }
    }

    private fun includeFile(result: MatrixCursor, file: File) {
        val row = result.newRow()
        row.add("document_id", file.absolutePath)
        row.add("_display_name", file.name)
        val mimeType = if (file.isDirectory) "vnd.android.document/directory" else getMimeType(file.name)
        row.add("mime_type", mimeType)
        // Folders accept new children and deletes, and files accept writes and deletes; no other
        // flags are given.
        val flags = if (file.isDirectory) (Document.FLAG_DIR_SUPPORTS_CREATE or Document.FLAG_SUPPORTS_DELETE or Document.FLAG_DIR_PREFERS_LAST_MODIFIED) else (Document.FLAG_SUPPORTS_WRITE or Document.FLAG_SUPPORTS_DELETE)
        row.add("flags", flags)
        row.add("_size", file.length())
        row.add("last_modified", file.lastModified())
    }

    /**
     * Matching is case-sensitive, so "A.MP3" falls through to application/octet-stream.
     */
    private fun getMimeType(name: String): String {
        if (name.endsWith(".mp3")) return "audio/mpeg"
        if (name.endsWith(".wav")) return "audio/wav"
        if (name.endsWith(".xml")) return "text/xml"
        if (name.endsWith(".json")) return "application/json"
        if (name.endsWith(".txt")) return "text/plain"
        return "application/octet-stream"
    }
}
