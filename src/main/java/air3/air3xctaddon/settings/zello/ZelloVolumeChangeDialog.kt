/*
 * Holds a volume change dialog message as a ZelloComponentBase variant.
 */
package air3.air3xctaddon.settings.zello

data class ZelloVolumeChangeDialog(val message: String) : ZelloComponentBase()
