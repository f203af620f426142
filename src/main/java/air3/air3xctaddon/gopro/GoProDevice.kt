/*
 * Wraps one found camera's Bluetooth handle, name, address, signal strength and model. Equality
 * and hashing use the address alone, so two entries with null addresses compare equal and hash to
 * 0.
 */
package air3.air3xctaddon.gopro

import android.bluetooth.BluetoothDevice

class GoProDevice(
    val device: BluetoothDevice?,
    val name: String?,
    val address: String?,
    val rssi: Int,
    val model: GoProModel
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GoProDevice) return false
        return address == other.address
    }

    override fun hashCode(): Int {
        return address?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "GoProDevice(device=$device, name=$name, address=$address, rssi=$rssi, model=$model)"
    }
}
