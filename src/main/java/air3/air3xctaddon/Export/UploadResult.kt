package air3.air3xctaddon.Export

/**
 * Outcome of an upload; ambiguousTasks is null unless several tasks matched and the user has to
 * choose one.
 */
data class UploadResult(
    val success: Boolean,
    val message: String,
    val shouldShowRetry: Boolean = false,
    val shouldShowFolderHint: Boolean = false,
    val ambiguousTasks: List<TaskInfo>? = null
)

/** The outcome of exportTracklogAfterLanding is the same upload result. */
typealias ExportResult = UploadResult
