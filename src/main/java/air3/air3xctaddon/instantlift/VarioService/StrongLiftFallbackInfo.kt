/*
 * Describes the strong-lift fallback check: whether a strong acceleration was found, its id, its
 * vertical speed check and whether it was accepted.
 */
package air3.air3xctaddon.instantlift.VarioService

data class StrongLiftFallbackInfo(
    val strongAccelerationFound: Boolean,
    val strongAccelerationId: Long?,
    val strongLiftVerticalSpeedCheck: VerticalSpeedCheck?,
    val strongLiftAccepted: Boolean
) {
    // wasRegularLiftRejected is always true and only appears in hashCode and toString
    override fun hashCode(): Int {
        // Seeding with a constant still keeps the hash consistent with the generated equals, which
        // compares only the four constructor properties.
        var result = true.hashCode()
        result = result * 31 + strongAccelerationFound.hashCode()
        result = result * 31 + (strongAccelerationId?.hashCode() ?: 0)
        result = result * 31 + (strongLiftVerticalSpeedCheck?.hashCode() ?: 0)
        result = result * 31 + strongLiftAccepted.hashCode()
        return result
    }

    /**
     * The constant flag is printed first, ahead of the four real properties.
     */
    override fun toString(): String =
        "StrongLiftFallbackInfo(wasRegularLiftRejected=true, strongAccelerationFound=$strongAccelerationFound" +
            ", strongAccelerationId=$strongAccelerationId, strongLiftVerticalSpeedCheck=$strongLiftVerticalSpeedCheck" +
            ", strongLiftAccepted=$strongLiftAccepted)"
}
