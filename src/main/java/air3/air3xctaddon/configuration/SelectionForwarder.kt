/*
 * Casts the selection before forwarding it: kind 0 expects ExportSelections, and any other kind
 * expects ImportSelections.
 */
package air3.air3xctaddon.configuration

class SelectionForwarder(private val delegate: (Any?) -> Unit, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> delegate.invoke(p1 as ExportSelections)
            else -> delegate.invoke(p1 as ImportSelections)
        }
    }
}
