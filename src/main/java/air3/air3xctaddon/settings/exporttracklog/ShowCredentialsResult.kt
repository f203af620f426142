/*
 * Shows the outcome of a credentials check: clears loading and puts the response message in
 * status, with a tick on success and a cross on failure.
 */
package air3.air3xctaddon.settings.exporttracklog

import android.content.Context
import android.util.Log
import android.widget.Toast

import androidx.compose.runtime.MutableState

fun showCredentialsResult(
    result: AuthResponse,
    context: Context,
    loading: MutableState<Boolean>,
    status: MutableState<String>
) {
    loading.value = false
    val msg = result.message
    // Success gets a short toast and a debug log; failure gets a long toast and an error log.
    if (result.success) {
        status.value = "✓ $msg"
        Toast.makeText(context, status.value, Toast.LENGTH_SHORT).show()
        Log.d("ExportTracklogConfig", "Creds valid: $msg")
    } else {
        status.value = "✗ $msg"
        Toast.makeText(context, status.value, Toast.LENGTH_LONG).show()
        Log.e("ExportTracklogConfig", "Creds invalid: $msg")
    }
}
