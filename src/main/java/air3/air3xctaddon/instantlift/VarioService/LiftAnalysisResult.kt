/*
 * Records one lift analysis outcome: the decision with its timestamp and acceleration, an optional
 * vertical speed, blocking reasons, supporting details and any strong-lift fallback data.
 */
package air3.air3xctaddon.instantlift.VarioService

import air3.air3xctaddon.instantlift.VarioService.UnifiedLiftDetector

data class LiftAnalysisResult(
    val validAccelerationId: Long,
    val timestamp: Long,
    val result: UnifiedLiftDetector.AnalysisDecision,
    val worldZAcceleration: Float,
    val liftFilterVerticalSpeed: Float?,
    val blockingReasons: ArrayList<String>,
    val details: AnalysisDetails,
    val strongLiftFallback: StrongLiftFallbackInfo?
)
