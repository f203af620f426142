package air3.air3xctaddon.Export

import air3.air3xctaddon.settings.SettingsRepository
import air3.air3xctaddon.settings.TracklogExportConfig
import android.content.Context
import android.net.Uri
import android.provider.DocumentsContract
import android.util.Log
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Finds the newest IGC tracklog in the folder chosen in the export settings and uploads it to the configured
 * scoring server (TDD cup through TddCupApi, the Leonardo sites, XCGlobe, Vol), the way the credential tests of
 * the export settings talk to each of them.
 */
class ExportTracklogManager(private val context: Context) {

    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    /** The newest .igc file of the tracklog folder written in the last [maxMinutesOld] minutes, or null. */
    suspend fun findRecentTracklog(maxMinutesOld: Int): TracklogData? = withContext(Dispatchers.IO) {
        val folder = SettingsRepository.getTracklogFolderUri()
        if (folder.isNullOrEmpty()) {
            Log.w(TAG, "No tracklog folder configured")
            return@withContext null
        }
        val since = System.currentTimeMillis() - maxMinutesOld * 60_000L
        try {
            val uri = Uri.parse(folder)
            if (uri.scheme == "content") findInTree(uri, since) else findInDirectory(File(uri.path ?: folder), since)
        } catch (e: Exception) {
            Log.e(TAG, "Error searching tracklog folder $folder", e)
            null
        }
    }

    private fun findInDirectory(dir: File, since: Long): TracklogData? {
        val newest = dir.listFiles { f -> f.isFile && f.name.endsWith(".igc", true) && f.lastModified() >= since }
            ?.maxByOrNull { it.lastModified() } ?: return null
        return TracklogData(newest.readText(), newest.name)
    }

    private fun findInTree(treeUri: Uri, since: Long): TracklogData? {
        val children = DocumentsContract.buildChildDocumentsUriUsingTree(treeUri, DocumentsContract.getTreeDocumentId(treeUri))
        val columns = arrayOf(
            DocumentsContract.Document.COLUMN_DOCUMENT_ID,
            DocumentsContract.Document.COLUMN_DISPLAY_NAME,
            DocumentsContract.Document.COLUMN_LAST_MODIFIED
        )
        var best: Triple<String, String, Long>? = null
        context.contentResolver.query(children, columns, null, null, null)?.use { c ->
            while (c.moveToNext()) {
                val name = c.getString(1) ?: continue
                val modified = c.getLong(2)
                if (name.endsWith(".igc", true) && modified >= since && (best == null || modified > best!!.third)) {
                    best = Triple(c.getString(0), name, modified)
                }
            }
        }
        val found = best ?: return null
        val documentUri = DocumentsContract.buildDocumentUriUsingTree(treeUri, found.first)
        val content = context.contentResolver.openInputStream(documentUri)?.use { it.readBytes().toString(Charsets.UTF_8) }
            ?: return null
        return TracklogData(content, found.second)
    }

    /**
     * Uploads the newest tracklog to the server [server] with the account [taskId] (the user name of the export
     * task) and writes the outcome to the upload log.
     */
    suspend fun exportTracklogAfterLanding(server: String, taskId: String?, logResult: Boolean): ExportResult {
        val config = withContext(Dispatchers.IO) { SettingsRepository.getTracklogExportConfig(server, taskId) }
            ?: return UploadResult(false, "No export settings for $server ($taskId)")
        val tracklog = findRecentTracklog(15)
            ?: return UploadResult(false, "No recent tracklog found", shouldShowFolderHint = true)
        val result = uploadTracklogContent(
            igcContent = tracklog.content,
            originalFileName = tracklog.fileName,
            pilotId = config.user,
            password = config.pass ?: "",
            gliderType = config.glider,
            serverUrl = server,
            competitionId = if (server == "tdd_cup") config.tddCupId else config.competitionId
        )
        if (logResult && result.ambiguousTasks == null) {
            TracklogUploadLogger.logUpload(context, tracklog.fileName, server, config.user, result.success, result.message, "AUTO")
        }
        return result
    }

