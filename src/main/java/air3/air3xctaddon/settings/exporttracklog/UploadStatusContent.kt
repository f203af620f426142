/*
 * Shows the state of a tracklog upload for one export target inside a Compose layout. While
 * isUploading is true, it shows a spinner and a localized message naming the target's server,
 * which is looked up in serverNames by target.serverKey. Otherwise, if statusText is not null, it
 * shows that text. The first http or https URL in the text is pulled out and drawn below the rest
 * as an underlined link. Both states are read through MutableState.value during composition, so
 * changing either one redraws the content.
 */
package air3.air3xctaddon.settings.exporttracklog

import air3.air3xctaddon.R
import air3.air3xctaddon.Export.ClickActionLambda
import air3.air3xctaddon.settings.TracklogExportConfig

import android.content.Context

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp

/**
 * Lambda-Funktion zur Anzeige des Upload-Status.
 */
class UploadStatusContent(
    private val isUploading: MutableState<Boolean>,
    private val context: Context,
    private val serverNames: Map<String, String>,
    private val target: TracklogExportConfig,
    private val statusText: MutableState<String?>
) {
    /**
     * Composable-Funktion zur Anzeige des Uploadstatus.
     */
    @Composable
    fun Content() {

        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Progress takes precedence: while an upload runs, statusText is not shown even if it
            // is set.
            if (isUploading.value) {
                Row(
                    modifier = Modifier.padding(16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    CircularProgressIndicator(modifier = Modifier.size(24.dp))
                    Spacer(modifier = Modifier.width(16.dp))
                    // If serverNames has no entry for serverKey, the lookup yields null and null
                    // is passed as the format argument.
                    Text(context.getString(R.string.uploading_to_server, serverNames[target.serverKey]))
                }
            } else if (statusText.value != null) {
                // Erkenne URL im Statustext und KLICKBAR machen
                val urlRegex = "(https?://[^\\s]+)".toRegex()
                val matchResult = urlRegex.find(statusText.value!!)

                if (matchResult != null) {
                    val url = matchResult.value
                    val textWithoutUrl = statusText.value!!.replace(url, "")

                    Column(
                        modifier = Modifier,
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(text = textWithoutUrl)
                        Spacer(modifier = Modifier.size(8.dp))
                        // URL als klickbarer Link
                        Text(
                            text = url,
                            modifier = Modifier.clickable(onClick = ClickActionLambda(2, url, context)::invoke),
                            color = MaterialTheme.colors.primary,
                            style = MaterialTheme.typography.body2.copy(textDecoration = TextDecoration.Underline)
                        )
                    }
                } else {
                    // Without a URL, the whole status is shown as one plain text.
                    Text(statusText.value!!)
                }

            }
        }
    } // Ende Content
} // Ende UploadStatusContent
