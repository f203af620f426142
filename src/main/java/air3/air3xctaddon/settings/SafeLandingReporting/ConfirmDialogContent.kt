/*
 * Wraps the SMS fallback dialog as a composable function object, so a host can hold the dialog
 * content as a value and render it later with every constructor argument fixed.
 */
package air3.air3xctaddon.settings.SafeLandingReporting

import androidx.compose.runtime.Composable

/** Delegates content to [SMSFallbackDialog]. */
class ConfirmDialogContent(
    private val onConfirm: (Boolean, String) -> Unit,
    private val onDismiss: () -> Unit,
    private val phoneNumbers: List<String>,
    private val showCancel: Boolean,
    private val showConfirm: Boolean,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        SMSFallbackDialog(
            onConfirm = onConfirm,
            onDismiss = onDismiss,
            phoneNumbers = phoneNumbers,
            showCancel = showCancel,
            showConfirm = showConfirm,
        )
    }
}
