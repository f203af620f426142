package air3.air3xctaddon.Export

/**
 * One upload log record: epoch time, file, server, user, success flag, message and upload type.
 */
data class TracklogUploadLogEntry(
    val timestamp: Long,
    val fileName: String,
    val serverKey: String,
    val userName: String,
    val success: Boolean,
    val message: String,
    val uploadType: String
)
