/*
 * Hosts the Telegram settings screen, initializing SettingsRepository with the application context
 * before setting SettingsScreenContent as the Compose content. On resume with
 * authenticationPending true, it runs TelegramLinkContext.checkAuth on an IO coroutine, with two
 * TelegramResumeHandler instances as the toast and chat-selector callbacks. A companion helper
 * reports whether any package from a fixed list is installed.
 */
package air3.air3xctaddon.settings.telegram

import air3.air3xctaddon.settings.SettingsRepository
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TelegramSettingsActivity : ComponentActivity() {
    var onAuthResult: ((String) -> Unit)? = null
    /**
     * Compose state that onResume reads but never resets, so the auth check repeats on every
     * resume while it stays true.
     */
    val authenticationPending = mutableStateOf(false)

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        Log.d("TelegramSettingsActivity", "onCreate called")
        SettingsRepository.initialize(applicationContext)
        setContent {
            SettingsScreenContent(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d("TelegramSettingsActivity", "onDestroy called")
    }

    override fun onResume() {
        super.onResume()
        Log.d("TelegramSettingsActivity", "onResume called, authenticationPending: ${authenticationPending.value}")

        if (authenticationPending.value) {
            Log.d("TelegramSettingsActivity", "Checking authentication on resume")
            val linkContext = TelegramLinkContext(applicationContext, SettingsRepository)
            // A new CoroutineScope on Dispatchers.IO keeps checkAuth off the main thread.
            CoroutineScope(Dispatchers.IO).launch {
                linkContext.checkAuth(
                    showToast = TelegramResumeHandler(this@TelegramSettingsActivity,1),
                    goToChatSelector = TelegramResumeHandler(this@TelegramSettingsActivity, 2),
                    0,
                    null
                )
            }
        }
    }
    companion object {
        fun isTelegramInstalled(activity: TelegramSettingsActivity): Boolean {
            val packages = listOf(
                "org.telegram.messenger",
                "org.telegram.messenger.web",
                "org.telegram.plus",
                "nekox.messenger",
                "org.thunderdog.challegram",
                "com.telegram.messenger"
            )
            val pm = activity.packageManager
            // any stops at the first package found. getPackageInfo throws NameNotFoundException
            // for a missing package, which counts as false, so the result is false only when no
            // listed package is installed.
            return packages.any {
                try {
                    pm.getPackageInfo(it, 0)
                    true
                } catch (e: PackageManager.NameNotFoundException) {
                    false
                }
            }
        }

    }
}
