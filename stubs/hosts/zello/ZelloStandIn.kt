// Stand-in for the Zello app (package com.loudtalks; an outside app, not rebuilt): installs the
// package with a launcher activity so the add-on finds it, listens for Zello's push-to-talk
// intents for external buttons and records every one it is sent.
package stubs.zello

import android.app.Application
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import java.util.concurrent.CopyOnWriteArrayList
import org.robolectric.Shadows.shadowOf

class ZelloStandIn(private val app: Application) {
    /** The intents sent to Zello, oldest first. */
    private val received = CopyOnWriteArrayList<String?>()

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.`package` == PACKAGE) received.add(intent.action)
        }
    }

    fun install(): ZelloStandIn {
        val activity = ComponentName(PACKAGE, "$PACKAGE.MainActivity")
        val packageInfo = PackageInfo().apply {
            packageName = PACKAGE
            applicationInfo = ApplicationInfo().apply { packageName = PACKAGE; enabled = true }
        }
        val shadowPm = shadowOf(app.packageManager)
        shadowPm.installPackage(packageInfo)
        shadowPm.addActivityIfNotPresent(activity)
        shadowPm.addIntentFilterForActivity(activity, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        val filter = IntentFilter().apply {
            addAction(PTT_DOWN)
            addAction(PTT_UP)
        }
        app.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED)
        return this
    }

    fun actions(): List<String?> = received.toList()

    companion object {
        const val PACKAGE = "com.loudtalks"
        const val PTT_DOWN = "com.zello.ptt.down"
        const val PTT_UP = "com.zello.ptt.up"
    }
}
