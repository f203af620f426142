/*
 * Handles the GATT callbacks for a GoPro link that is re-established manually, and drives the
 * sequence of connecting, discovering services and subscribing, with results stored in the shared
 * GoProService state. A connected event starts service discovery. Discovery looks up the command
 * and response characteristics for the camera model, turns on notifications for the response
 * characteristic and then hands off to a coroutine on the service to finish setup. Incoming
 * notifications refresh activity timestamps, and frames that start with 0x02 are published as the
 * latest command response. Each failure path clears isConnecting and shows an error notification,
 * and the missing-service, missing-characteristic and failed-discovery paths also call disconnect.
 */
package air3.air3xctaddon.gopro

import air3.air3xctaddon.R
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.util.Log
import kotlinx.coroutines.launch

internal class GoProGattCallback2(private val service: GoProService) : BluetoothGattCallback() {

    override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
        when (newState) {
            BluetoothProfile.STATE_CONNECTED -> {
                Log.d("GoProService", "Manual reconnection: Connected to GoPro")

                // Cancels service.connectJob, if one is set, as soon as the link reports
                // connected; the setup then continues in onServicesDiscovered.
                service.connectJob?.cancel()

                try {
                    // The result arrives asynchronously in onServicesDiscovered, and isConnected
                    // is not set anywhere in this callback.
                    gatt.discoverServices()
                } catch (e: SecurityException) {
                    Log.e("GoProService", "Missing permission for discoverServices", e)
                    // On a permission failure, isConnecting is cleared and the user is notified,
                    // but this branch does not close the GATT link.
                    service.isConnecting = false
                    service.notificationHelper.updateNotification(false, service.getString(R.string.gopro_permission_error), false)
                }
            }
            BluetoothProfile.STATE_DISCONNECTED -> {
                Log.d("GoProService", "Manual reconnection: Disconnected (status=$status)")

                // The disconnect time is recorded for every status, including the 133 case below,
                // before the flags are cleared.
                service.lastDisconnectTime = System.currentTimeMillis()
                service.isConnected = false
                service.isConnecting = false

                service.connectJob?.cancel()

                // Handle specific disconnection reasons
                when (status) {
                    // Any status other than 133 gets the plain disconnected text.
                    133 -> { // GATT_ERROR - Connection failed
                        service.notificationHelper.updateNotification(false, service.getString(R.string.gopro_connection_error), false)
                    }
                    else -> {
                        service.notificationHelper.updateNotification(false, service.getString(R.string.gopro_disconnected), false)
                    }
                }
            }
        }
    }

    override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            Log.d("GoProService", "Manual reconnection: Services discovered")

            // The characteristic UUIDs come from service.model, so the lookup depends on the
            // camera model, and either lookup returns null if the service lacks that
            // characteristic.
            val goproService = gatt.getService(GoProGattUuids.SERVICE_UUID)
            if (goproService != null) {
                service.commandCharacteristic = goproService.getCharacteristic(service.model.commandUuid())
                service.notifyCharacteristic = goproService.getCharacteristic(service.model.responseUuid())

                if (service.commandCharacteristic != null && service.notifyCharacteristic != null) {
                    try {
                        // Enable notifications
                        gatt.setCharacteristicNotification(service.notifyCharacteristic, true)
                        // setCharacteristicNotification only routes notifications to this callback
                        // on the phone; the camera is asked to send them by writing
                        // ENABLE_NOTIFICATION_VALUE to the descriptor.
                        val descriptor = service.notifyCharacteristic?.getDescriptor(GoProGattUuids.DESCRIPTOR_UUID)
                        descriptor?.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                        gatt.writeDescriptor(descriptor)

                        // Continue with the rest of the connection setup
                        service.serviceScope.launch {
                            // The remaining setup is launched right after the descriptor write is
                            // queued; this callback does not handle the write's completion.
                            service.onManualReconnectionServicesDiscovered()
                        }

                    } catch (e: SecurityException) {
                        Log.e("GoProService", "Missing permission for notifications", e)
                        service.isConnecting = false
                        service.notificationHelper.updateNotification(false, service.getString(R.string.gopro_permission_error), false)
                    }
                } else {
                    Log.e("GoProService", "Required characteristics not found")
                    service.isConnecting = false
                    service.disconnect()
                    service.notificationHelper.updateNotification(false, service.getString(R.string.gopro_service_error), false)
                }
            } else {
                Log.e("GoProService", "GoPro service not found")
                service.isConnecting = false
                service.disconnect()
                service.notificationHelper.updateNotification(false, service.getString(R.string.gopro_not_detected), false)
            }
        } else {
            Log.e("GoProService", "Service discovery failed (status=$status)")
            service.isConnecting = false
            service.disconnect()
            service.notificationHelper.updateNotification(false, service.getString(R.string.gopro_connection_error), false)
        }
    }

    override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
        val value = characteristic.value
        // Every notification counts as activity, whether or not it parses as a command response
        // below.
        service.lastActivityTime = System.currentTimeMillis()

        // Handle command responses
        if (value.size >= 3 && value[0] == 0x02.toByte()) {
            // A frame is treated as a response only if it has at least 3 bytes and byte 0 is 0x02;
            // byte 1 is the command id and byte 2 the status. Masking with 0xFF turns a signed
            // byte into 0–255, so 0xFF becomes 255 rather than -1.
            val commandId = value[1].toInt() and 0xFF
            val statusCode = value[2].toInt() and 0xFF
            // Each response overwrites the previous pair, so only the latest one is kept, and
            // lastResponseTime records when it arrived.
            service.commandResponse = Pair(commandId, statusCode)
            service.lastResponseTime = System.currentTimeMillis()
        }
    }
}
