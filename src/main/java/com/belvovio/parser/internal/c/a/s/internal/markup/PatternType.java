/*
 * Translates between fill pattern keywords and byte codes using one StringIndexTable whose first
 * entry is "unknown"; parse returns a name's table index and format returns the name stored at a
 * code.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class PatternType {
   private static final StringIndexTable NAMES = new StringIndexTable(new String[]{"unknown", "pct5", "pct10", "pct20", "pct25", "pct30", "pct40", "pct50", "pct60", "pct70", "pct75", "pct80", "pct90", "dkHorz", "dkVert", "dkDnDiag", "dkUpDiag", "smCheck", "trellis", "ltHorz", "ltVert", "ltDnDiag", "ltUpDiag", "smGrid", "dotDmnd", "wdDnDiag", "wdUpDiag", "dashUpDiag", "dashDnDiag", "narVert", "narHorz", "dashVert", "dashHorz", "lgConfetti", "lgGrid", "horzBrick", "lgCheck", "smConfetti", "zigZag", "solidDmnd", "diagBrick", "openDmnd", "plaid", "sphere", "weave", "dotGrid", "divot", "shingle", "wave", "horz", "vert", "cross", "dnDiag", "upDiag", "diagCross"});

   public static byte parse(String name) {
      // The narrowing cast keeps indices from -128 to 127 unchanged and wraps larger ones; the
      // table holds 55 names.
      return (byte)NAMES.indexOf(name);
   }

   public static String format(byte value) {
      return NAMES.nameAt(value);
   }
}
