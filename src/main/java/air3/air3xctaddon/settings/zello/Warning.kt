/*
 * Holds a warning toast message whose duration defaults to 7000L.
 */
package air3.air3xctaddon.settings.zello

data class Warning(val message: String, val duration: Long = 7000L) : ZelloComponentBase()
