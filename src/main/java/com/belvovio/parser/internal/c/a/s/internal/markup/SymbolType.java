/*
 * Converts chart symbol-type names to integer codes and back through one shared table; a name
 * missing from the table parses to 0.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class SymbolType
{
  private static final StringIndexTable defaultSymbolTypes = new StringIndexTable(1, new String[] { "none", "automatic", "named-symbol", "image" });
  
  public static int parseSymbolType(String value)
  {
    if (defaultSymbolTypes.contains(value)) {
      return defaultSymbolTypes.indexOf(value);
    }
    // ChartProperties treats 0 as unset.
    return 0;
  }
  
  public static String formatSymbolType(int index)
  {
    return defaultSymbolTypes.nameAt(index);
  }
}
