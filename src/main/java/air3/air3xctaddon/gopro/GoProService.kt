/*
 * A bound, sticky Android service that keeps at most one BLE GATT connection to the camera whose
 * address is saved in settings, and opens it only when a command needs it. The capture and mode
 * methods all go through execute, which hands the bytes to connectToGoProIfNeeded. That call
 * writes straight away through sendCommandDirect when isConnected is set, and otherwise opens the
 * link through connectToGoPro and openGatt with a GoProGattCallback, leaving the bytes in
 * pendingCommand. execute then polls commandResponse for the answer. gatt, the two
 * characteristics, model and the connection flags are shared state: openGatt sets them, and
 * disconnect clears them.
 */
package air3.air3xctaddon.gopro

import air3.air3xctaddon.Export.SwitchedAction
import air3.air3xctaddon.database.DataStoreHolder
import air3.air3xctaddon.settings.SettingsRepository
import android.annotation.SuppressLint
import android.app.Service
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.os.IBinder
import android.util.Log
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import notification.GoProNotificationHelper

internal const val TAG = "GoProService"

/**
 * Drives the selected camera over Bluetooth LE GATT (service 0xFEA6): connects when a command
 * needs it, wakes the camera, writes the command to the command characteristic and reads the
 * camera's answer [0x02, commandId, status] from the response characteristic.
 */
class GoProService : Service() {

    // One binder for both callers: the main screen reads the top-level GoProBinder's service,
    // the event engine calls GoProService.GoProBinder.getService().
    inner class GoProBinder : air3.air3xctaddon.gopro.GoProBinder(this@GoProService) {
        fun getService(): GoProService = service
    }

    /**
     * Decides whether connectToGoProIfNeeded writes at once or opens a connection first.
     * disconnect and a confirmed powerOffGoPro clear it.
     */
    var isConnected = false
    /**
     * openGatt sets this, and it is cleared when connectGatt throws and in disconnect. While it is
     * set, attemptManualReconnection does nothing.
     */
    var isConnecting = false
    var isRecording = false
    var connectJob: Job? = null
    var powerOffJob: Job? = null
    /**
     * Read by connectToGoProIfNeeded. With its default of 0 the elapsed time is huge, so the first
     * connection never takes the delayed path.
     */
    var lastDisconnectTime = 0L
    var lastActivityTime = 0L
    var lastResponseTime = 0L
    var connectStartTime = 0L
    /**
     * Holds (command id, status) of the last answer. sendCommandDirect sets it to null before each
     * write, and execute waits for a pair whose first value is the id it sent.
     */
    var commandResponse: Pair<Int, Int>? = null
    /**
     * The bytes connectToGoPro has to send once the link is up. It is set before the GATT is
     * opened and reset to null when opening fails.
     */
    var pendingCommand: ByteArray? = null
    var commandCharacteristic: BluetoothGattCharacteristic? = null
    var notifyCharacteristic: BluetoothGattCharacteristic? = null
    /**
     * openGatt and selectModelFromSettings set this. oldProtocol reads it to choose between the
     * HERO5-7 Set Mode bytes and the preset-group bytes.
     */
    var model: GoProModel = GoProModel.UNKNOWN
    /**
     * SupervisorJob keeps one failed coroutine from cancelling the others. onDestroy cancels the
     * whole scope after disconnecting.
     */
    val serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    var notificationHelper = GoProNotificationHelper(this, SwitchedAction(this, 1))
    private var gatt: BluetoothGatt? = null

