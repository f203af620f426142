/*
 * Runs as a sticky foreground service that turns broadcasts from the flight app and from this app
 * into the actions the user has configured. processEvent takes an event name, reads the enabled
 * rows for that event from the database, and hands each row in position order to runAction.
 * runAction dispatches on the row's task type: sound, app launch, Telegram or SMS messages, safe
 * landing, tracklog export, vario, GoProService camera commands, or ZelloHandler push-to-talk. The
 * service instance is the shared state that these top-level functions read and write: its
 * coroutine scope, current media player, bound VarioService, upload job and pending-upload maps,
 * and the safe-landing timeout job. Tracklog uploads requested while that timeout is active are
 * queued rather than started, and finishUpload reports an upload's end and drops its job entry.
 */
package air3.air3xctaddon

import air3.air3xctaddon.Telegram.TelegramBotHelper
import air3.air3xctaddon.database.AppDatabase
import air3.air3xctaddon.database.EventConfig
import air3.air3xctaddon.database.Message
import air3.air3xctaddon.instantlift.VarioService.VarioService
import air3.air3xctaddon.instantlift.VarioService.VarioServiceBinder
import air3.air3xctaddon.notifications.LogMonitorNotificationHelper
import air3.air3xctaddon.sound.VolumeType
import android.app.NotificationManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.IBinder
import android.util.Log
import androidx.core.content.ContextCompat
import java.io.File
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.delay
import location.LocationClientFactory
import air3.air3xctaddon.SafeLandingReporting.SafeLandingDialogActivity
import air3.air3xctaddon.database.DataStoreHolder
import air3.air3xctaddon.gopro.GoProService
import air3.air3xctaddon.settings.SettingsRepository
import air3.air3xctaddon.zello.ZelloHandler
import android.provider.Settings
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Foreground service that listens to the flight app's broadcasts and runs, for each enabled
 * event row of the event, its action.
 */
class LogMonitorService : Service() {

    /**
     * SupervisorJob stops one failing child, such as an upload or a vario toggle, from cancelling
     * the others. Dispatchers.Main makes every launch here start on the main thread. onDestroy
     * cancels the whole scope, including upload jobs and the safe-landing timeout.
     */
    val serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    lateinit var notificationHelper: LogMonitorNotificationHelper
    /**
     * Lazy because a Service's context is usable only after it is attached, which happens after
     * construction. The first action that needs Telegram or the location client creates the
     * helper.
     */
    val telegramBotHelper by lazy { TelegramBotHelper(this, TelegramBotHelper.botToken(this), LocationClientFactory.getClient(this)) }
    /**
     * Holds uploads requested while the safe-landing timeout job is active, keyed the same way as
     * tracklogUploadJobs. A second request with the same key replaces the first.
     */
    val pendingTracklogUploads: MutableMap<String, TracklogUploadInfo> = ConcurrentHashMap()
    /**
     * Running upload jobs by server key, an underscore, and the group name or "default".
     * finishUpload removes an entry when its upload ends.
     */
    val tracklogUploadJobs: MutableMap<String, Job> = ConcurrentHashMap()
    /**
     * While this job is active, runAction queues ExportTracklog rows instead of starting them.
     * startSafeLanding cancels any previous job before storing a new one.
     */
    var safeLandingTimeoutJob: Job? = null
    var safeLandingReminderPlayer: MediaPlayer? = null
    /**
     * The player of the latest Sound row. runAction releases it before starting another sound, and
     * onDestroy releases it too.
     */
    var currentMediaPlayer: MediaPlayer? = null
    /** The bound VarioService, null while it is not bound. */
    var providedValue: VarioService? = null
    /**
     * Four instances of one receiver class, told apart by the integer. Each is registered below
     * for a different set of actions.
     */
    private val eventReceiver = LogMonitorReceiver(this, 0)
    private val safeLandingReceiver = LogMonitorReceiver(this, 1)
    private val retryReceiver = LogMonitorReceiver(this, 2)
    private val cancelReceiver = LogMonitorReceiver(this, 3)
    /**
     * unregisterReceiver throws for a receiver that is not registered. This flag guards the event
     * receiver, which is registered only once updateIntentFilter has run.
     */
    private var eventReceiverRegistered = false
    /** Event names known from the events table, used to resolve broadcast suffixes. */
    private var knownEvents: List<String> = emptyList()

