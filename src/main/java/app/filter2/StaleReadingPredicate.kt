package app.filter2

/**
 * Matches timestamps older than the owner's window before the cutoff time
 */
class StaleReadingPredicate(
    private val cutoffTime: Long,
    private val owner: SensorCollector,
    private val kind: Int
) : (Long) -> Boolean {

    override fun invoke(timestampMillis: Long): Boolean {
        return when (kind) {
            // Both branches apply the same rule. Example: cutoff 10000 and window 2000 match
            // timestamps below 8000.
            0 -> timestampMillis < cutoffTime - owner.timestampWindow
            else -> timestampMillis < cutoffTime - owner.timestampWindow
        }
    }
}
