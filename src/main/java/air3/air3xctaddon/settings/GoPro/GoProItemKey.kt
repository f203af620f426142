/*
 * A function object that returns null for any argument, shared through INSTANCE.
 */
package air3.air3xctaddon.settings.GoPro

class GoProItemKey : (Any?) -> Any? {
    companion object {
        @JvmField
        val INSTANCE: GoProItemKey = GoProItemKey()
    }

    override fun invoke(index: Any?): Any? {
        return null
    }
}
