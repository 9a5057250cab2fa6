/*
 * Defines the integer constants 0 and 1 as an enumeration. The static block hands each name and
 * its value, as a long, to the EnumBase registry.
 */
package com.belvovio.parser.internal.c.a.b.internal.databar;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public class ArrayHelper2 extends EnumBase {
  public static final int blClassic = 0;
  public static final int blBalanced = 1;

  private ArrayHelper2() {
    /* non-instantiable */
  }

  static {
    // registers the constants under their names
    register(new EnumEntry(ArrayHelper2.class, Integer.class) {
      {
        add("blClassic", 0L);
        add("blBalanced", 1L);

      }
    });

  }

}
