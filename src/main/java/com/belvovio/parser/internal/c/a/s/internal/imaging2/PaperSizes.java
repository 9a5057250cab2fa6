/*
 * Maps a size to a media name, using a fixed table of named paper, envelope, card and photo sizes.
 * The static initializer fills the table once, and afterwards it is only read. findMediaName scans
 * the table in iteration order and returns the first name whose size is close enough to the
 * requested one, or a custom media name when none is. Sizes are stored as width then height and
 * compared as given, so a size with its sides swapped matches only an entry that is listed that
 * way.
 */
package com.belvovio.parser.internal.c.a.s.internal.imaging2;

import com.belvovio.parser.internal.vendor.engine.runtime.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.vendor.engine.runtime.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.comparison.ListHelper;
import com.belvovio.parser.internal.vendor.engine.runtime.internal.comparison.ToleranceHelper;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.vendor.engine.runtime.ms.System.IDisposable;

import java.util.Iterator;

/**
 * All members are static, so the lookup is used through the class itself.
 */
public class PaperSizes {
    /**
     * Keyed by media name, and every key carries the psk: prefix that findMediaName returns
     * unchanged. Values hold width then height and are compared directly with the size passed in,
     * so both must use the same units.
     */
    private static final Dictionary<String, SizeF2> sizesByName = new Dictionary<>();
    /**
     * Tolerance built from 2.0 by ToleranceHelper and passed to ListHelper.areClose in every
     * comparison. Entries that differ by less than this cannot be told apart by the lookup.
     */
    private static final double tolerance = ToleranceHelper.createTolerance(2.0);