    /** The vario notification follows VarioService's start and stop broadcasts. */
    private val varioStateReceiver = object : android.content.BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // This receiver's filter holds only the two vario actions, so the else branch handles
            // VARIO_DETECTION_STOPPED.
            if (intent?.action == "air3.air3xctaddon.VARIO_DETECTION_STARTED") runOnCreate7OnReceive3(this@LogMonitorService)
            else runOnCreate9OnReceive1(this@LogMonitorService)
        }
    }

    private val varioConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            // A binder of any other type gives null, and the notification then shows the vario as
            // inactive.
            providedValue = (binder as? VarioServiceBinder)?.service
            refreshVarioState()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            providedValue = null
            refreshVarioState()
        }
    }

    /**
     * Order matters here: notificationHelper must exist before startForeground builds its
     * notification, and before the vario connection's callbacks reach refreshVarioState.
     */
    override fun onCreate() {
        super.onCreate()
        writeLog("LogMonitorService created")
        SettingsRepository.initialize(applicationContext)
        notificationHelper = LogMonitorNotificationHelper(this, ServiceFieldProvider(this, 0))
        notificationHelper.start()
        // Uses the same id 1 that refreshVarioState notifies with, so later updates replace this
        // foreground notification.
        startForeground(1, notificationHelper.builder.buildNotification())
        // Flags 0 means the service is not created automatically. The binding connects only once
        // VarioService has been started, for example by the vario tasks in runAction.
        bindService(Intent(this, VarioService::class.java), varioConnection, 0)
        // The app's own broadcasts are received as not exported. Only the event receiver, which
        // hears the flight app, is registered as exported.
        ContextCompat.registerReceiver(this, safeLandingReceiver, IntentFilter().apply {
            addAction("air3.air3xctaddon.FINISH_SAFE_LANDING")
            addAction("air3.air3xctaddon.CANCEL_SAFE_LANDING")
        }, ContextCompat.RECEIVER_NOT_EXPORTED)
        ContextCompat.registerReceiver(this, retryReceiver, IntentFilter("air3.air3xctaddon.RETRY_TRACKLOG_UPLOAD"), ContextCompat.RECEIVER_NOT_EXPORTED)
        ContextCompat.registerReceiver(this, cancelReceiver, IntentFilter("air3.air3xctaddon.CANCEL_TRACKLOG_UPLOAD"), ContextCompat.RECEIVER_NOT_EXPORTED)
        ContextCompat.registerReceiver(this, varioStateReceiver, IntentFilter().apply {
            addAction("air3.air3xctaddon.VARIO_DETECTION_STARTED")
            addAction("air3.air3xctaddon.VARIO_DETECTION_STOPPED")
        }, ContextCompat.RECEIVER_NOT_EXPORTED)
        // Launching on the main dispatcher runs this start-up step after onCreate has returned.
        serviceScope.launch { runOnCreate10(this@LogMonitorService) }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        writeLog("LogMonitorService started")
        // START_STICKY asks the system to recreate the service after it is killed. The intent,
        // which may then be null, is not read.
        return START_STICKY
    }

    /**
     * Returning null hands out no binder, so clients cannot bind to this service.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        writeLog("LogMonitorService destroyed")
        // The scopes are cancelled before the receivers are removed. This stops delayed work
        // launched in serviceScope, such as upload jobs and the safe-landing timeout.
        serviceScope.cancel()
        notificationHelper.scope.cancel()
        unregisterReceiver(notificationHelper.builder.discriminator as BroadcastReceiver)
        // Guarded because the event receiver exists only after updateIntentFilter has run at least
        // once.
        if (eventReceiverRegistered) unregisterReceiver(eventReceiver)
        eventReceiverRegistered = false
        unregisterReceiver(safeLandingReceiver)
        unregisterReceiver(retryReceiver)
        unregisterReceiver(cancelReceiver)
        unregisterReceiver(varioStateReceiver)
        unbindService(varioConnection)
        currentMediaPlayer?.release()
        currentMediaPlayer = null
        super.onDestroy()
    }

    fun writeLog(message: String) {
        Log.d("LogMonitorService", message)
    }

    /** Tells the vario notification whether the bound VarioService is detecting. */
    fun refreshVarioState() {
        // With no bound VarioService the vario is shown as inactive. Notifying id 1 again replaces
        // the foreground notification.
        notificationHelper.builder.varioActive = providedValue?.isVarioActive() ?: false
        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(1, notificationHelper.builder.buildNotification())
    }

    fun onTaskFinished() {
        writeLog("Task finished")
    }

    fun finishSending() {
        writeLog("Sending finished")
    }

    fun sendSms(recipients: List<Any?>, message: String, latitude: Double?, longitude: Double?) {
        // SmsHelper returns a pair of a success flag and a text, and both are logged.
        val result = SmsHelper(this).sendSmsToNumbers(recipients.map { it.toString() }, message, latitude, longitude)
        writeLog((if (result.first) "  ✓ SMS: " else "  ✗ SMS: ") + result.second)
    }

    /** Sends the safe-landing message by Telegram (with the position) and by SMS, with or without the position. */
    fun sendMessages(telegramEnabled: Boolean, chatId: String, message: String, smsEnabled: Boolean,
                     recipients: ArrayList<String>, smsText: String, includePosition: Boolean, event: String, timestamp: Long, label: String) {
        // These shared flags are handed to the location callbacks so they can read and record what
        // has been sent. smsSent is already true when the plain SMS goes out below.
        val telegramSent = Ref.BooleanRef()
        val smsSent = Ref.BooleanRef()
        // Without position, the SMS needs no location and is sent at once. With position, it is
        // not sent here; smsWithPosition is passed on to the location callbacks instead.
        if (smsEnabled && !includePosition) {
            sendSms(recipients, smsText, null, null)
            smsSent.element = true
        }
        val smsWithPosition = smsEnabled && includePosition
        // Fetch the current location for the message
        if (telegramEnabled) {
            // Telegram always waits for a location request, and its callbacks get both the
            // Telegram and the SMS data. For example, with Telegram, SMS and includePosition all
            // on, nothing is sent before the request, and both flags start false.
            telegramBotHelper.getCurrentLocation(
                onSuccess = LocationSuccessHandler(this, chatId, event, message, telegramSent, smsWithPosition,
                    true, false, recipients, smsText, smsSent, timestamp, label),
                onError = LocationErrorHandler(this, chatId, message, telegramSent, smsWithPosition, recipients, smsText,
                    smsSent, timestamp, label)
            )
        } else if (smsWithPosition) {
            // With Telegram off, a location is requested only when an SMS with position is wanted.
            // With both off, only the plain SMS above, if enabled, is sent.
            telegramBotHelper.getCurrentLocation(
                onSuccess = SmsSuccessHandler(this, recipients, smsText, smsSent, timestamp, label),
                onError = SmsLocationErrorHandler(this, ArrayList<Any?>(recipients), smsText, smsSent, timestamp, label)
            )
        }
    }

    /**
     * Plays a file of the app's Sounds/ folder (or an absolute path or content uri) playCount
     * times on the music stream, at the volume the row asks for.
     */
    fun playSound(soundPathOrUri: String, volumeType: VolumeType, volumePercentage: Int, playCount: Int, mediaPlayer: MediaPlayer) {
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val isUri = soundPathOrUri.startsWith("content://") || soundPathOrUri.startsWith("file://")
        val filePath = if (isUri || soundPathOrUri.startsWith("/")) soundPathOrUri
            else File(File(getExternalFilesDir(null), "Sounds"), soundPathOrUri).absolutePath
        val fileName = filePath.substringAfterLast('/')
        try {
            // The volume is set on the device-wide music stream. With a stream maximum of 15,
            // PERCENTAGE at 50 gives (15 * 50 / 100.0f).toInt() = 7. SYSTEM leaves the volume
            // untouched.
            when (volumeType) {
                VolumeType.MAXIMUM -> audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0)
                VolumeType.SYSTEM -> {}
                VolumeType.PERCENTAGE -> audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * volumePercentage / 100.0f).toInt(), 0)
            }
            @Suppress("DEPRECATION")
            audioManager.requestAudioFocus(AudioFocusListener(this), AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)
            @Suppress("DEPRECATION")
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC)
            // The stream type and data source must be set before prepare. prepare is synchronous,
            // so an unreadable file throws here and ends in the catch.
            if (isUri) mediaPlayer.setDataSource(this, Uri.parse(filePath)) else mediaPlayer.setDataSource(filePath)
            mediaPlayer.prepare()
            mediaPlayer.setVolume(1.0f, 1.0f)
            // The count starts at 1 for the playback started below. The completion listener
            // receives this ref together with playCount.
            val currentPlayCount = Ref.IntRef()
            currentPlayCount.element = 1
            mediaPlayer.setOnCompletionListener(PlaybackCompletionListener(currentPlayCount, playCount, mediaPlayer, filePath, 1.0f, fileName, this))
            mediaPlayer.setOnErrorListener(MediaErrorListener(this, fileName, mediaPlayer))
            mediaPlayer.start()
            writeLog("Started playback 1/$playCount for: $fileName ($volumeType $volumePercentage%)")
        } catch (e: Exception) {
            Log.e("LogMonitorService", "Error playing sound: $filePath", e)
            writeLog("✗ Error playing sound $fileName: ${e.message}")
            // On any failure the player is released. The caller passed it in and does not release
            // it again.
            mediaPlayer.release()
        }
    }

    /** Starts the app of the row; in background, the flight app is brought back in front. */
    fun launchApp(packageName: String, launchInBackground: Boolean) {
        // getLaunchIntentForPackage returns null for a package that is not installed or has no
        // launcher activity.
        val launchIntent = packageManager.getLaunchIntentForPackage(packageName)
        if (launchIntent == null) {
            writeLog("  ✗ App not installed or not launchable: $packageName")
            return
        }
        // NEW_TASK is required when starting an activity from a Service context.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(launchIntent)
        writeLog("  ✓ Launched $packageName" + if (launchInBackground) " in background" else "")
        // For a background launch, the flight app is brought back in front after 1 s, so the
        // launched app ends up behind it.
        if (launchInBackground) {
            serviceScope.launch {
                kotlinx.coroutines.delay(1000L)
                restoreXCTrack(this@LogMonitorService)
            }
        }
    }

    companion object {
        /** Reports the end of a tracklog upload to the upload dialog and as a notification, and frees its job key. */
        fun finishUpload(service: LogMonitorService, success: Boolean, message: String, gliderKey: String, taskId: String) {
            // The key is built from both values, with an empty taskId replaced by "default". For
            // example, gliderKey "tdd_cup" and an empty taskId give "tdd_cup_default".
            service.tracklogUploadJobs.remove(gliderKey + "_" + taskId.ifEmpty { "default" })
            val intent = Intent("air3.air3xctaddon.UPDATE_UPLOAD_RESULT")
            intent.putExtra("success", success)
            intent.putExtra("message", message)
            // setPackage keeps the broadcast inside this app, where the upload dialog listens with
            // a not-exported receiver.
            intent.setPackage(service.packageName)
            service.sendBroadcast(intent)
            // The retry's dialog is already closed, so the outcome is also shown as a notification.
            val manager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Creating a channel that already exists only updates its name and description, so
            // this call is safe to repeat on every result.
            manager.createNotificationChannel(android.app.NotificationChannel("tracklog_retry_channel",
                service.getString(R.string.tracklog_retry_channel_name), NotificationManager.IMPORTANCE_HIGH)
                .apply { description = service.getString(R.string.tracklog_retry_channel_description) })
            // The fixed id 10000 makes each new result replace the previous one. Auto-cancel
            // removes the notification when it is tapped.
            manager.notify(10000, androidx.core.app.NotificationCompat.Builder(service, "tracklog_retry_channel")
                .setSmallIcon(R.drawable.ic_upload).setContentText(message).setAutoCancel(true)
                .setContentTitle(service.getString(if (success) R.string.tracklog_upload_success_title else R.string.tracklog_upload_failed_title))
                .build())
            service.writeLog((if (success) "✓ ExportTracklog SUCCESS: " else "✗ ExportTracklog FAILED: ") + message)
        }

        /** Matches a broadcast's event suffix to the name of a known event, ignoring case. */
        fun resolveEventName(service: LogMonitorService, suffix: String): String =
            service.knownEvents.firstOrNull { it.equals(suffix, ignoreCase = true) } ?: suffix

        /**
         * Re-registers the event receiver for every event of the events table and of the event
         * rows, as the flight app's and the app's own actions.
         */
        suspend fun updateIntentFilter(service: LogMonitorService, events: List<Message>) {
            val db = AppDatabase.getDatabase(service.applicationContext)
            // Names come from both the events table and the rows, with duplicates dropped. A row
            // whose event is missing from the table is therefore still heard.
            val names = (db.eventDao().observeEvents().first().map { it.name } +
                db.eventConfigDao().getAllEventConfigs().first().map { it.event }).distinct()
            service.knownEvents = names
            // Each name adds two actions, plus three fixed ones. The names TAKEOFF and LANDING
            // give 2 * 2 + 3 = 7 actions.
            val filter = IntentFilter().apply {
                for (name in names) {
                    addAction("org.xcontest.XCTrack.Event.$name")
                    addAction("air3.air3xctaddon.$name")
                }
                addAction("org.xcontest.XCTrack.KeyEvent")
                addAction("air3.air3xctaddon.EVENT")
                addAction("air3.air3xctaddon.UPDATE_EVENTS")
            }
            // The filter of a registered receiver cannot be changed, so the receiver is
            // unregistered and registered again with the new filter.
            if (service.eventReceiverRegistered) service.unregisterReceiver(service.eventReceiver)
            // Exported because the flight app is a different package that sends these broadcasts.
            ContextCompat.registerReceiver(service, service.eventReceiver, filter, ContextCompat.RECEIVER_EXPORTED)
            service.eventReceiverRegistered = true
            // events is used only for this count.
            service.writeLog("IntentFilter updated: ${filter.countActions()} actions (${events.size} messages)")
        }
    }
}

