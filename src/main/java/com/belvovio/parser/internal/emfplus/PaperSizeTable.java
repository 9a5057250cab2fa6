/*
 * Maps a size to a print-schema media name by looking it up in a fixed table of named width/height
 * pairs. The table is built once in the static initializer and is only read afterwards, by
 * findMediaName, which walks every entry and compares it with the caller's size through
 * NumericHelper.rectanglesEqual using a single shared tolerance. Because several names share the
 * same or nearly the same dimensions, the name returned for such a size depends on the map's
 * iteration order. A size that matches no entry yields the catch-all custom name instead of null.
 */
package com.belvovio.parser.internal.emfplus;

import com.belvovio.parser.internal.shape.geometry.model.SizeF2;
import java.util.HashMap;

public class PaperSizeTable {
    /**
     * Raw HashMap from name string to SizeF2; the casts in findMediaName rely on every key being a
     * String and every value a SizeF2, which holds for all the puts below. A HashMap iterates by
     * key hash, not in the order of these put calls, so the listing order gives no priority.
     */
    private static final HashMap sizeNames;
    /**
     * Computed once at class load by Rounding.convert(2.0) and passed unchanged to every
     * comparison; widening it lets more neighbouring entries match the same size, which raises the
     * chance that an unintended name is returned first.
     */
    private static final double tolerance = Rounding.convert(2.0);

