/*
 * Backs off linearly, 1 s after attempt 0 and 2 s after attempt 1, then calls fetchGroupChat again
 * with the attempt raised by one.
 */
package air3.air3xctaddon.settings.telegram

class GroupChatRetryResponse1(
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
