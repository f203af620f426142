/*
 * Walks a camera connection through Bluetooth GATT events. A connect cancels the service's connect
 * job and starts service discovery. A successful discovery picks the model's command and response
 * characteristics, turns on notifications and launches the service's wake routine in its coroutine
 * scope. Each failure path clears isConnecting and reports false through the callback, and a
 * disconnect resets the connection, recording and pending-command flags the service shares with
 * other code. Incoming notifications mark activity, refresh the status notification and store
 * parsed command replies in commandResponse.
 */
package air3.air3xctaddon.gopro

import air3.air3xctaddon.R
import android.annotation.SuppressLint
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.util.Log
import kotlinx.coroutines.launch

/**
 * On success the callback is passed on to onServicesDiscoveredWake, so in this class it only ever
 * receives false.
 */
class GoProGattCallback(
    private val service: GoProService,
    private val callback: (Boolean) -> Unit
) : BluetoothGattCallback() {

    @SuppressLint("MissingPermission")
    override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
        when (newState) {
            BluetoothProfile.STATE_CONNECTED -> {
                Log.d(TAG, "Connected to GoPro")
                service.connectJob?.cancel()
                try {
                    // Discovery finishes in onServicesDiscovered; if the permission is missing,
                    // the attempt ends at once with false.
                    gatt.discoverServices()
                } catch (e: SecurityException) {
                    Log.e(TAG, "Missing permission for discoverServices", e)
                    service.isConnecting = false
                    callback.invoke(false)
                }
            }

            BluetoothProfile.STATE_DISCONNECTED -> {
                Log.d(TAG, "Disconnected from GoPro")
                // ✅ SAUVEGARDE le moment de déconnexion
                service.lastDisconnectTime = System.currentTimeMillis()

                // A drop counts as a failed attempt only while connecting. The callback runs
                // before the flags below are reset, so it still sees isConnecting true.
                if (service.isConnecting) {
                    Log.e(TAG, "Disconnected while connecting - calling callback with false")
                    callback.invoke(false)
                }
                service.isConnected = false
                service.isConnecting = false
                service.isRecording = false
                service.pendingCommand = null
                service.connectJob?.cancel()
                service.notificationHelper.updateNotification(false, service.getString(R.string.gopro_ready), false)
            }
        }
    }

    @SuppressLint("MissingPermission")
    override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
        // A non-success status fails the caller here, since the connect job was already
        // cancelled on connect.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            Log.d(TAG, "Services discovered")

            // ✅ RÉCUPÈRE le temps écoulé depuis le début de connexion
            val now = System.currentTimeMillis()
            // Used only for the log line: for example 3500 ms counts as fully asleep, while 3000
            // ms or less counts as screen off only.
            val totalTime = now - service.connectStartTime

            Log.d(TAG, "Connection took ${totalTime}ms - GoPro was ${if (totalTime > 3000) "fully asleep" else "screen off only"}")

            val goproService = gatt.getService(GoProGattUuids.SERVICE_UUID)
            if (goproService != null) {
                // Characteristic UUIDs come from the model, so each model can map to its own
                // command and response pair.
                service.commandCharacteristic = goproService.getCharacteristic(service.model.commandUuid())
                service.notifyCharacteristic = goproService.getCharacteristic(service.model.responseUuid())

                // Both must be present; if either is missing, the link is closed and the attempt
                // fails.
                if (service.commandCharacteristic != null && service.notifyCharacteristic != null) {
                    Log.d(TAG, "GoPro characteristics found")
                    try {
                        // Notifications need both the local subscription and
                        // ENABLE_NOTIFICATION_VALUE written to the camera's descriptor.
                        gatt.setCharacteristicNotification(service.notifyCharacteristic, true)
                        val descriptor = service.notifyCharacteristic?.getDescriptor(GoProGattUuids.DESCRIPTOR_UUID)
                        descriptor?.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                        gatt.writeDescriptor(descriptor)

                        // The wake routine runs in the service's scope and receives the same
                        // callback.
                        service.serviceScope.launch {
                            service.onServicesDiscoveredWake(callback)
                        }
                    } catch (e: SecurityException) {
                        Log.e(TAG, "Missing permission for notifications", e)
                        service.isConnecting = false
                        callback.invoke(false)
                    }
                } else {
                    Log.e(TAG, "Required characteristics not found")
                    service.isConnecting = false
                    service.disconnect()
                    callback.invoke(false)
                }
            } else {
                Log.e(TAG, "GoPro service not found")
                service.isConnecting = false
                service.disconnect()
                callback.invoke(false)
            }
        } else {
            Log.e(TAG, "Service discovery failed with status $status")
            service.isConnecting = false
            service.disconnect()
            callback.invoke(false)
        }
    }

    override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
        val data = characteristic.value
        Log.d(TAG, "Received response: ${data.contentToString()}")
        // Every notification counts as activity, whatever its content.
        service.lastActivityTime = System.currentTimeMillis()

        val message = if (service.isRecording)
            service.getString(R.string.gopro_recording)
        else
            service.getString(R.string.gopro_connected)

        service.notificationHelper.updateNotification(service.isRecording, message, true)

        // The answer is published after the refresh above, so the state the waiting command
        // then shows (e.g. recording) is not overwritten by this older one.
        // Parser réponse BLE
        // Format: [0x02, command_id, status]
        if (data.size >= 3 && data[0].toInt() == 0x02) {
            // Bytes are signed in Kotlin, so masking with 0xFF gives 0..255; for example [0x02,
            // 0x01, 0x00] yields commandId 1 and status 0. Shorter frames, or frames with another
            // first byte, only update the activity time and notification.
            val commandId = data[1].toInt() and 0xFF
            val status = data[2].toInt() and 0xFF

            // ✅ STOCKE response
            service.commandResponse = Pair(commandId, status)
            service.lastResponseTime = System.currentTimeMillis()

            Log.d(TAG, "Parsed response → command_id=0x${commandId.toString(16)}, status=$status (${if (status == 0) "SUCCESS" else "FAILED"})")
        }

    }
}
