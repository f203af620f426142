/*
 * Draws the task selection content of the SMS fallback flow as a Compose lambda that takes the
 * composer and change flags. Mode 0 remembers three states across recompositions: the booleans
 * showExportForm and exporter, and a nullable string androidShareHelper. A non-null string shows
 * an alert dialog titled with it, a true showExportForm shows a second alert dialog, and the task
 * list appears only when neither is active. TaskExportCallback is handed references to all three
 * states, so any writes it makes to them change what the next recomposition draws. Any other mode
 * wraps a mode-0 instance of this class in SettingsScaffold.
 */
package air3.air3xctaddon.Export

import androidx.compose.material.AlertDialog
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.mutableStateOf
import r4.Callback1
import tasklist.TaskListDialog
import ui.SettingsScaffold

// Task selection screen content; mode 0 draws the dialogs and list, any other mode wraps mode 0 in the scaffold.
class SmsFallbackContent(
    val phoneNumbers: ArrayList<*>,
    val activity: TddTaskSelectionActivity,
    val taskName: String,
    val serverKey: String,
    val userName: String,
    val mode: Int
) : (Any?, Any?) -> Any? {
    override fun invoke(first: Any?, second: Any?): Any {
        when (mode) {
            0 -> {
                val composer = first as Composer
                val flags = (second as Number).toInt()
                // Low flag bits equal to 2 mean the inputs are unchanged. Only then, and only if
                // the composer allows skipping, is the whole body skipped through skipToGroupEnd.
                if ((flags and 0xb) != 2 || !composer.skipping) {
                    composer.startReplaceGroup(606509270)

                    // On first composition the slot holds Composer.Empty, so a new state is
                    // stored. Later passes read back the same object, which keeps its value across
                    // recompositions.
                    var remembered = composer.rememberedValue()
                    if (remembered == Composer.Empty) {
                        val mutableState = mutableStateOf(false)
                        composer.updateRememberedValue(mutableState)
                        remembered = mutableState
                    }
                    val showExportForm = remembered as MutableState<Boolean>

                    composer.endReplaceGroup()
                    // Each remembered value sits in its own replace group with a fixed key, so the
                    // slots stay aligned from pass to pass.
                    composer.startReplaceGroup(606511582)
                    remembered = composer.rememberedValue()
                    if (remembered == Composer.Empty) {
                        val mutableState = mutableStateOf<String?>(null)
                        composer.updateRememberedValue(mutableState)
                        remembered = mutableState
                    }
                    val androidShareHelper = remembered as MutableState<String?>

                    composer.endReplaceGroup()
                    composer.startReplaceGroup(606514134)
                    remembered = composer.rememberedValue()
                    if (remembered == Composer.Empty) {
                        val mutableState = mutableStateOf(false)
                        composer.updateRememberedValue(mutableState)
                        remembered = mutableState
                    }
                    val exporter = remembered as MutableState<Boolean>
                    composer.endReplaceGroup()

                    val growToUploadHistory = androidShareHelper.value
                    composer.startReplaceGroup(606517818)
                    val activity = this.activity
                    // This dialog is drawn only while the string is non-null, and it receives the
                    // exporter state and the activity.
                    if (growToUploadHistory != null) {
                        AlertDialog(
                            DialogActionLambda(0),
                            rememberComposableLambda(-1182271495, true,
                                ExportButtonComposable(activity, 0),
                                composer, 54),
                            null, null,
                            rememberComposableLambda(1400729110, true,
                                ExportFormComposables(0, exporter),
                                composer, 54),
                            rememberComposableLambda(-601582219, true,
                                DialogTitle(growToUploadHistory, 0),
                                composer, 54),
                            null, 0L, 0L, null, composer, 221238, 972)
                    }
                    composer.endReplaceGroup()

                    // showExportForm is checked first. With the flag false and the string
                    // non-null, only the first dialog shows, and the empty group below keeps the
                    // group structure stable.
                    if (showExportForm.value) {
                        composer.startReplaceGroup(1623077278)
                        AlertDialog(
                            DialogActionLambda(0),
                            TaskSelectionComposables.secondComposable,
                            null, null, null,
                            TaskSelectionComposables.thirdComposable,
                            null, 0L, 0L, null, composer, 221238, 972)
                        composer.endReplaceGroup()
                    } else if (androidShareHelper.value == null) {
                        composer.startReplaceGroup(1623903087)
                        composer.startReplaceGroup(606576763)
                        // The eager or runs all four changed() calls, so each input's slot is
                        // recorded. The callback is rebuilt when any input changes and reused
                        // otherwise.
                        val host = composer.changed(activity) or
                                   composer.changed(this.taskName) or
                                   composer.changed(this.serverKey) or
                                   composer.changed(this.userName)
                        var rememberedLambda = composer.rememberedValue()
                        if (host || rememberedLambda == Composer.Empty) {
                            val lambda = TaskExportCallback(showExportForm,
                                activity, this.taskName, this.serverKey, this.userName,
                                exporter, androidShareHelper)
                            composer.updateRememberedValue(lambda)
                            rememberedLambda = lambda
                        }
                        val callback = rememberedLambda as Callback1
                        composer.endReplaceGroup()

                        composer.startReplaceGroup(606638704)
                        // This action depends only on the activity, so a new activity instance is
                        // the only thing that rebuilds it.
                        val helperForResolver = composer.changed(activity)
                        rememberedLambda = composer.rememberedValue()
                        if (helperForResolver || rememberedLambda == Composer.Empty) {
                            val lambda = FinishActivityAction(activity, 0)
                            composer.updateRememberedValue(lambda)
                            rememberedLambda = lambda
                        }
                        val action = rememberedLambda as () -> Any
                        composer.endReplaceGroup()

                        // The list gets the phone numbers, the rebuilt-or-reused pick callback and
                        // the finish action. The value 8 is the change-flags argument.
                        TaskListDialog.show(this.phoneNumbers, callback, action, composer, 8)
                        composer.endReplaceGroup()
                    } else {
                        // An empty group fills the third branch so that every path opens and
                        // closes one group under the same parent.
                        composer.startReplaceGroup(1626085518)
                        composer.endReplaceGroup()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                val composer = first as Composer
                val flags = (second as Number).toInt()
                if ((flags and 0xb) != 2 || !composer.skipping) {
                    // A fresh mode-0 instance with the same fields is built on every pass.
                    // rememberComposableLambda keeps one lambda for key 689908611 and updates its
                    // block.
                    SettingsScaffold.show(composer, 6,
                        rememberComposableLambda(689908611, true,
                            SmsFallbackContent(
                                this.phoneNumbers, this.activity,
                                this.taskName, this.serverKey, this.userName,
                                0
                            ),
                            composer, 54))
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
        // The body draws UI only, so the returned value is always Unit.
        return Unit
    }

}
