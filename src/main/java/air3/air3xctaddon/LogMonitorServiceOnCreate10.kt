/*
 * Keeps the service's IntentFilter in step with the database, re-applying it each time the
 * observed message list emits.
 */
package air3.air3xctaddon

import air3.air3xctaddon.database.AppDatabase

suspend fun runOnCreate10(service: LogMonitorService) {
            val db = AppDatabase.getDatabase(service.applicationContext)
            db.messageDao().observeMessages().collect { events ->
                LogMonitorService.updateIntentFilter(service, events)
            }
        }
