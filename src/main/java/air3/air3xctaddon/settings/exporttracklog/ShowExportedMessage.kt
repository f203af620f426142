/*
 * Ends the export flow: clears loading, sets done and shows a toast with a formatted message.
 */
package air3.air3xctaddon.settings.exporttracklog

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

fun showExportedMessage(
    context: Context,
    messageFormat: String,
    messageLookup: Map<String, Any?>,
    loading: MutableState<Boolean>,
    done: MutableState<Boolean>,
    selectedKey: MutableState<String>
) {
    loading.value = false
    done.value = true
    // A key missing from the map gives null, which a %s placeholder formats as "null".
    val msg: String = String.format(messageFormat, messageLookup[selectedKey.value])
    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
}