    override fun onCreate() {
        super.onCreate()
        DataStoreHolder.initialize(this)
        // DataStoreHolder is initialized on the line above, before this coroutine asks it for the
        // DataStore.
        serviceScope.launch { setupNotifications(DataStoreHolder.getDataStore()) }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Only ACTION_CONNECT reconnects. After a START_STICKY restart the intent is null, so the
        // service comes back without reconnecting.
        if (intent?.action == ACTION_CONNECT) {
            attemptReconnectOnStart()
        }
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder = GoProBinder()

    override fun onDestroy() {
        // runCatching absorbs the IllegalArgumentException Android throws when a receiver is not
        // registered. The GATT is closed before serviceScope is cancelled.
        notificationHelper.receiver?.let { runCatching { unregisterReceiver(it) } }
        disconnect()
        serviceScope.cancel()
        super.onDestroy()
    }

    @SuppressLint("MissingPermission")
    fun disconnect() {
        isConnecting = false
        connectJob?.cancel()
        val current = gatt
        // The field is cleared before the link is torn down, so from here on sendCommandDirect
        // returns false.
        gatt = null
        try {
            current?.disconnect()
            current?.close()
        } catch (e: SecurityException) {
            Log.e(TAG, "Missing permission for disconnect", e)
        }
        isConnected = false
        commandCharacteristic = null
        notifyCharacteristic = null
    }

    /** Writes [command] to the command characteristic; true when the write was accepted. */
    @Suppress("DEPRECATION")
    @SuppressLint("MissingPermission")
    fun sendCommandDirect(deviceId: Int, command: ByteArray): Boolean {
        // With no discovered characteristic or no open GATT nothing is written, and false tells
        // the caller the command was not sent.
        val characteristic = commandCharacteristic ?: return false
        val current = gatt ?: return false
        Log.d(TAG, "Sending command to device $deviceId: ${command.contentToString()}")
        // Clearing this keeps execute from accepting an earlier answer that carries the same
        // command id.
        commandResponse = null
        lastActivityTime = System.currentTimeMillis()
        return try {
            characteristic.writeType = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
            characteristic.value = command
            // True only means the write was queued. The camera's status comes later through
            // commandResponse.
            current.writeCharacteristic(characteristic)
        } catch (e: SecurityException) {
            Log.e(TAG, "Missing permission for writeCharacteristic", e)
            false
        }
    }

    private fun selectedModel(address: String): GoProModel {
        val saved = SettingsRepository.getSelectedGoProModel()
        // A saved name that matches no enum entry, or no saved name at all, gives UNKNOWN.
        val model = GoProModel.entries.firstOrNull { it.name == saved } ?: GoProModel.UNKNOWN
        // The per-address flag wins over the saved model. For example, a saved name matching a
        // newer entry still yields HERO_5_6_7 when the flag is set for that address.
        return if (SettingsRepository.getGoProForceOldProtocol(address)) GoProModel.HERO_5_6_7 else model
    }

    @SuppressLint("MissingPermission")
    private fun openGatt(callbackFor: (String) -> android.bluetooth.BluetoothGattCallback): Boolean {
        val address = SettingsRepository.getSelectedGoProAddress()
        val adapter = (getSystemService(BLUETOOTH_SERVICE) as BluetoothManager?)?.adapter
        if (address.isNullOrEmpty() || adapter == null || !adapter.isEnabled) {
            Log.w(TAG, "No GoPro selected or Bluetooth off")
            return false
        }
        gatt?.let { old ->
            gatt = null
            runCatching {
                old.disconnect()
                old.close()
            }
        }
        model = selectedModel(address)
        isConnecting = true
        connectStartTime = System.currentTimeMillis()
        return try {
            gatt = adapter.getRemoteDevice(address).connectGatt(this, false, callbackFor(address))
            true
        } catch (e: SecurityException) {
            Log.e(TAG, "Missing permission for connectGatt", e)
            isConnecting = false
            false
        }
    }

    /** Connects, wakes the camera and then runs [command]; [callback] gets whether it was sent. */
    fun connectToGoPro(command: ByteArray, callback: (Boolean) -> Unit) {
        // Stored before the GATT opens so the connection can send it once it is ready. It is
        // cleared on failure so it is not sent later.
        pendingCommand = command
        if (!openGatt { GoProGattCallback(this, callback) }) {
            pendingCommand = null
            callback(false)
            return
        }
        // connectJob is kept so disconnect can cancel the pending timeout.
        connectJob = serviceScope.launch { connectionTimeout(callback) }
    }

    /** Sends at once when connected; else connects, at least one second after the last drop. */
    fun connectToGoProIfNeeded(command: ByteArray, callback: (Boolean) -> Unit) {
        if (isConnected) {
            // When connected, the callback runs on an IO coroutine with the result of the write.
            // Device id 0 only appears in the log line.
            serviceScope.launch { callback(sendCommandDirect(0, command)) }
            return
        }
        val elapsedTime = System.currentTimeMillis() - lastDisconnectTime
        // For example, a link that dropped 400 ms ago gives elapsedTime 400, so the delayed path
        // is taken with 400 passed along.
        if (elapsedTime < 1000L) {
            serviceScope.launch { connectToGoProAfterDelay(elapsedTime, command, callback) }
        } else {
            connectToGoPro(command, callback)
        }
    }

    fun attemptManualReconnection() {
        // openGatt would close a live or pending GATT, so this call returns early in either state.
        if (isConnected || isConnecting) return
        if (openGatt { GoProGattCallback2(this) }) {
            connectJob = serviceScope.launch { attemptManualReconnectionTimeout() }
        }
    }

    /** Runs [command] and waits for the camera's answer; true only for status 0. */
    private suspend fun execute(command: ByteArray): Boolean {
        val sent = suspendCancellableCoroutine<Boolean> { continuation ->
            val once = AtomicBoolean(false)
            val resume = GoProBooleanCallback(continuation, 0)
            connectToGoProIfNeeded(command) { if (once.compareAndSet(false, true)) resume.invoke(it) }
        }
        if (!sent) return false
        // Byte 1 is the command id in the [length, id, ...] layout, masked to 0..255.
        // PRESET_GROUP_PHOTO gives 0x3E = 62.
        val commandId = command[1].toInt() and 0xFF
        val start = System.currentTimeMillis()
        // Polls every 50 ms for at most 3000 ms, which is about 60 checks. An answer carrying a
        // different id is ignored.
        while (System.currentTimeMillis() - start < RESPONSE_TIMEOUT_MS) {
            val response = commandResponse
            if (response != null && response.first == commandId) {
                Log.d(TAG, "Command 0x${commandId.toString(16)} answered with status ${response.second}")
                return response.second == 0
            }
            delay(50L)
        }
        Log.w(TAG, "No answer from the camera to command 0x${commandId.toString(16)}")
        return false
    }

    private fun oldProtocol() = model == GoProModel.HERO_5_6_7

    private fun showState() {
        notificationHelper.updateNotification(
            isRecording,
            getString(if (isRecording) air3.air3xctaddon.R.string.gopro_recording else air3.air3xctaddon.R.string.gopro_connected),
            isConnected
        )
    }

    suspend fun startRecording(): Boolean {
        // isRecording changes only after the camera answers with status 0, so a failed command
        // leaves the state as it was.
        val ok = execute(SHUTTER_ON)
        if (ok) {
            isRecording = true
            showState()
        }
        return ok
    }

    suspend fun stopRecording(): Boolean {
        val ok = execute(SHUTTER_OFF)
        if (ok) {
            isRecording = false
            showState()
            powerOffAfterCapture()
        }
        return ok
    }

    /**
     * Chooses by the locally tracked isRecording, not by asking the camera.
     */
    suspend fun toggleRecording(): Boolean = if (isRecording) stopRecording() else startRecording()

    suspend fun takePhoto(): Boolean {
        // The shutter is pressed only when the camera accepts the photo mode. Each step waits for
        // its own answer.
        val ok = setPhotoMode() && execute(SHUTTER_ON)
        if (ok) powerOffAfterCapture()
        return ok
    }

    /** "Turn off after capture": the camera is put to sleep the chosen delay after a capture. */
    private fun powerOffAfterCapture() {
        if (!SettingsRepository.getGoProTurnOffScreen()) return
        val delaySeconds = SettingsRepository.getGoProPowerOffDelay()
        // Cancelling the earlier timer means only the latest capture's power-off runs.
        powerOffJob?.cancel()
        // The delay is passed both in seconds and in milliseconds, so a setting of 10 gives 10 and
        // 10000.
        powerOffJob = serviceScope.launch { executePowerOffAfterDelay(delaySeconds, delaySeconds * 1000L) }
    }

    suspend fun setPhotoMode(): Boolean {
        // While connected, the model that openGatt chose is kept; only a disconnected service
        // re-reads the settings.
        selectModelFromSettings()
        return execute(if (oldProtocol()) LEGACY_MODE_PHOTO else PRESET_GROUP_PHOTO)
    }

    suspend fun setVideoMode(): Boolean {
        selectModelFromSettings()
        return execute(if (oldProtocol()) LEGACY_MODE_VIDEO else PRESET_GROUP_VIDEO)
    }

    suspend fun powerOffGoPro(): Boolean {
        // A one-byte command with id 0x05, so execute waits for an answer carrying id 5.
        val ok = execute(byteArrayOf(1, 5))
        if (ok) {
            isRecording = false
            isConnected = false
        }
        return ok
    }

    private fun selectModelFromSettings() {
        if (!isConnected) {
            // With no saved address the current model stays as it is.
            SettingsRepository.getSelectedGoProAddress()?.let { model = selectedModel(it) }
        }
    }

    companion object {
        const val ACTION_CONNECT = "air3.air3xctaddon.gopro.ACTION_CONNECT"
        private const val RESPONSE_TIMEOUT_MS = 3000L

        // Open GoPro BLE commands: [length, command id, parameters...].
        // Set Shutter (0x01): on / off.
        private val SHUTTER_ON = byteArrayOf(0x03, 0x01, 0x01, 0x01)
        /**
         * The length byte counts the bytes after it: id 0x01, parameter length 0x01 and the value,
         * which makes 3.
         */
        private val SHUTTER_OFF = byteArrayOf(0x03, 0x01, 0x01, 0x00)
        // Load Preset Group (0x3E): 1000 video, 1001 photo.
        private val PRESET_GROUP_VIDEO = byteArrayOf(0x04, 0x3E, 0x02, 0x03, 0xE8.toByte())
        /**
         * The parameter is two bytes, high byte first: 0x03E8 = 1000 and 0x03E9 = 1001. Together
         * with the id and the parameter length that gives length 4.
         */
        private val PRESET_GROUP_PHOTO = byteArrayOf(0x04, 0x3E, 0x02, 0x03, 0xE9.toByte())
        // HERO5-7 Set Mode (0x02): 0 video, 1 photo.
        private val LEGACY_MODE_VIDEO = byteArrayOf(0x03, 0x02, 0x01, 0x00)
        private val LEGACY_MODE_PHOTO = byteArrayOf(0x03, 0x02, 0x01, 0x01)
    }
}
