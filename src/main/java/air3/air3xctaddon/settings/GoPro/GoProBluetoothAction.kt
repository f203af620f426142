/*
 * Exposes two Bluetooth steps as a no-argument function picked by variant: variant 0 returns the
 * activity's BluetoothAdapter from the system BluetoothManager, while any other variant launches
 * the system enable-Bluetooth request through the activity's permissionLauncher and returns Unit.
 */
package air3.air3xctaddon.settings.GoPro

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent

class GoProBluetoothAction(private val activity: GoProConfigurationActivity, private val variant: Int) : Function0<Any?> {
    override fun invoke(): Any? {
        when (variant) {
            0 -> {
                val bluetoothManager = this.activity.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
                return bluetoothManager.adapter
            }
            else -> {
                val intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                this.activity.permissionLauncher.launch(intent)
                return Unit
            }
        }

    }
}
