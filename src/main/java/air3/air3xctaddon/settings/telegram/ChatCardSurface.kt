/*
 * Draws one chat card: an outer Box reports its size changes to a DialogWidthLogger, and inside it
 * a Surface holds the card body. All the card's data and callbacks are passed unchanged to
 * ChatCardSurfaceContent, which builds the actual content. This class only adds the sizing,
 * padding, shape and colour around it.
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
 * Every property is passed straight through to ChatCardSurfaceContent except widthPx, which only
 * the size logger uses.
 */
class ChatCardSurface(
    val widthPx: Float,
    val title: String,
    val subtitle: String,
    val summary: String,
    val listState: State<List<Any?>>,
    val context: Context,
    val label: String,
    val expanded: MutableState<Boolean>,
    val checked: MutableState<Boolean>,
    val onClick: () -> Unit,
    val key: String,
    val scope: CoroutineScope,
    val task: Task,
    val database: TaskDao,
    val onDelete: () -> Unit,
    val hint: String
) {
    @Composable
    operator fun invoke() {
        Box(
            modifier = Modifier.onSizeChanged(
                onSizeChanged = remember(widthPx) {
                    // The logger is built from widthPx and the constant 2. Because onSizeChanged
                    // calls it, it runs whenever the Box's measured size changes.
                    DialogWidthLogger(
                        widthPx,
                        2
                    )
                }
            ),
            contentAlignment = Alignment.TopStart
        ) {
            // The Surface takes 80% of the Box's width, with 16dp padding around it, and uses the
            // theme's medium shape and surface colour.
            Surface(
                modifier = Modifier
                    .fillMaxWidth(0.8f)
                    .padding(16.dp),
                shape = MaterialTheme.shapes.medium,
                color = MaterialTheme.colors.surface
            ) {
                // The arguments keep the constructor's order except widthPx, which is left out. If
                // either parameter list is reordered, this call must be changed to match.
                ChatCardSurfaceContent(
                    title,
                    subtitle,
                    summary,
                    listState,
                    context,
                    label,
                    expanded,
                    checked,
                    onClick,
                    key,
                    scope,
                    task,
                    database,
                    onDelete,
                    hint
                ).invoke()
            }
        }
    }
}
