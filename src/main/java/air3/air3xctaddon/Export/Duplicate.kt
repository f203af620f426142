/*
 * A TddSubmitResult variant that carries only a message for the duplicate case.
 */
package air3.air3xctaddon.Export



data class Duplicate(val message: String) : TddSubmitResult()
