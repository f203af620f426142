/*
 * Builds a Compose settings screen that loads switches and a timeout from a preferences DataStore
 * into local state, saves changes back to it and shows at most one alert at a time. A one-time
 * effect first checks notification permission, then an effect keyed on the stored preferences
 * copies every saved value into the screen state and may raise a notification or battery alert.
 * Each switch has its own effect, keyed on its value, that saves it once appStateReady is set; the
 * two trigger switches then choose an alert from notification-listener access and the event
 * configuration. The toast state holds the current alert, which a when block draws by type and
 * which closes after seven seconds or on tap. isBusy is set while a change is pending and cleared
 * by the effect that handles it, and userInteracted lets the section components skip one save.
 */
@file:JvmName("ZelloConfigurationActivityKt")

package air3.air3xctaddon.settings.zello

import air3.air3xctaddon.MainViewModel
import air3.air3xctaddon.database.AppDatabase
import air3.air3xctaddon.database.DataStoreHolder
import air3.air3xctaddon.AppStateViewModel

import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.provider.Settings

import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.window.Popup
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.lifecycle.viewmodel.compose.viewModel

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun ZelloConfigurationScreen() {

    // DataStoreHolder supplies the preferences store that every read and write on this screen goes
    // through, including the ones handed to the section components.
    val dataStore = DataStoreHolder.getDataStore()

    // These keys name entries in the store; changing a name string makes the screen read and write
    // a different entry, so values saved under the old name would no longer be found.
    val PLAY_SOUNDS = booleanPreferencesKey("play_zello_sounds")
    val TIMEOUT = intPreferencesKey("timeout_second_stroke")
    val ENABLE_TIMEOUT = booleanPreferencesKey("enable_timeout")
    val ZELLO_TOGGLE_EVENT = stringPreferencesKey("zello_toggle_event")
    val ZELLO_TIMEOUT_EVENT = stringPreferencesKey("zello_timeout_event")
    val ENABLE_TIMEOUT_TRIGGER = booleanPreferencesKey("enable_timeout_trigger")
    val ENABLE_TOGGLE_SOUND_TRIGGER =
        booleanPreferencesKey("enable_toggle_sound_trigger")
    val ENABLE_ZELLO = booleanPreferencesKey("enable_zello")

    // Starts from empty preferences until the store's first emission, so during the first frames
    // every lookup falls back to its default of false or empty.
    val prefs = dataStore.data.collectAsState(initial = emptyPreferences())
    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current
    val app = context.applicationContext as Application
    // AppStateViewModel is passed as the factory and is built from the application context
    // obtained just above.
    val viewModel: MainViewModel = viewModel(factory = AppStateViewModel(app))
    // remember keeps one database handle across recompositions instead of calling getDatabase each
    // time.
    val db = remember { AppDatabase.getDatabase(context) }

    // These states are remembered only while the screen stays in the composition, so the stored
    // preferences stay the source that the load effect below restores them from.
    val notificationsAllowed = remember { mutableStateOf(false) }
    val isZelloEnabled = remember { mutableStateOf(false) }
    val checkDone = remember { mutableStateOf(false) }
    val isBusy = remember { mutableStateOf(false) }
    val playSounds = remember { mutableStateOf(false) }
    val isTimeoutEnabled = remember { mutableStateOf(false) }
    val isTimeoutTriggerEnabled = remember { mutableStateOf(false) }
    val isToggleSoundTriggerEnabled = remember { mutableStateOf(false) }
    // The "20" is only visible until the timeout effect's first run, which replaces it with the
    // stored number or an empty string.
    val timeoutInput = remember { mutableStateOf("20") }
    val isSaving = remember { mutableStateOf(false) }

    // userInteracted, set through the section callbacks, makes the first save effect that runs
    // skip its write once and clear the flag; triggerChangedByUser lets the trigger effects show
    // an alert only after a switch flip from onSettingChanged.
    val userInteracted = remember { mutableStateOf(false) }
    val triggerChangedByUser = remember { mutableStateOf(false) }

    // ZelloComposableHolder.INSTANCE means no alert: the when block below draws nothing for it,
    // and every dismiss path sets it back.
    val toast = remember { mutableStateOf<ZelloComponentBase?>(ZelloComposableHolder.INSTANCE) }
    // isAlertVisible gates the auto-dismiss timer, so an alert set without it stays on screen
    // until tapped.
    val isAlertVisible = remember { mutableStateOf(false) }

    val errorMessage = remember { mutableStateOf<String?>(null) }
    val timeoutValue = remember { mutableStateOf<String?>(null) }
    val appStateReady = remember { mutableStateOf(false) }

    // The launcher's result goes to BatteryOptimizationResultHandler, which is given the enable
    // flag, the interaction and busy flags, the store with the ENABLE_ZELLO key and the alert
    // state.
    val requestIgnoreBatteryOptimizations = androidx.activity.compose.rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        onResult = BatteryOptimizationResultHandler(
            coroutineScope,
            context,
            isZelloEnabled,
            userInteracted,
            isBusy,
            dataStore,
            ENABLE_ZELLO,
            toast,
            isAlertVisible
        )
    )


    // Runs once each time the screen enters the composition; setting isZelloEnabled to false here
    // is provisional, because the load effect reloads it from the store as soon as checkDone is
    // true.
    LaunchedEffect(Unit) {

        notificationsAllowed.value = hasNotificationPermission(context)
        if (!notificationsAllowed.value) {
            isZelloEnabled.value = false
        }

        checkDone.value = true
    }

    // Reruns on every emission of the store, so saves made anywhere on this screen flow back into
    // the switches; absent keys read as false, and an absent timeout gives an empty field.
    LaunchedEffect(checkDone.value, prefs.value) {

        // Settings are only loaded once the startup permission check has finished
        if (!checkDone.value) {
            return@LaunchedEffect
        }

        isZelloEnabled.value = prefs.value[ENABLE_ZELLO] ?: false

        playSounds.value = prefs.value[PLAY_SOUNDS] ?: false

        val savedTimeout = prefs.value[TIMEOUT]
        timeoutInput.value = savedTimeout?.toString() ?: ""

        isToggleSoundTriggerEnabled.value =
            prefs.value[ENABLE_TOGGLE_SOUND_TRIGGER] ?: false

        isTimeoutTriggerEnabled.value =
            prefs.value[ENABLE_TIMEOUT_TRIGGER] ?: false

        isTimeoutEnabled.value = prefs.value[ENABLE_TIMEOUT] ?: false

        // Only one alert is raised, and a missing notification permission is reported before a
        // battery restriction; neither appears while the enable switch is off. Example: enabled,
        // permission granted, battery optimization active gives the BatteryDialog.
        if (isZelloEnabled.value && !notificationsAllowed.value) {
            toast.value = Warning(
                "Notifications disabled" +
                    "Enable notifications in Settings\nto start background communications"
            )
            isAlertVisible.value = true
        } else if (isZelloEnabled.value &&
            !isIgnoringBatteryOptimizations(context)
        ) {

            toast.value = BatteryDialog(context.getString(air3.air3xctaddon.R.string.zello_battery_restricted_warning))
            isAlertVisible.value = true

        }

        // Every reload ends by clearing isBusy, so a pending change counts as finished once the
        // store has emitted.
        isBusy.value = false
    }

    // Updates screen state; saving happens in the LaunchedEffect keyed on the changed value, and a
    // trigger switch also writes its event.
    // Unknown setting names are ignored but still set isBusy.
    fun onSettingChanged(setting: String, isOn: Boolean) {
        isBusy.value = true
        // Only the two trigger names set triggerChangedByUser; play_sounds and timeout changes are
        // saved without a follow-up alert.
        if (setting == "timeout_trigger" || setting == "toggle_trigger") triggerChangedByUser.value = true
        when (setting) {
            "play_sounds" -> playSounds.value = isOn
            "timeout" -> isTimeoutEnabled.value = isOn
            "timeout_trigger" -> isTimeoutTriggerEnabled.value = isOn
            "toggle_trigger" -> isToggleSoundTriggerEnabled.value = isOn
        }
        // isBusy, just set, tells the writer that the user changed the switch.
        when (setting) {
            "toggle_trigger" -> HandleSoundTriggerToggle(coroutineScope, isBusy, isToggleSoundTriggerEnabled, dataStore,
                ENABLE_TOGGLE_SOUND_TRIGGER, ZELLO_TOGGLE_EVENT, viewModel, context, playSounds, toast, isAlertVisible)
            "timeout_trigger" -> HandleTimeoutTriggerToggle(coroutineScope, isBusy, isTimeoutTriggerEnabled, dataStore,
                ENABLE_TIMEOUT_TRIGGER, ZELLO_TIMEOUT_EVENT, viewModel, context, isTimeoutEnabled, toast, isAlertVisible)

        }

    }


    // The save effects below write only once the first frame has passed (appStateReady, set by the
    // timeout effect after them), so their first run does not overwrite stored values with false.
    LaunchedEffect(playSounds.value) {

        // When userInteracted is set the value is not saved here, and clearing the flag means only
        // this one run is skipped.
        if (userInteracted.value) {
            userInteracted.value = false
            isBusy.value = false
            return@LaunchedEffect
        }

        // The write runs in the screen's coroutine scope, so a later change of playSounds does not
        // cancel it; it also writes ENABLE_TOGGLE_SOUND_TRIGGER from the current state.
        if (appStateReady.value) coroutineScope.launch {
            dataStore.edit { settings: androidx.datastore.preferences.core.MutablePreferences ->

                settings[PLAY_SOUNDS] = playSounds.value
                settings[ENABLE_TOGGLE_SOUND_TRIGGER] = isToggleSoundTriggerEnabled.value

            }
        }

        // isBusy is cleared right after the write is launched, not after the write completes.
        isBusy.value = false
    }

    // Same steps as the play-sounds effect, but it stores ENABLE_TIMEOUT together with the current
    // timeout trigger flag.
    LaunchedEffect(isTimeoutEnabled.value) {

        if (userInteracted.value) {
            userInteracted.value = false
            isBusy.value = false
            return@LaunchedEffect
        }

        if (appStateReady.value) coroutineScope.launch {
            dataStore.edit { settings: androidx.datastore.preferences.core.MutablePreferences ->

                settings[ENABLE_TIMEOUT] = isTimeoutEnabled.value
                settings[ENABLE_TIMEOUT_TRIGGER] = isTimeoutTriggerEnabled.value

            }
        }

        isBusy.value = false
    }

    // Its first run sees appStateReady still false and triggerChangedByUser false, so it neither
    // writes nor shows an alert.
    LaunchedEffect(isToggleSoundTriggerEnabled.value) {

        if (userInteracted.value) {
            userInteracted.value = false
            isBusy.value = false
            return@LaunchedEffect
        }

        if (appStateReady.value) coroutineScope.launch {
            dataStore.edit { settings: androidx.datastore.preferences.core.MutablePreferences ->

                settings[ENABLE_TOGGLE_SOUND_TRIGGER] = isToggleSoundTriggerEnabled.value

            }
        }

        // A value reloaded from the store leaves the flag false and returns here, so only a switch
        // flip leads to an alert.
        if (!triggerChangedByUser.value) {
            isBusy.value = false
            return@LaunchedEffect
        }
        triggerChangedByUser.value = false

        // Missing notification-listener access warns whichever way the switch went; with access
        // present, a warning appears only when the switch is on and isCar4ConfigurationEnabled
        // fails for ZELLO_TOGGLE_EVENT, otherwise, including when turning it off, success is
        // reported.
        if (!isNotificationListenerEnabled(context)){
            toast.value = Warning("Notification access disabled" +
                    " Enable access in Settings to start background communications")
        }
        else if (isToggleSoundTriggerEnabled.value &&
            !isCar4ConfigurationEnabled(ZELLO_TOGGLE_EVENT, viewModel)
        ) {

            toast.value =
                Warning(
                    "Configuration trigger is disabled on Car4Max" +
                            " Enable \"Start Zello automatically\"\n" +
                            "in Car4Max trated application settings"
                )
        }
        else {
            toast.value = Regular("Zello background service has been configured")
        }
        isAlertVisible.value = true

        isBusy.value = false
    }

    // Follows the toggle trigger effect step for step, but for the timeout trigger and checking
    // ZELLO_TIMEOUT_EVENT.
    LaunchedEffect(isTimeoutTriggerEnabled.value) {

        if (userInteracted.value) {
            userInteracted.value = false
            isBusy.value = false
            return@LaunchedEffect
        }

        if (appStateReady.value) coroutineScope.launch {
            dataStore.edit { settings: androidx.datastore.preferences.core.MutablePreferences ->

                settings[ENABLE_TIMEOUT_TRIGGER] = isTimeoutTriggerEnabled.value

            }
        }

        if (!triggerChangedByUser.value) {
            isBusy.value = false
            return@LaunchedEffect
        }
        triggerChangedByUser.value = false

        if (!isNotificationListenerEnabled(context)){
            toast.value = Warning("Notification access disabled" +
                    " Enable access in Settings to start background communications")
        }
        else if (isTimeoutTriggerEnabled.value &&
            !isCar4ConfigurationEnabled(ZELLO_TIMEOUT_EVENT, viewModel)){

            toast.value =
                Warning(
                    "Timeout trigger is disabled on Car4Max" +
                            " Enable \"Start Zello automatically\"\n" +
                            "in Car4Max trated application settings"
                )
        } else {
            toast.value = Regular("Zello background service has been configured")
        }
        isAlertVisible.value = true

        isBusy.value = false
    }

    // Keyed on the stored timeout itself, so it runs on the first frame and again only when that
    // number changes. Example: stored 30 gives "30", and no stored value gives "" rather than
    // "20". Its first run sets appStateReady, which enables the save effects for every later
    // change.
    LaunchedEffect(prefs.value[TIMEOUT]) {

        val savedTimeout = prefs.value[TIMEOUT]
        timeoutInput.value = savedTimeout?.toString() ?: ""
        appStateReady.value = true
    }

    // Each new alert shown with isAlertVisible set starts a 7000 ms timer that hides it and resets
    // toast to the no-alert value.
    LaunchedEffect(toast.value) {
        if (isAlertVisible.value) {
            coroutineScope.launch {
                delay(7000)
                errorMessage.value = null
                isAlertVisible.value = false
                toast.value = ZelloComposableHolder.INSTANCE
            }
        }
    }

    // Picks the alert UI from the runtime type of toast; every dismiss action hides the alert and
    // resets toast to ZelloComposableHolder.INSTANCE.
    when (val alert = toast.value) {

        is Warning -> {
            showPopup(
                text = alert.message,
                toast = {
                    isAlertVisible.value = false
                    toast.value = ZelloComposableHolder.INSTANCE
                }
            )
        }

        is Regular -> {
            showPopup(
                text = alert.message,
                toast = {
                    isAlertVisible.value = false
                    toast.value = ZelloComposableHolder.INSTANCE
                }
            )
        }

        is BatteryDialog -> {

            TwoButtonBannerContent(
                text = alert.message,
                buttonText = "Battery info",
                toast = {
                    isAlertVisible.value = false
                    toast.value = ZelloComposableHolder.INSTANCE
                },
                onClick = {
                    try {
                        // The package URI names this app in the request to exempt it from battery
                        // optimizations; if no activity handles the intent, the exception is
                        // caught and the banner still closes.
                        val intent = Intent(
                            Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
                        ).apply {
                            data = Uri.parse("package:${context.packageName}")
                        }
                        context.startActivity(intent)
                    }
                    catch (e: ActivityNotFoundException) {
                        // No settings screen for this action on the device
                    }
                    isAlertVisible.value = false
                    toast.value = ZelloComposableHolder.INSTANCE
                }
            )
        }

        is ZelloVolumeChangeDialog -> {

            OneButtonBannerContent(
                text = alert.message,
                buttonText = "Music settings",
                toast = {
                    isAlertVisible.value = false
                    toast.value = ZelloComposableHolder.INSTANCE
                },
                onClick = {
                    try {
                        // Opens the system sound settings, and the banner closes whether or not an
                        // activity was found.
                        val intent = Intent(
                            Settings.ACTION_SOUND_SETTINGS
                        )
                        context.startActivity(intent)
                    }
                    catch (e: ActivityNotFoundException) {
                        // No settings screen for this action on the device
                    }
                    isAlertVisible.value = false
                    toast.value = ZelloComposableHolder.INSTANCE
                }
            )
        }

        // The no-alert value is matched by equality and draws nothing.
        ZelloComposableHolder.INSTANCE -> { }
    }

    // The sections get plain values plus callbacks rather than the states themselves, so every
    // change they make comes back here through a lambda that writes the matching state.
    Scaffold(
        topBar = { ZelloSections.Title() }
    ) { paddingValues ->

        Column(
            modifier = Modifier
                .padding(paddingValues)
                .fillMaxWidth()
                .background(MaterialTheme.colors.background)
                .padding(horizontal = 15.dp),
            verticalArrangement = Arrangement.Bottom
        ) {

            // The trailing lambda lets the section raise an alert and also marks it visible, so it
            // closes after the timeout.
            ZelloSections.Signal(
                isToggleSoundTriggerEnabled = isToggleSoundTriggerEnabled.value,
                playSounds = playSounds.value,
                isZelloEnabled = isZelloEnabled.value,
                notificationsAllowed = notificationsAllowed.value,
                isBusy = isBusy.value,
                isTimeoutTriggerEnabled = isTimeoutTriggerEnabled.value,
                isTimeoutEnabled = isTimeoutEnabled.value,
                context = context,
                toast = toast.value,
                onSettingChanged = { setting, isOn ->
                    onSettingChanged(setting, isOn)
                },
            ) {
                toast.value = it
                isAlertVisible.value = true
            }

            // VolumeSection is given PLAY_SOUNDS as its toggleTrigger key and the store through a
            // lambda, while the switch values it shows come from this screen's state.
            ZelloSections.VolumeSection(
                toast = {
                    toast.value = it
                    isAlertVisible.value = true
                },
                dataStore = { dataStore },
                toggleTrigger = PLAY_SOUNDS,
                isZelloEnabled = isZelloEnabled.value,
                playSounds = playSounds.value,
                isBusy = isBusy.value
            )

            // PrimaryButton gets each key under its own parameter name, for example ENABLE_ZELLO
            // as alwaysOn, and its trailing lambda updates the enable switch held here.
            ZelloSections.PrimaryButton(
                isZelloEnabled = isZelloEnabled.value,
                userInteracted = { userInteracted.value = it },
                onBusyChange = { isBusy.value = it },
                dataStore = { dataStore },
                coroutineScope = coroutineScope,
                context = context,
                viewModel = viewModel,
                db = db,
                isToggleSoundTriggerEnabled = isToggleSoundTriggerEnabled.value,
                isTimeoutTriggerEnabled = isTimeoutTriggerEnabled.value,
                isTimeoutEnabled = isTimeoutEnabled.value,
                toast = {
                    toast.value = it
                    isAlertVisible.value = true
                },
                alwaysOn = ENABLE_ZELLO,
                toggleTrigger = ENABLE_TOGGLE_SOUND_TRIGGER,
                timeoutTrigger = ENABLE_TIMEOUT_TRIGGER,
                timeout = ENABLE_TIMEOUT,
                toggleEvent = ZELLO_TOGGLE_EVENT,
                timeoutEvent = ZELLO_TIMEOUT_EVENT,
                isBusy = isBusy.value,
            ) {
                isZelloEnabled.value = it
            }

            // TimeoutSection receives the store, the TIMEOUT key and the current text from
            // timeoutInput along with appStateReady.
            ZelloSections.TimeoutSection(
                appStateReady = appStateReady.value,
                isZelloEnabled = isZelloEnabled.value,
                isTimeoutEnabled = isTimeoutEnabled.value,
                isTimeoutTriggerEnabled = isTimeoutTriggerEnabled.value,
                toast = toast.value,
                userInteracted = { userInteracted.value = it },
                isBusy = isBusy.value,
                timeoutInput = timeoutInput.value,
                dataStore = dataStore,
                setting = TIMEOUT,
                timeoutValue = timeoutValue.value
            )

        }
    }

}

/**
 * Shows an ErrorBanner centred in a popup, as wide as the screen with a margin of a tenth of that
 * width, and both banner buttons run the same dismiss callback.
 */
@Composable
fun showPopup(
    text: String,
    toast: () -> Unit
) {
    val screenWidth = LocalConfiguration.current.screenWidthDp.dp
    // Example: a screen 400 dp wide gives a 40 dp margin.
    val padding = screenWidth * 0.1f

    // IntOffset is in pixels, so the banner sits 100 px above centre whatever the screen density.
    Popup(
        alignment = Alignment.Center,
        offset = IntOffset(0, -100)
    ) {
        ErrorBanner(
            width = screenWidth,
            margin = padding,
            message = text,
            onPrimaryClick = { toast() },
            onSecondaryClick = { toast() },
        )
    }
}
