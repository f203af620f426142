package air3.air3xctaddon.gopro

import java.util.UUID

/**
 * UUIDs for extended firmware
 */
object GoProUuidsExtended {
    // Command UUID - same for all firmware
    val COMMAND_UUID: UUID = UUID.fromString("b5f90072-aa8d-11e3-9046-0002a5d5c51b")

    // Response UUID
    val RESPONSE_UUID: UUID = UUID.fromString("b5f90073-aa8d-11e3-9046-0002a5d5c51b")

    // Other UUIDs
    private val SETTINGS_UUID = UUID.fromString("b5f90074-aa8d-11e3-9046-0002a5d5c51b")
    /**
     * The extended set adds two characteristics after the shared four.
     */
    private val QUERY_UUID = UUID.fromString("b5f90075-aa8d-11e3-9046-0002a5d5c51b")
    private val EXTENDED_CMD_UUID = UUID.fromString("b5f90076-aa8d-11e3-9046-0002a5d5c51b")
    private val EXTENDED_RESPONSE_UUID = UUID.fromString("b5f90077-aa8d-11e3-9046-0002a5d5c51b")
}
