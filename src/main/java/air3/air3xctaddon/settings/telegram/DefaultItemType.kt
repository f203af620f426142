/*
 * Maps an item index to a content type and returns null for every index.
 */
package air3.air3xctaddon.settings.telegram

object DefaultItemType : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = null
}
