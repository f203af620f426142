/*
 * A row header holding one name; equality and hash use only the name, so same-named headers are
 * equal.
 */
package air3.air3xctaddon.RowConfig

class HeaderItem(val name: String) : RowConfigHolder() { override fun equals(other: Any?): Boolean { if (this === other) return true; if (other !is HeaderItem) return false
        if (name != other.name) return false; return true }
    override fun hashCode(): Int { return name.hashCode() }
    override fun toString(): String { return "Header(name=$name)" } }
