/*
 * Maps number scale names such as "thousands" to integer indexes and back through one shared
 * StringIndexTable; indexOfScale and scaleName look up the same nine names in opposite directions.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class ScaleNames
{
  private static final StringIndexTable SCALE_NAMES = new StringIndexTable(1, new String[]
  {
    "hundreds",
    "thousands",
    "tenThousands",
    "hundredThousands",
    "millions",
    "tenMillions",
    "hundredMillions",
    "billions",
    "trillions"
  });

  public static int indexOfScale(String name)
  {
    return ScaleNames.SCALE_NAMES.indexOf(name);
  }

  public static String scaleName(int index)
  {
    return ScaleNames.SCALE_NAMES.nameAt(index);
  }
}
