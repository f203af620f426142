/*
 * Maps an item index to a key, but every call throws NullPointerException whatever the index.
 */
package air3.air3xctaddon.settings.telegram

object DefaultItemKey : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = throw NullPointerException()
}
