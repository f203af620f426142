/*
 * Calls a remote scores service over HTTP to list cups, list a cup's tasks and upload an IGC
 * track, turning each JSON reply into Kotlin values. Every call blocks the calling thread on one
 * shared OkHttp client, so callers must run it off Android's main thread. The two fetch methods
 * turn any failure into an empty list: an HTTP error, a status field other than ok, bad JSON or a
 * network exception. submitIgc instead maps each reply status to its own result object and turns
 * failures into an Error carrying a message.
 */
package air3.air3xctaddon.Export

import android.util.Log
import java.io.File
import java.io.IOException
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONObject

object TddCupApi {

    /**
     * One client is reused for all requests, so connections and threads are pooled rather than
     * rebuilt per call.
     */
    private val httpClient = OkHttpClient()

    fun fetchCups(): List<TddCup> {
        return try {
            val request = Request.Builder()
                .url("https://scores.example/api/tdd_cups.php")
                .build()
            // use closes the response on every path, and the early returns inside the block leave
            // fetchCups itself with an empty list.
            httpClient.newCall(request).execute().use { response ->
                if (!response.isSuccessful) return emptyList<TddCup>().also {
                    Log.e("TddCupApi", "HTTP error: ${response.code}")
                }
                // A missing body throws here and is caught below, so it also ends as an empty
                // list.
                val bodyString = response.body!!.string()
                val json = JSONObject(bodyString)
                // A reply with no status key reads as an empty string and is handled like an error
                // reply.
                if (json.optString("status") != "ok") {
                    Log.e("TddCupApi", "API error: ${json.optString("message")}")
                    return emptyList()
                }
                val cupsArray = json.getJSONArray("cups")
                // Entries are built in array order; if any one lacks one of the five string
                // fields, the JSONException discards the whole list rather than skipping that
                // entry.
                List(cupsArray.length()) { i ->
                    val obj = cupsArray.getJSONObject(i)
                    TddCup(
                        id = obj.getString("id"),
                        name = obj.getString("name"),
                        cupType = obj.getString("cupType"),
                        startDate = obj.getString("startDate"),
                        endDate = obj.getString("endDate")
                    )
                }
            }
        } catch (e: Exception) {
            Log.e("TddCupApi", "Error fetching cups", e)
            // An empty result therefore means either that there are no cups or that something
            // failed, and callers cannot tell which.
            emptyList()
        }
    }

    /**
     * @param cupId id of the cup, sent as query parameter.
     */
    fun fetchTasks(cupId: String): List<TddTask> {
        return try {
            val request = Request.Builder()
                .url("https://scores.example/api/tdd_tasks.php?cupId=$cupId")
                .build()
            httpClient.newCall(request).execute().use { response ->
                if (!response.isSuccessful) return emptyList<TddTask>().also {
                    Log.e("TddCupApi", "HTTP error: ${response.code}")
                }
                val bodyString = response.body!!.string()
                val json = JSONObject(bodyString)
                if (json.optString("status") != "ok") {
                    Log.e("TddCupApi", "API error: ${json.optString("message")}")
                    return emptyList()
                }
                // The same rules as for cups apply: the tasks array is required, and both
                // distances must be numeric, or the whole list is lost.
                val tasksArray = json.getJSONArray("tasks")
                List(tasksArray.length()) { i ->
                    val obj = tasksArray.getJSONObject(i)
                    TddTask(
                        id = obj.getString("id"),
                        compName = obj.getString("compName"),
                        date = obj.getString("date"),
                        distTDD = obj.getDouble("distTDD"),
                        distClassic = obj.getDouble("distClassic")
                    )
                }
            }
        } catch (e: Exception) {
            Log.e("TddCupApi", "Error fetching tasks", e)
            // Exceptions from the request, the body or JSON parsing all end here as an empty list.
            emptyList()
        }
    }

    private fun parseCandidates(json: JSONObject): List<TddTask> {
        // Candidates carry only id, name and date, so both distances are set to 0.0; a missing
        // candidates array gives an empty list, not an error.
        val arr = json.optJSONArray("candidates") ?: return emptyList()
        return List(arr.length()) { i ->
            val o = arr.getJSONObject(i)
            TddTask(
                id = o.getString("id"),
                compName = o.getString("compName"),
                date = o.getString("date"),
                distTDD = 0.0,
                distClassic = 0.0
            )
        }
    }

