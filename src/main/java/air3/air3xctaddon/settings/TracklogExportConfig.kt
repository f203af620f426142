/*
 * Carries the settings for exporting a tracklog to a server: credentials, glider details and
 * optional pilot and competition fields, with nullable types for values that may be absent.
 */
package air3.air3xctaddon.settings

data class TracklogExportConfig(
    val serverKey: String,
    val user: String,
    val pass: String?,
    val glider: String?,
    val uploadDelay: Int,
    val customServerUrl: String?,
    val gliderType: Int,
    val civlId: String?,
    val lastName: String?,
    val competitionId: String?,
    val competitionName: String?,
    val dhvClass: String?,
    val pilotSafety: String?,
    val pilotQuality: String?,
    val tddCupId: String?,
    val tddCupName: String?,
    val volWingClass: String?,
    val volManufacturer: String?,
    val volGliderType: String?,
) {
    /**
     * Returns a copy that differs only in pass; the receiver is unchanged because every field is a
     * val.
     */
    fun withPassword(password: String): TracklogExportConfig = copy(pass = password)
}
