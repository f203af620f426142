package air3.air3xctaddon.Export

import android.content.Context
import java.io.File

/**
 * A tracklog held in memory as text together with the file name it is saved or sent under.
 */
data class TracklogData(
    val content: String,
    val fileName: String
)

/**
 * Keeps a tracklog's content in the app's cache and returns that file's path, which intents and retry work carry
 * (extra "igcFile") instead of the text: a long flight's track is larger than a binder transaction or WorkManager's
 * input data may hold.
 */
fun saveIgcContent(context: Context, fileName: String, content: String): String =
    File(File(context.cacheDir, "tracklogs").apply { mkdirs() }, File(fileName).name.ifEmpty { "tracklog.igc" })
        .apply { writeText(content) }.path

/** The content that [saveIgcContent] kept at [path], or null when there is none. */
fun readIgcContent(path: String?): String? = path?.let { File(it) }?.takeIf { it.isFile }?.readText()
