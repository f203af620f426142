/*
 * A TddSubmitResult variant with track points, message, pilot and task, but no XC figures.
 */
package air3.air3xctaddon.Export



data class PendingXc(val trackPts: Int, val message: String, val pilot: String, val task: String) : TddSubmitResult()
