/*
 * Lists characteristic UUIDs for basic firmware; only the command and response UUIDs are visible
 * outside the object.
 */
package air3.air3xctaddon.gopro

import java.util.UUID

/**
 * UUIDs for basic firmware
 */
object GoProUuidsBasic {
    val COMMAND_UUID: UUID = UUID.fromString("b5f90072-aa8d-11e3-9046-0002a5d5c51b")
    val RESPONSE_UUID: UUID = UUID.fromString("b5f90073-aa8d-11e3-9046-0002a5d5c51b")
    private val SETTINGS_UUID = UUID.fromString("b5f90074-aa8d-11e3-9046-0002a5d5c51b")
    private val QUERY_UUID = UUID.fromString("b5f90075-aa8d-11e3-9046-0002a5d5c51b")
}
