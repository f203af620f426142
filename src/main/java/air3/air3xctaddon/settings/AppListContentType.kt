/*
 * Content-type lookup for a list: invoke reads items at the given index, so an out-of-range index
 * throws, and otherwise returns null.
 */
package air3.air3xctaddon.settings

import kotlin.jvm.internal.Lambda

class AppListContentType : Lambda<Any?>, (Any?) -> Any? {
    @JvmField
    val items: List<*>

    constructor(items: List<*>) : super(1) {
        this.items = items
    }

    override fun invoke(index: Any?): Any? {
        items[(index as Number).toInt()]
        return null
    }
}
