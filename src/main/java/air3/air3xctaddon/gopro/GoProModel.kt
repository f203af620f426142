package air3.air3xctaddon.gopro

import java.util.UUID

/**
 * Camera families the scan tells apart by name. HERO5-7 speak the older BLE commands (basic
 * firmware UUIDs); HERO8 and later the newer ones (extended firmware UUIDs).
 */
enum class GoProModel(val displayName: String) {
    HERO_5_6_7("HERO5/6/7"),
    HERO_8_PLUS("HERO8+"),
    UNKNOWN("GoPro");

    /**
     * UNKNOWN takes the extended UUIDs, so only an explicit HERO_5_6_7 selects the basic command
     * and response characteristics.
     */
    fun commandUuid(): UUID =
        if (this == HERO_5_6_7) GoProUuidsBasic.COMMAND_UUID else GoProUuidsExtended.COMMAND_UUID

    fun responseUuid(): UUID =
        if (this == HERO_5_6_7) GoProUuidsBasic.RESPONSE_UUID else GoProUuidsExtended.RESPONSE_UUID
}
