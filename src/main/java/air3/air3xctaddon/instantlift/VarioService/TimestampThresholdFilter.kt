package air3.air3xctaddon.instantlift.VarioService

// Matches entries older than the threshold; kind selects the entry type being checked
class TimestampThresholdFilter(
    private val acceptedThresholdTimestamp: Long,
    private val kind: Int
) : (Any) -> Boolean {
    override fun invoke(result: Any): Boolean = when (kind) {
        // Kind 0 casts to LiftAnalysisResult and kind 1 to TimestampedEvent; any other kind
        // expects a Pair whose first element is a numeric timestamp. A wrong type throws
        // ClassCastException.
        0 -> (result as LiftAnalysisResult).timestamp < acceptedThresholdTimestamp
        1 -> (result as LiftEvent).timestamp < acceptedThresholdTimestamp
        else -> ((result as Pair<*, *>).first as Number).toLong() < acceptedThresholdTimestamp
    }
}