/** Runs, for each enabled row of the event, its action by task type. */
suspend fun processEvent(service: LogMonitorService, eventName: String, formatArgs: Serializable?) {
    // Matching on the event name is exact and case-sensitive. Disabled rows are dropped, and the
    // rest run in ascending position.
    val configs = AppDatabase.getDatabase(service.applicationContext).eventConfigDao().getAllEventConfigs().first()
        .filter { it.event == eventName && it.isEnabled }
        .sortedBy { it.position }
    service.writeLog("processEvent('$eventName', $formatArgs): ${configs.size} enabled row(s)")
    // The Zello screen's trigger events switch the Zello timeout or sounds on and off.
    if (eventName == "ZelloTimeOut" || eventName == "ZelloToggleSound") {
        // This runs before the rows, even when the event has no rows at all.
        val key = booleanPreferencesKey(if (eventName == "ZelloTimeOut") "enable_timeout" else "play_zello_sounds")
        var enabled = false
        // The new value is the opposite of the stored one, with an absent key counting as false.
        // Absent or false gives true; true gives false.
        DataStoreHolder.getDataStore().edit { prefs -> enabled = prefs[key] != true; saveEnabledPreference(prefs, key, enabled) }
        service.writeLog("  ${key.name} = $enabled")
        // Toasts must be shown on the main thread, so this switches there whatever dispatcher
        // processEvent runs on.
        if (eventName == "ZelloTimeOut") withContext(Dispatchers.Main) { showZelloTimeoutToast(service, enabled) }
    }
    for (config in configs) {
        service.writeLog("→ ${config.taskType}('${config.taskData}')")
        // runAction does not wait for the coroutines it launches. Rows therefore start in order
        // but may finish in any order.
        runAction(service, config)
    }
}

