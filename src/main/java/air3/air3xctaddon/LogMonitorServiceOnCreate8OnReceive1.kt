/*
 * Retries a tracklog upload at once for one server key and task, then reports the outcome through
 * LogMonitorService.finishUpload. ExportTracklogManager does the upload. When the key is "tdd_cup"
 * and the result reports ambiguous tasks, the code finds the recent tracklog, saves its IGC
 * content and opens TddTaskSelectionActivity so the user can pick a task, returning without
 * calling finishUpload. Exceptions are logged and reported as a failed upload.
 */
package air3.air3xctaddon

import air3.air3xctaddon.Export.ExportTracklogManager
import air3.air3xctaddon.Export.TddTaskSelectionActivity
import air3.air3xctaddon.Export.saveIgcContent
import air3.air3xctaddon.settings.SettingsRepository
import android.content.Intent
import android.util.Log

suspend fun runOnCreate8OnReceive1(service: LogMonitorService, gliderKey: String, taskId: String) {
                    // Exceptions from the upload, the tracklog lookup, saving the IGC content or
                    // starting the activity all land in the catch below.
                    try {
                        service.writeLog("  Starting immediate retry upload (no delay)...")

                        // Create ExportTracklogManager instance with service context
                        val exportManager = ExportTracklogManager(service)

                        // Retry upload immediately without delay
                        val uploadResult = exportManager.exportTracklogAfterLanding(
                            server = gliderKey,
                            taskId = taskId,
                            true
                        )

                        val success = uploadResult.success
                        // message is both the user-facing text handed to finishUpload and the
                        // "AMBIGUOUS_TASK" marker tested below.
                        val message = uploadResult.message

                        service.writeLog("  Retry upload completed - success: $success")
                        service.writeLog("  Message: $message")

                        // Special handling for TDD Cup ambiguous tasks
                        if (gliderKey == "tdd_cup" && message == "AMBIGUOUS_TASK" && uploadResult.ambiguousTasks != null) {
                            // Reached only for key "tdd_cup" with message exactly "AMBIGUOUS_TASK"
                            // and a non-null task list; any other result falls through to the
                            // normal finishUpload.
                            service.writeLog("  TDD Cup: Ambiguous tasks detected, showing selection dialog")

                            // Find the tracklog file again
                            val tracklog = exportManager.findRecentTracklog(15)
                            // The dialog needs the file name and content, so without a tracklog
                            // the upload ends as a failure instead.
                            if (tracklog != null) {
                                // Get config for cupId
                                val config = SettingsRepository.getTracklogExportConfig(gliderKey, taskId)

                                // Launch selection dialog
                                val intent = android.content.Intent(service, TddTaskSelectionActivity::class.java).apply {
                                    // Each task becomes a map of five fields, wrapped in an
                                    // ArrayList so the extra goes through the Serializable
                                    // putExtra overload.
                                    putExtra("ambiguousTasks", ArrayList(uploadResult.ambiguousTasks.map {
                                        mapOf(
                                            "id" to it.id,
                                            "compName" to it.compName,
                                            "date" to it.date,
                                            "distTDD" to it.distTDD,
                                            "distClassic" to it.distClassic
                                        )
                                    }))
                                    putExtra("fileName", tracklog.fileName)
                                    // The activity gets the return value of saveIgcContent under
                                    // "igcFile" alongside the bare file name.
                                    putExtra("igcFile", saveIgcContent(service, tracklog.fileName, tracklog.content))
                                    // A null config or tddCupId still sends the extra, as an empty
                                    // cupId.
                                    putExtra("cupId", config?.tddCupId ?: "")
                                    // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a
                                    // service context.
                                    addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK or
                                             android.content.Intent.FLAG_ACTIVITY_NO_ANIMATION)
                                }
                                service.startActivity(intent)

                                // Don't show success/failure notification yet - wait for user choice
                                return
                            } else {
                                service.writeLog("  ✗ Could not find tracklog for task selection")
                                LogMonitorService.finishUpload(service, false, "Could not find tracklog file", gliderKey, taskId)
                                return
                            }
                        }

                        // Show notification on completion (normal flow)
                        LogMonitorService.finishUpload(service, uploadResult.success, message, gliderKey, taskId)
                    } catch (e: Exception) {
                        service.writeLog("  ✗ Exception during retry upload: ${e.message}")
                        // Log.e keeps the stack trace in Logcat, while writeLog above records only
                        // the message.
                        Log.e("LogMonitorService", "Exception during retry tracklog upload", e)

                        // Show notification on failure
                        LogMonitorService.finishUpload(service, false, "Retry failed: ${e.message}", gliderKey, taskId)
                    }
                }
