/*
 * Holds a battery dialog message as a ZelloComponentBase variant.
 */
package air3.air3xctaddon.settings.zello

data class BatteryDialog(val message: String) : ZelloComponentBase()
