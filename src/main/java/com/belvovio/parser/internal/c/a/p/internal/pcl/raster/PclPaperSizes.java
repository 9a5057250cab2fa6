/*
 * Looks up paper sizes in two static tables keyed by size index: a portrait table and a landscape
 * table with width and height swapped. A third table maps some indexes to other indexes. Lookups
 * by index, by code with an orientation code, or by name fall back to index 2 when nothing
 * matches. isLandscape decides which table an orientation code selects, and createCustom builds an
 * entry outside the tables.
 */
package com.belvovio.parser.internal.c.a.p.internal.pcl.raster;

import java.util.HashMap;
import java.util.Map;

public class PclPaperSizes {
    public final static int DEFAULT_INDEX = 2; /* A4 */
    private static Map<Integer, PaperSize> portraitSizes = new HashMap<Integer, PaperSize>();
    private static Map<Integer, PaperSize> landscapeSizes = new HashMap<Integer, PaperSize>();
    /**
     * The tables are filled once in the static block and are shared, so each lookup hands out the
     * same stored PaperSize instance.
     */
    private static Map<Integer, Integer> legacyIndexMap = new HashMap<Integer, Integer>();

    static {
        portraitSizes.put(0, new PaperSize(0, "LETTER", 2550.0f, 3300.0f, false));
        portraitSizes.put(1, new PaperSize(1, "Legal", 2550.0f, 4200.0f, false));
        portraitSizes.put(2, new PaperSize(2, "A4", 2480.0f, 3507.0f, false));
        portraitSizes.put(3, new PaperSize(3, "EXECUTIVE", 2175.0f, 3150.0f, false));
        portraitSizes.put(4, new PaperSize(4, "LEDGER", 3300.0f, 5100.0f, false));
        portraitSizes.put(5, new PaperSize(5, "A3", 3507.0f, 4960.0f, false));
        portraitSizes.put(6, new PaperSize(6, "COM-10", 1237.0f, 2850.0f, false));
        portraitSizes.put(7, new PaperSize(7, "MONARCH", 1162.0f, 2250.0f, false));
        portraitSizes.put(8, new PaperSize(8, "C5", 1913.0f, 2704.0f, false));
        portraitSizes.put(9, new PaperSize(9, "DL", 1299.0f, 2598.0f, false));
        // Several entries, here and in the landscape table, have a width and height of 0.
        portraitSizes.put(10, new PaperSize(10, "JB4", 0.0f, 0.0f, false));
        portraitSizes.put(11, new PaperSize(11, "JB5", 2149.0f, 3035.0f, false));
        portraitSizes.put(12, new PaperSize(12, "B5Envelope", 0.0f, 0.0f, false));
        portraitSizes.put(13, new PaperSize(13, "B5", 2078.0f, 2952.0f, false));
        portraitSizes.put(14, new PaperSize(14, "JPostcard", 0.0f, 0.0f, false));
        portraitSizes.put(15, new PaperSize(15, "JDoublePostcard", 0.0f, 0.0f, false));
        portraitSizes.put(16, new PaperSize(16, "A5", 0.0f, 0.0f, false));
        portraitSizes.put(17, new PaperSize(17, "A6", 0.0f, 0.0f, false));
        portraitSizes.put(18, new PaperSize(18, "JB6", 0.0f, 0.0f, false));
        portraitSizes.put(19, new PaperSize(19, "JIS8K", 0.0f, 0.0f, false));
        portraitSizes.put(20, new PaperSize(20, "JIS16K", 0.0f, 0.0f, false));
        portraitSizes.put(21, new PaperSize(21, "JISExec", 0.0f, 0.0f, false));
        portraitSizes.put(96, new PaperSize(96, "DefaultPaperSize", 0.0f, 0.0f, false));

        // Each landscape entry has the same index and name as its portrait twin, with width and
        // height exchanged and the last argument true.
        landscapeSizes.put(0, new PaperSize(0, "LETTER", 3300.0f, 2550.0f, true));
        landscapeSizes.put(1, new PaperSize(1, "Legal", 4200.0f, 2550.0f, true));
        landscapeSizes.put(2, new PaperSize(2, "A4", 3507.0f, 2480.0f, true));
        landscapeSizes.put(3, new PaperSize(3, "EXECUTIVE", 3150.0f, 2175.0f, true));
        landscapeSizes.put(4, new PaperSize(4, "LEDGER", 5100.0f, 3300.0f, true));
        landscapeSizes.put(5, new PaperSize(5, "A3", 4960.0f, 3507.0f, true));
        landscapeSizes.put(6, new PaperSize(6, "COM-10", 2850.0f, 1237.0f, true));
        landscapeSizes.put(7, new PaperSize(7, "MONARCH", 2250.0f, 1162.0f, true));
        landscapeSizes.put(8, new PaperSize(8, "C5", 2704.0f, 1913.0f, true));
        landscapeSizes.put(9, new PaperSize(9, "DL", 2598.0f, 1299.0f, true));
        landscapeSizes.put(10, new PaperSize(10, "JB4", 0.0f, 0.0f, true));
        landscapeSizes.put(11, new PaperSize(11, "JB5", 3035.0f, 2149.0f, true));
        landscapeSizes.put(12, new PaperSize(12, "B5Envelope", 0.0f, 0.0f, true));
        landscapeSizes.put(13, new PaperSize(13, "B5", 2952.0f, 2078.0f, true));
        landscapeSizes.put(14, new PaperSize(14, "JPostcard", 0.0f, 0.0f, true));
        landscapeSizes.put(15, new PaperSize(15, "JDoublePostcard", 0.0f, 0.0f, true));
        landscapeSizes.put(16, new PaperSize(16, "A5", 0.0f, 0.0f, true));
        landscapeSizes.put(17, new PaperSize(17, "A6", 0.0f, 0.0f, true));
        landscapeSizes.put(18, new PaperSize(18, "JB6", 0.0f, 0.0f, true));
        landscapeSizes.put(19, new PaperSize(19, "JIS8K", 0.0f, 0.0f, true));
        landscapeSizes.put(20, new PaperSize(20, "JIS16K", 0.0f, 0.0f, true));
        landscapeSizes.put(21, new PaperSize(21, "JISExec", 0.0f, 0.0f, true));
        landscapeSizes.put(96, new PaperSize(96, "DefaultPaperSize", 0.0f, 0.0f, true));

        legacyIndexMap.put(0, 0);
        legacyIndexMap.put(1, 1);
        legacyIndexMap.put(2, 2);
        legacyIndexMap.put(3, 8);
        legacyIndexMap.put(4, 9);
        legacyIndexMap.put(5, 13);
        legacyIndexMap.put(6, 6);
    }

