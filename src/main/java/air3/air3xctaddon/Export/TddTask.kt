package air3.air3xctaddon.Export

/**
 * Task record holding both a TDD and a classic distance.
 */
data class TddTask(
    val id: String,
    val compName: String,
    val date: String,
    val distTDD: Double,
    val distClassic: Double
)

/** The task list of an ambiguous upload result (UploadResult.ambiguousTasks) holds the same TDD cup tasks. */
typealias TaskInfo = TddTask