private fun runAction(service: LogMonitorService, config: EventConfig) {
    val taskData = config.taskData ?: ""
    // The start time of the action, passed on to the Telegram and safe-landing work.
    val start = System.currentTimeMillis()
    when (config.taskType) {
        "Sound" -> {
            // Only one Sound row plays at a time: starting a new one releases the previous player,
            // which stops it.
            service.currentMediaPlayer?.release()
            val player = MediaPlayer()
            service.currentMediaPlayer = player
            service.playSound(taskData, config.volumeType, config.volumePercentage, config.playCount, player)
        }
        "LaunchApp" -> service.launchApp(taskData, config.launchInBackground)
        "SendTelegramMessage", "SendMessageAndPosition" -> {
            // limit 2 keeps any further "|" inside the message. "12345|Hi|there" gives chat id
            // "12345" and message "Hi|there". With no "|", the message is empty.
            val parts = taskData.split("|", limit = 2)
            val chatId = parts.getOrElse(0) { "" }
            val message = parts.getOrElse(1) { "" }
            if (config.taskType == "SendMessageAndPosition") {
                service.telegramBotHelper.getCurrentLocation(TddTaskItem(service, chatId, config, message, start, 2), TelegramSendTask(service, chatId, message, start, 0))
            } else {
                // The last integer argument of each callback depends on whether the app may draw
                // overlays.
                val overlay = Settings.canDrawOverlays(service)
                service.telegramBotHelper.getCurrentLocation(TddTaskItem(service, chatId, config, message, start, if (overlay) 1 else 0),
                    TelegramSendTask(service, chatId, message, start, if (overlay) 2 else 1))
            }
        }
        "SendTelegramPosition" -> {
            // The counter is shared by both callbacks of the location request.
            val counter = Ref.IntRef()
            service.telegramBotHelper.getCurrentLocation(LocationSendCallback(start, service, config, counter), TelegramSendTask(start, service, config, counter))
        }
        "SafeLandingReporting" -> service.serviceScope.launch { startSafeLanding(service, config, start) }
        // The older safe-landing Telegram task; the rows' list shows it as obsolete.
        "SendMessageAndPositionSafeLanding" -> showTaskObsoleteToast(service)
        "ExportTracklog" -> {
            // The row's group name, or empty when it is null. Together with taskData, it selects
            // the export settings.
            val userName = Ref.ObjectRef<String>()
            userName.element = config.telegramGroupName ?: ""
            val settings = SettingsRepository.getTracklogExportConfig(taskData, userName.element)
            // Missing settings mean the upload has no delay.
            val delaySeconds = settings?.uploadDelay ?: 0
            // For example, taskData "tdd_cup" with no group name gives "tdd_cup_default".
            val jobKey = taskData + "_" + (config.telegramGroupName ?: "default")
            // While the safe-landing timeout runs, the upload waits in pendingTracklogUploads. A
            // queued entry with the same key is overwritten.
            if (service.safeLandingTimeoutJob?.isActive == true) {
                service.pendingTracklogUploads[jobKey] = TracklogUploadInfo(taskData, config.telegramGroupName, delaySeconds, config.event)
                service.writeLog("  Safe Landing active - tracklog upload queued: $jobKey")
            } else {
                // The job is stored by its key so that finishUpload can drop it when the upload
                // ends.
                service.tracklogUploadJobs[jobKey] = service.serviceScope.launch {
                    UploadJob(service, delaySeconds, config, userName, settings, jobKey).run()
                }
            }
        }
        "START_INSTANT_VARIO", "STOP_INSTANT_VARIO", "START_STOP_INSTANT_VARIO_TOGGLE" -> service.serviceScope.launch {
            // When VarioService is not bound, STOP has nothing to stop. The other two tasks start
            // the service and wait for the binding.
            if (service.providedValue == null) {
                if (config.taskType == "STOP_INSTANT_VARIO") return@launch
                // The service's binding (made in onCreate) connects once the started service exists.
                service.writeLog("  VarioService not running - starting it")
                service.startService(Intent(service, VarioService::class.java))
                // Polls every 100 ms for at most 5 s, about 50 checks. If the binding has not
                // connected by then, the next line returns without acting.
                withTimeoutOrNull(5000) { while (service.providedValue == null) delay(100) }
            }
            val vario = service.providedValue ?: return@launch
            // An absent preference counts as false.
            val enabled = DataStoreHolder.getDataStore().data.first()[booleanPreferencesKey("enable_instant_lift_vario_sound")] ?: false
            // Branches are tried in order. STOP always stops. The toggle stops when the vario is
            // active and starts it otherwise, with a toast only if the start took effect. Only
            // START reaches the last three branches: it is refused when the preference is off, and
            // otherwise the toast follows the boolean startVarioDetection returns.
            when {
                config.taskType == "STOP_INSTANT_VARIO" -> { vario.stopVarioDetection(); VarioOffToast(service).run() }
                config.taskType == "START_STOP_INSTANT_VARIO_TOGGLE" && vario.isVarioActive() -> { vario.stopVarioDetection(); VarioOffToastRepeat(service).run() }
                config.taskType == "START_STOP_INSTANT_VARIO_TOGGLE" -> { startVarioFromToggle(DataStoreHolder.getDataStore(), service, vario); if (vario.isVarioActive()) showVarioOnToast(service) }
                !enabled -> showInstantLiftToast(service)
                vario.startVarioDetection() -> VarioOnToast(service).run()
                else -> VarioDetectionRequiresToast(service).run()
            }
            // Every branch ends here, so the notification shows the new vario state.
            service.refreshVarioState()
        }
        "TOGGLE_WEAKLIFT" -> service.serviceScope.launch { toggleWeakLift(DataStoreHolder.getDataStore(), service) }
        "START_GOPRO_RECORDING", "STOP_GOPRO_RECORDING", "TOGGLE_GOPRO_RECORDING", "TAKE_GOPRO_PHOTO",
        "WAKEUP_GOPRO_VIDEO_MODE", "WAKEUP_GOPRO_PHOTO_MODE", "POWER_OFF_GOPRO" -> service.serviceScope.launch {
            // The connection completes result. The ref gets the connection only after the
            // connection is built, so anything holding the ref reaches this connection.
            val result = CompletableDeferred<Boolean>()
            val connectionRef = Ref.ObjectRef<ServiceConnection?>()
            val connection = when (config.taskType) {
                "START_GOPRO_RECORDING" -> LogMonitorConnection1(service, result, connectionRef)
                "STOP_GOPRO_RECORDING" -> LogMonitorConnection2(service, result, connectionRef)
                "TOGGLE_GOPRO_RECORDING" -> LogMonitorConnection3(service, result, connectionRef)
                "TAKE_GOPRO_PHOTO" -> LogMonitorConnection4(service, result, connectionRef)
                "WAKEUP_GOPRO_VIDEO_MODE" -> LogMonitorConnection5(service, result, connectionRef)
                "WAKEUP_GOPRO_PHOTO_MODE" -> LogMonitorConnection6(service, result, connectionRef)
                else -> LogMonitorConnection7(service, result, connectionRef)
            }
            connectionRef.element = connection
            // BIND_AUTO_CREATE creates GoProService if needed. When binding fails, result is never
            // awaited.
            if (!service.bindService(Intent(service, GoProService::class.java), connection, Context.BIND_AUTO_CREATE)) {
                service.writeLog("  ✗ Could not bind GoProService")
                return@launch
            }
            // Waits at most 30 s, and a timeout is logged as false.
            service.writeLog("  GoPro ${config.taskType}: " + (withTimeoutOrNull(30000L) { result.await() } ?: false))
        }
        "ZELLO_PTT" -> service.serviceScope.launch { zelloPttClick(config, ZelloHandler(service), service.serviceScope) }
        else -> service.writeLog("  ⚠ Unknown task type: ${config.taskType}")
    }
}

