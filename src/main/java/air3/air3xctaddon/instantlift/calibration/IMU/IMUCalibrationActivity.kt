/*
 * Runs the IMU calibration screen: it checks that the needed sensors exist, hands the layout's
 * views to a CalibrationUiManager, wires the buttons and the view model's LiveData to handler
 * objects, and starts and binds VarioService. A coroutine waits 5 seconds after binding begins and
 * reports an error through the UI and the view model if the bound flag is still false. onDestroy
 * stops vario detection, unbinds only when bound and cancels that timer. The system back key is
 * refused except in the READY_TO_START and COMPLETED states.
 */
package air3.air3xctaddon.instantlift.calibration.IMU

import air3.air3xctaddon.R
import air3.air3xctaddon.instantlift.VarioService.VarioService
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import sensors.validateSensors
import air3.air3xctaddon.instantlift.calibration.IMU.CalibrationClickListener2 as CalibrationClickListener

class IMUCalibrationActivity : androidx.appcompat.app.AppCompatActivity() {
    /**
     * Obtained through viewModels(), so it is scoped to this activity and survives configuration
     * changes; every observer below reads from it.
     */
    val viewModel: IMUCalibrationViewModel by viewModels()
    lateinit var uiManager: CalibrationUiManager

    /**
     * Null until a connection delivers a service; onDestroy calls it with a safe call, so a
     * missing service is skipped.
     */
    var varioService: VarioService? = null
    /**
     * Read by the bind guard, the 5-second timeout and onDestroy; this class itself only ever
     * clears it.
     */
    var isServiceBound = false
    /**
     * Held so onDestroy can cancel the timeout, because its scope is not tied to the activity
     * lifecycle.
     */
    var bindJob: Job? = null
    /**
     * Created at field initialisation with a reference to this activity, and the same instance
     * must be used for both bindService and unbindService.
     */
    private val serviceConnection: ServiceConnection =
        IMUCalibrationServiceConnection(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_instant_imu_calibration)

        // On failure the activity finishes before uiManager is assigned or any bind starts, so the
        // later onDestroy finds isServiceBound false and bindJob null and does nothing.
        val validationResult = validateSensors(this)
        if (!validationResult.isValid) {
            val missingSensors = validationResult.missingSensors.joinToString()
            Toast.makeText(this, "Missing sensors: $missingSensors", Toast.LENGTH_LONG).show()
            finish()
            return
        }

        // Must be created before the view assignments below, which write into its properties.
        uiManager = CalibrationUiManager(this, viewModel)

        // Missing views are logged and replaced by detached placeholders so the UI manager never holds null.
        findViewById<LinearLayout>(R.id.titleRow) ?: run {
            Log.e("CalibrationActivity", "titleRow not found in layout")
            LinearLayout(this)
        }

