/*
 * Translates between aggregation keywords and integer codes using one shared StringIndexTable:
 * parse checks that the name is in the table before asking for its index, and format looks a code
 * up by position.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class AggregationType {
   private static final StringIndexTable NAMES = new StringIndexTable(1, new String[]{"num", "percent", "max", "min", "formula", "percentile"});

   // unknown names map to 0
   public static int parse(String name) {
      return NAMES.contains(name) ? NAMES.indexOf(name) : 0;
   }

   public static String format(int value) {
      return NAMES.nameAt(value);
   }
}
