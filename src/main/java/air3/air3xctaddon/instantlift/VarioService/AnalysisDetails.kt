/*
 * Holds the timing figures and the recent acceleration and deceleration lists that back one lift
 * analysis decision.
 */
package air3.air3xctaddon.instantlift.VarioService

data class AnalysisDetails(
    val timeSinceLastLift: Long,
    val timeSinceLastDrop: Long,
    val timeSinceLastValidDeceleration: Long,
    val recentValidAccelerations: List<Any>, 
    val recentValidDecelerations: List<Any>,
    val verticalSpeedCheck: VerticalSpeedCheck?
)
