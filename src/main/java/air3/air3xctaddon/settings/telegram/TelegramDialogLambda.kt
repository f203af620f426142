/*
 * Runs one of two bodies chosen by caseIndex, taking its inputs from seven untyped captures that
 * are cast on every call. Case 0 fills a LazyListScope with one item per message and passes the
 * selection, search, warning, paging and delete-confirmation states to the item builder. Any other
 * case receives a DisposableEffectScope, registers a BotChatObserver on the lifecycle owner and
 * returns a DisposableLifecycleEffect built from that owner and observer. Callers must supply
 * captures of the matching types in the matching order for the chosen case.
 */
package air3.air3xctaddon.settings.telegram

import air3.air3xctaddon.DisposableLifecycleEffect
import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineScope

public class TelegramDialogLambda(
    private val firstCapture: Any,
    private val secondCapture: Any,
    private val thirdCapture: Any,
    private val fourthCapture: Any,
    private val fifthCapture: Any,
    private val sixthCapture: Any,
    private val seventhCapture: Any,
    private val caseIndex: Int,
) : (Any?) -> Any? {
    @Override
    override fun invoke(received: Any?): Any? {
        when (caseIndex) {
            0 -> {
                // The message list is read once per call, so the item count matches the list at
                // the moment the scope is built.
                val messages = (firstCapture as State<List<*>>).value
                val selectedIndices = secondCapture as MutableState<Set<Int?>?>
                val searchQuery = thirdCapture as MutableState<String?>
                val warningMessage = fourthCapture as MutableState<String?>
                val currentPage = fifthCapture as MutableState<Int?>
                val pageIndices = sixthCapture as MutableState<List<Int?>?>
                val showDeleteConfirmation = seventhCapture as MutableState<Boolean>
                val scope = received as LazyListScope
                // With key = null, items are keyed by position, so inserting or removing a message
                // shifts the identity of every item after it.
                scope.items(
                    count = messages.size,
                    key = null,
                    contentType = AddSelectMessageItemsDefault3(messages),
                    itemContent = AddSelectMessageItemsDefault4(
                        messages,
                        selectedIndices,
                        searchQuery,
                        warningMessage,
                        currentPage,
                        pageIndices,
                        showDeleteConfirmation
                    )
                )
                return Unit
            }
            else -> {
                // A capture of the wrong type or in the wrong position throws ClassCastException
                // when invoke runs, not when the object is built.
                val lifecycleOwner = firstCapture as LifecycleOwner
                val state = secondCapture as ChatDialogState
                val updateState = thirdCapture as (ChatDialogState) -> Unit
                val coroutineScope = fourthCapture as CoroutineScope
                val context = fifthCapture as Context
                val chatManager = sixthCapture as TelegramChatManager
                val onChatsFetched = seventhCapture as (Any?) -> Unit
                val effectScope = received as DisposableEffectScope
                val observer =
                    BotChatObserver(
                        chatManager = chatManager,
                        chatState = state,
                        activity = context,
                        coroutineScope = coroutineScope,
                        updateState = updateState,
                        onChatsFetched = onChatsFetched
                    )
                // The observer is registered before the effect object is returned, so it receives
                // lifecycle events from this point on.
                lifecycleOwner.lifecycle.addObserver(observer)
                return DisposableLifecycleEffect(4, lifecycleOwner, observer)
            }
        }
    }
}
