/*
 * Registers four named integer members, Regular 0, Minimum 1, Maximum 2 and Unknown 3, with
 * EnumBase when the class loads; the constants hold the same values, and the private constructor
 * prevents instances.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry7;

import com.belvovio.parser.internal.vendor.barcode.engine.internal.core.EnumBase;

public final class ExtremaKind extends EnumBase
{
  public static final int REGULAR = 0;
  public static final int MINIMUM = 1;
  public static final int MAXIMUM = 2;
  public static final int UNKNOWN = 3;

  private ExtremaKind()
  {
  }

  static
  {
    EnumBase.register(new EnumBase.EnumEntry(ExtremaKind.class, Integer.class)
    {
      {
        addMember("Regular", 0L);
        addMember("Minimum", 1L);
        addMember("Maximum", 2L);
        addMember("Unknown", 3L);
      }
    });
  }
}
