/*
 * Callback that takes a String and does nothing with it, for places where a value-change parameter
 * is required but edits are ignored. The companion offers nine prebuilt instances, NO_OP_0 through
 * NO_OP_8, which differ only in the variant given to the constructor.
 */
package air3.air3xctaddon.settings.exporttracklog

class NoOpStringCallback(private val variant: Int) : Function1<String, Unit> {
    override fun invoke(p0: String) {
        // Ignores the new value
    }
    companion object {
        val NO_OP_0 = NoOpStringCallback(0)
        val NO_OP_1 = NoOpStringCallback(1)
        val NO_OP_2 = NoOpStringCallback(2)
        val NO_OP_3 = NoOpStringCallback(3)
        val NO_OP_4 = NoOpStringCallback(4)
        val NO_OP_5 = NoOpStringCallback(5)
        val NO_OP_6 = NoOpStringCallback(6)
        val NO_OP_7 = NoOpStringCallback(7)
        val NO_OP_8 = NoOpStringCallback(8)
    }
}