    /**
     * Multipart POST: fields [cupId], [igcFile], optional [taskId], optional [xcPts], [xcKm].
     */
    fun submitIgc(
        cupId: String,
        taskId: String?,
        igcFile: File,
        xcPts: Double?,
        xcKm: Double?,
    ): TddSubmitResult {
        return try {
            // The form always holds cupId and the file part, sent as text/plain under the file's
            // own name; the optional fields are added only when present.
            val bodyBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("cupId", cupId)
                .addFormDataPart(
                    "igcFile",
                    igcFile.name,
                    igcFile.asRequestBody("text/plain".toMediaTypeOrNull())
                )
            // An empty taskId counts as absent, the same as null.
            if (!taskId.isNullOrEmpty()) {
                bodyBuilder.addFormDataPart("taskId", taskId)
            }
            if (xcPts != null) {
                // Numbers use Kotlin's default Double text, so 12.5 is sent as "12.5" and 40 as
                // "40.0".
                bodyBuilder.addFormDataPart("xcPts", xcPts.toString())
            }
            if (xcKm != null) {
                bodyBuilder.addFormDataPart("xcKm", xcKm.toString())
            }
            val request = Request.Builder()
                .url("https://scores.example/api/tdd_submit.php")
                .post(bodyBuilder.build())
                .build()
            // The HTTP status code is not checked, so an error status with a JSON body is still
            // mapped by its status field.
            httpClient.newCall(request).execute().use { response ->
                val bodyString = response.body?.string() ?: return Error("Empty response")
                Log.d("TddCupApi", "TDD API raw response: $bodyString")
                // A body that is not JSON throws JSONException here and becomes an Error through
                // the general catch.
                val json = JSONObject(bodyString)
                // In the ok branch, isNull is true for a missing key and for JSON null, so either
                // gives null for xcPts and xcKm, while a missing trackPts gives 0. Unknown or
                // missing statuses fall to the last branch, whose message defaults to "Unknown
                // error" when the key is absent.
                when (json.optString("status")) {
                    "ok" -> Success(
                        trackPts = json.optInt("trackPts"),
                        xcPts = if (json.isNull("xcPts")) null else json.optDouble("xcPts"),
                        xcKm = if (json.isNull("xcKm")) null else json.optDouble("xcKm"),
                        message = json.optString("message"),
                        pilot = json.optString("pilot"),
                        task = json.optString("task")
                    )

                    "blocked" -> {
                        val violationsArray = json.optJSONArray("violations")
                        // A missing violations array gives an empty list, so a blocked result may
                        // carry no violations.
                        val violations = if (violationsArray == null) {
                            emptyList()
                        } else {
                            List(violationsArray.length()) { i -> violationsArray.getString(i) }
                        }
                        // Arguments are positional: violations, then message, then trackPts, which
                        // defaults to 0.
                        BlockedResult(
                            violations,
                            json.optString("message"),
                            json.optInt("trackPts", 0)
                        )
                    }

                    "ambiguous_task" -> AmbiguousTask(
                        json.optString("message"),
                        parseCandidates(json)
                    )

                    "duplicate" -> Duplicate(json.optString("message"))
                    "pending_xc" -> PendingXc(
                        trackPts = json.optInt("trackPts"),
                        message = json.optString("message"),
                        pilot = json.optString("pilot"),
                        task = json.optString("task")
                    )

                    "no_task_match" -> NoTaskMatch(json.optString("message"))
                    else -> Error(json.optString("message", "Unknown error"))
                }
            }
        } catch (e: IOException) {
            // IOException is caught before the general case, so network failures get their own
            // message prefix.
            Log.e("TddCupApi", "Network error submitting IGC", e)
            Error("Network error: ${e.message}")
        } catch (e: Exception) {
            // Everything else, such as a reply that is not JSON, becomes an Error prefixed with
            // "Error: ".
            Log.e("TddCupApi", "Error submitting IGC", e)
            Error("Error: ${e.message}")
        }
    }
}
