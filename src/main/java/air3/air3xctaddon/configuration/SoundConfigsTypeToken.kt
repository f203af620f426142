/*
 * Captures the generic type List<SoundConfig> so Gson can deserialize sound configuration lists
 * despite erasure.
 */
package air3.air3xctaddon.configuration

import air3.air3xctaddon.instantlift.data.preferences.SoundConfig
import com.google.gson.reflect.TypeToken

class SoundConfigsTypeToken : TypeToken<List<SoundConfig>>()
