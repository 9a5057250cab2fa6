/*
 * Keeps a fixed table of color names and Color2 values in one StringBiMap, filled once in the
 * static initializer, and looks it up in both directions. fromName falls back to Color2.EMPTY for
 * a name not in the table, and toName falls back to an empty name for a color not in the table.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.Color2;
import com.belvovio.parser.internal.chart.render.internal.StringBiMap;

final class ColorNameMap
{
  private static StringBiMap<Color2> colors;

  static
  {
    // Each color gets exactly one name here. The name none maps to Color2.NONE, which is a
    // different value from the EMPTY fallback that fromName returns.
    colors = new StringBiMap<>();
    colors.add("none", Color2.NONE);
    colors.add("maroon", Color2.MAROON);
    colors.add("red", Color2.RED);
    colors.add("yellow", Color2.YELLOW);
    colors.add("olive", Color2.OLIVE);
    colors.add("purple", Color2.PURPLE);
    colors.add("fuchsia", Color2.FUCHSIA);
    colors.add("white", Color2.WHITE);
    colors.add("lime", Color2.LIME);
    colors.add("green", Color2.GREEN);
    colors.add("navy", Color2.NAVY);
    colors.add("blue", Color2.BLUE);
    colors.add("aqua", Color2.AQUA);
    colors.add("teal", Color2.TEAL);
    colors.add("black", Color2.BLACK);
    colors.add("silver", Color2.SILVER);
    colors.add("gray", Color2.GRAY);
  }

  static Color2 fromName(String name)
  {
    return colors.getValueOrDefault(name, Color2.EMPTY);
  }

  static String toName(Color2 color)
  {
    return colors.getKeyOrDefault(color, "");
  }
}
