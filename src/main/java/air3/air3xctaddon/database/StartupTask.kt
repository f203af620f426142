/*
 * Runnable whose integer kind selects one step of startup work, with some steps chaining into the
 * next. Kind 0 shows the database-reset Toast. Kind 1 waits about five seconds on the main looper
 * and posts kind 2. Kind 2 moves to a single background thread and runs kind 3, which writes the
 * app's profile through ProfileInstaller. Any other kind syncs application locales on API 33 and
 * above. The context given to a task is passed unchanged to each step it chains to.
 */
package air3.air3xctaddon.database

import air3.air3xctaddon.R

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.widget.Toast

import androidx.profileinstaller.ProfileInstallerInitializer

import java.lang.ref.WeakReference
import java.util.Random

class StartupTask(val context: Context, val kind: Int) : Runnable {

    /**
     * Builds a kind 1 task, the head of the 1, 2, 3 chain.
     */
    constructor(initializer: ProfileInstallerInitializer, context: Context) : this(context, 1)

    override fun run() {
        when (kind) {
            0 ->
                Toast.makeText(
                    context,
                    context.getString(R.string.database_reset_message),
                    Toast.LENGTH_LONG,
                ).show()

            // The delay is 5000 ms plus 0 to 999 ms of jitter, so it falls in 5000..5999 ms; a
            // draw of 250 gives 5250 ms.
            1 -> {
                // Wait 5 seconds before posting the next step
                val delay =
                    5000 +
                        Random()
                            .nextInt(1000) // Add some random jitter
                // On API 28 and above an asynchronous handler is used, so its messages are not
                // held back by synchronization barriers on the main queue.
                val mainHandler =
                    if (android.os.Build.VERSION.SDK_INT >= 28)
                        android.os.Handler.createAsync(android.os.Looper.getMainLooper())
                    else
                        android.os.Handler(android.os.Looper.getMainLooper())
                mainHandler.postDelayed(
                    StartupTask(
                        context,
                        2,
                    ),
                    delay.toLong(),
                )
            }
            // Core size 0 and keep-alive 0 give at most one worker thread, started for this task
            // and ended once the queue is empty, so kind 3 runs off the main thread.
            2 -> {
                // Move to background thread
                val executor =
                    java.util.concurrent.ThreadPoolExecutor(
                        0, 1, 0L, 
                        java.util.concurrent.TimeUnit.MILLISECONDS,
                        java.util.concurrent.LinkedBlockingQueue<Runnable>()
                    )
                executor.execute(StartupTask(context, 3))
            }
            3 -> {
                // Runs ProfileInstaller's callbacks directly on the calling background thread; the
                // callback ignores every diagnostic and result code.
                val executor = java.util.concurrent.Executor { it.run() }
                androidx.profileinstaller.ProfileInstaller.writeProfile(
                    context,
                    executor,
                    object : androidx.profileinstaller.ProfileInstaller.DiagnosticsCallback {
                        override fun onDiagnosticReceived(code: Int, data: Any?) {}
                        override fun onResultReceived(code: Int, data: Any?) {}
                    },
                )
            }
            else -> {
                // On API 33 and above, hand the stored app locales to the system once
                // and then enable the locales metadata holder service.
                val sdkInt = Build.VERSION.SDK_INT
                if (sdkInt >= 33) {
                    val componentName =
                        ComponentName(
                            context,
                            "androidx.appcompat.app.AppLocalesMetadataHolderService",
                        )
                    val enabled: Int

                    enabled =
                        context.packageManager.getComponentEnabledSetting(componentName)

                    // The component's enabled state is the persisted marker: any state other than
                    // ENABLED, including the default, means the locale sync has not yet run.
                    if (enabled != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                        // Get the locales from the framework.
                        val appLocales =
                            if (sdkInt >= 33) {
                                // Uses the locale service of the first active delegate that has a context
                                var localeManager: Any? = null
                                // The loop looks at a single weak reference to the task's context;
                                // if it has been cleared, the manager stays null and an empty list
                                // is used.
                                val iterator = listOf(WeakReference(context)).iterator()
                                while (iterator.hasNext()) {
                                    val delegate = (iterator.next() as WeakReference<*>).get() as Context? ?: continue
                                    val base = delegate
                                    localeManager = base.getSystemService("locale")
                                    break
                                }
                                if (localeManager != null) {
                                    androidx.core.os.LocaleListCompat.wrap((localeManager as android.app.LocaleManager).applicationLocales)
                                } else {
                                    androidx.core.os.LocaleListCompat.getEmptyLocaleList()
                                }
                            } else {
                                androidx.appcompat.app.AppCompatDelegate.getApplicationLocales()
                            }
                        // Locales already set in the framework are left alone; stored AppCompat
                        // locales are copied only when the framework list is empty, passed through
                        // language tags such as "en-US,fr".
                        if (appLocales.isEmpty) {
                            // In case the framework returned an empty locale list, apply the
                            // locales stored by the app.
                            val storedLocales = androidx.appcompat.app.AppCompatDelegate.getApplicationLocales().toLanguageTags()
                            val localeManager = context.getSystemService("locale")
                            if (localeManager != null) {
                                (localeManager as android.app.LocaleManager).applicationLocales = android.os.LocaleList.forLanguageTags(storedLocales)
                            }
                        }
                        // DONT_KILL_APP keeps the process running while the component state
                        // changes.
                        context.packageManager.setComponentEnabledSetting(
                            componentName,
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                            PackageManager.DONT_KILL_APP,
                        )
                    }
                }
            }
        }
    }
}
