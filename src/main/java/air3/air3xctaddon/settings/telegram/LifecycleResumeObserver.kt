package air3.air3xctaddon.settings.telegram

import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * The chat setup dialogs' resume observer (TelegramDialogCallbacks branch 1): on resume, while a refresh is pending,
 * refreshes the chats once and clears the flag.
 */
class LifecycleResumeObserver(
    private val refresher: TelegramDialogActions,
    private val shouldRefreshOnResume: MutableState<Boolean>
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Every other event is ignored, and resuming with no refresh pending does nothing.
        if (event == Lifecycle.Event.ON_RESUME && shouldRefreshOnResume.value) {
            refresher.invoke()
            // Cleared after the refresh, so a later resume refreshes only if the flag is set
            // again.
            shouldRefreshOnResume.value = false
        }
    }
}