        uiManager.titleText = findViewById(R.id.titleText) ?: run {
            Log.e("CalibrationActivity", "titleText not found in layout")
            TextView(this)
        }
        uiManager.instructionText = findViewById(R.id.instructionText) ?: run {
            Log.e("CalibrationActivity", "instructionText not found in layout")
            TextView(this)
        }
        uiManager.fullscreenInstructionText =
            findViewById(R.id.fullscreenInstructionText) ?: run {
                Log.e("CalibrationActivity", "fullscreenInstructionText not found in layout")
                TextView(this)
            }
        uiManager.statusText = findViewById(R.id.statusText) ?: run {
            Log.e("CalibrationActivity", "statusText not found in layout")
            TextView(this)
        }
        uiManager.stepCounterText = findViewById(R.id.stepCounterText) ?: run {
            Log.e("CalibrationActivity", "stepCounterText not found in layout")
            TextView(this)
        }
        uiManager.progressBar = findViewById(R.id.progressBar) ?: run {
            Log.e("CalibrationActivity", "progressBar not found in layout")
            ProgressBar(this)
        }
        uiManager.countdownText = findViewById(R.id.countdownText) ?: run {
            Log.e("CalibrationActivity", "countdownText not found in layout")
            TextView(this)
        }
        uiManager.actionButton = findViewById(R.id.actionButton) ?: run {
            Log.e("CalibrationActivity", "actionButton not found in layout")
            Button(this)
        }
        uiManager.skipButton = findViewById(R.id.skipButton) ?: run {
            Log.e("CalibrationActivity", "skipButton not found in layout")
            Button(this)
        }
        uiManager.backButton = findViewById(R.id.backButton) ?: run {
            Log.e("CalibrationActivity", "backButton not found in layout")
            Button(this)
        }
        uiManager.configureThresholdButton = findViewById(R.id.configureThresholdButton) ?: run {
            Log.e("CalibrationActivity", "configureThresholdButton not found in layout")
            Button(this)
        }
        uiManager.thresholdButtonRow = findViewById(R.id.thresholdButtonRow) ?: run {
            Log.e("CalibrationActivity", "thresholdButtonRow not found in layout")
            LinearLayout(this)
        }
        uiManager.liftsDetectedText = findViewById(R.id.liftsDetectedText) ?: run {
            Log.e("CalibrationActivity", "liftsDetectedText not found in layout")
            TextView(this)
        }
        uiManager.centerContent = findViewById(R.id.centerContent) ?: run {
            Log.e("CalibrationActivity", "centerContent not found in layout")
            LinearLayout(this)
        }
        uiManager.mainContentArea = findViewById(R.id.mainContentArea) ?: run {
            Log.e("CalibrationActivity", "mainContentArea not found in layout")
            LinearLayout(this)
        }
        uiManager.instructionArea = findViewById(R.id.instructionArea) ?: run {
            Log.e("CalibrationActivity", "instructionArea not found in layout")
            LinearLayout(this)
        }
        uiManager.worldZArea = findViewById(R.id.worldZArea) ?: run {
            Log.e("CalibrationActivity", "worldZArea not found in layout")
            LinearLayout(this)
        }
        uiManager.worldZContainer = findViewById(R.id.worldZContainer) ?: run {
            Log.e("CalibrationActivity", "worldZContainer not found in layout")
            LinearLayout(this)
        }
        uiManager.worldZText = findViewById(R.id.worldZText) ?: run {
            Log.e("CalibrationActivity", "worldZText not found in layout")
            TextView(this)
        }
        uiManager.verticalSpeedText = findViewById(R.id.verticalSpeedText) ?: run {
            Log.e("CalibrationActivity", "verticalSpeedText not found in layout")
            TextView(this)
        }
        uiManager.existingDataIndicator = findViewById(R.id.existingDataIndicator) ?: run {
            Log.e("CalibrationActivity", "existingDataIndicator not found in layout")
            TextView(this)
        }
        findViewById<ScrollView>(R.id.scrollableContent) ?: run {
            Log.e("CalibrationActivity", "scrollableContent not found in layout")
            ScrollView(this)
        }

        // Each listener gets a distinct second argument from 0 to 4, while
        // CalibrationActionHandler gets its own integer (0, 3, 4, 5); the two numbers are separate
        // selections and need not match.
        uiManager.actionButton.setOnClickListener(CalibrationClickListener(CalibrationActionHandler(this, 0), 0))
        uiManager.skipButton.setOnClickListener(CalibrationClickListener(CalibrationActionHandler(this, 3), 1))
        uiManager.backButton.setOnClickListener(CalibrationClickListener(CalibrationActionHandler(this, 4), 2))
        // Unlike the other buttons, this one goes straight to the UI manager rather than through a
        // CalibrationActionHandler.
        uiManager.configureThresholdButton.setOnClickListener(CalibrationClickListener(uiManager, 3))
        uiManager.existingDataIndicator.setOnClickListener(CalibrationClickListener(CalibrationActionHandler(this, 5), 4))

