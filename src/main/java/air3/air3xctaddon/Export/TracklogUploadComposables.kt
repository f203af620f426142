/*
 * Builds the tracklog upload history dialog. TracklogUploadLogDialog loads the entries once, then
 * shows a spinner, an empty-state text or a scrolling list of TracklogEntryCard items. The entry
 * list, the loading flag and the options flag are remembered states shared by the header, the list
 * and the clear action. The options dialog's clear button passes a kind 0 TracklogDialogAction,
 * which empties the same list that the main dialog draws.
 */
package air3.air3xctaddon.Export

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.lazy.items
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Card
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import air3.air3xctaddon.R

import kotlinx.coroutines.launch

import java.text.SimpleDateFormat
import java.util.Locale

@Composable
fun TracklogEntryCard(entry: TracklogUploadLogEntry, dateFormat: SimpleDateFormat) {
    // A successful entry gets a pale green background, and a failed entry gets a pale red one.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),
        backgroundColor = if (entry.success) Color(0xFFE8F5E9) else Color(0xFFFFEBEE),
        elevation = 2.dp
    ) {
        // ExportEntryContent returns a composable lambda, and the trailing parentheses call it
        // here to draw the entry inside the card.
        ExportEntryContent(entry, dateFormat)()
    }
}

@Composable
fun TracklogUploadLogDialog(onDismiss: () -> Unit) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    // All three states are remembered, so they survive recomposition but reset each time the
    // dialog enters composition.
    val logEntries = remember { mutableStateOf<List<TracklogUploadLogEntry>>(emptyList()) }
    val isLoading = remember { mutableStateOf(true) }
    val showOptionsDialog = remember { mutableStateOf(false) }
    // The pattern is day first with 24-hour time, and it is handed to every card for its
    // timestamp.
    val dateFormat = remember { SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault()) }

    // With a Unit key, the effect runs only once per entry into composition.
    LaunchedEffect(Unit) {
        coroutineScope.launch {
            // isLoading turns false only after the entries arrive; if getLogEntriesAction throws,
            // the spinner stays.
            logEntries.value = getLogEntriesAction(context)
            isLoading.value = false
        }
    }

    AlertDialog(
        onDismissRequest = onDismiss,
        title = {
            UploadLogHeader(logEntries, showOptionsDialog)()
        },
        text = {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(400.dp)
            ) {
                // The order of checks matters: loading takes priority, then an empty list, then
                // the list itself.
                if (isLoading.value) {
                    CircularProgressIndicator(
                        modifier = Modifier.align(Alignment.Center)
                    )
                } else if (logEntries.value.isEmpty()) {
                    Text(
                        text = stringResource(R.string.no_upload_logs),
                        modifier = Modifier.align(Alignment.Center)
                    )
                } else {
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                        content = { items(logEntries.value) { TracklogEntryCard(it, dateFormat) } }
                    )
                }
            }
        },
        confirmButton = { Button(onClick = onDismiss) { Text(stringResource(R.string.close)) } }
    )
    // For example, pressing clear log calls TracklogDialogAction kind 0. It sets the list to empty
    // and the options flag to false. The options dialog then disappears, and because isLoading is
    // already false, the main dialog shows the no_upload_logs text.
    if (showOptionsDialog.value) {
        AlertDialog(
            onDismissRequest = { showOptionsDialog.value = false },
            title = { LogScreenComposables.logOptionComposable.invoke(currentComposer, 0) },
            text = { LogScreenComposables.logFooterComposable.invoke(currentComposer, 0) },
            confirmButton = {
                Button(onClick = TracklogDialogAction(coroutineScope, context, logEntries, showOptionsDialog),
                    colors = ButtonDefaults.buttonColors(backgroundColor = MaterialTheme.colors.error)) { Text(stringResource(R.string.clear_log)) }
            },
            dismissButton = {
                ExportFormComposables(1, showOptionsDialog).invoke(currentComposer, 0)
            }
        )
    }
}
