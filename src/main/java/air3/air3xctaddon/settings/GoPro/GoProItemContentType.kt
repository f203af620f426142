/*
 * Casts its argument to Number, then always throws NullPointerException.
 */
package air3.air3xctaddon.settings.GoPro

object GoProItemContentType : (Any?) -> Any? {
    override fun invoke(index: Any?): Any? {
        (index as Number).toInt()
        throw NullPointerException()
    }
}
