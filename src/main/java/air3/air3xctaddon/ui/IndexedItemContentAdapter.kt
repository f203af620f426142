/*
 * Wraps a selection handler as a per-index lambda, passing that index's element; a null result
 * throws.
 */
package air3.air3xctaddon.ui

import air3.air3xctaddon.settings.telegram.TelegramMessageSelectHandler

class IndexedItemContentAdapter(
    private val itemContent: TelegramMessageSelectHandler,
    private val events: List<*>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = itemContent.invoke(index, events[index])!!
}