/**
 * Shows the after-landing prompt and starts the timeout after which the Telegram message of the
 * row's task is sent; with no overlay permission the prompt can't show and the user is told.
 */
private suspend fun startSafeLanding(service: LogMonitorService, config: EventConfig, timestamp: Long) {
    // taskData "text|3" gives the parts text and 3. The 3 is parsed and passed to loadTelegramTask
    // with the two refs. Without a number there, null is passed.
    val parts = (config.taskData ?: "").split("|")
    val chatIdRef = Ref.ObjectRef<String?>()
    val messageRef = Ref.ObjectRef<String?>()
    loadTelegramTask(service, chatIdRef, messageRef, parts.getOrNull(1)?.toIntOrNull())
    // A missing overlay permission only adds a toast; the dialog, the alert and the timeout still
    // start.
    if (!Settings.canDrawOverlays(service)) {
        showOverlayPermissionToast(service)
    }
    // NEW_TASK is required from a Service context. previousAppPackage passes the flight app's
    // package.
    service.startActivity(Intent(service, SafeLandingDialogActivity::class.java)
        .putExtra("previousAppPackage", "org.xcontest.XCTrack")
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION))
    service.notificationHelper.showSafeLandingAlert()
    // Cancelling first keeps at most one timeout running. While the new one is active,
    // ExportTracklog rows are queued.
    service.safeLandingTimeoutJob?.cancel()
    service.safeLandingTimeoutJob = service.serviceScope.launch {
        // When no message is left in messageRef, the text before the first "|" is used instead.
        runSafeLandingTimeout(service, config, chatIdRef.element ?: "", messageRef.element ?: parts.getOrElse(0) { "" }, timestamp)
    }
}

