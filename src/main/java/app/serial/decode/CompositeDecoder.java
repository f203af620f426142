package app.serial.decode;

import androidx.lifecycle.y0_2;

import kotlinx.serialization.descriptors.g;
import kotlinx.serialization.internal.d1_2;

/**
 * Pulls the elements of one structure; the caller passes the same descriptor it opened the
 * structure with and an element index from that descriptor.
 */
public interface CompositeDecoder {
   int decodeCollectionSize(g descriptor);

   boolean decodeBooleanElement(d1_2 descriptor, int index);

   byte decodeByteElement(d1_2 descriptor, int index);

   char decodeCharElement(d1_2 descriptor, int index);

   short decodeShortElement(d1_2 descriptor, int index);

   int decodeIntElement(g descriptor, int index);

   long decodeLongElement(d1_2 descriptor, int index);

   float decodeFloatElement(g descriptor, int index);

   double decodeDoubleElement(d1_2 descriptor, int index);

   String decodeStringElement(g descriptor, int index);

   PrimitiveDecoder decodeInlineElement(d1_2 descriptor, int index);

   /**
    * previousValue is handed to the deserializer so an element decoded twice can merge with the
    * earlier result instead of replacing it.
    */
   Object decodeSerializableElement(g descriptor, int index, kotlinx.serialization.a_2 deserializer, Object previousValue);

   /**
    * Must be called once after the last element so the underlying format can consume the
    * structure's closing marker.
    */
   void endStructure(g descriptor);

   y0_2 getLifecycleOwner();
}
