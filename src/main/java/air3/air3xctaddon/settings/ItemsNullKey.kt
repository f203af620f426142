package air3.air3xctaddon.settings

import kotlin.jvm.internal.Lambda

/**
 * Лямбда для items по умолчанию: для любого элемента возвращает null.
 */
class ItemsNullKey(arity: Int) : Lambda<Any?>(arity), (Any?) -> Any? {

    /**
     * Ignores the item and always returns null, whatever the arity passed in.
     */
    override fun invoke(item: Any?): Any? {
        return null
    }
}
