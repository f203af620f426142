/*
 * A TddSubmitResult variant that carries only a message string for the error case.
 */
package air3.air3xctaddon.Export



data class Error(val message: String) : TddSubmitResult()
