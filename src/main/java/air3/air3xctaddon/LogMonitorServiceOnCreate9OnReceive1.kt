/*
 * Asks the service to refresh its vario state; it has no other effect.
 */
package air3.air3xctaddon

fun runOnCreate9OnReceive1(service: LogMonitorService) {
            service.refreshVarioState()
        }
