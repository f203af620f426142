/*
 * Takes one snapshot of the stored messages, the first emission of the observed flow, applies it
 * to the service's IntentFilter, and then logs how many events it used.
 */
package air3.air3xctaddon

import air3.air3xctaddon.database.AppDatabase
import kotlinx.coroutines.flow.first

suspend fun runOnCreate5OnReceive12(service: LogMonitorService) {
            val db = AppDatabase.getDatabase(service.applicationContext)
            val events = db.messageDao().observeMessages().first()

            // Update IntentFilter with database events
            LogMonitorService.updateIntentFilter(service, events)
            service.writeLog("IntentFilter updated with ${events.size} events from database")
        }
