/*
 * Asks the service to refresh its vario state, and nothing more.
 */
package air3.air3xctaddon

fun runOnCreate7OnReceive3(service: LogMonitorService) {
            service.refreshVarioState()
        }
