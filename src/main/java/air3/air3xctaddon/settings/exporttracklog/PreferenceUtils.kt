/*
 * Lays out the tracklog export settings screen as a padded, scrolling column whose items come from
 * ExportListContent, plus a snackbar while a flag is set. The constructor only collects state
 * holders, label maps, the activity, a result launcher and fixed strings. invoke passes them on
 * unchanged, so the list reads and writes the very MutableState objects the caller owns and
 * recomposes when they change. The snackbar is composed after the list and starts
 * ExportTracklogConfigScreenEffect with the same snackbarShown state, so how long the snackbar
 * stays depends on what happens to that flag.
 */
package air3.air3xctaddon.settings.exporttracklog

import air3.air3xctaddon.Export.ExportFormComposables

import android.content.Context
import android.net.Uri
import air3.air3xctaddon.Export.TddCup
import air3.air3xctaddon.settings.TracklogExportConfig

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Snackbar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Holds no logic beyond storage. Each value is forwarded in the declared order to
 * ExportListContent, so the argument list in invoke must keep the same order as
 * ExportListContent's parameters whenever one is added or moved.
 */
class PreferenceUtils(
    val uploadState: MutableState<Boolean>,
    val context: Context,
    val launcher: ManagedActivityResultLauncher<Uri?, Uri?>,
    val serverUrlState: MutableState<Map<String, TracklogExportConfig>>,
    val apiBaseUrlState: MutableState<Boolean>,
    val apiKeyState: MutableState<Int>,
    val apiSecretState: MutableState<String>,
    val trackNameState: MutableState<String>,
    val trackUrlState: MutableState<String>,
    val sendState: MutableState<String>,
    val delayState: MutableState<Int>,
    val delayUnitState: MutableState<String>,
    val competitionState: MutableState<Int>,
    val competitionNameState: MutableState<String>,
    val competitionListState: MutableState<String>,
    val competitionMenuState: MutableState<String>,
    val competitionIdState: MutableState<String>,
    val accountNameState: MutableState<String>,
    val accountSecretState: MutableState<String>,
    val passwordState: MutableState<String>,
    val extraNoteState: MutableState<String>,
    val extraDetailState: MutableState<String>,
    val gliderTypeState: MutableState<String>,
    val activity: ExportTracklogActivity,
    val xcGlobeState: MutableState<List<Pair<String, String>>>,
    val highcloudState: MutableState<List<TddCup>>,
    val highcloudLabels: Map<String, String>,
    val volState: MutableState<Boolean>,
    val volMenuState: MutableState<Boolean>,
    val volLabels: Map<String, String>,
    val cupState: MutableState<Boolean>,
    val cupLabels: Map<String, String>,
    val cupMenuState: MutableState<Boolean>,
    val dhvLabels: Map<Int, String>,
    val dhvState: MutableState<Boolean>,
    val dhvMenuState: MutableState<String>,
    val cupTextState: MutableState<Boolean>,
    val cupListState: MutableState<Boolean>,
    val cupUploadState: MutableState<Boolean>,
    val exportLabels: Map<String, String>,
    val exportState: MutableState<Boolean>,
    val exportTypeLabels: Map<String, String>,
    val exportStatus: MutableState<Boolean>,
    val sourceLabels: Map<String, String>,
    val canSubmitState: MutableState<Boolean>,
    val exportDoneState: MutableState<Boolean>,
    val exportEnabledState: MutableState<Boolean>,
    val trackState: MutableState<String?>,
    val uploadUrl: String,
    val uploadKey: String,
    val uploadSecret: String,
    val trackTitle: String,
    val snackbarShown: MutableState<Boolean>,
    val note: String
)
{
    // Must be called from composition with the padding the caller passes in. That padding is
    // applied first, then 16dp more, and the list items sit 12dp apart.
    @Composable
    operator fun invoke(padding: PaddingValues) {
        val modifier = Modifier.fillMaxSize()
        val paddingModifier = modifier.padding(padding)
        LazyColumn(
            modifier = paddingModifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The builder lambda runs in a LazyListScope, which is passed as this so
            // ExportListContent can add its items there.
            ExportListContent(
                uploadState,
                context,
                launcher,
                serverUrlState,
                apiBaseUrlState,
                apiKeyState,
                apiSecretState,
                trackNameState,
                trackUrlState,
                sendState,
                delayState,
                delayUnitState,
                competitionState,
                competitionNameState,
                competitionListState,
                competitionMenuState,
                competitionIdState,
                accountNameState,
                accountSecretState,
                passwordState,
                extraNoteState,
                extraDetailState,
                gliderTypeState,
                activity,
                xcGlobeState,
                highcloudState,
                highcloudLabels,
                volState,
                volMenuState,
                volLabels,
                cupState,
                cupLabels,
                cupMenuState,
                dhvLabels,
                dhvState,
                dhvMenuState,
                cupTextState,
                cupListState,
                cupUploadState,
                exportLabels,
                exportState,
                exportTypeLabels,
                exportStatus,
                sourceLabels,
                canSubmitState,
                exportDoneState,
                exportEnabledState,
                trackState,
                uploadUrl,
                uploadKey,
                uploadSecret,
                trackTitle,
                snackbarShown,
                note
            ).invoke(this)
        }
        // Reading snackbarShown.value here makes this block enter or leave composition as the flag
        // changes.
        if (snackbarShown.value) {
            // Keyed on Unit, the effect starts once each time the block enters composition. It is
            // cancelled when the flag turns false and the block leaves.
            LaunchedEffect(Unit) {
                ExportTracklogConfigScreenEffect(snackbarShown)
            }
            // The action slot holds the composable built from ExportFormComposables with 16 and
            // the shared flag, and the body is ExportTracklogButtonContent.snackbarContent.
            Snackbar(
                modifier = Modifier.padding(16.dp),
                action = {
                    ExportFormComposables(16, snackbarShown).invoke(currentComposer, 0)
                },
                content = ExportTracklogButtonContent.snackbarContent
            )
        }
    }

    companion object {
        @JvmStatic
        fun setBooleanState(state: MutableState<Boolean>, value: Boolean) {
            state.value = value
        }
    }
}
