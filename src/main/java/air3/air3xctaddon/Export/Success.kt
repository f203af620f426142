/*
 * A TddSubmitResult variant whose XC points and kilometres may be null, while its other fields
 * never are.
 */
package air3.air3xctaddon.Export



data class Success(
    val trackPts: Int,
    val xcPts: Double?,
    val xcKm: Double?,
    val message: String,
    val pilot: String,
    val task: String
) : TddSubmitResult()
