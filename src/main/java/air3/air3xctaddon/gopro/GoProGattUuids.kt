/*
 * Holds the service UUID whose characteristics the GATT callback looks up, and the descriptor UUID
 * it writes ENABLE_NOTIFICATION_VALUE to.
 */
package air3.air3xctaddon.gopro

import java.util.UUID

object GoProGattUuids {
    val SERVICE_UUID: UUID = UUID.fromString("0000fea6-0000-1000-8000-00805f9b34fb")
    @Suppress("unused")
    private val WIFI_AP_SERVICE_UUID = UUID.fromString("b5f90001-aa8d-11e3-9046-0002a5d5c51b")
    val DESCRIPTOR_UUID: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
}
