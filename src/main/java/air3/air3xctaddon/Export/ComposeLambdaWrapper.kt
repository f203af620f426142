/*
 * Acts as a (Composer, Int) -> Unit restart lambda that stores two arguments and a number picking
 * which composable to call. On each invoke it calls that composable again with the same two
 * arguments, the given composer and flags built from the stored changedFlags. One class serves
 * seven composables: the export row, the main panel and dialog, the safe-landing prompt, the two
 * logging-action screens and the status bar.
 */
package air3.air3xctaddon.Export

import air3.air3xctaddon.MainActionDialog
import air3.air3xctaddon.MainActionHandler
import air3.air3xctaddon.MainActionPanel
import air3.air3xctaddon.MainViewModel
import air3.air3xctaddon.SafeLandingReporting.SafeLandingPrompt
import air3.air3xctaddon.configuration.LoggingActions
import air3.air3xctaddon.configuration.LoggingActionsDialog
import air3.air3xctaddon.configuration.LoggingActionsEditor
import air3.air3xctaddon.ui.MainStatusBar
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import launcher.EventLauncher
import java.text.SimpleDateFormat

// Restarts one of several composables with the arguments it was first called with.
class ComposeLambdaWrapper(val changedFlags: Int, val _id: Int, val first: Any?, val second: Any?) : (Composer, Int) -> Unit {
    /**
     * The incoming changed value is not read. Every branch instead sets the lowest bit of the
     * stored changedFlags and passes the result through updateChangedFlags.
     */
    override fun invoke(composer: Composer, changed: Int) {
        // Each id fixes the types that first and second must have; for example, 3 expects two ()
        // -> Unit callbacks. An argument of another type throws ClassCastException at its cast.
        when (_id) {
            0 -> {
                ExportEntryRow(first as ExportEntry, second as SimpleDateFormat, composer, updateChangedFlags(changedFlags or 1))
            }
            1 -> {
                MainActionPanel(first as MainActionHandler, second as MainActionHandler, composer, updateChangedFlags(changedFlags or 1))
            }
            2 -> {
                MainActionDialog(first as MainActionHandler, second as MainActionHandler, composer, updateChangedFlags(changedFlags or 1))
            }
            3 -> {
                SafeLandingPrompt(first as () -> Unit, second as () -> Unit, composer, updateChangedFlags(changedFlags or 1))
            }
            4 -> {
                LoggingActionsDialog(first as LoggingActions, second as (LoggingActions) -> Unit, composer, updateChangedFlags(changedFlags or 1))
            }
            5 -> {
                LoggingActionsEditor(first as LoggingActions, second as (LoggingActions) -> Unit, composer, updateChangedFlags(changedFlags or 1))
            }
            else -> {
                // Any id outside 0 to 5, not only 6, falls through to the status bar.
                MainStatusBar(first as MainViewModel, second as EventLauncher, composer, updateChangedFlags(changedFlags or 1))
            }
        }
    }
}
