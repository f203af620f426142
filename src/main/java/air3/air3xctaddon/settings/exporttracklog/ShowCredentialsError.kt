/*
 * Reports a failed credentials test: clears loading, puts the exception message in status with a
 * cross mark, shows it as a long toast and logs the stack trace.
 */
package air3.air3xctaddon.settings.exporttracklog

import android.content.Context
import android.util.Log
import android.widget.Toast

import androidx.compose.runtime.MutableState

fun showCredentialsError(
    error: Exception,
    context: Context,
    loading: MutableState<Boolean>,
    status: MutableState<String>
) {
    loading.value = false
    status.value = "✗ Error: ${error.message}"
    Toast.makeText(context, status.value, Toast.LENGTH_LONG).show()
    Log.e("ExportTracklogConfig", "Test failed", error)
}
