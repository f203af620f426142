/*
 * Builds the screen for adding a launch-app task. It keeps remembered state for the app picker's
 * visibility, the chosen app and the launch-now flag, and checks whether installed packages may be
 * queried. It then loads a sorted list of launchable apps and hands all of this state to
 * SettingsScreen inside a Scaffold. A picker dialog shares the showAppSelector and selectedApp
 * state with that content, so a choice made in one is seen by the other.
 */
package air3.air3xctaddon.settings

import air3.air3xctaddon.Export.ExportFormComposables
import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import androidx.compose.material.AlertDialog
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext

@Composable
fun AddTaskScreen(packageName: String?, label: String?, initialLaunchNow: Boolean, handler: LaunchAppConfigHandler) {

    val showAppSelector = remember { mutableStateOf(false) }
    // Preset only when both packageName and label are given; if either is null, no app starts out
    // selected.
    val selectedApp = remember {
        mutableStateOf<AppInfo?>(
            if (packageName != null && label != null) AppInfo(packageName, label) else null
        ) }
    // The remember call has no keys, so a later change to initialLaunchNow is ignored once the
    // screen is composed.
    var launchNow = remember { mutableStateOf<Any?>(initialLaunchNow) }
    // --- Разрешение (Android 11+)
    val context = LocalContext.current
    val pm = context.packageManager

    // Always true below Android 11 (API 30); from there on it is true only when QUERY_ALL_PACKAGES
    // is granted.
    val canQuery = remember {
        mutableStateOf(
            Build.VERSION.SDK_INT < Build.VERSION_CODES.R ||
                    androidx.core.content.ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.QUERY_ALL_PACKAGES
                    ) == PackageManager.PERMISSION_GRANTED
        )
    }

    // Кэшируем список приложений на время жизни экрана; не пересобираем каждую рекомпозицию
    val apps = remember(canQuery.value) {
        // The list is keyed on canQuery, so a new value in that state rebuilds it. Only enabled
        // apps that have a launch intent are kept.
        try {
            pm.getInstalledApplications(0)
                .filter { it.enabled && pm.getLaunchIntentForPackage(it.packageName) != null }
                .map { AppInfo(it.packageName, pm.getApplicationLabel(it).toString()) }
                .sortedWith(AppLabelComparator())
        } catch (e: Exception) {
            // Any failure yields an empty list, and an empty list also keeps the picker dialog
            // from opening.
            Log.e("AddTaskScreen", "Error fetching installed apps", e)
            emptyList()
        }
    }

   Scaffold(topBar = { TopAppBarContent().invoke(currentComposer, 0) },

        content = {
            SettingsScreen(it, apps, handler, canQuery, showAppSelector, selectedApp, launchNow)
        })

    // The dialog needs both a request and at least one app; a request made while the list is empty
    // shows nothing.
    if (showAppSelector.value && apps.isNotEmpty()) {

        AlertDialog(
            onDismissRequest = {
                showAppSelector.value = false
            },
            confirmButton = { ExportFormComposables(5,   showAppSelector).invoke(currentComposer, 0) },
            title = { MainScreenLambdas.selectAppTitleLambda.invoke(currentComposer, 0) },
            text = taskListContent(apps, selectedApp, showAppSelector),
            backgroundColor = Color.White,
            contentColor = MaterialTheme.colors.onSurface
        )
    }
}
