/*
 * Checks login details against one of several flight-log servers, chosen by serverType, and
 * reduces the reply to an AuthResponse of a success flag and a user-facing message. All work runs
 * on the IO dispatcher inside one try block, so a network or parsing exception becomes a failed
 * AuthResponse instead of reaching the caller. Each branch builds its own OkHttp client, sends one
 * blocking request, reads the body as text, closes the response and then judges the text and
 * status code. For xcglobe and leonardo_ types the check is a small IGC upload whose reply text is
 * matched, and Leonardo URLs come from ExportTracklogActivity.getServerUrl.
 */
package air3.air3xctaddon.settings.exporttracklog

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Each branch reads username and password in its own way; for highcloud they are the last name and
 * CIVL ID. The activity is read only by the leonardo_ branch. Because the body switches to
 * Dispatchers.IO, the function can be called from the main thread.
 */
suspend fun testCredentials2(
    serverType: String,
    username: String,
    password: String,
    activity: ExportTracklogActivity
): AuthResponse = withContext(Dispatchers.IO) {
    try {
        when {
            serverType == "xccup" || serverType == "dhv" -> {
                // xccup and dhv share one flow: a JSON body with user and pass is posted to the
                // chosen authcheck URL.
                val url = if (serverType == "xccup") {
                    "https://xccup.net/api/v1/authcheck"
                } else {
                    "https://en.dhv-xc.de/api/v1/authcheck"
                }

                val client = OkHttpClient()
                val jsonBody = JSONObject().put("user", username).put("pass", password).toString()

                Log.d("testCredentials", "Testing $serverType - URL: $url")
                Log.d("testCredentials", "User: $username")

                val requestBody = jsonBody.toRequestBody("application/json".toMediaType())
                val request = Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .header("Content-Type", "application/json")
                    .build()

                val response = client.newCall(request).execute()
                val responseBody = response.body?.string() ?: ""

                Log.d("testCredentials", "Response code: ${response.code}")
                Log.d("testCredentials", "Response body: $responseBody")
                response.close()

                // Only a 2xx reply is parsed; otherwise the code and raw body are shown, e.g.
                // "HTTP 403: ...".
                if (response.isSuccessful) {
                    // Parse JSON response with Gson
                    val gson = com.google.gson.Gson()
                    val type =
                        object : com.google.gson.reflect.TypeToken<@JvmSuppressWildcards Map<String, @JvmSuppressWildcards Any?>>() {}.type
                    val json: Map<String, Any?> = gson.fromJson(responseBody, type)
                    // The as? casts fall back instead of throwing. A missing or non-boolean
                    // success gives false, and a missing or non-string message gives "Unknown
                    // response".
                    val success = json["success"] as? Boolean ?: false
                    val message = json["message"] as? String ?: "Unknown response"

                    AuthResponse(success, message)
                } else {
                    AuthResponse(false, "HTTP ${response.code}: $responseBody")
                }
            }
            serverType == "xcglobe" -> {
                // XCGlobe authentication - validate credentials with a test upload
                Log.d("testCredentials", "Testing XCGlobe server")
                Log.d("testCredentials", "User: $username")

                // The same 15-second limits apply to connecting, writing the multipart upload and
                // reading the reply.
                val client = OkHttpClient.Builder()
                    .connectTimeout(15, java.util.concurrent.TimeUnit.SECONDS)
                    .writeTimeout(15, java.util.concurrent.TimeUnit.SECONDS)
                    .readTimeout(15, java.util.concurrent.TimeUnit.SECONDS)
                    .build()

                // Create a minimal IGC file content for testing
                val igcContent = """AXCT AIR³ XCT
HFDTE010125
HFFXA100
HFPLTPILOT:Test
HFGTYGLIDERTYPE:Test
HFGIDGLIDERID:Test
HFDTM100GPSDATUM:WGS84
B1200003548000N00650000EA0000000000
B1201003548000N00650000EA0000000000"""

                // The IGC text is sent as a plain form field, not a file part, next to the
                // credentials under username and password.
                val requestBody = okhttp3.MultipartBody.Builder()
                    .setType(okhttp3.MultipartBody.FORM)
                    .addFormDataPart("username", username)
                    .addFormDataPart("password", password)
                    .addFormDataPart("gtype", "1") // Glider type
                    .addFormDataPart("glider", "Test Glider") // Glider model
                    .addFormDataPart("note", "") // Note
                    .addFormDataPart("igc", igcContent)
                    .build()

                val request = okhttp3.Request.Builder()
                    .url("https://xcglobe.com/claim/post-flight")
                    .post(requestBody)
                    .build()

                Log.d("testCredentials", "Sending test upload to: https://xcglobe.com/claim/post-flight")
                val response = client.newCall(request).execute()
                val body = response.body?.string() ?: ""
                val statusCode = response.code

                Log.d("testCredentials", "Response code: $statusCode")
                Log.d("testCredentials", "Response body: $body")
                response.close()

                // Order matters: "ERROR 1:" must be tested before the general "ERROR" prefix,
                // which would report a bad login as valid; "ERROR 10:" does not match the first
                // prefix. Body prefixes are checked before the status, so a 500 reply starting
                // with "OK:" still counts as success, while a 200 reply with an unknown body
                // reaches the fourth case.
                when {
                    body.startsWith("ERROR 1:", ignoreCase = true) -> {
                        // ERROR 1: Invalid username or password
                        AuthResponse(false, "Invalid username or password")
                    }
                    body.startsWith("OK:", ignoreCase = true) -> {
                        // OK: Credentials are valid
                        AuthResponse(true, "Credentials validated successfully")
                    }
                    body.startsWith("ERROR", ignoreCase = true) -> {
                        // Other errors - credentials are likely valid but there's another issue
                        AuthResponse(true, "Credentials appear valid (server responded)")
                    }
                    statusCode == 200 -> {
                        // Server responded with 200 but unknown body
                        AuthResponse(true, "Server responded successfully")
                    }
                    else -> {
                        AuthResponse(false, "Server error: HTTP $statusCode")
                    }
                }
            }
            // Both values are URL-encoded into a GET query, so a last name "O Neil" is sent as
            // O+Neil.
            serverType == "highcloud" -> {
                // HighCloud authentication - validate pilot with SAFA/CIVL ID and Last Name
                val url = "https://xc.highcloud.net/check_pilot_valid.php?lastname=${java.net.URLEncoder.encode(username, "UTF-8")}&civlid=${java.net.URLEncoder.encode(password, "UTF-8")}"

                val client = OkHttpClient.Builder()
                    .connectTimeout(10, java.util.concurrent.TimeUnit.SECONDS)
                    .readTimeout(10, java.util.concurrent.TimeUnit.SECONDS)
                    .build()

                Log.d("testCredentials", "Testing HighCloud - URL: $url")
                Log.d("testCredentials", "Last Name: $username, CIVL ID: $password")

                val request = Request.Builder()
                    .url(url)
                    .get()
                    .build()

                val response = client.newCall(request).execute()
                val responseBody = response.body?.string() ?: ""

                Log.d("testCredentials", "Response code: ${response.code}")
                Log.d("testCredentials", "Response body: $responseBody")
                response.close()

                // Parse JSON response
                try {
                    val gson = com.google.gson.Gson()
                    val type = object : com.google.gson.reflect.TypeToken<@JvmSuppressWildcards Map<String, @JvmSuppressWildcards Any?>>() {}.type
                    // Parsing comes before any status check. An empty or non-JSON body on any
                    // status therefore ends in the catch below as "Invalid server response", while
                    // a JSON body with a non-200 code reaches the else case.
                    val json: Map<String, Any?> = gson.fromJson(responseBody, type)

                    // valid must be a JSON boolean; a missing field or the string "true" reads as
                    // false.
                    val valid = json["valid"] as? Boolean ?: false
                    val reason = json["reason"] as? String

                    when {
                        response.code == 200 && valid -> {
                            // Pilot is valid - SAFA/CIVL ID and Last Name match
                            AuthResponse(true, "Pilot validated successfully")
                        }
                        // The server's own reason is shown when it is a string, with a generic
                        // message otherwise.
                        response.code == 200 && !valid -> {
                            // Pilot not found or doesn't match
                            AuthResponse(false, reason ?: "Invalid SAFA/CIVL ID or Last Name")
                        }
                        else -> {
                            AuthResponse(false, "Server error: HTTP ${response.code}")
                        }
                    }
                } catch (e: Exception) {
                    Log.e("testCredentials", "Failed to parse HighCloud response", e)
                    AuthResponse(false, "Invalid server response")
                }
            }
            // Any serverType with this prefix takes this branch; the URL is looked up per type
            // instead of being fixed.
            serverType.startsWith("leonardo_") -> {
                // Leonardo servers - validate credentials with a test upload
                Log.d("testCredentials", "Testing Leonardo server: $serverType")
                Log.d("testCredentials", "User: $username")

                // The millisecond clock makes the igcfn value differ on each call.
                val testParam = "test_credentials_${System.currentTimeMillis()}"

                // Get the URL configured for this server
                val baseUrl = ExportTracklogActivity.getServerUrl(activity, serverType)
                // A type with no configured URL returns from withContext before any network
                // request.
                if (baseUrl == null) {
                    return@withContext AuthResponse(false, "No URL configured for this server")
                }
                val url = baseUrl

                val client = OkHttpClient.Builder()
                    .connectTimeout(15, java.util.concurrent.TimeUnit.SECONDS)
                    .writeTimeout(15, java.util.concurrent.TimeUnit.SECONDS)
                    .readTimeout(15, java.util.concurrent.TimeUnit.SECONDS)
                    .build()

                // Create a minimal IGC file content for testing
                val igcContent = """AXCT AIR³ XCT
HFDTE010125
HFFXA100
HFPLTPILOT:Test
HFGTYGLIDERTYPE:Test
HFGIDGLIDERID:Test
HFDTM100GPSDATUM:WGS84
B1200003548000N00650000EA0000000000
B1201003548000N00650000EA0000000000"""

                val requestBody = okhttp3.MultipartBody.Builder()
                    .setType(okhttp3.MultipartBody.FORM)
                    .addFormDataPart("user", username)
                    .addFormDataPart("pass", password)
                    .addFormDataPart("igcfn", testParam)
                    .addFormDataPart("IGCigcIGC", igcContent)
                    .addFormDataPart("Klasse", "3")
                    .build()

                val request = okhttp3.Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .build()

                Log.d("testCredentials", "Sending test upload to: $url")
                val response = client.newCall(request).execute()
                val body = response.body?.string() ?: ""
                val statusCode = response.code

                Log.d("testCredentials", "Response code: $statusCode")
                Log.d("testCredentials", "Response body (first 500 chars): ${body.take(500)}")
                response.close()

                when {
                    // Failure phrases are matched on any status and ignoring case, so a 200 page
                    // containing "Invalid Password" still counts as a failed login.
                    statusCode == 401 || body.contains("authentication failed", ignoreCase = true) ||
                    body.contains("invalid username", ignoreCase = true) ||
                    body.contains("invalid password", ignoreCase = true) -> {
                        // Authentication failed
                        AuthResponse(false, "Invalid username or password")
                    }
                    statusCode == 200 -> {
                        // Check if response contains a valid response code (means upload was accepted)
                        val responseCodeMatch = Regex("response=([A-Za-z0-9]{9})").find(body)
                        // Both 200 outcomes report success; the regex only chooses the message. A
                        // match needs "response=" followed by nine letters or digits, e.g.
                        // response=AB12CD34E.
                        if (responseCodeMatch != null) {
                            AuthResponse(true, "Credentials validated successfully")
                        } else {
                            AuthResponse(true, "Credentials appear valid (server responded)")
                        }
                    }
                    else -> {
                        // Any other status without a failure phrase, e.g. 500, ends here.
                        AuthResponse(false, "Server error: HTTP $statusCode")
                    }
                }
            }
            serverType == "vol" -> {
                // Vol.flights - verify app credentials with the auth validate endpoint
                val client = OkHttpClient.Builder()
                    .connectTimeout(15, java.util.concurrent.TimeUnit.SECONDS)
                    .readTimeout(15, java.util.concurrent.TimeUnit.SECONDS)
                    .build()

                val jsonBody = JSONObject().put("login", username).put("password", password).toString()
                val url = "https://vol.flights/api/flight-app-upload/validate"
                Log.d("testCredentials", "Testing Vol - URL: $url")
                Log.d("testCredentials", "Login: $username")

                val requestBody = jsonBody.toRequestBody("application/json".toMediaType())
                val request = Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .header("Content-Type", "application/json")
                    .build()

                val response = client.newCall(request).execute()
                val responseBody = response.body?.string() ?: ""

                Log.d("testCredentials", "Response code: ${response.code}")
                Log.d("testCredentials", "Response body: $responseBody")
                response.close()

                try {
                    // The body is parsed whatever the HTTP status, so an error reply carrying JSON
                    // still yields its specific message; a non-JSON body throws and is caught
                    // below.
                    val json = org.json.JSONObject(responseBody)
                    val ok = json.optBoolean("ok", false)
                    if (ok) {
                        val user = json.optJSONObject("user")
                        // optString gives an empty string rather than null for a missing username,
                        // so the typed username is used only when the whole user object is absent.
                        val userName = user?.optString("username") ?: username
                        AuthResponse(true, "Connected as @$userName")
                    } else {
                        val error = json.optString("error")
                        // Known error codes map to fixed messages. Any other value, including a
                        // missing error that optString reads as empty, gives "Authentication
                        // failed: " followed by that value.
                        val msg = when (error) {
                            "missing_credentials" -> "Login and password are required"
                            "invalid_credentials" -> "Invalid login or password"
                            "ambiguous_login_identifier" -> "Multiple accounts found, use username instead of email"
                            "rate_limited" -> "Too many attempts, please try again later"
                            else -> "Authentication failed: ${json.optString("error")}"
                        }
                        AuthResponse(false, msg)
                    }
                } catch (e: Exception) {
                    Log.e("testCredentials", "Failed to parse Vol response", e)
                    AuthResponse(false, "Invalid server response")
                }
            }
            else -> {
                // Unrecognised server types fail without any network access.
                AuthResponse(false, "Unknown server type: $serverType")
            }
        }
    } catch (e: Exception) {
        // Anything the branches throw ends here and is reported with its message as a failed
        // check. This covers a timeout, a DNS failure or a Gson parse error in the xccup/dhv
        // branch.
        Log.e("testCredentials", "Exception during test", e)
        AuthResponse(false, "Error: ${e.message}")
    }
}
