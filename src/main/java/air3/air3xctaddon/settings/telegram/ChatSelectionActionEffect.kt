/*
 * Private suspending function taking a coroutine scope; every call throws NullPointerException.
 */
package air3.air3xctaddon.settings.telegram

import kotlinx.coroutines.CoroutineScope

@Throws(Exception::class)
private suspend fun chatSelectionActionEffect(scope: CoroutineScope) {
    throw NullPointerException()
}
