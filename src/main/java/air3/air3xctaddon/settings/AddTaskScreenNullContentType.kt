/*
 * One-argument function object that returns null for any item; the companion initializer
 * constructs an instance with arity 1 and keeps no reference to it.
 */
package air3.air3xctaddon.settings

import kotlin.jvm.internal.Lambda

class AddTaskScreenNullContentType(arity: Int) : Lambda<Any?>(arity), (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        return null
    }

    companion object {
        init {
            AddTaskScreenNullContentType(1)
        }
    }
}
