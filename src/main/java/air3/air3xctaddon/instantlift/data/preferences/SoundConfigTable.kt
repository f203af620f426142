/*
 * Serializable wrapper for a list of SoundConfig entries, each encoded through
 * SoundConfigSerializer.
 */
package air3.air3xctaddon.instantlift.data.preferences

import kotlinx.serialization.Serializable

@Serializable
data class SoundConfigTable(
    val confTable: List<@Serializable(with = SoundConfigSerializer::class) SoundConfig>
)
