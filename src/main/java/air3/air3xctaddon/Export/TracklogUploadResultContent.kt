/*
 * Draws the tracklog upload dialog from the activity's uploading, success, message and delay state
 * holders, so broadcasts that change them redraw it. A nonzero kind only wraps a kind-0 instance
 * in AppTheme. Kind 0 shows a ClickableCard with the delay and its callbacks while uploading, then
 * showUploadResult with dismiss, retry and save actions once a result is set. Visibility lives in
 * the remembered showDialog state, which every action receives; once it is not true, nothing is
 * drawn.
 */
package air3.air3xctaddon.Export

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.delay
import scaffold.AppTheme

class TracklogUploadResultContent(
    val activity: TracklogUploadResultDialogActivity,
    val label: String,
    val detail: String?,
    val kind: Int,
) {
    @Composable
    operator fun invoke() {
        if (kind != 0) {
            AppTheme {
                // The nested instance always uses kind 0, so the theme wrapping happens once and
                // the recursion stops after one level.
                TracklogUploadResultContent(activity, label, detail, 0)()
            }
        } else {
            val dialogActivity = activity
            // Typed Any? but only compared with true here; it is cast to MutableState<Boolean> for
            // TracklogDialogAction.
            val showDialog = remember { mutableStateOf<Any?>(true) }

            // Read state reactively — updated by UPDATE_UPLOAD_RESULT broadcast
            val uploading = dialogActivity.uploadingState.value
            val success = dialogActivity.successState.value
            val message = dialogActivity.messageState.value
            val delaySeconds = dialogActivity.delayState.value.toInt()

            val scope = rememberCoroutineScope()

            val context = LocalContext.current
            val shouldShow = showDialog.value == true

            if (shouldShow) {
                if (uploading) {
                    ClickableCard(
                        delaySeconds,
                        TracklogDialogCallbacks(dialogActivity, context, label, detail, showDialog),
                        DialogActionLambda(1)
                    )
                } else {
                    // A missing fileName extra and a null result from readIgcContent both become
                    // empty strings, so showUploadResult and the retry action never get null.
                    val capturedFileName = dialogActivity.intent.getStringExtra("fileName") ?: ""
                    val capturedIgcContent = readIgcContent(dialogActivity.intent.getStringExtra("igcFile")) ?: ""

                    showUploadResult(
                        success,
                        message,
                        label,
                        detail,
                        capturedFileName,
                        capturedIgcContent,
                        RetryDismissAction(success, context, dialogActivity, label, detail, showDialog),
                        RetryScheduleAction(success, capturedFileName, capturedIgcContent, context, label, detail, dialogActivity, showDialog),
                        TracklogDialogAction(dialogActivity, scope, showDialog as MutableState<Boolean>, context)
                    )

                    // A successful result closes itself after a while
                    if (success && shouldShow) {
                        // Keyed on Unit, this effect starts once when this branch enters
                        // composition and is not restarted by recomposition. After 10000 ms, which
                        // is 10 seconds, it hides the dialog and finishes the activity.
                        LaunchedEffect(Unit) {
                            delay(10000)

                            showDialog.value = false
                            dialogActivity.finish()
                        }
                    }
                }
            }
        }
    }
}
