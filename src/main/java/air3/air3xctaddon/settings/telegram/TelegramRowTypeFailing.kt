package air3.air3xctaddon.settings.telegram

// Throws for every index it is given.
class TelegramRowTypeFailing : (Any?) -> Any? {
    /**
     * The index is cast to Number first, so a non-numeric argument fails with a cast error before
     * the throw.
     */
    override fun invoke(p1: Any?): Any? {
        (p1 as Number).toInt()
        throw NullPointerException()
    }

}