    static {
        // Every key carries the same psk: prefix as the fallback that findMediaName returns, so
        // callers always receive either a key from this table or the custom name.
        sizeNames = new HashMap();
        // Each literal is a double narrowed to float by the cast, so a stored value such as 841.85
        // is the nearest float rather than the exact decimal, and matching therefore depends on
        // the tolerance rather than on exact equality.
        sizeNames.put("psk:ISOA3", new SizeF2((float) 841.85, (float) 1190.55));
        // ISOA4's height 841.85 equals ISOA3's width, and its width 595.25 equals ISOA5's height,
        // so these adjacent sizes share one side but never both.
        sizeNames.put("psk:ISOA4", new SizeF2((float) 595.25, (float) 841.85));
        sizeNames.put("psk:ISOA5", new SizeF2((float) 419.5, (float) 595.25));
        sizeNames.put("psk:ISOB4", new SizeF2((float) 708.65, (float) 1000.6));
        sizeNames.put("psk:ISOB5Envelope", new SizeF2((float) 498.85, (float) 708.65));
        // PRC5Envelope (311.8 x 623.6) differs from ISODLEnvelope further down (311.81 x 623.62)
        // only in the second decimal, so any tolerance at least that wide lets a DL-sized input
        // resolve to either name.
        sizeNames.put("psk:PRC5Envelope", new SizeF2((float) 311.8, (float) 623.6));
        sizeNames.put("psk:NorthAmericaExecutive", new SizeF2((float) 522f, (float )756f));
        sizeNames.put("psk:OtherMetricFolio", new SizeF2((float) 576f, (float )936f));
        // NorthAmerica11x17 and NorthAmericaTabloid both hold 792 x 1224; an input of that size
        // gets whichever of the two the map yields first.
        sizeNames.put("psk:NorthAmerica11x17", new SizeF2((float) 792f, (float )1224f));
        sizeNames.put("psk:NorthAmericaLegal", new SizeF2((float) 612f, (float )1008f));
        // NorthAmericaLetter (612 x 792) is duplicated exactly by NorthAmericaNote, so a
        // Letter-sized input may come back named Note.
        sizeNames.put("psk:NorthAmericaLetter", new SizeF2((float) 612f, (float )792f));
        sizeNames.put("psk:NorthAmerica10x14", new SizeF2((float) 720f, (float )1008f));
        sizeNames.put("psk:NorthAmerica8x10", new SizeF2((float) 576f, (float )720f));
        sizeNames.put("psk:NorthAmericaStatement", new SizeF2((float) 396f, (float )612f));
        sizeNames.put("psk:NorthAmericaTabloid", new SizeF2((float) 792f, (float )1224f));
        sizeNames.put("psk:ISODLEnvelope", new SizeF2((float) 311.81, (float) 623.62));
        sizeNames.put("psk:ISOA5Extra", new SizeF2((float) 493.23, (float) 666.14));
        sizeNames.put("psk:ISOB10", new SizeF2((float) 87.87, (float) 124.72));
        sizeNames.put("psk:ISOB9", new SizeF2((float) 124.72, (float) 175.75));
        sizeNames.put("psk:ISOB8", new SizeF2((float) 175.75, (float) 249.45));
        sizeNames.put("psk:ISOA10", new SizeF2((float) 73.7, (float) 104.88));
        sizeNames.put("psk:ISOA9", new SizeF2((float) 104.88, (float) 147.4));
        sizeNames.put("psk:ISOB7", new SizeF2((float) 249.45, (float) 354.33));
        sizeNames.put("psk:ISOB1", new SizeF2((float) 2004.09, (float) 2834.65));
        sizeNames.put("psk:ISOB0", new SizeF2((float) 2834.65, (float) 4008.19));
        sizeNames.put("psk:ISOB3", new SizeF2((float) 1000.63, (float) 1417.32));
        sizeNames.put("psk:ISOB2", new SizeF2((float) 1417.32, (float) 2004.09));
        sizeNames.put("psk:ISOA6", new SizeF2((float) 297.64, (float) 419.53));
        sizeNames.put("psk:ISOA1", new SizeF2((float) 1683.78, (float) 2383.94));
        sizeNames.put("psk:ISOA0", new SizeF2((float) 2383.94, (float) 3370.39));
        sizeNames.put("psk:ISOA2", new SizeF2((float) 1190.55, (float) 1683.78));
        sizeNames.put("psk:ISOA4Extra", new SizeF2((float) 667.56, (float) 913.61));
        sizeNames.put("psk:ISOC7", new SizeF2((float) 229.61, (float) 323.15));
        sizeNames.put("psk:ISOC6", new SizeF2((float) 323.15, (float) 459.21));
        sizeNames.put("psk:ISOA8", new SizeF2((float) 147.4, (float) 209.76));
        sizeNames.put("psk:ISOA7", new SizeF2((float) 209.76, (float) 297.64));
        sizeNames.put("psk:ISOB5Extra", new SizeF2((float) 569.76, (float) 782.36));
        // ISOB4Envelope is 708.66 x 1000.63 while ISOB4 is 708.65 x 1000.6, another near-duplicate
        // pair separated by 0.03 or less on each side.
        sizeNames.put("psk:ISOB4Envelope", new SizeF2((float) 708.66, (float) 1000.63));
        sizeNames.put("psk:ISOA3Extra", new SizeF2((float) 912.76, (float) 1261.42));
        // Identical to ISOC6 and to JapanYou2Envelope (323.15 x 459.21); likewise ISOC5Envelope
        // equals ISOC5, ISOC4Envelope equals ISOC4 and PRC9Envelope, and ISOC3Envelope equals
        // ISOC3 and PRC10Envelope.
        sizeNames.put("psk:ISOC6Envelope", new SizeF2((float) 323.15, (float) 459.21));
        sizeNames.put("psk:ISOC6C5Envelope", new SizeF2((float) 323.15, (float) 649.13));
        sizeNames.put("psk:ISOC4Envelope", new SizeF2((float) 649.13, (float) 918.43));
        sizeNames.put("psk:ISOC5Envelope", new SizeF2((float) 459.21, (float) 649.13));
        sizeNames.put("psk:ISOSRA3", new SizeF2((float) 907.09, (float) 1275.59));
        sizeNames.put("psk:ISOC3Envelope", new SizeF2((float) 918.43, (float) 1298.27));
        sizeNames.put("psk:ISOC10", new SizeF2((float) 79.37, (float) 113.39));
        sizeNames.put("psk:ISOC9", new SizeF2((float) 113.39, (float) 161.57));
        sizeNames.put("psk:ISOC8", new SizeF2((float) 161.57, (float) 229.61));
        sizeNames.put("psk:ISOC5", new SizeF2((float) 459.21, (float) 649.13));
        sizeNames.put("psk:ISOC4", new SizeF2((float) 649.13, (float) 918.43));
        sizeNames.put("psk:ISOC1", new SizeF2((float) 1836.85, (float) 2599.37));
        sizeNames.put("psk:ISOC0", new SizeF2((float) 2599.37, (float) 3676.54));
        sizeNames.put("psk:ISOC3", new SizeF2((float) 918.43, (float) 1298.27));
        sizeNames.put("psk:ISOC2", new SizeF2((float) 1298.27, (float) 1836.85));
        sizeNames.put("psk:NorthAmericaNumber14Envelope", new SizeF2((float) 360f, (float )828f));
        sizeNames.put("psk:NorthAmericaSuperB", new SizeF2((float) 864.57, (float) 1380.47));
        sizeNames.put("psk:NorthAmericaLetterExtra", new SizeF2((float) 684f, (float) 864f));
        sizeNames.put("psk:NorthAmericaDSheet", new SizeF2((float) 1584f, (float) 2448f));
        sizeNames.put("psk:NorthAmericaNumber12Envelope", new SizeF2((float) 342f, (float )792f));
        sizeNames.put("psk:NorthAmerica4x6", new SizeF2((float) 288f, (float) 432f));
        sizeNames.put("psk:NorthAmerica4x8", new SizeF2((float) 288f, (float) 576f));
        sizeNames.put("psk:NorthAmericaMonarchEnvelope", new SizeF2((float) 279f, (float )540f));
        sizeNames.put("psk:NorthAmerica10x11", new SizeF2((float) 720f, (float )792f));
        sizeNames.put("psk:NorthAmericaPersonalEnvelope", new SizeF2((float) 261f, (float )468f));
        sizeNames.put("psk:NorthAmericaQuarto", new SizeF2((float) 609.45, (float) 779.53));
        sizeNames.put("psk:NorthAmericaNumber10Envelope", new SizeF2((float) 297f, (float) 684f));
        sizeNames.put("psk:NorthAmericaNumber11Envelope", new SizeF2((float) 324f, (float) 747f));
        sizeNames.put("psk:NorthAmericaCSheet", new SizeF2((float) 1224f, (float) 1584f));
        sizeNames.put("psk:NorthAmerica9x11", new SizeF2((float) 648f, (float) 792f));
        sizeNames.put("psk:NorthAmerica10x12", new SizeF2((float) 720f, (float )864f));
        sizeNames.put("psk:NorthAmericaGermanStandardFanfold", new SizeF2((float) 612f, (float )864f));
        sizeNames.put("psk:NorthAmericaArchitectureDSheet", new SizeF2((float) 1728f, (float) 2592f));
        sizeNames.put("psk:NorthAmericaSuperA", new SizeF2((float) 643.46, (float) 1009.13));
        sizeNames.put("psk:NorthAmericaArchitectureASheet", new SizeF2((float) 648f, (float )864f));
        sizeNames.put("psk:NorthAmericaNumber9Envelope", new SizeF2((float) 279f, (float) 639f));
        sizeNames.put("psk:NorthAmericaTabloidExtra", new SizeF2((float) 841.68, (float )1296f));
        sizeNames.put("psk:NorthAmericaLetterPlus", new SizeF2((float) 612.0, (float) 913.68));
        sizeNames.put("psk:NorthAmerica14x17", new SizeF2((float) 1008f, (float) 1224f));
        sizeNames.put("psk:NorthAmerica5x7", new SizeF2((float) 360f, (float )504f));
        sizeNames.put("psk:NorthAmericaArchitectureBSheet", new SizeF2((float) 864f, (float) 1296f));
        sizeNames.put("psk:NorthAmericaArchitectureCSheet", new SizeF2((float) 1296f, (float) 1728f));
        sizeNames.put("psk:NorthAmericaNote", new SizeF2((float) 612f, (float) 792f));
        sizeNames.put("psk:NorthAmericaGermanLegalFanfold", new SizeF2((float) 612f, (float) 936f));
        sizeNames.put("psk:NorthAmericaArchitectureESheet", new SizeF2((float) 2592f, (float )3456f));
        sizeNames.put("psk:NorthAmericaESheet", new SizeF2((float) 2448f, (float) 3168f));
        sizeNames.put("psk:PRC2Envelope", new SizeF2((float) 289.13, (float) 498.9));
        sizeNames.put("psk:PRC7Envelope", new SizeF2((float) 453.54, (float) 651.97));
        sizeNames.put("psk:PRC8Envelope", new SizeF2((float) 340.16, (float) 875.91));
        sizeNames.put("psk:PRC6Envelope", new SizeF2((float) 340.16, (float) 651.97));
        sizeNames.put("psk:PRC4Envelope", new SizeF2((float) 311.81, (float) 589.61));
        sizeNames.put("psk:PRC1Envelope", new SizeF2((float) 289.13, (float) 467.72));
        sizeNames.put("psk:PRC10Envelope", new SizeF2((float) 918.43, (float) 1298.27));
        sizeNames.put("psk:PRC16K", new SizeF2((float) 413.86, (float) 609.45));
        sizeNames.put("psk:PRC32KBig", new SizeF2((float) 274.96, (float) 428.03));
        sizeNames.put("psk:PRC9Envelope", new SizeF2((float) 649.13, (float) 918.43));
        // PRC32K repeats PRC32KBig's 274.96 x 428.03 exactly, so the two names cannot be told
        // apart by size.
        sizeNames.put("psk:PRC32K", new SizeF2((float) 274.96, (float) 428.03));
        sizeNames.put("psk:PRC3Envelope", new SizeF2((float) 354.33, (float) 498.9));
        sizeNames.put("psk:JapanLPhoto", new SizeF2((float) 252.28, (float) 360));
        sizeNames.put("psk:JapanYou3Envelope", new SizeF2((float) 277.8, (float) 419.53));
        sizeNames.put("psk:JapanHagakiPostcard", new SizeF2((float) 283.46, (float) 419.53));
        // Unlike most entries, this one lists a width (566.93) larger than its height (419.53);
        // whether a rotated input still matches depends on how rectanglesEqual compares the two
        // dimensions.
        sizeNames.put("psk:JapanDoubleHagakiPostcard", new SizeF2((float) 566.93, (float) 419.53));
        sizeNames.put("psk:JapanYou1Envelope", new SizeF2((float) 340.16, (float) 498.9));
        sizeNames.put("psk:JapanYou2Envelope", new SizeF2((float) 323.15, (float) 459.21));
        sizeNames.put("psk:JapanQuadrupleHagakiPostcard", new SizeF2((float) 566.93, (float) 839.06));
        sizeNames.put("psk:Japan2LPhoto", new SizeF2((float) 360, (float) 504.57));
        sizeNames.put("psk:JapanYou4Envelope", new SizeF2((float) 297.64, (float) 666.14));
        sizeNames.put("psk:JapanKaku2Envelope", new SizeF2((float) 680.31, (float) 941.1));
        sizeNames.put("psk:JapanChou4Envelope", new SizeF2((float) 255.12, (float) 581.1));
        sizeNames.put("psk:JapanKaku3Envelope", new SizeF2((float) 612.28, (float) 785.2));
        sizeNames.put("psk:JapanChou3Envelope", new SizeF2((float) 340.16, (float) 666.14));
        sizeNames.put("psk:JapanYou6Envelope", new SizeF2((float) 277.8, (float) 538.58));
        sizeNames.put("psk:JISB10", new SizeF2((float) 90.71, (float) 127.56));
        sizeNames.put("psk:JISB8", new SizeF2((float) 181.42, (float) 257.95));
        sizeNames.put("psk:JISB9", new SizeF2((float) 127.56, (float) 181.42));
        sizeNames.put("psk:JISB2", new SizeF2((float) 1459.84, (float) 2063.62));
        sizeNames.put("psk:JISB3", new SizeF2((float) 1031.81, (float) 1459.84));
        sizeNames.put("psk:JISB0", new SizeF2((float) 2919.69, (float) 4127.24));
        sizeNames.put("psk:JISB1", new SizeF2((float) 2063.62, (float) 2919.69));
        sizeNames.put("psk:JISB6", new SizeF2((float) 362.83, (float) 515.91));
        sizeNames.put("psk:JISB7", new SizeF2((float) 257.95, (float) 362.83));
        sizeNames.put("psk:JISB4", new SizeF2((float) 728.5, (float) 1031.81));
        sizeNames.put("psk:JISB5", new SizeF2((float) 515.91, (float) 728.5));
        sizeNames.put("psk:BusinessCard", new SizeF2((float) 155.91, (float) 257.95));
        sizeNames.put("psk:OtherMetricA4Plus", new SizeF2((float) 595.28, (float) 935.43));
        sizeNames.put("psk:CreditCard", new SizeF2((float) 153.07, (float) 243.78));
        // Width and height are equal here (623.62 each), so for this entry the order of the two
        // dimensions cannot affect a match.
        sizeNames.put("psk:OtherMetricInviteEnvelope", new SizeF2((float) 623.62, (float) 623.62));
        sizeNames.put("psk:OtherMetricA3Plus", new SizeF2((float) 932.6, (float) 1369.13));
        sizeNames.put("psk:OtherMetricItalianEnvelope", new SizeF2((float) 311.81, (float) 651.97));
    }

    // Returns the name of the first known media size matching within the tolerance, else the custom size name.
    public static String findMediaName(SizeF2 size) {
        // Scans the entries in HashMap order and stops at the first match, so the cost grows with
        // the table size and, among overlapping entries, the winner is not necessarily the one
        // listed first above.
        for (Object key : sizeNames.keySet()) {
            // The stored size is passed first and the caller's size second; no null value is ever
            // put into the table, so the stored argument is never null.
            if (NumericHelper.rectanglesEqual((SizeF2) sizeNames.get(key), size, tolerance))
                return (String) key;
        }
        // Fallback when no entry matched; for example, 600 x 800 is off by 12 and 8 from
        // NorthAmericaLetter's 612 x 792 and by 4.75 and 41.85 from ISOA4, so it lands here unless
        // the tolerance is wide enough for some entry.
        return "psk:CustomMediaSize";
    }
}