    /**
     * Uploads [igcContent] to the server of key [serverUrl] as [pilotId]; the stored settings of that account add
     * the server's other fields (custom URL, flight type, wing class).
     */
    suspend fun uploadTracklogContent(
        igcContent: String,
        originalFileName: String,
        pilotId: String,
        password: String,
        gliderType: String?,
        serverUrl: String,
        competitionId: String?
    ): UploadResult = withContext(Dispatchers.IO) {
        val config = SettingsRepository.getTracklogExportConfig(serverUrl, pilotId)
        try {
            when {
                serverUrl == "tdd_cup" -> uploadToTddCup(competitionId ?: "", null, originalFileName, igcContent)
                serverUrl == "xcglobe" -> uploadToXcGlobe(igcContent, pilotId, password, gliderType, config)
                serverUrl == "vol" -> uploadToVol(igcContent, originalFileName, pilotId, password, config)
                serverUrl.startsWith("leonardo_") -> {
                    val url = if (serverUrl == "leonardo_custom") config?.customServerUrl else LEONARDO_URLS[serverUrl]
                    if (url.isNullOrEmpty()) UploadResult(false, "No URL configured for this server")
                    else uploadToLeonardo(url, igcContent, originalFileName, pilotId, password, config)
                }
                else -> UploadResult(false, "Upload to $serverUrl is not supported")
            }
        } catch (e: IOException) {
            Log.e(TAG, "Network error uploading to $serverUrl", e)
            UploadResult(false, "Network error: ${e.message}", shouldShowRetry = true)
        } catch (e: Exception) {
            Log.e(TAG, "Error uploading to $serverUrl", e)
            UploadResult(false, "Upload error: ${e.message}")
        }
    }

    /**
     * Submits the tracklog to the TDD cup [cupId], for the task [taskId] or, when null, the task the server matches,
     * with the flight's XContest score computed on the device.
     */
    suspend fun uploadToTddCup(cupId: String, taskId: String?, fileName: String, igcContent: String): UploadResult =
        withContext(Dispatchers.IO) {
            val xc = try {
                XContestCalculator(context).computeXcScore(igcContent)
            } catch (e: Exception) {
                Log.e(TAG, "XC score not available", e)
                null
            }
            val file = File(context.cacheDir, fileName.ifEmpty { "tracklog.igc" })
            file.writeText(igcContent)
            try {
                when (val r = TddCupApi.submitIgc(cupId, taskId, file, xc?.score, xc?.distance)) {
                    is Success -> UploadResult(true, r.message.ifEmpty { "Uploaded to ${r.task}: ${r.trackPts} pts" })
                    is PendingXc -> UploadResult(true, r.message.ifEmpty { "Uploaded to ${r.task}: ${r.trackPts} pts" })
                    is AmbiguousTask -> {
                        @Suppress("UNCHECKED_CAST")
                        UploadResult(false, "AMBIGUOUS_TASK", ambiguousTasks = r.candidates as List<TddTask>)
                    }
                    is NoTaskMatch -> UploadResult(false, "No task match: ${r.message}")
                    is BlockedResult -> UploadResult(false, (listOf(r.message) + (r.violations as List<*>)).joinToString("\n"))
                    is Duplicate -> UploadResult(false, r.message.ifEmpty { "Already uploaded" })
                    is Error -> UploadResult(false, r.message, shouldShowRetry = r.message.startsWith("Network error"))
                    else -> UploadResult(false, "Unknown result")
                }
            } finally {
                file.delete()
            }
        }

    private fun uploadToLeonardo(
        url: String,
        igcContent: String,
        fileName: String,
        user: String,
        password: String,
        config: TracklogExportConfig?
    ): UploadResult {
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("user", user)
            .addFormDataPart("pass", password)
            .addFormDataPart("igcfn", fileName.removeSuffix(".igc").removeSuffix(".IGC"))
            .addFormDataPart("IGCigcIGC", igcContent)
            .addFormDataPart("Klasse", (config?.gliderType ?: 1).toString())
            .build()
        client.newCall(Request.Builder().url(url).post(body).build()).execute().use { response ->
            val text = response.body?.string() ?: ""
            return when {
                response.code == 401 || text.contains("authentication failed", true) ||
                    text.contains("invalid username", true) || text.contains("invalid password", true) ->
                    UploadResult(false, "Invalid username or password")
                !response.isSuccessful -> UploadResult(false, "Server error: HTTP ${response.code}", shouldShowRetry = true)
                else -> {
                    val code = Regex("response=([A-Za-z0-9]{9})").find(text)
                    if (code != null) {
                        UploadResult(true, "Flight uploaded: ${url.substringBefore("/modules/")}/flight/${code.groupValues[1]}")
                    } else {
                        UploadResult(false, text.trim().take(300).ifEmpty { "Server gave no answer" })
                    }
                }
            }
        }
    }

