/*
 * Abstract b_2 subclass marked RandomAccess that declares two abstract methods taking an int.
 */
package com.google.crypto.tink.shaded.protobuf;

import java.util.RandomAccess;

public abstract class z_2 extends b_2 implements RandomAccess, w0_2 {

  public abstract void addInt(int value);

  public abstract void c(int value);
}
