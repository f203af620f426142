package air3.air3xctaddon.Export

/**
 * A tracklog held in memory as text together with the file name it is saved or sent under.
 */
data class TracklogData(
    val content: String,
    val fileName: String
)
