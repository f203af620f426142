/*
 * Zero-arity lambda whose invoke casts its argument to Number, takes its Int value, then always
 * throws NullPointerException.
 */
package air3.air3xctaddon.settings

import kotlin.jvm.internal.Lambda

class AddTaskScreenItemsDefault2 protected constructor() : Lambda<Any?>(0), (Any?) -> Any? {
    override fun invoke(index: Any?): Any? {
        (index as Number).toInt()
        throw NullPointerException()
    }
}
