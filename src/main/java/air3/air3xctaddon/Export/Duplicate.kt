package air3.air3xctaddon.Export

import air3.air3xctaddon.Export.UploadResult

/**
 * An upload result carrying only the message text for a duplicate.
 */
data class Duplicate(val message: String) : UploadResult()
