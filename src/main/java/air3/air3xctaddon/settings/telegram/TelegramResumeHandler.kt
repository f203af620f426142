/*
 * Dispatches four callbacks around Telegram authentication and chat delivery by kind. Kind 0
 * registers a pending authentication and its result callback on the activity. Kind 1 handles a
 * user ID received on resume, saving it when it differs, forwarding it to the registered callback
 * and clearing the pending state. Kind 2 logs a failure and clears that state, and any other kind
 * hands validated chats to onResult on a background coroutine.
 */
package air3.air3xctaddon.settings.telegram

import air3.air3xctaddon.settings.SettingsRepository
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TelegramResumeHandler(private val target: Any, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        when (kind) {
            0 -> {
                val activity = target as TelegramSettingsActivity
                @Suppress("UNCHECKED_CAST") val callback = arg as (String) -> Unit
                activity.authenticationPending.value = true
                activity.onAuthResult = callback
            }
            1 -> {
                val activity = target as TelegramSettingsActivity
                val userId = arg as String
                Log.d("TelegramSettingsActivity", "OnResume - Authentication succeeded with user ID: $userId")
                val savedUserId = SettingsRepository.getUserId()
                // The ID is written and validation set only when it differs from the stored one; a
                // repeated delivery of the same ID just logs.
                if (savedUserId != userId) {
                    SettingsRepository.saveUserId(userId)
                    SettingsRepository.setTelegramValidated(true)
                    Log.d("TelegramSettingsActivity", "OnResume - Saved new user ID: $userId")
                } else {
                    Log.d("TelegramSettingsActivity", "OnResume - User ID already saved: $savedUserId")
                }
                
                // With no registered callback the ?. call is skipped, yet the pending flag and
                // callback are still reset below.
                activity.onAuthResult?.invoke(userId)
                activity.authenticationPending.value = false
                activity.onAuthResult = null
            }
            2 -> {
                val activity = target as TelegramSettingsActivity
                val error = arg as String
                Log.e("TelegramSettingsActivity", "Authentication failed on resume: $error")
                activity.authenticationPending.value = false
                activity.onAuthResult = null
            }
            else -> {
                @Suppress("UNCHECKED_CAST") val onResult = target as (List<TelegramChat>) -> Unit
                @Suppress("UNCHECKED_CAST") val validatedChats = arg as List<TelegramChat>
                // onResult runs on an IO dispatcher thread in a new, unstored CoroutineScope, so
                // invoke returns before the chats are delivered.
                CoroutineScope(Dispatchers.IO).launch {
                    onResult(validatedChats)
                }
            }
        }
    }
}
