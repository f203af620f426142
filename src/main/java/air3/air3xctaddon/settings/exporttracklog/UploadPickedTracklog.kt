/*
 * Reads a user-picked tracklog from a content URI as UTF-8 text and uploads it with the saved
 * export settings through ExportTracklogManager. For the tdd_cup server, an ambiguous-task reply
 * hands off to a task chooser. A no-task reply fetches all of the cup's tasks and opens a
 * selection screen. Both of these return without logging. Every other outcome is logged with the
 * MANUAL tag and shown through ExportTracklogShowResult, and any exception is logged as a failure
 * and shown as an error.
 */
package air3.air3xctaddon.settings.exporttracklog

import air3.air3xctaddon.Export.ExportTracklogManager
import air3.air3xctaddon.Export.TddCupApi
import air3.air3xctaddon.Export.TracklogUploadLogger
import air3.air3xctaddon.settings.TracklogExportConfig
import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import java.io.BufferedReader
import java.io.InputStreamReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun uploadPickedTracklog(
	context: Context,
	uri: Uri,
	exportConfig: TracklogExportConfig,
	isUploading: MutableState<Boolean>,
	uploadSuccess: MutableState<Boolean>,
	statusMessage: MutableState<String>
) {
	try {
		val content = context.contentResolver.openInputStream(uri)?.use { stream ->
			BufferedReader(InputStreamReader(stream, Charsets.UTF_8)).use { reader ->
				reader.readText()
			}
		}

		// Content is null when the resolver returns no stream for the URI.
		if (content == null) {
			withContext(Dispatchers.Main) {
				showFilePickerFailure(statusMessage, isUploading)
			}
			return
		}

		// The segment can still contain slashes: a document id such as "primary:Download/b.igc"
		// becomes "b.igc".
		val originalFileName = uri.lastPathSegment?.substringAfterLast('/') ?: "manual_upload.igc"
		val manager = ExportTracklogManager(context)
		// The cup id is sent only for tdd_cup, and a null password is sent as an empty string.
		var result = manager.uploadTracklogContent(
			igcContent = content,
			originalFileName = originalFileName,
			pilotId = exportConfig.user,
			password = exportConfig.pass ?: "",
			gliderType = exportConfig.glider,
			serverUrl = exportConfig.serverKey,
			competitionId = if (exportConfig.serverKey == "tdd_cup") exportConfig.tddCupId else null
		)

		// Intercept ambiguous or unmatched task results
		if (exportConfig.serverKey == "tdd_cup") {
			if (result.message == "AMBIGUOUS_TASK" && result.ambiguousTasks != null) {
				withContext(Dispatchers.Main) {
					ExportTracklogLaunchTddSelection(context, uploadSuccess, result, originalFileName, content, exportConfig, isUploading)()
				}
				return
			} else if (result.message.contains("No task", ignoreCase = true) || result.message.contains("no_task_match", ignoreCase = true)) {
				// A null cup id is passed as an empty string.
				val allTasksForCup = TddCupApi.fetchTasks(exportConfig.tddCupId ?: "")
				withContext(Dispatchers.Main) {
					ExportTracklogShowTaskSelection(
						allTasksForCup,
						context,
						result,
						uploadSuccess,
						originalFileName,
						content,
						exportConfig,
						isUploading,
						statusMessage
					)()
				}
				return
			}
		}

		// Log the upload
		TracklogUploadLogger.logUpload(
			context = context,
			filename = originalFileName,
			serverKey = exportConfig.serverKey,
			user = exportConfig.user,
			success = result.success,
			message = result.message,
			tag = "MANUAL"
		)
		withContext(Dispatchers.Main) {
			ExportTracklogShowResult(result, statusMessage, isUploading)()
		}

	} catch (e: Exception) {
		// Uses a different fallback name than the success path, so failed uploads with no segment
		// are logged as unknown.igc.
		val originalFileName = uri.lastPathSegment?.substringAfterLast('/') ?: "unknown.igc"
		TracklogUploadLogger.logUpload(
			context = context,
			filename = originalFileName,
			serverKey = exportConfig.serverKey,
			user = exportConfig.user,
			success = false,
			message = "Error: ${e.message}",
			tag = "MANUAL"
		)
		withContext(Dispatchers.Main) {
			ExportTracklogShowError(e, statusMessage, isUploading)()
		}
	}
}
