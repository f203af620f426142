package air3.air3xctaddon

import kotlinx.coroutines.launch

fun runOnCreate7OnReceive21(service: LogMonitorService, upload: TracklogUploadInfo) {
                // Create synthetic gliderKey for matching
                val gliderKey = "${upload.serverKey}_${upload.userName ?: "default"}"

                // Launch as concurrent job (allows multiple uploads simultaneously)
                val job = service.serviceScope.launch {
                    uploadPendingTracklog(service, upload, gliderKey)
                }
                // A later upload with the same key replaces this entry, and the earlier job keeps
                // running untracked.
                service.tracklogUploadJobs[gliderKey] = job
            }
