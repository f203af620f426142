/*
 * Turns a list index into a key by fetching the item and passing it to the given AppLambdas.
 */
package air3.air3xctaddon.settings.exporttracklog

import air3.air3xctaddon.AppLambdas

class ItemsKeyAtIndex(private val others: AppLambdas, private val items: List<Any>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return others.invoke(item)
    }
}
