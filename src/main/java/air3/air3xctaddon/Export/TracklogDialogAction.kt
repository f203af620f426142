/*
 * Provides a zero-argument callback whose dismiss behaviour depends on which constructor built it,
 * recorded in kind. The constructor that takes the result dialog activity sets kind 1. The
 * constructor that takes two MutableStates sets kind 0. The owner and state fields are loosely
 * typed and are cast back inside invoke, so the arguments passed must match what each branch
 * expects.
 */
package air3.air3xctaddon.Export

import android.content.Context
import android.util.Log

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class TracklogDialogAction : () -> Unit {

    /**
     * Kind 1: state is the dialog's visibility flag, and owner is the activity to finish.
     */
    constructor(
        owner: TracklogUploadResultDialogActivity,
        coroutineScope: CoroutineScope,
        state: MutableState<Boolean>,
        context: Context
    ) {
        this.kind = 1
        this.owner = owner
        this.coroutineScope = coroutineScope
        this.state = state
        this.context = context
    }

    val kind: Int
    val owner: Any
    val coroutineScope: CoroutineScope
    val state: MutableState<*>
    val context: Context

    /**
     * Kind 0: state holds the log entry list, and owner holds the options dialog flag.
     */
    constructor(
        coroutineScope: CoroutineScope,
        context: Context,
        state: MutableState<out Any?>,
        owner: MutableState<*>
    ) {
        this.kind = 0
        this.owner = owner
        this.coroutineScope = coroutineScope
        this.state = state
        this.context = context
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (this.kind) {
            0 -> {
                // These generic casts are unchecked under erasure, so a state of the wrong type is
                // not caught at this point.
                val logEntries = state as MutableState<List<TracklogUploadLogEntry>>
                val showDialog = owner as MutableState<Boolean>
                // Both writes run in the same launched coroutine, so the list is emptied before
                // the options dialog hides.
                this.coroutineScope.launch {
                    logEntries.value = emptyList()
                    showDialog.value = false
                }
            }
            else -> {
                val owner = owner as TracklogUploadResultDialogActivity
                Log.d("TracklogUploadResultDialog", "════ onDismiss called ════")
                Log.d(
                    "TracklogUploadResultDialog",
                    "isPlayedFromControlButtons = " + owner.isPlayedFromControlButtons
                )
                (state as MutableState<Boolean>).value = false
                this.coroutineScope.launch {
                    owner.finish()
                }
            }
        }
    }
}
