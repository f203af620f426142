package app.serial.decode;

import kotlinx.serialization.descriptors.g;

/**
 * Reads single values in stream order; each call consumes input, so the call sequence must match
 * the encoded layout.
 */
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

    int decodeEnum(g descriptor);

    /**
     * Returns false when the next value is null, in which case the value itself must not be read.
     */
    boolean decodeNotNullMark();

    CompositeDecoder beginStructure(g descriptor);

    PrimitiveDecoder decodeInline(g descriptor);

    Object decodeSerializableValue(kotlinx.serialization.a_2 deserializer);
}
