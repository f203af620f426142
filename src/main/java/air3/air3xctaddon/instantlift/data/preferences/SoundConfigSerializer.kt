/*
 * Hand-written kotlinx.serialization serializer for SoundConfig. It encodes SoundConfig as a
 * four-element structure: float lift, then int freq, cycleMs and duty. The descriptor fixes each
 * element's name and index, 0 to 3. serialize writes the elements in index order. deserialize
 * accepts them in any order and fails unless all four are present.
 */
package air3.air3xctaddon.instantlift.data.preferences

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
object SoundConfigSerializer : GeneratedSerializer<SoundConfig> {
    /**
     * Element order here sets the indices that serialize, deserialize and childSerializers rely
     * on, so reordering must be mirrored in all three.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor(
        "air3.air3xctaddon.instantlift.data.preferences.SoundConfig"
    ) {
        element<Float>("lift")
        element<Int>("freq")
        element<Int>("cycleMs")
        element<Int>("duty")
    }

    override fun deserialize(decoder: Decoder): SoundConfig {
        val composite = decoder.beginStructure(descriptor)
        // Bit mask of the elements that were present in the input
        var seen = 0
        var lift = 0f
        var freq = 0
        var cycleMs = 0
        var duty = 0

        // Indices arrive in input order until DECODE_DONE. A field that appears twice keeps its
        // last value, because later reads overwrite earlier ones.
        loop@ while (true) {
            when (val index = composite.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break@loop
                0 -> {
                    lift = composite.decodeFloatElement(descriptor, 0)
                    seen = seen or 1
                }
                1 -> {
                    freq = composite.decodeIntElement(descriptor, 1)
                    seen = seen or 2
                }
                2 -> {
                    cycleMs = composite.decodeIntElement(descriptor, 2)
                    seen = seen or 4
                }
                3 -> {
                    duty = composite.decodeIntElement(descriptor, 3)
                    seen = seen or 8
                }
                else -> throw SerializationException("An unknown field for index $index")
            }
        }
        composite.endStructure(descriptor)
        // 15 is 1|2|4|8, meaning all four fields. For example, input without duty leaves seen at
        // 7, and the missing-field exception reports the element whose bit is clear, so no field
        // has a default.
        if (15 != (seen and 15)) {
            throwMissingFieldException(seen, 15, descriptor)
        }
        return SoundConfig(lift, freq, cycleMs, duty)
    }

    override fun serialize(encoder: Encoder, value: SoundConfig) {
        val composite = encoder.beginStructure(descriptor)
        composite.encodeFloatElement(descriptor, 0, value.lift)
        composite.encodeIntElement(descriptor, 1, value.freq)
        composite.encodeIntElement(descriptor, 2, value.cycleMs)
        composite.encodeIntElement(descriptor, 3, value.duty)
        composite.endStructure(descriptor)
    }

    /**
     * Same types and order as the descriptor elements.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            Float.serializer(),
            Int.serializer(),
            Int.serializer(),
            Int.serializer()
        )
    }
}
