/*
 * Decoder contract for single values: primitives, enums as ordinals, null markers and nested
 * values. beginStructure and decodeInline hand off to element-wise or inline decoding.
 */
package app.serial.decode;

import kotlinx.serialization.DeserializationStrategy;
import kotlinx.serialization.descriptors.SerialDescriptor;

public interface PrimitiveDecoder {
    boolean decodeBoolean();

    byte decodeByte();

    short decodeShort();

    int decodeInt();

    long decodeLong();

    float decodeFloat();

    double decodeDouble();

    char decodeChar();

    String decodeString();

    int decodeEnum(SerialDescriptor descriptor);

    /**
     * Returns false when the next value is null, so the caller can skip decoding it.
     */
    boolean decodeNotNullMark();

    CompositeDecoder beginStructure(SerialDescriptor descriptor);

    PrimitiveDecoder decodeInline(SerialDescriptor descriptor);

    Object decodeSerializableValue(DeserializationStrategy deserializer);
}
