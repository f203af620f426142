/*
 * Wraps the chat setup body in a top-start box and an elevated surface, forwarding twenty-one
 * constructor values to ChatSetupDialogBody in declaration order. The width value goes only to the
 * box's size-change callback, and every other value is passed positionally. Any change to
 * ChatSetupDialogBody's parameter order must therefore be mirrored in the call below.
 */
package air3.air3xctaddon.settings.telegram

import air3.air3xctaddon.database.Task
import air3.air3xctaddon.database.TaskDao
import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope

/**
 * Frame of the chat setup dialog: a box that reports its size changes through
 * [RemeasureCallback] and hosts the setup content in a surface.
 */
internal class ChatSetupDialogContent(
    private val implDialogWidth: Float,
    private val implGroupSelectionContent: String,
    private val taskDao: String,
    private val telegramInfoUrl: String,
    private val implTaskStore: State<*>,
    private val implOnDismiss: Context,
    private val isGroup: String,
    private val implIsGroup: MutableState<*>,
    private val implIsPrivate: MutableState<*>,
    private val implTaskDao: MutableState<*>,
    private val isPrivate: String,
    private val implObservedState: State<*>,
    private val implOnConfirm: MutableState<*>,
    private val implExtraText: String,
    private val implEditState: MutableState<*>,
    private val implStatus: () -> Unit,
    private val implTitleText: String,
    private val coroutineScope: CoroutineScope,
    private val implSaveTask: Task,
    private val taskStore: TaskDao,
    private val implNetworkPermissionGranted: () -> Unit,
    private val description: String
) : Any() {
    /**
     * Calling an instance emits the dialog frame, so it must be invoked from a composable context.
     */
    @Composable
    operator fun invoke() {
        // remember keyed on implDialogWidth keeps the same callback object across recompositions
        // and builds a new one only when the width changes.
        Box(
            contentAlignment = Alignment.TopStart,
            modifier = Modifier.onSizeChanged(remember(implDialogWidth) { RemeasureCallback(implDialogWidth, 1) })
        ) {
            // fillMaxWidth runs before padding, so the 16dp inset is taken from inside the 80
            // percent width. For example, a 400dp-wide parent gives a 320dp surface with a 288dp
            // content area.
            Surface(
                modifier = Modifier.fillMaxWidth(0.8f).padding(16.dp),
                shape = MaterialTheme.shapes.medium,
                color = MaterialTheme.colors.surface,
                elevation = 8.dp
            ) {
                // The body object is built again on each recomposition and invoked at once through
                // its trailing call.
                ChatSetupDialogBody(
                    implGroupSelectionContent,
                    taskDao,
                    telegramInfoUrl,
                    implTaskStore,
                    implOnDismiss,
                    isGroup,
                    implIsGroup,
                    implIsPrivate,
                    implTaskDao,
                    isPrivate,
                    implObservedState,
                    implOnConfirm,
                    implExtraText,
                    implEditState,
                    implStatus,
                    implTitleText,
                    coroutineScope,
                    implSaveTask,
                    taskStore,
                    implNetworkPermissionGranted,
                    description
                )()
            }
        }
    }
}