    private fun uploadToXcGlobe(
        igcContent: String,
        user: String,
        password: String,
        glider: String?,
        config: TracklogExportConfig?
    ): UploadResult {
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("username", user)
            .addFormDataPart("password", password)
            .addFormDataPart("gtype", (config?.gliderType ?: 1).toString())
            .addFormDataPart("glider", glider ?: "")
            .addFormDataPart("note", "")
            .addFormDataPart("igc", igcContent)
            .build()
        client.newCall(Request.Builder().url("https://xcglobe.com/claim/post-flight").post(body).build()).execute().use { response ->
            val text = (response.body?.string() ?: "").trim()
            return when {
                text.startsWith("OK:", true) -> UploadResult(true, "Flight uploaded: ${text.substring(3).trim()}")
                text.startsWith("ERROR 1:", true) -> UploadResult(false, "Invalid username or password")
                text.startsWith("ERROR", true) -> UploadResult(false, text)
                else -> UploadResult(false, "Server error: HTTP ${response.code}", shouldShowRetry = true)
            }
        }
    }

    private fun uploadToVol(
        igcContent: String,
        fileName: String,
        login: String,
        password: String,
        config: TracklogExportConfig?
    ): UploadResult {
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("login", login)
            .addFormDataPart("password", password)
            .addFormDataPart("wingClass", config?.volWingClass ?: "")
            .addFormDataPart("manufacturer", config?.volManufacturer ?: "")
            .addFormDataPart("gliderType", config?.volGliderType ?: "")
            .addFormDataPart("igc", fileName, igcContent.toRequestBody("text/plain".toMediaType()))
            .build()
        client.newCall(Request.Builder().url("https://vol.flights/api/flight-app-upload").post(body).build()).execute().use { response ->
            val json = JSONObject(response.body?.string() ?: "{}")
            return if (json.optBoolean("ok", false)) {
                UploadResult(true, "Flight uploaded: ${json.optString("url")}")
            } else {
                when (val error = json.optString("error")) {
                    "invalid_credentials" -> UploadResult(false, "Invalid login or password")
                    "duplicate" -> UploadResult(false, "Flight already uploaded")
                    else -> UploadResult(false, "Upload failed: $error")
                }
            }
        }
    }

    companion object {
        private const val TAG = "ExportTracklogManager"

        /** Upload endpoints of the Leonardo servers (the same as the export settings' server list). */
        private val LEONARDO_URLS = mapOf(
            "leonardo_pgforum" to "https://www.paraglidingforum.com/modules/leonardo/flight_submit.php",
            "leonardo_brazil" to "http://www.xcbrasil.com.br/modules/leonardo/flight_submit.php",
            "leonardo_argentina" to "http://cnd.favl.info/leonardo/modules/leonardo/flight_submit.php",
            "leonardo_portugal" to "http://www.xcportugal.org/modules/leonardo/flight_submit.php",
            "leonardo_greece_pg" to "http://www.sky.gr/leonardo/modules/leonardo/flight_submit.php",
            "leonardo_greece_hg" to "http://hang-gliding.eu/modules/leonardo/flight_submit.php",
            "leonardo_luxembourg" to "http://www.xc-lux.org/modules/leonardo/flight_submit.php",
            "leonardo_bulgaria" to "http://forum.skynomad.net/leonardo/modules/leonardo/flight_submit.php",
            "leonardo_turkey" to "http://www.ypforum.com/leonardo/modules/leonardo/flight_submit.php",
            "leonardo_czech" to "http://www.pg-leonardo.cz/leonardo/modules/leonardo/flight_submit.php",
            "leonardo_poland" to "https://leonardo.pgxc.pl/loty/modules/leonardo/flight_submit.php",
            "leonardo_kazakhstan" to "http://leo.faiwer.ru/modules/leonardo/flight_submit.php"
        )
    }
}
