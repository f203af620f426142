/*
 * Picks and renders the text label for one configuration row. caseId selects how the shared state
 * holder is read, and its value is cast to the type that case expects before a localized string
 * resource is chosen from it. The caller must pair each caseId with a state of the matching type:
 * Boolean for 0, 3, 4 and 5, a nullable Task for 1, a list for 2, and a String for any other id. A
 * mismatched value makes the cast throw ClassCastException during composition.
 */
package air3.air3xctaddon.RowConfig

import air3.air3xctaddon.R
import air3.air3xctaddon.database.Task
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

@Composable
fun RowScope.RowLabelContent(caseId: Int, state: MutableState<*>) {
    when (caseId) {
        0 -> {
            val enabled = state.value as Boolean
            // TRUE = skonfigurowane+włączone, FALSE = skonfigurowane+wyłączone.
            val statusText = if (enabled) {
                stringResource(R.string.safe_landing_configured_enabled)
            } else {
                stringResource(R.string.safe_landing_configured_disabled)
            }
            Text(text = stringResource(R.string.configure_safe_landing_with_status, statusText), fontSize = 12.sp)
        }

        1 -> {
            // A null task means none has been chosen yet. A task whose taskName is null still
            // counts as chosen and is formatted with an empty name.
            val task = state.value as Task?
            val text = if (task != null) {
                stringResource(R.string.telegram_task_label, task.taskName ?: "")
            } else {
                stringResource(R.string.select_telegram_task)
            }
            Text(text = text)
        }

        2 -> {
            val smsTasks = state.value as List<*>
            // The element type of the list is never inspected. Only its size goes into the format,
            // so three entries give the label with the count 3.
            val text = if (smsTasks.isNotEmpty()) {
                stringResource(R.string.sms_fallback_config_label, smsTasks.size)
            } else {
                stringResource(R.string.sms_fallback_configuration)
            }
            Text(text = text)
        }

        3 -> {
            val hasFolder = state.value as Boolean
            Text(text = if (hasFolder) stringResource(R.string.reconfigure_folder) else stringResource(R.string.select_tracklog_folder))
        }

        4 -> {
            // Cases 4 and 5 render the same pair of strings, and a true state shows the
            // in-progress text.
            val isTesting = state.value as Boolean
            Text(text = if (isTesting) stringResource(R.string.testing_credentials) else stringResource(R.string.test_credentials))
        }

        5 -> {
            val isTesting = state.value as Boolean
            Text(text = if (isTesting) stringResource(R.string.testing_credentials) else stringResource(R.string.test_credentials))
        }

        else -> {
            // Every caseId not matched above, including negative ones, lands here. An empty string
            // shows the prompt, and anything else is formatted into the label and clipped to one
            // line.
            val category = state.value as String
            val text = if (category.isEmpty()) {
                stringResource(R.string.select_category)
            } else {
                stringResource(R.string.category_label, category)
            }
            Text(text = text, maxLines = 1)
        }
    }
}
