package air3.air3xctaddon.settings

import air3.air3xctaddon.AppLambdas
import kotlin.jvm.internal.Lambda

/**
 * Ключ элемента списка по его индексу: применяет селектор к элементу.
 */
class ItemsKeySelector(
    private val keySelector: AppLambdas,
    private val items: ArrayList<Any?>
) : Lambda<Any?>(1), (Int) -> Any? {

    /**
     * The index must be valid for items, otherwise the list access throws before the selector
     * runs.
     */
    override fun invoke(index: Int): Any? {
        return keySelector.invoke(items[index])
    }
}
