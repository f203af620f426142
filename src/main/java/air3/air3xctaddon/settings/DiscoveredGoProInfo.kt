/*
 * Holds one discovered device's name, address, model and lastSeen value.
 */
package air3.air3xctaddon.settings

data class DiscoveredGoProInfo(
    val name: String,
    val address: String,
    val model: String,
    val lastSeen: Long,
)
