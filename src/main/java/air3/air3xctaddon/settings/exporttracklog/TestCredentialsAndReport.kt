/*
 * Checks the entered server, user and password through testCredentials2, then moves to the main
 * thread to show either the response or the thrown error.
 */
package air3.air3xctaddon.settings.exporttracklog

import android.content.Context

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun testCredentialsAndReport(
    activity: ExportTracklogActivity,
    server: MutableState<String>,
    user: MutableState<String>,
    password: MutableState<String>,
    context: Context,
    loading: MutableState<Boolean>,
    status: MutableState<String>
) {
    // Any Exception from the check goes to showCredentialsError, so loading is cleared on either
    // path.
    try {
        val result: AuthResponse = testCredentials2(server.value, user.value, password.value, activity)
        withContext(Dispatchers.Main) {
            showCredentialsResult(result, context, loading, status)
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            showCredentialsError(e, context, loading, status)
        }
    }
}
