/*
 * Ignores its argument and returns null on every call.
 */
package air3.air3xctaddon.settings.telegram

class TelegramRowKeyNull : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return null
    }

}
