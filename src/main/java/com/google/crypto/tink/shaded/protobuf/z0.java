package com.google.crypto.tink.shaded.protobuf;

public final class z0 {
  public final a_2 a;
  public final String b;
  public final Object[] c;
  public final int d;

  public z0(a_2 a, String b, Object[] c) {
    this.a = a;
    this.b = b;
    this.c = c;

    // The leading chars hold an int in 13-bit chunks; a char below 0xD800 ends it.
    char first = b.charAt(0);
    if (first < '\ud800') {
      d = first;
      return;
    }
    // The first char is at or above 0xD800, so its low 13 bits are the lowest chunk of the value.
    int result = first & 0x1FFF;
    int shift = 13;
    int position = 1;
    char next;
    while ((next = b.charAt(position++)) >= '\ud800') {
      result |= (next & 0x1FFF) << shift;
      shift += 13;
    }
    d = result | next << shift;
  }
}
