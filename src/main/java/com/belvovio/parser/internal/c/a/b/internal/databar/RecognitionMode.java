/*
 * Lists four recognition modes as int constants 0 to 3 and registers each name with its value, as
 * a long, in the EnumBase registry. The private constructor means no instance is ever created.
 */
package com.belvovio.parser.internal.c.a.b.internal.databar;

import com.belvovio.parser.internal.barcode.core.EnumBase;

class RecognitionMode extends EnumBase {
  public static final int Normal = 0;
  public static final int Binarized = 1;
  public static final int DecreasedGray = 2;
  public static final int Fast = 3;

  private RecognitionMode() {
    /* non-instantiable */
  }

  static {
    // registers the constants under their names
    register(new EnumEntry(RecognitionMode.class, Integer.class) {
      {
        add("Normal", 0L);
        add("Binarized", 1L);
        add("DecreasedGray", 2L);
        add("Fast", 3L);
      }
    });

  }

}
