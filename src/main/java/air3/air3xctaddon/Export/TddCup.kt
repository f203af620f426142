/*
 * Holds one cup's id, name, type and start and end dates, all as plain strings.
 */
package air3.air3xctaddon.Export

data class TddCup(val id: String, val name: String, val cupType: String, val startDate: String, val endDate: String)