    static {
        // Entry order here does not follow size or series. Which of several close entries wins
        // depends only on the dictionary's iteration order.
        sizesByName.addItem("psk:ISOA3", new SizeF2(841.85f, 1190.55f));
        sizesByName.addItem("psk:ISOA4", new SizeF2(595.25f, 841.85f));
        sizesByName.addItem("psk:ISOA5", new SizeF2(419.5f, 595.25f));
        // ISOB4 and ISOB4Envelope below differ by only hundredths in each side, so any size close
        // to one is close to both. The name returned is whichever the iterator reaches first.
        sizesByName.addItem("psk:ISOB4", new SizeF2(708.65f, 1000.6f));
        sizesByName.addItem("psk:ISOB5Envelope", new SizeF2(498.85f, 708.65f));
        // PRC5Envelope and ISODLEnvelope below also differ by only hundredths, so the same
        // first-match rule decides between them.
        sizesByName.addItem("psk:PRC5Envelope", new SizeF2(311.8f, 623.6f));
        sizesByName.addItem("psk:NorthAmericaExecutive", new SizeF2(522f, 756f));
        sizesByName.addItem("psk:OtherMetricFolio", new SizeF2(576f, 936f));
        sizesByName.addItem("psk:NorthAmerica11x17", new SizeF2(792f, 1224f));
        sizesByName.addItem("psk:NorthAmericaLegal", new SizeF2(612f, 1008f));
        sizesByName.addItem("psk:NorthAmericaLetter", new SizeF2(612f, 792f));
        sizesByName.addItem("psk:NorthAmerica10x14", new SizeF2(720f, 1008f));
        sizesByName.addItem("psk:NorthAmerica8x10", new SizeF2(576f, 720f));
        sizesByName.addItem("psk:NorthAmericaStatement", new SizeF2(396f, 612f));
        sizesByName.addItem("psk:ISODLEnvelope", new SizeF2(311.81f, 623.62f));
        sizesByName.addItem("psk:ISOA5Extra", new SizeF2(493.23f, 666.14f));
        sizesByName.addItem("psk:ISOB10", new SizeF2(87.87f, 124.72f));
        sizesByName.addItem("psk:ISOB9", new SizeF2(124.72f, 175.75f));
        sizesByName.addItem("psk:ISOB8", new SizeF2(175.75f, 249.45f));
        sizesByName.addItem("psk:ISOA10", new SizeF2(73.7f, 104.88f));
        sizesByName.addItem("psk:ISOA9", new SizeF2(104.88f, 147.4f));
        sizesByName.addItem("psk:ISOB7", new SizeF2(249.45f, 354.33f));
        sizesByName.addItem("psk:ISOB1", new SizeF2(2004.09f, 2834.65f));
        sizesByName.addItem("psk:ISOB0", new SizeF2(2834.65f, 4008.19f));
        sizesByName.addItem("psk:ISOB3", new SizeF2(1000.63f, 1417.32f));
        sizesByName.addItem("psk:ISOB2", new SizeF2(1417.32f, 2004.09f));
        sizesByName.addItem("psk:ISOA6", new SizeF2(297.64f, 419.53f));
        sizesByName.addItem("psk:ISOA1", new SizeF2(1683.78f, 2383.94f));
        sizesByName.addItem("psk:ISOA0", new SizeF2(2383.94f, 3370.39f));
        sizesByName.addItem("psk:ISOA2", new SizeF2(1190.55f, 1683.78f));
        sizesByName.addItem("psk:ISOA4Extra", new SizeF2(667.56f, 913.61f));
        sizesByName.addItem("psk:ISOC7", new SizeF2(229.61f, 323.15f));
        sizesByName.addItem("psk:ISOC6", new SizeF2(323.15f, 459.21f));
        sizesByName.addItem("psk:ISOA8", new SizeF2(147.4f, 209.76f));
        sizesByName.addItem("psk:ISOA7", new SizeF2(209.76f, 297.64f));
        sizesByName.addItem("psk:ISOB5Extra", new SizeF2(569.76f, 782.36f));
        sizesByName.addItem("psk:ISOB4Envelope", new SizeF2(708.66f, 1000.63f));
        sizesByName.addItem("psk:ISOA3Extra", new SizeF2(912.76f, 1261.42f));
        sizesByName.addItem("psk:ISOC6C5Envelope", new SizeF2(323.15f, 649.13f));
        sizesByName.addItem("psk:ISOSRA3", new SizeF2(907.09f, 1275.59f));
        sizesByName.addItem("psk:ISOC10", new SizeF2(79.37f, 113.39f));
        sizesByName.addItem("psk:ISOC9", new SizeF2(113.39f, 161.57f));
        sizesByName.addItem("psk:ISOC8", new SizeF2(161.57f, 229.61f));
        sizesByName.addItem("psk:ISOC5", new SizeF2(459.21f, 649.13f));
        sizesByName.addItem("psk:ISOC4", new SizeF2(649.13f, 918.43f));
        sizesByName.addItem("psk:ISOC1", new SizeF2(1836.85f, 2599.37f));
        sizesByName.addItem("psk:ISOC0", new SizeF2(2599.37f, 3676.54f));
        sizesByName.addItem("psk:ISOC3", new SizeF2(918.43f, 1298.27f));
        sizesByName.addItem("psk:ISOC2", new SizeF2(1298.27f, 1836.85f));
        sizesByName.addItem("psk:NorthAmericaNumber14Envelope", new SizeF2(360f, 828f));
        sizesByName.addItem("psk:NorthAmericaSuperB", new SizeF2(864.57f, 1380.47f));
        sizesByName.addItem("psk:NorthAmericaLetterExtra", new SizeF2(684f, 864f));
        sizesByName.addItem("psk:NorthAmericaDSheet", new SizeF2(1584f, 2448f));
        sizesByName.addItem("psk:NorthAmericaNumber12Envelope", new SizeF2(342f, 792f));
        sizesByName.addItem("psk:NorthAmerica4x6", new SizeF2(288f, 432f));
        sizesByName.addItem("psk:NorthAmerica4x8", new SizeF2(288f, 576f));
        sizesByName.addItem("psk:NorthAmericaMonarchEnvelope", new SizeF2(279f, 540f));
        sizesByName.addItem("psk:NorthAmerica10x11", new SizeF2(720f, 792f));
        sizesByName.addItem("psk:NorthAmericaPersonalEnvelope", new SizeF2(261f, 468f));
        sizesByName.addItem("psk:NorthAmericaQuarto", new SizeF2(609.45f, 779.53f));
        sizesByName.addItem("psk:NorthAmericaNumber10Envelope", new SizeF2(297f, 684f));
        sizesByName.addItem("psk:NorthAmericaNumber11Envelope", new SizeF2(324f, 747f));
        sizesByName.addItem("psk:NorthAmericaCSheet", new SizeF2(1224f, 1584f));
        sizesByName.addItem("psk:NorthAmerica9x11", new SizeF2(648f, 792f));
        sizesByName.addItem("psk:NorthAmerica10x12", new SizeF2(720f, 864f));
        sizesByName.addItem("psk:NorthAmericaGermanStandardFanfold", new SizeF2(612f, 864f));
        sizesByName.addItem("psk:NorthAmericaArchitectureDSheet", new SizeF2(1728f, 2592f));
        sizesByName.addItem("psk:NorthAmericaSuperA", new SizeF2(643.46f, 1009.13f));
        sizesByName.addItem("psk:NorthAmericaArchitectureASheet", new SizeF2(648f, 864f));
        sizesByName.addItem("psk:NorthAmericaNumber9Envelope", new SizeF2(279f, 639f));
        sizesByName.addItem("psk:NorthAmericaTabloidExtra", new SizeF2(841.68f, 1296f));
        sizesByName.addItem("psk:NorthAmericaLetterPlus", new SizeF2(612f, 913.68f));
        sizesByName.addItem("psk:NorthAmerica14x17", new SizeF2(1008f, 1224f));
        sizesByName.addItem("psk:NorthAmerica5x7", new SizeF2(360f, 504f));
        sizesByName.addItem("psk:NorthAmericaArchitectureBSheet", new SizeF2(864f, 1296f));
        sizesByName.addItem("psk:NorthAmericaArchitectureCSheet", new SizeF2(1296f, 1728f));
        sizesByName.addItem("psk:NorthAmericaGermanLegalFanfold", new SizeF2(612f, 936f));
        sizesByName.addItem("psk:NorthAmericaArchitectureESheet", new SizeF2(2592f, 3456f));
        sizesByName.addItem("psk:NorthAmericaESheet", new SizeF2(2448f, 3168f));
        sizesByName.addItem("psk:PRC2Envelope", new SizeF2(289.13f, 498.9f));
        sizesByName.addItem("psk:PRC7Envelope", new SizeF2(453.54f, 651.97f));
        sizesByName.addItem("psk:PRC8Envelope", new SizeF2(340.16f, 875.91f));
        sizesByName.addItem("psk:PRC6Envelope", new SizeF2(340.16f, 651.97f));
        sizesByName.addItem("psk:PRC4Envelope", new SizeF2(311.81f, 589.61f));
        sizesByName.addItem("psk:PRC1Envelope", new SizeF2(289.13f, 467.72f));
        sizesByName.addItem("psk:PRC16K", new SizeF2(413.86f, 609.45f));
        // Same width and height as PRC32K on the next line. Because the scan stops at the first
        // match, whichever of the two comes later in iteration order is never returned.
        sizesByName.addItem("psk:PRC32KBig", new SizeF2(274.96f, 428.03f));
        sizesByName.addItem("psk:PRC32K", new SizeF2(274.96f, 428.03f));
        sizesByName.addItem("psk:PRC3Envelope", new SizeF2(354.33f, 498.9f));
        sizesByName.addItem("psk:JapanLPhoto", new SizeF2(252.28f, 360f));
        sizesByName.addItem("psk:JapanYou3Envelope", new SizeF2(277.8f, 419.53f));
        // JapanDoubleHagakiPostcard below is listed wider than tall, and OtherMetricInviteEnvelope
        // is square; the other entries list the shorter side first.
        sizesByName.addItem("psk:JapanHagakiPostcard", new SizeF2(283.46f, 419.53f));
        sizesByName.addItem("psk:JapanDoubleHagakiPostcard", new SizeF2(566.93f, 419.53f));
        sizesByName.addItem("psk:JapanYou1Envelope", new SizeF2(340.16f, 498.9f));
        sizesByName.addItem("psk:JapanQuadrupleHagakiPostcard", new SizeF2(566.93f, 839.06f));
        sizesByName.addItem("psk:Japan2LPhoto", new SizeF2(360f, 504.57f));
        sizesByName.addItem("psk:JapanYou4Envelope", new SizeF2(297.64f, 666.14f));
        sizesByName.addItem("psk:JapanKaku2Envelope", new SizeF2(680.31f, 941.1f));
        sizesByName.addItem("psk:JapanChou4Envelope", new SizeF2(255.12f, 581.1f));
        sizesByName.addItem("psk:JapanKaku3Envelope", new SizeF2(612.28f, 785.2f));
        sizesByName.addItem("psk:JapanChou3Envelope", new SizeF2(340.16f, 666.14f));
        sizesByName.addItem("psk:JapanYou6Envelope", new SizeF2(277.8f, 538.58f));
        sizesByName.addItem("psk:JISB10", new SizeF2(90.71f, 127.56f));
        sizesByName.addItem("psk:JISB8", new SizeF2(181.42f, 257.95f));
        sizesByName.addItem("psk:JISB9", new SizeF2(127.56f, 181.42f));
        sizesByName.addItem("psk:JISB2", new SizeF2(1459.84f, 2063.62f));
        sizesByName.addItem("psk:JISB3", new SizeF2(1031.81f, 1459.84f));
        sizesByName.addItem("psk:JISB0", new SizeF2(2919.69f, 4127.24f));
        sizesByName.addItem("psk:JISB1", new SizeF2(2063.62f, 2919.69f));
        sizesByName.addItem("psk:JISB6", new SizeF2(362.83f, 515.91f));
        sizesByName.addItem("psk:JISB7", new SizeF2(257.95f, 362.83f));
        sizesByName.addItem("psk:JISB4", new SizeF2(728.5f, 1031.81f));
        sizesByName.addItem("psk:JISB5", new SizeF2(515.91f, 728.5f));
        sizesByName.addItem("psk:BusinessCard", new SizeF2(155.91f, 257.95f));
        // Its width is within hundredths of ISOA4, but it is much taller, so a size has to be
        // close in both sides to match either one.
        sizesByName.addItem("psk:OtherMetricA4Plus", new SizeF2(595.28f, 935.43f));
        sizesByName.addItem("psk:CreditCard", new SizeF2(153.07f, 243.78f));
        sizesByName.addItem("psk:OtherMetricInviteEnvelope", new SizeF2(623.62f, 623.62f));
        sizesByName.addItem("psk:OtherMetricA3Plus", new SizeF2(932.6f, 1369.13f));
        sizesByName.addItem("psk:OtherMetricItalianEnvelope", new SizeF2(311.81f, 651.97f));
    }

    /**
     * Returns the name of the known media size matching the given size, or the custom media size name.
     */
    public static String findMediaName(SizeF2 size) {
        // Linear scan, so each call may compare against every entry. The first close match ends
        // the loop, and later similar entries are never reached.
        Iterator<KeyValuePair<String, SizeF2>> iterator = sizesByName.iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair<String, SizeF2> pair = iterator.next();
                // Both sides go through toSize before the comparison, with the stored size
                // converted back by toSizeF. A null size fails here on the first entry.
                if (ListHelper.areClose(pair.getValue().toSize().toSizeF(), size.toSize(), tolerance)) {
                    return pair.getKey();
                }
            }
            // Reached only when no entry is close enough. The result is still a psk: name, so the
            // method never returns null.
            return "psk:CustomMediaSize";
        } finally {
            // Disposes the iterator when it implements IDisposable, on both the early return and
            // the fallback path.
            if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }
}
