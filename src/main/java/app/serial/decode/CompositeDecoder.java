/*
 * Decoder contract for reading the elements of one structure by descriptor and element index, in
 * the style of kotlinx.serialization. A caller gets an instance from
 * PrimitiveDecoder.beginStructure, reads sizes and elements, and closes the structure with
 * endStructure.
 */
package app.serial.decode;

import androidx.lifecycle.LifecycleOwner;

import kotlinx.serialization.DeserializationStrategy;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

public interface CompositeDecoder {
   /**
    * Returns the element count of a collection structure described by the descriptor.
    */
   int decodeCollectionSize(SerialDescriptor descriptor);

   boolean decodeBooleanElement(PluginGeneratedSerialDescriptor descriptor, int index);

   byte decodeByteElement(PluginGeneratedSerialDescriptor descriptor, int index);

   char decodeCharElement(PluginGeneratedSerialDescriptor descriptor, int index);

   short decodeShortElement(PluginGeneratedSerialDescriptor descriptor, int index);

   int decodeIntElement(SerialDescriptor descriptor, int index);

   long decodeLongElement(PluginGeneratedSerialDescriptor descriptor, int index);

   float decodeFloatElement(SerialDescriptor descriptor, int index);

   double decodeDoubleElement(PluginGeneratedSerialDescriptor descriptor, int index);

   String decodeStringElement(SerialDescriptor descriptor, int index);

   /**
    * Returns a primitive decoder for the inline element at the given index.
    */
   PrimitiveDecoder decodeInlineElement(PluginGeneratedSerialDescriptor descriptor, int index);

   /**
    * previousValue is the element's current value, for decoders that merge into it instead of
    * replacing it.
    */
   Object decodeSerializableElement(SerialDescriptor descriptor, int index, DeserializationStrategy deserializer, Object previousValue);

   void endStructure(SerialDescriptor descriptor);

   LifecycleOwner getLifecycleOwner();
}
