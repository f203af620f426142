package air3.air3xctaddon.settings.telegram

/** An item of a picker shown by its name (sorted by ChatTitleComparator kinds 0 and 1). */
open class NamedItem(@JvmField val name: String)
