/*
 * Companion whose serializer() hands back SoundConfigTable's serializer through SoundConfigTable's
 * own companion.
 */
package air3.air3xctaddon.instantlift.data.preferences;

import kotlinx.serialization.KSerializer;

public final class SettingsCompanion {

    public final KSerializer<?> serializer() {
        return SoundConfigTable.Companion.serializer();
    }
}
