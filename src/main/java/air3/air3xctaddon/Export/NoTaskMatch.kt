/*
 * A TddSubmitResult variant that carries only a message when no task matched.
 */
package air3.air3xctaddon.Export



data class NoTaskMatch(val message: String) : TddSubmitResult()
