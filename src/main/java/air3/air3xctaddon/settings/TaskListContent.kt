package air3.air3xctaddon.settings

import air3.air3xctaddon.database.Task
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Caps the list height at 400 dp; longer lists scroll inside this area.
 */
private const val LIST_MAX_HEIGHT_DP = 400

// Список задач с ограниченной высотой
fun taskListContent(
    tasks: List<AppInfo>,
    firstState: MutableState<AppInfo?>,
    secondState: MutableState<Boolean>
): @Composable () -> Unit = {
    LazyColumn(
        modifier = Modifier.heightIn(max = LIST_MAX_HEIGHT_DP.dp),
        // (instantlift's CalibrationLambdaHandler kind 1 draws a plainer list; it is not in the build yet.)
        content = { items(tasks.size, null, AppListContentType(tasks),
            AppListRow(tasks, secondState, firstState) as @Composable LazyItemScope.(Int) -> Unit) }
    )
}
