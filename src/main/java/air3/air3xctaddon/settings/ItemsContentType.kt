package air3.air3xctaddon.settings

import kotlin.jvm.internal.Lambda

/**
 * Тип содержимого элемента списка по его индексу: всегда null.
 */
class ItemsContentType(
    private val items: ArrayList<Any?>
) : Lambda<Any?>(1), (Int) -> Any? {

    /**
     * The item is read only for its bounds check; an out-of-range index still throws.
     */
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
