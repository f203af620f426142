/*
 * Reads the row at the given index and always returns null. A non-number or out-of-range index
 * throws.
 */
package air3.air3xctaddon.settings.telegram

import air3.air3xctaddon.database.TelegramConfiguredChat

class ConfiguredRowItem(val list: ArrayList<List<TelegramConfiguredChat>>) :
    Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        list[(p1 as Number).toInt()]
        return null
    }

}
