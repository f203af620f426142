/*
 * Looks up the row at the given index, then always returns null.
 */
package air3.air3xctaddon.settings.telegram

class TelegramRowItem(val list: ArrayList<List<TelegramChat>>) :
    Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        list[(p1 as Number).toInt()]
        return null
    }

}
