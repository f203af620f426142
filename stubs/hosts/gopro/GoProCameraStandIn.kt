// Stand-in for a GoPro camera (a device, not rebuilt): on Robolectric's Bluetooth shadows it
// advertises under a camera name, is paired, exposes the GATT service 0xFEA6 with the command
// (b5f90072, write) and response (b5f90073, notify + CCCD 0x2902) characteristics, answers each
// command written to it with [0x02, commandId, status] and records what it was told.
package stubs.gopro

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanResult
import android.content.Context
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice

class GoProCameraStandIn(
    private val context: Context,
    val address: String = "D4:D9:19:00:00:01",
    val name: String = "GoPro 1234",
) {
    /** Status the camera answers with: 0 success, 1 error, 2 busy. */
    @Volatile var status = 0
    /** A silent camera takes commands but never answers. */
    @Volatile var silent = false
    /** A camera whose service discovery fails keeps the link up but reports GATT_FAILURE. */
    @Volatile var discoveryFails = false
    /** Every command written to the command characteristic, in order. */
    val commands = CopyOnWriteArrayList<ByteArray>()

    private val adapter: BluetoothAdapter =
        (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter

    val device: BluetoothDevice = adapter.getRemoteDevice(address)

    /** Switches Bluetooth on, pairs the camera and lets it accept GATT connections. */
    fun install(): GoProCameraStandIn {
        shadowOf(adapter).setEnabled(true)
        val shadowDevice = shadowOf(device)
        shadowDevice.setName(name)
        shadowDevice.setBondState(BluetoothDevice.BOND_BONDED)
        shadowOf(adapter).setBondedDevices(adapter.bondedDevices + device)
        shadowDevice.setGattConnectionInterceptor(ShadowBluetoothDevice.BluetoothGattConnectionInterceptor { gatt -> accept(gatt) })
        return this
    }

    /** Starts advertising: LE scans started from now on see the camera. */
    @Suppress("DEPRECATION")
    fun advertise() {
        shadowOf(adapter.bluetoothLeScanner).addScanResult(ScanResult(device, null, -60, System.nanoTime()))
    }

    fun commandHex(): List<String> = commands.map { bytes -> bytes.joinToString(" ") { "%02X".format(it) } }

    private fun accept(gatt: BluetoothGatt) {
        val shadowGatt = shadowOf(gatt)
        val service = BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY)
        val command = BluetoothGattCharacteristic(COMMAND, BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE)
        val response = BluetoothGattCharacteristic(RESPONSE, BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ)
        response.addDescriptor(BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE))
        service.addCharacteristic(command)
        service.addCharacteristic(response)
        shadowGatt.addDiscoverableService(service)
        shadowGatt.allowCharacteristicNotification(response)
        val app = shadowGatt.gattCallback
        shadowGatt.setGattCallback(object : BluetoothGattCallback() {
            override fun onConnectionStateChange(g: BluetoothGatt, status: Int, newState: Int) = app.onConnectionStateChange(g, status, newState)
            override fun onServicesDiscovered(g: BluetoothGatt, status: Int) =
                app.onServicesDiscovered(g, if (discoveryFails) BluetoothGatt.GATT_FAILURE else status)
            override fun onDescriptorWrite(g: BluetoothGatt, d: BluetoothGattDescriptor, status: Int) = app.onDescriptorWrite(g, d, status)

            @Suppress("DEPRECATION")
            override fun onCharacteristicWrite(g: BluetoothGatt, c: BluetoothGattCharacteristic, status: Int) {
                val written = c.value.copyOf()
                commands.add(written)
                app.onCharacteristicWrite(g, c, status)
                if (silent || written.size < 2) return
                val answer = byteArrayOf(0x02, written[1], this@GoProCameraStandIn.status.toByte())
                later {
                    response.value = answer
                    app.onCharacteristicChanged(g, response)
                }
            }
        })
        // Like a camera in range: the link comes up shortly after the phone asks for it.
        later { gatt.connect() }
    }

    private fun later(block: () -> Unit) {
        Thread {
            Thread.sleep(50)
            block()
        }.start()
    }

    companion object {
        val SERVICE: UUID = UUID.fromString("0000fea6-0000-1000-8000-00805f9b34fb")
        val COMMAND: UUID = UUID.fromString("b5f90072-aa8d-11e3-9046-0002a5d5c51b")
        val RESPONSE: UUID = UUID.fromString("b5f90073-aa8d-11e3-9046-0002a5d5c51b")
        val CCCD: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
    }
}
