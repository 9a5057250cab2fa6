package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.SortedList;
import com.belvovio.parser.internal.c.a.s.internal.lookup.LookupTable;
import com.belvovio.parser.internal.c.a.s.ms.System.DelegateBase;

// Lookup tables and the reader and writer types for adjust values.
class AdjustConverter {

    // Builds values from a width, a height and a set of adjust values.
    private abstract static class AdjustReader extends DelegateBase {
        /**
         * Builds a fresh int array from the two floats and the adjust values in p2.
         */
        public abstract int[] read(float p0, float p1, AdjustValue[] p2);
    }

    // Writes values back into a set of adjust values.
    private abstract static class AdjustWriter extends DelegateBase {
        /**
         * Returns nothing, so its only effect is to store p3 into the adjust values in p2, using
         * the two floats alongside.
         */
        public abstract void write(float p0, float p1, AdjustValue[] p2, int[] p3);
    }
    /**
     * Tables map either Integer to Byte or Byte to Integer; the ones without private below are
     * shared with the rest of the package.
     */
    private static final LookupTable<Integer, Byte> intToByteTableA;
    private static final LookupTable<Byte, Integer> byteToIntTableA;
    private static final LookupTable<Byte, Integer> byteToIntTableB;
    private static final LookupTable<Byte, Integer> byteToIntTableC;
    private static final LookupTable<Byte, Integer> byteToIntTableD;
    private static final LookupTable<Byte, Integer> byteToIntTableE;
    private static final LookupTable<Integer, Integer> intToIntTableA;
    private static final LookupTable<Integer, Integer> intToIntTableB;
    private static final LookupTable<Integer, Byte> intToByteTableB;
    private static final LookupTable<Byte, Integer> byteToIntTableF;
    static final LookupTable<Byte, Integer> byteToIntTableG;
    static final LookupTable<Integer, Byte> intToByteTableC;
    static final LookupTable<Byte, Integer> byteToIntTableH;
    static final LookupTable<Integer, Byte> intToByteTableD;
    static final LookupTable<Byte, Integer> byteToIntTableI;
    private static final LookupTable<Integer, Byte> intToByteTableE;
    private static final LookupTable<Integer, Byte> intToByteTableF;
    private static final LookupTable<Byte, Integer> byteToIntTableJ;
    private static final LookupTable<Byte, Integer> byteToIntTableK;
    /**
     * Fixed at 203 entries, so every index used with it must lie in 0 to 202.
     */
    private static final int[] codeTable = new int[203];
    private static final Dictionary<Integer, Integer> intToIntDictionary;
    /**
     * Eight ascending codes; 6 to 9 are left out on purpose of the selection, so keep the gap when
     * editing.
     */
    private static final int[] selectedCodes = {0, 1, 2, 3, 4, 5, 10, 11};
    /**
     * Kept ordered by key, so walking it yields ascending keys whatever the insertion order.
     */
    private static final SortedList<Integer, Integer> sortedIntMap = new SortedList<>();
    // Locale ids, each followed by its date and time format entries.
    private static final Object[] localeDateFormats = {1033, 0, 1, 8, 2, 5, 9, 10, 11, 12, 15, 16, 13, 14, 2057, 0, 1, "d MMMM, yyy",
            2, 5, 9, 10, 11, 12, 15, 16, 13, 14, 3081, 0, 1, "d MMMM, yyy", 2, 5, 9, 10, 11, 12, 15, 16, 13, 14, 1041,
            0, 8, 7, 3, 0, 9, 5, 11, 12, "HH:mm", "HH:mm:ss", 15, 16, 1028, 0, 1, 3, 7, 12, 9, 10, 4, 11, "HH:mm",
            "HH:mm:ss", "H:mm AMPM", "H:mm:ss AMPM", 2052, 0, 1, 2, 2, 4, 9, 5, 11, 12, "HH:mm", "HH:mm:ss", 13, 14,
            1042, 0, 1, 6, 3, 4, 10, 7, 12, 11, "HH:mm", "HH:mm:ss", 13, 14, 1025, 0, 1, 2, 3, 4, 5, 8, 7, 8, 1, 10, 11,
            5, 1037, 0, 1, 2, 6, 11, 5, 12, 7, 8, 9, 1, 11, 6, 1053, 0, 1, 3, 2, 7, 9, 10, 11, 12, 15, 16, 13, 14, 4100,
            0, 1, 3, 2, 4, 9, 5, 11, 12, "HH:mm", "HH:mm:ss", 13, 14, 5124, 0, 1, 3, 2, 4, 9, 5, 11, 12, "HH:mm",
            "HH:mm:ss", 13, 14, 3076, 0, 1, 3, 2, 4, 9, 5, 11, 12, "HH:mm", "HH:mm:ss", 13, 14, 1054, 0, 1, 2, 3, 5, 6,
            7, 8, 9, 10, 11, 13, 14, 1066, 0, 1, 2, 3, 5, 6, 10, 11, 12, 13, 14, 15, 16, 1081, 1, 2, 3, 5, 7, 11, 13, 0,
            1, 5, 10, 11, 14, 1114, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
    /**
     * Each integer key maps to at most one writer.
     */
    private static final Dictionary<Integer, AdjustWriter> adjustWriters;
    /**
     * Each integer key maps to at most one reader.
     */
    private static final Dictionary<Integer, AdjustReader> adjustReaders;
}
