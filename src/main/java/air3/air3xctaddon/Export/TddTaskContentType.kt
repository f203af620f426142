/*
 * Index-to-value function object; invoking it with any index throws NullPointerException.
 */
package air3.air3xctaddon.Export

class TddTaskContentType : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? = throw NullPointerException()
}
