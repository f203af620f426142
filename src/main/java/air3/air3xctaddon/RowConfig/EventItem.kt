/*
 * A row item holding one event name; equality and hash use only the name, so same-named items are
 * equal.
 */
package air3.air3xctaddon.RowConfig

class EventItem(val name: String) : RowConfigHolder() { override fun equals(other: Any?): Boolean { if (this === other) return true; if (other !is EventItem) return false
        if (name != other.name) return false; return true }
    override fun hashCode(): Int { return name.hashCode() }
    override fun toString(): String { return "Item(name=$name)" } }
