/*
 * Key function object that returns null for every item, null included.
 */
package air3.air3xctaddon.Export

class TddTaskKey : (Any?) -> Any? {
    override operator fun invoke(item: Any?): Any? = null
}
