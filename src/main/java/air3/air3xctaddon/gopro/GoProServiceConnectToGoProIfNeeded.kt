package air3.air3xctaddon.gopro

import kotlinx.coroutines.delay

/**
 * Connects to GoPro once the rest of the 1 second wait has elapsed
 */
internal suspend fun GoProService.connectToGoProAfterDelay(
    elapsedTime: Long,
    command: ByteArray,
    callback: (Boolean) -> Unit
) {
    // Tops the wait up to 1000 ms in total: an elapsedTime of 400 waits 600 ms, and 1000 or more
    // does not wait.
    delay(1000 - elapsedTime)
    connectToGoPro(command, callback)
}
