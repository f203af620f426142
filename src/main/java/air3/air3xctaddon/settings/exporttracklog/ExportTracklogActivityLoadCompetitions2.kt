/*
 * Downloads the HighCloud competitions JSON and turns it into (id, name) pairs, with a fixed TEST
 * entry added. The request runs on the IO dispatcher with 10-second connect and read timeouts. A
 * non-2xx status, unparseable JSON or any exception is logged and gives an empty list.
 */
package air3.air3xctaddon.settings.exporttracklog

import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

suspend fun loadCompetitions2(): List<Pair<String, String>> = withContext(Dispatchers.IO) {
    try {
        val client = OkHttpClient.Builder()
            .connectTimeout(10, java.util.concurrent.TimeUnit.SECONDS)
            .readTimeout(10, java.util.concurrent.TimeUnit.SECONDS)
            .build()

        val request = Request.Builder()
            .url("https://xc.highcloud.net/competitions.json")
            .build()

        val response = client.newCall(request).execute()
        // The body is read as text before close(), since a closed body can't be read; the status
        // code checked below stays available.
        val jsonString = response.body?.string() ?: ""
        response.close()

        if (response.isSuccessful) {
            val gson = Gson()
            val type = object : TypeToken<@JvmSuppressWildcards Map<String, @JvmSuppressWildcards Any?>>() {}.type
            // An empty or non-object body fails here and ends in the catch below.
            val fileContent: Map<String, Any> = gson.fromJson(jsonString, type)

            // Note: JSON is {name -> id}, but we need (id, name) pairs
            val competitions = fileContent.entries.mapNotNull { entry ->
                val name = entry.key
                // Gson stores JSON numbers in an untyped map as Double, so an id of 12 arrives as
                // 12.0 and becomes "12"; other value types drop the entry.
                val id = when (val value = entry.value) {
                    is Double -> value.toInt().toString()
                    is Int -> value.toString()
                    is String -> value
                    else -> null
                }
                // Ids are later sorted as strings, so "1000" sorts before "488" and "488" before
                // "5", and the TEST entry lands by that order, not first.
                id?.let { it to name }
            }.toMutableList()

            // Add TEST competition at the beginning
            competitions.add(0, "488" to "TEST Competition (488)")

            // Sort by id (since competitions is List<Pair<String, String>> which is
            // (id, name), 'it.first' is the ID)
            competitions.sortedBy { it.first }
        } else {
            Log.e("HighCloud", "Failed to load competitions: HTTP ${response.code}")
            emptyList()
        }
    } catch (e: Exception) {
        Log.e("HighCloud", "Error loading competitions", e)
        emptyList()
    }
}
