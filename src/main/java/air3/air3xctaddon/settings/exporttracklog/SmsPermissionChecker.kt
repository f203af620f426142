/*
 * Draws one lazy-list item as a full-width card tinted with the theme's primary colour and fills
 * it with the form built by ExportTracklogContent2. The constructor gathers the form's inputs,
 * most of them in triples of a label map, a selection state and a Boolean state. It also takes
 * text states, lists, the activity, a Context and fixed strings. invoke forwards each of them
 * unchanged, so the form edits the caller's own MutableState objects and each change recomposes
 * whatever reads them.
 */
package air3.air3xctaddon.settings.exporttracklog

import air3.air3xctaddon.Export.TddCup
import air3.air3xctaddon.settings.TracklogExportConfig
import android.content.Context

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

/**
 * Holds values only. Parameter order is a positional contract with ExportTracklogContent2, so a
 * new field must be added at the matching position in both this constructor and the call in
 * invoke.
 */
class SmsPermissionChecker(
    val labelsByType: Map<String, String>,
    val selectedType: MutableState<String>,
    val typeMenuExpanded: MutableState<Boolean>,
    val accountName: MutableState<String>,
    val accountSecret: MutableState<String>,
    val passwordVisible: MutableState<Boolean>,
    val wingClassLabels: Map<String, String>,
    val wingClassSelection: MutableState<String>,
    val wingClassMenuExpanded: MutableState<Boolean>,
    val extraNote: MutableState<String>,
    val extraDetail: MutableState<String>,
    val gliderTypeLabels: Map<String, String>,
    val gliderTypeSelection: MutableState<String>,
    val gliderTypeMenuExpanded: MutableState<Boolean>,
    val xcGlobeLabels: Map<Int, String>,
    val xcGlobeSelection: MutableState<Int>,
    val xcGlobeMenuExpanded: MutableState<Boolean>,
    val serverUrl: MutableState<String>,
    val activity: ExportTracklogActivity,
    val uploadDelay: MutableState<String>,
    val uploadDelayUnit: MutableState<Int>,
    val competitionName: MutableState<String>,
    val competitionList: MutableState<List<Pair<String, String>>>,
    val competitionMenuExpanded: MutableState<Boolean>,
    val competitionId: MutableState<String>,
    val sendInProgress: MutableState<Boolean>,
    val context: Context,
    val highcloudLabels: Map<String, String>,
    val highcloudSelection: MutableState<String>,
    val highcloudMenuExpanded: MutableState<Boolean>,
    val volLabels: Map<String, String>,
    val volSelection: MutableState<String>,
    val volMenuExpanded: MutableState<Boolean>,
    val dhvLabels: Map<String, String>,
    val dhvSelection: MutableState<String>,
    val dhvMenuExpanded: MutableState<Boolean>,
    val cupText: MutableState<String>,
    val cupList: MutableState<List<TddCup>>,
    val cupMenuExpanded: MutableState<Boolean>,
    val cupSelection: MutableState<String>,
    val cupUploadEnabled: MutableState<Boolean>,
    val uploadPending: MutableState<Boolean>,
    val exportStatus: MutableState<String?>,
    val apiBaseUrl: String,
    val apiKey: String,
    val apiSecret: String,
    val trackName: MutableState<Map<String, TracklogExportConfig>>,
    val trackUrl: String,
    val exportDone: MutableState<Boolean>,
    val exportEnabled: MutableState<Boolean>,
    val canSubmit: MutableState<Boolean>,
    val exportNote: String
)
{
    // Called for a single item inside a lazy list. Reading MaterialTheme.colors here ties the
    // card's colour to the current theme.
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        val modifier = Modifier.fillMaxWidth()
        // Copying primary with alpha 0.12f gives a tint at 12% opacity instead of the full primary
        // colour.
        val backgroundColor = MaterialTheme.colors.primary.copy(alpha = 0.12f)
        // The trailing lambda becomes the card's content, so the form is laid out inside the
        // card's shape and background.
        Card(
            modifier = modifier,
            backgroundColor = backgroundColor
        ) {
            // Arguments are positional and must line up with ExportTracklogContent2's parameters.
            // Swapping two states of the same type, such as two MutableState<String> values, would
            // still compile but wire up the wrong fields.
            ExportTracklogContent2(
                labelsByType,
                selectedType,
                typeMenuExpanded,
                accountName,
                accountSecret,
                passwordVisible,
                wingClassLabels,
                wingClassSelection,
                wingClassMenuExpanded,
                extraNote,
                extraDetail,
                gliderTypeLabels,
                gliderTypeSelection,
                gliderTypeMenuExpanded,
                xcGlobeLabels,
                xcGlobeSelection,
                xcGlobeMenuExpanded,
                serverUrl,
                activity,
                uploadDelay,
                uploadDelayUnit,
                competitionName,
                competitionList,
                competitionMenuExpanded,
                competitionId,
                sendInProgress,
                context,
                highcloudLabels,
                highcloudSelection,
                highcloudMenuExpanded,
                volLabels,
                volSelection,
                volMenuExpanded,
                dhvLabels,
                dhvSelection,
                dhvMenuExpanded,
                cupText,
                cupList,
                cupMenuExpanded,
                cupSelection,
                cupUploadEnabled,
                uploadPending,
                exportStatus,
                apiBaseUrl,
                apiKey,
                apiSecret,
                trackName,
                trackUrl,
                exportDone,
                exportEnabled,
                canSubmit,
                exportNote
            ).invoke()
        }
    }
}
