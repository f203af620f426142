/*
 * Serves two result types through one function object. The constructor used sets a branch code and
 * fills two untyped slots, which invoke casts back. The context-and-scope constructor builds the
 * permission-result handler, which expects a map of permission names to values. The
 * base-message-and-bot-name constructor builds the bot-status error handler, which expects a
 * nullable error string. Both report only through the captured update function, passing copies of
 * the state captured at construction.
 */
package air3.air3xctaddon.settings.telegram

import air3.air3xctaddon.R
import android.content.Context
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Callback for the Telegram dialogs' permission and bot-status results.
 *
 * Branch 0 — permission result: updates location/network permission flags,
 *   shows an error message when location is denied, and continues the setup
 *   in a coroutine when location is granted.
 *
 * Branch 1 — bot-status error: builds the error message from the raw error
 *   string, or from the base message and bot name, then applies it to the state.
 */
internal class PermissionAndStatusCallback private constructor(
    private val implDialogWidth: Int,
    private val capturedUpdateState: (ChatDialogState) -> Unit,
    private val capturedState: ChatDialogState,
    private val capturedChats: TelegramChatManager,
    private val implState: Any?,
    private val implGroupSelectionState: Any?
) : (Any?) -> Unit {

    /**
     * Stores context then coroutine scope in the two untyped slots, the order in which branch 0
     * casts them back.
     */
    constructor(
        state: ChatDialogState,
        updateState: (ChatDialogState) -> Unit,
        context: Context,
        coroutineScope: CoroutineScope,
        chatManager: TelegramChatManager
    ) : this(0, updateState, state, chatManager, context, coroutineScope)

    /**
     * Stores the base message then the bot name in the untyped slots, matching the casts in the
     * error branch.
     */
    constructor(
        baseMessage: String,
        botName: String,
        updateState: (ChatDialogState) -> Unit,
        state: ChatDialogState,
        chatManager: TelegramChatManager
    ) : this(1, updateState, state, chatManager, baseMessage, botName)

    override fun invoke(p1: Any?) {
        when (implDialogWidth) {
            0 -> {
                // Permission result
                val context = implState as Context
                val coroutineScope = implGroupSelectionState as CoroutineScope
                // The argument must be a Map, or the cast throws ClassCastException; keys are
                // looked up by permission name string.
                val permissions = p1 as Map<*, *>
                val btn = capturedState
                val updateFn = capturedUpdateState
                // Comparing with true makes a missing key, or a non-Boolean value, count as
                // denied.
                val autoLabeledFile = permissions["android.permission.ACCESS_FINE_LOCATION"] == true
                val showStartWarningDialog = permissions["android.permission.ACCESS_NETWORK_STATE"] == true
                val updated = btn.copy(
                    hasLocationPermission = autoLabeledFile,
                    hasNetworkPermission = showStartWarningDialog
                )
                // Both flags are published first; a denied location then triggers a second update
                // built on this copy, so the flags survive alongside the error message.
                updateFn.invoke(updated)
                Log.d(
                    "TelegramCommonDialogUtils",
                    "Permissions updated: hasLocationPermission=${updated.hasLocationPermission}, hasNetworkPermission=${updated.hasNetworkPermission}"
                )
                if (!updated.hasLocationPermission) {
                    updateFn.invoke(
                        updated.copy(errorMessage = context.getString(R.string.location_permission_denied))
                    )
                    Log.e("TelegramCommonDialogUtils", "Location permission denied")
                }
                // A denied network-state permission is only logged and does not stop setup, which
                // depends on location alone.
                if (!updated.hasNetworkPermission) {
                    Log.w("TelegramCommonDialogUtils", "Network state permission denied")
                }
                if (updated.hasLocationPermission) {
                    // Setup continues asynchronously with the copy carrying both flags; no error
                    // message was added on this path because location was granted.
                    coroutineScope.launch {
                        setupTelegramPermissionsResult(
                            capturedChats,
                            updated,
                            updateFn
                        )
                    }
                }
            }

            else -> {
                val baseMessage = implState as String
                val botName = implGroupSelectionState as String
                // The argument may be null, which selects the fallback message built from the base
                // message.
                val errorMessage = p1 as String?
                val computedError = if (errorMessage != null) {
                    capturedChats.getFormattedString(R.string.error_checking_bot_status, errorMessage)
                } else {
                    String.format(baseMessage, botName)
                }
                // Only errorMessage changes; every other field keeps the value captured at
                // construction.
                capturedUpdateState.invoke(capturedState.copy(errorMessage = computedError))
                Log.e("TelegramSelectGroupDialog", "Error checking bot status: $errorMessage")
            }
        }
    }
}