    /**
     * An index in neither table, such as 50, recurses once with index 2 and returns the A4 entry
     * for that orientation. Index 2 is present in both tables, so the recursion stops there.
     */
    public static PaperSize findByIndex(int sizeIndex, boolean landscape) {
        PaperSize paperSize = null;
        if (landscape) {
            paperSize = landscapeSizes.get(sizeIndex);
        } else {
            paperSize = portraitSizes.get(sizeIndex);
        }
        if (paperSize == null) {
            return findByIndex(DEFAULT_INDEX, landscape);
        }
        return paperSize;
    }

    /**
     * Uses the same fallback as findByIndex, but the orientation comes from isLandscape, so code 1
     * picks the landscape table and code 0 or 2 the portrait one.
     */
    public static PaperSize findByCode(int sizeCode, int orientationCode) {
        PaperSize paperSize = null;
        if (isLandscape(orientationCode)) {
            paperSize = landscapeSizes.get(sizeCode);
        } else {
            paperSize = portraitSizes.get(sizeCode);
        }
        if (paperSize == null) {
            return findByCode(DEFAULT_INDEX, orientationCode);
        }
        return paperSize;
    }

    /**
     * Searches only the table for the orientation, comparing with equals. Each name occurs once
     * per table, so the HashMap's iteration order cannot change the result. A name that is not
     * found returns the index 2 entry.
     */
    public static PaperSize findByName(String name, int orientationCode) {
        Map<Integer, PaperSize> sizes = portraitSizes;
        if (isLandscape(orientationCode)) {
            sizes = landscapeSizes;
        }

        for (PaperSize paper : sizes.values()) {
            if (paper.getName().equals(name)) {
                return paper;
            }
        }
        return sizes.get(DEFAULT_INDEX);
    }

    /**
     * Custom sizes get index -1, which no table uses as a key, and they are not added to either
     * table.
     */
    public static PaperSize createCustom(float width, float height, String name, int orientationCode) {
        return new PaperSize(-1, name, width, height, isLandscape(orientationCode));
    }

    /**
     * Odd codes mean landscape. Java's % keeps the sign, so a negative odd code such as -1 gives
     * -1, not 1, and counts as portrait.
     */
    public static boolean isLandscape(int orientationCode) {
        return (orientationCode % 2 == 1);
    }

    public static int getLegacyIndex(int index) {
        // Any index above 19 maps to 4. An index that is not in the map gives -1, which callers
        // take as no mapping.
        if (index > 19) {
            return 4;
        }
        // For example, 3 maps to 8 and 5 to 13, while 10 is neither above 19 nor a key and gives
        // -1; negative indexes also give -1.
        Integer mapped = legacyIndexMap.get(index);
        return mapped != null ? mapped : -1;
    }
}