        // Observers are bound to this lifecycle owner, so LiveData stops delivering after destroy;
        // across the ten CalibrationUiCallback registrations each index from 0 to 9 is used once.
        viewModel.calibrationStateView.observe(this, CalibrationUiCallback(this, 5))
        viewModel.calibrationPhaseView.observe(this, CalibrationUiCallback(this, 8))
        viewModel.captureTargetView.observe(this, CalibrationUiCallback(this, 9))
        // Shared between the static-position and live world-Z observers.
        val localZBias = Ref.FloatRef()
        // Boxed in an ObjectRef so the world-Z handler can read and update it between callbacks;
        // it is set to 0L because an ObjectRef starts out null.
        val lastPrintTime = Ref.ObjectRef<Long>()
        lastPrintTime.element = 0L
        // Receives the same localZBias box that the live world-Z handler reads, so a value written
        // by one is visible to the other.
        viewModel.staticPositionStatusView.observe(this, CalibrationFilterCallback(0, localZBias))
        // The live world-Z stream goes through FunctionObserverAdapter, which wraps a handler
        // holding the print-time box, this activity and the shared bias.
        viewModel.worldZLiveView.observe(
            this, air3.air3xctaddon.instantlift.FunctionObserverAdapter(CalibrationLambdaHandler(lastPrintTime, this, localZBias, 0), 1)
        )
        viewModel.progressView.observe(this, CalibrationUiCallback(this, 0))
        viewModel.errorMessageView.observe(this, CalibrationUiCallback(this, 1))
        viewModel.calibrationDoneView.observe(this, CalibrationUiCallback(this, 2))
        viewModel.captureInProgressView.observe(this, CalibrationUiCallback(this, 3))
        viewModel.replacementDialogView.observe(this, CalibrationUiCallback(this, 4))
        viewModel.alreadyCapturedView.observe(this, CalibrationUiCallback(this, 6))
        viewModel.realTimeLiftCountView.observe(this, CalibrationUiCallback(this, 7))

        // Prevents a second bind while a connection is already marked bound.
        if (isServiceBound) {
            Log.d("CalibrationActivity", "Service already bound, skipping bind attempt")
            return
        }

        val intent = Intent(this, VarioService::class.java)
        // Starting the service before binding keeps it running after unbind until it is stopped;
        // BIND_AUTO_CREATE creates it if the bind arrives first.
        startService(intent)
        bindService(intent, serviceConnection, BIND_AUTO_CREATE)
        Log.d("CalibrationActivity", "Initiated service binding")

        // Runs on the main dispatcher, so it can touch views and show a Toast directly.
        bindJob = CoroutineScope(Dispatchers.Main).launch {
            // The wait is not cut short on success; the check below always runs once, 5000 ms
            // after binding starts.
            delay(5000L)
            // If the flag is still false after 5 s, the user sees a Toast, the status text reads
            // "Service Error" and the view model gets an error; otherwise only a log line is
            // written.
            if (!isServiceBound) {
                Log.e(
                    "CalibrationActivity",
                    "Service binding timed out at ${SystemClock.elapsedRealtime()}"
                )
                Toast.makeText(
                    this@IMUCalibrationActivity,
                    "Failed to connect to sensor service",
                    Toast.LENGTH_LONG
                ).show()
                uiManager.statusText.text = "Service Error"
                viewModel.setError("Sensor service unavailable")
            } else {
                Log.d(
                    "CalibrationActivity",
                    "Service binding timeout cancelled due to successful binding"
                )
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops detection before unbinding, while the service reference may still be live.
        varioService?.stopVarioDetection()
        if (isServiceBound) {
            // Guarded because unbinding a connection that is not bound throws
            // IllegalArgumentException.
            unbindService(serviceConnection)
            isServiceBound = false
        }
        // Cancels a timeout that may still be pending, so it cannot touch views of a destroyed
        // activity.
        bindJob?.cancel()
    }

    override fun onBackPressed() {
        // A null state value matches neither constant, so back is also refused before the first
        // state is posted.
        if (viewModel.calibrationStateView.value != IMUCalibrationViewModel.CalibrationState.READY_TO_START &&
            viewModel.calibrationStateView.value != IMUCalibrationViewModel.CalibrationState.COMPLETED) {
            // The user is pointed to the on-screen BACK button, which steps back through the
            // calibration instead of leaving the activity.
            Toast.makeText(this, "Use BACK button to go to previous step, or finish calibration", Toast.LENGTH_SHORT).show()
            return
        }
        super.onBackPressed()
    }
}
