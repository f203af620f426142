package air3.air3xctaddon

/**
 * Información para subir tracklog
 */
data class TracklogUploadInfo(
    val serverKey: String,
    val userName: String?,
    val uploadDelay: Int,
    val eventName: String
)
