/*
 * Carries the result of a credential check: a success flag and a message to show.
 */
package air3.air3xctaddon.settings.exporttracklog

data class AuthResponse(val success: Boolean, val message: String)
