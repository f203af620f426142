/*
 * A function that ignores its argument and returns null for every index.
 */
package air3.air3xctaddon.settings.telegram

class NullKeyLambda : (Any?) -> Any? {
    override fun invoke(index: Any?): Any? = null
}
