/*
 * Companion that returns the single shared SoundConfigSerializer instance for SoundConfig.
 */
package air3.air3xctaddon.instantlift.data.preferences;

import kotlinx.serialization.KSerializer;

public final class SoundConfigCompanion {
    public final KSerializer<SoundConfig> serializer() {
        return SoundConfigSerializer.INSTANCE;
    }
}
