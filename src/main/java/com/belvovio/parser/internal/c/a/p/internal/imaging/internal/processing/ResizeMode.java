/*
 * Defines three integer resize mode codes and registers their display names with EnumBase when the
 * class loads.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing;

import com.belvovio.parser.internal.c.a.p.internal.system.EnumBase;

public final class ResizeMode extends EnumBase
{
  public static final int ADAPTIVE = 0;
  public static final int LANCZOS3 = 1;
  public static final int WBRF     = 2;

  private static final class ModeRegistration extends EnumRegistration
  {
    ModeRegistration()
    {
      super(ResizeMode.class, Integer.class);

      // Each name is registered with the same value as the matching int constant, given as a long.
      addConstant("Adaptive", 0L);
      addConstant("Lanczos3", 1L);
      addConstant("Wbrf", 2L);
    }
  }

  static
  {
    register(new ModeRegistration());
  }

  private ResizeMode()
  {
  }
}
