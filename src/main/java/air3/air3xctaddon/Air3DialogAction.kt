package air3.air3xctaddon

import air3.air3xctaddon.RowConfig.SoundPlayAction2
import air3.air3xctaddon.database.DataStoreHolder
import android.util.Log
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Zero-arg callbacks. [kind] 0 and 1 are [Air3FeatureDialog] buttons: they store the
 * "don't ask again" state in the given scope and then run the handler. Any other [kind]
 * is the main stop button, which only acts on Sound tasks.
 */
class Air3DialogAction(
    val first: Any,
    val second: Any,
    val third: Any,
    val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val scope = first as CoroutineScope
                val handler = second as MainActionHandler
                @Suppress("UNCHECKED_CAST")
                val dontAskAgain = third as MutableState<Boolean>

                // The write runs in a coroutine, so the handler below runs without waiting for it;
                // the value saved is the checkbox state read when the coroutine starts.
                scope.launch { saveAsking("close_and_vario", dontAskAgain.value) }
                handler.invoke()
            }
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val scope = first as CoroutineScope
                val handler = second as MainActionHandler
                @Suppress("UNCHECKED_CAST")
                val dontAskAgain = third as MutableState<Boolean>

                // Same as kind 0 but under its own key, so each dialog keeps its own "don't ask
                // again" choice.
                scope.launch { saveAsking("close_and_mode_a", dontAskAgain.value) }
                handler.invoke()
            }
            else -> {
                // All three casts run before the type check, so non-String or non-SoundPlayAction2
                // arguments throw even for non-Sound tasks.
                val taskType = first as String
                val taskData = second as String
                val sso = third as SoundPlayAction2
                // Any other task type makes the click a no-op.
                if (taskType == "Sound") {
                    Log.d("ControlButtons", "Main stop button clicked for sound: $taskData")
                    sso.invoke()
                }
            }
        }
    }
}

/** Stores a dialog's "don't ask again" choice under its own key. */
internal suspend fun saveAsking(key: String, dontAskAgain: Boolean) {
    DataStoreHolder.getDataStore().edit { it[booleanPreferencesKey(key)] = dontAskAgain }
}
