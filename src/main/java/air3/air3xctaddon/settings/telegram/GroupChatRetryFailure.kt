package air3.air3xctaddon.settings.telegram

/**
 * Delays (attempt + 1) seconds, so 2 s after attempt 1, then re-runs the manager's group chat
 * fetch with attempt + 1.
 */
class GroupChatRetryFailure(
    private val attempt: Int,
    private val manager: TelegramChatManager,
    private val groupId: String,
    private val onSuccess: (TelegramChat?) -> Unit,
    private val onError: (Exception) -> Unit
) {
    suspend operator fun invoke() {
        kotlinx.coroutines.delay((attempt + 1) * 1000L)
        manager.fetchGroupChat(groupId, onSuccess, onError, attempt + 1)
    }
}
