// Stand-in for the flight instrument app (package org.xcontest.XCTrack), which can't be had here:
// it is installed in Robolectric's package manager with a launcher activity (so the add-on can
// bring it back in front) and sends its broadcasts to the add-on as the real app does:
// org.xcontest.XCTrack.Event.<NAME> and org.xcontest.XCTrack.KeyEvent, with the extras
// "formatArgs" (the event's text arguments) and "package".
package xctrack

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import java.io.Serializable
import org.robolectric.Shadows.shadowOf

object FlightAppBroadcaster {
    const val PACKAGE = "org.xcontest.XCTrack"

    /** Installs the flight app with a launcher activity. */
    fun install(context: Context) = installApp(context, PACKAGE)

    /** Installs any app with a launcher activity, for the launch-app action. */
    fun installApp(context: Context, packageName: String) {
        val pm = shadowOf(context.packageManager)
        val component = ComponentName(packageName, "$packageName.MainActivity")
        pm.installPackage(PackageInfo().apply {
            this.packageName = packageName
            applicationInfo = ApplicationInfo().apply { this.packageName = packageName }
        })
        pm.addActivityIfNotPresent(component)
        pm.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }

    /** Sends org.xcontest.XCTrack.Event.<name> with its format arguments. */
    fun sendEvent(context: Context, name: String, vararg formatArgs: String) {
        send(context, Intent("org.xcontest.XCTrack.Event.$name"), formatArgs)
    }

    /** Sends org.xcontest.XCTrack.KeyEvent. */
    fun sendKeyEvent(context: Context, vararg formatArgs: String) {
        send(context, Intent("org.xcontest.XCTrack.KeyEvent"), formatArgs)
    }

    private fun send(context: Context, intent: Intent, formatArgs: Array<out String>) {
        intent.putExtra("formatArgs", arrayOf(*formatArgs) as Serializable)
        intent.putExtra("package", PACKAGE)
        context.sendBroadcast(intent)
    }
}
