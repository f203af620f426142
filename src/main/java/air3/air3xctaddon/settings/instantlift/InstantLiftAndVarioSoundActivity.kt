/*
 * Shows the instant-lift Compose screen and connects it to the vario sensor service. On creation
 * it asks for any missing body-sensor permissions (plus the high-sampling-rate permission on
 * Android 12 and later). Once every permission is granted, it checks the device's sensors and then
 * binds to and starts VarioService. The activity closes itself with a toast if sensors are
 * missing, a permission is denied, or `serviceBound` is still false five seconds after binding
 * begins. That flag is shared between the timeout and onDestroy, and onResume refreshes the view
 * model's app, detection and health state.
 */
package air3.air3xctaddon.settings.instantlift

import air3.air3xctaddon.R
import air3.air3xctaddon.VarioServiceConnection
import air3.air3xctaddon.instantlift.InstantMainViewModel
import air3.air3xctaddon.instantlift.VarioService.VarioService
import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.mutableStateOf
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import sensors.validateSensors

class InstantLiftAndVarioSoundActivity : ComponentActivity() {

    val viewModelDelegate = viewModels<InstantMainViewModel>()  // Lazily created ViewModel, read in onResume
    var varioService: VarioService? = null
    /**
     * Read by the binding timeout and by onDestroy, which unbinds only while it is true and then
     * resets it to false.
     */
    var serviceBound = false
    val readyState = mutableStateOf(false)

    /**
     * The same connection instance must be passed to both bindService and unbindService for the
     * unbind to match this binding.
     */
    val serviceConnection = VarioServiceConnection(this, 3)
    
    companion object {
        val AIR3_DEVICE_KEY = booleanPreferencesKey("is_air3_device")
        private const val TAG = "InstantLiftAndVarioSoundActivity"
        // Lets onRequestPermissionsResult ignore results that belong to other permission requests.
        private const val REQUEST_CODE_PERMISSIONS = 1002
    }
    
    /**
     * Attempts to bind to VarioService
     */
    private fun bindVarioService() {
        // Validate sensors before binding
        val vsdo = validateSensors(this)
        // Sensors are checked before any bind, so a device missing them never creates the service
        // from this screen.
        if (!vsdo.isValid) {
            val msg = getString(R.string.missing_sensors_prefix, vsdo.missingSensors.joinToString())
             Log.e(TAG, msg)
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
            finish() // Critical failure, cannot proceed
            return
        }

        // Binding with BIND_AUTO_CREATE creates the service, while startService also marks it
        // started, so it keeps running after onDestroy unbinds.
        val intent = Intent(this, VarioService::class.java)

        // Bind and start the service
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
        startService(intent)
        
         Log.d(TAG, "Attempting to bind VarioService") 
        
        // Timeout if binding takes too long to avoid indefinite wait
        lifecycleScope.launch {
            delay(5_000)
            if (!serviceBound) {
                 Log.e(TAG, "Service binding timed out") 
                 Toast.makeText(this@InstantLiftAndVarioSoundActivity, getString(R.string.failed_connect_sensor_service), Toast.LENGTH_LONG).show()
                 finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TAG, "onCreate called")

        // The content is set before permissions are requested, so the screen is visible while the
        // permission dialog is pending.
        setContent {
            InstantLiftScreenContent(activity = this)
        }

        // Permission handling
        val permissions = mutableListOf<String>()
        
        // Only ungranted permissions are collected. For example, on API 31 with BODY_SENSORS
        // already granted, only HIGH_SAMPLING_RATE_SENSORS is requested.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.BODY_SENSORS) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.BODY_SENSORS)
        }
        
        // High sampling rate sensor permission on Android 12 and later
         if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.HIGH_SAMPLING_RATE_SENSORS) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.HIGH_SAMPLING_RATE_SENSORS)
            }
        }

        // Request critical permissions before proceeding
        if (permissions.isNotEmpty()) {
            Log.d(TAG, "Requesting permissions: ${permissions.joinToString()}")
            // The request is asynchronous, so binding continues from onRequestPermissionsResult
            // rather than here.
            ActivityCompat.requestPermissions(
                this,
                permissions.toTypedArray(),
                REQUEST_CODE_PERMISSIONS
            ) 
        } else {
             Log.d(TAG, "All required permissions granted")
             bindVarioService()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (serviceBound) {
            unbindService(serviceConnection)
            serviceBound = false
        }
        Log.d(TAG, "Activity destroyed, service remains running")
    }
    
    override fun onPause() {
        super.onPause()
        // Nothing to do here; the service connection is released in onDestroy.
    }
    
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        
        if (requestCode != REQUEST_CODE_PERMISSIONS) return

        // Pairs each permission with its result by index. For example, [BODY_SENSORS,
        // HIGH_SAMPLING_RATE_SENSORS] with [GRANTED, DENIED] yields [HIGH_SAMPLING_RATE_SENSORS].
        val deniedPermissions = permissions
            .mapIndexed { index, permission -> permission to grantResults[index] }
            .filter { it.second != PackageManager.PERMISSION_GRANTED }
            .map { it.first }

        // A single denied permission is enough to close the activity.
        if (deniedPermissions.isNotEmpty()) {
             Log.e(TAG, "Critical sensor permissions denied: ${deniedPermissions.joinToString()}")
             Toast.makeText(
                 this,
                 getString(R.string.sensor_permissions_required),
                 Toast.LENGTH_LONG
             ).show()
             finish()
        } else {
            Log.d(TAG, "Sensor permissions granted, proceeding with initialization")
            bindVarioService()
        }
    }
    
    /**
     * Called when the activity will start interacting with the user.
     * At this point, the activity is at the top of the activity stack,
     * with user input going to it.
     */
    override fun onResume() {
        super.onResume()

        // Reading the delegate's value creates the ViewModel on first access.
        val viewModel = viewModelDelegate.value
        // Update app state via the ViewModel
        viewModel.updateAppState()
        // Also update detection and system health status via the ViewModel
        viewModel.updateDetectionStatus()
        // A null status or a null isRunning counts as not running, so the health update is
        // skipped.
        if (viewModel.detectionStatus.value?.isRunning == true) {
            viewModel.updateSystemHealth()
        }
    }
}
