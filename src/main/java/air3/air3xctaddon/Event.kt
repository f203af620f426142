/*
 * Pairs an event's internal name with its display name, level and optional category.
 */
package air3.air3xctaddon

data class Event(val name: String, val displayName: String, val level: Int, val category: String?) : SpinnerItem()
