/*
 * Holds composable lambdas that each show one Text read from a string resource. Most are typed as
 * RowScope content, which fits button content slots, and one is typed as a lazy-list item.
 */
package air3.air3xctaddon.settings

import air3.air3xctaddon.R
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/**
 * Each property is a lambda value stored on this object, so callers get the same instance each
 * time they read it.
 */
internal object ButtonLabelContent {
    /**
     * Uses the platform string android.R.string.ok, not an app resource. OkLabelAlt and
     * OkLabelSecond show the same text.
     */
    val OkLabel: @Composable RowScope.() -> Unit = { Text(stringResource(android.R.string.ok)) }
    val GoProConfigurationLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.go_pro_configuration_button)) }
    val AddNewEventLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.add_new_event)) }
    /**
     * Only this entry has a LazyItemScope receiver, so it goes inside a lazy list item rather than
     * a button. It is styled with the theme's h6 typography.
     */
    val ConfiguredTasksHeader: @Composable LazyItemScope.() -> Unit = { Text(stringResource(R.string.configured_tasks), style = MaterialTheme.typography.h6) }
    /**
     * Uses the platform cancel string; CancelLabelAlt shows the same text.
     */
    val CancelLabel: @Composable RowScope.() -> Unit = { Text(stringResource(android.R.string.cancel)) }
    val AddNewXctrackEventLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.add_new_xctrack_event)) }
    val OtherTriggerEventLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.other_trigger_event)) }
    val OkLabelAlt: @Composable RowScope.() -> Unit = { Text(stringResource(android.R.string.ok)) }
    val OkLabelSecond: @Composable RowScope.() -> Unit = { Text(stringResource(android.R.string.ok)) }
    val CancelLabelAlt: @Composable RowScope.() -> Unit = { Text(stringResource(android.R.string.cancel)) }
    val VarioButtonLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.vario_button)) }
    val LaunchAppLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.launch_an_app)) }
    val SafeLandingReportingLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.safe_landing_reporting_button)) }
    val ExportTracklogLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.export_tracklog_button)) }
    val ZelloConfigurationLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.zello_configuration_button)) }
    val TelegramConfigurationLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.telegram_configuration_button)) }
}
