package air3.air3xctaddon.instantlift.audio

import air3.air3xctaddon.R
import android.content.Context

/**
 * VarioSoundType - Enumeration of available vario sound profiles
 * 
 * Each type carries string resources for its name and description.
 * CLASSIC is used when no type has been chosen.
 */
enum class VarioSoundType(
    val nameResId: Int,
    val descriptionResId: Int
) {
    /**
     * Declaration order sets each entry's ordinal and its position in values(), so reordering
     * entries changes both.
     */
    CLASSIC(
        R.string.vario_sound_classic_name,
        R.string.classic_sound_description
    ),
    
    TRIPLET(
        R.string.vario_sound_triplet_name,
        R.string.vario_sound_triplet_description
    ),
    
    SAWTOOTH(
        R.string.vario_sound_sawtooth_name,
        R.string.vario_sound_sawtooth_description
    ),
    
    CHIRP(
        R.string.vario_sound_chirp_name,
        R.string.vario_sound_chirp_description
    ),
    
    PULSE(
        R.string.vario_sound_pulse_name,
        R.string.vario_sound_pulse_description
    ),
    
    ORGANIC(
        R.string.vario_sound_organic_name,
        R.string.vario_sound_organic_description
    );
    
    
    /**
     * Get localized name from string resources
     */
    fun getLocalizedName(context: Context): String {
        // The name is looked up on every call, so it follows the locale of the given context;
        // getString throws Resources.NotFoundException if the id has no resource.
        return context.getString(nameResId)
    }
    
}