/** Runs a tracklog upload that waited for the end of Safe Landing. */
suspend fun uploadPendingTracklog(service: LogMonitorService, upload: TracklogUploadInfo, gliderKey: String) {
    val userName = Ref.ObjectRef<String>()
    userName.element = upload.userName ?: ""
    // Builds an in-memory row carrying the queued event name, server key and user name, so
    // UploadJob gets the same kind of inputs as an upload started from runAction.
    val entry = EventConfig(0, upload.eventName, "ExportTracklog", upload.serverKey, VolumeType.SYSTEM, 100, 1, 0, null,
        upload.userName, configGroup = "")
    // Export settings are looked up now, when the queued upload runs, rather than when it was
    // queued.
    UploadJob(service, upload.uploadDelay, entry, userName, SettingsRepository.getTracklogExportConfig(upload.serverKey, userName.element), gliderKey).run()
}

/** Brings the flight app back in front. */
suspend fun restoreXCTrack(service: LogMonitorService) {
    // Returns without acting when the flight app is not installed.
    val intent = service.packageManager.getLaunchIntentForPackage("org.xcontest.XCTrack")
    if (intent == null) {
        service.writeLog("  ⚠ XCTrack not installed, nothing to restore")
        return
    }
    // REORDER_TO_FRONT brings an existing activity of the flight app forward instead of stacking a
    // new one on top.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
    service.startActivity(intent)
    service.writeLog("  ✓ XCTrack restored")
}
