/*
 * Checks the stored credentials against the selected server type and reports the outcome in
 * Compose state. The network test runs on the IO dispatcher, and the status and progress updates
 * run on the main thread.
 */
package air3.air3xctaddon.settings.exporttracklog

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun runCredentialTest(
    activity: ExportTracklogActivity,
    usernameState: MutableState<String>,
    passwordState: MutableState<String>,
    serverTypeState: MutableState<String>,
    statusState: MutableState<String?>,
    inProgressState: MutableState<Boolean>
) {
    // These values are captured before the thread switch, so edits made while the test runs don't
    // change what is tested.
    val username = usernameState.value
    val password = passwordState.value
    val serverType = serverTypeState.value

    val result = withContext(Dispatchers.IO) {
        testCredentials2(serverType, username, password, activity)
    }

    withContext(Dispatchers.Main) {
        // The ✓ or ✗ prefix shows result.success, and the message text comes from the test result.
        statusState.value = if (result.success) "✓ ${result.message}" else "✗ ${result.message}"
        inProgressState.value = false
    }
}
