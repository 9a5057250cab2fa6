/*
 * Maps a page size to a named media size by comparing aspect ratios against a fixed table of names
 * and sizes. The table is filled once when the class loads and is only read afterwards.
 * findMediaSizeName walks the entries in the order the map's iterator yields them and returns the
 * key of the first whose ratio is judged equal to the page's within one shared tolerance. When
 * nothing matches, the fixed name psk:CustomMediaSize is returned instead.
 */
package com.belvovio.parser.internal.c.a.p.internal.html.rendering.xps;

import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.collections.MapEntry;
import com.belvovio.parser.internal.c.a.p.internal.collections.OrderedMap;
import com.belvovio.parser.internal.c.a.p.internal.lang.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.xml.FontNameChecker;
import com.belvovio.parser.internal.c.a.p.internal.xml.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;

import java.util.Iterator;

/**
 * All state is static, so the class is used only through findMediaSizeName and keeps no
 * per-instance data.
 */
public class PaperSizes {

    /**
     * Keys are the media names handed back to callers and values are SizeF2 entries, of which only
     * the ratio is ever read, never the absolute width or height. Lookup stops at the first hit,
     * so the order of the add calls decides which name wins when ratios agree. psk:PRC32KBig and
     * psk:PRC32K hold identical sizes, and with insertion-order iteration only the first is
     * returned. psk:ISOA3 and psk:ISOA4 have nearly the same proportions as well.
     */
    private static final OrderedMap recordsList = new OrderedMap();
    /**
     * Passed as the third argument to FontNameChecker.isEqual in every comparison, about 1.414. It
     * is one shared value, so the same allowance applies to every entry whatever its size.
     */
    private final static double tolerance = MathUtils.sqrt(2);

    static {
        // 1
        recordsList.add("psk:ISOA3", new SizeF2(841.85f, 1190.55f));

        // 2
        recordsList.add("psk:ISOA4", new SizeF2(595.25f, 841.85f));

        // 3
        recordsList.add("psk:ISOA5", new SizeF2(419.5f, 595.25f));

        // 4
        recordsList.add("psk:ISOB4", new SizeF2(708.65f, 1000.6f));

        // 5
        recordsList.add("psk:ISOB5Envelope", new SizeF2(498.85f, 708.65f));

        // 6
        recordsList.add("psk:PRC5Envelope", new SizeF2(311.8f, 623.6f));

        // 7
        recordsList.add("psk:NorthAmericaExecutive", new SizeF2(522.0f, 756.0f));

        // 8
        recordsList.add("psk:OtherMetricFolio", new SizeF2(576.0f, 936.0f));

        // 9
        recordsList.add("psk:NorthAmerica11x17", new SizeF2(792.0f, 1224.0f));

        // 10
        recordsList.add("psk:NorthAmericaLegal", new SizeF2(612.0f, 1008.0f));

        // 11
        recordsList.add("psk:NorthAmericaLetter", new SizeF2(612.0f, 792.0f));

        // 12
        recordsList.add("psk:NorthAmerica10x14", new SizeF2(720.0f, 1008.0f));

        // 13
        recordsList.add("psk:NorthAmerica8x10", new SizeF2(576.0f, 720.0f));

        // 14
        recordsList.add("psk:NorthAmericaStatement", new SizeF2(396.0f, 612.0f));

        // 15
        recordsList.add("psk:ISODLEnvelope", new SizeF2(311.81f, 623.62f));

        // 16
        recordsList.add("psk:ISOA5Extra", new SizeF2(493.23f, 666.14f));

        // 17
        recordsList.add("psk:ISOB10", new SizeF2(87.87f, 124.72f));

        // 18
        recordsList.add("psk:ISOB9", new SizeF2(124.72f, 175.75f));

        // 19
        recordsList.add("psk:ISOB8", new SizeF2(175.75f, 249.45f));

        // 20
        recordsList.add("psk:ISOA10", new SizeF2(73.7f, 104.88f));

        // 21
        recordsList.add("psk:ISOA9", new SizeF2(104.88f, 147.4f));

        // 22
        recordsList.add("psk:ISOB7", new SizeF2(249.45f, 354.33f));

        // 23
        recordsList.add("psk:ISOB1", new SizeF2(2004.09f, 2834.65f));

        // 24
        recordsList.add("psk:ISOB0", new SizeF2(2834.65f, 4008.19f));

        // 25
        recordsList.add("psk:ISOB3", new SizeF2(1000.63f, 1417.32f));

        // 26
        recordsList.add("psk:ISOB2", new SizeF2(1417.32f, 2004.09f));

        // 27
        recordsList.add("psk:ISOA6", new SizeF2(297.64f, 419.53f));

        // 28
        recordsList.add("psk:ISOA1", new SizeF2(1683.78f, 2383.94f));

        // 29
        recordsList.add("psk:ISOA0", new SizeF2(2383.94f, 3370.39f));

        // 30
        recordsList.add("psk:ISOA2", new SizeF2(1190.55f, 1683.78f));

        // 31
        recordsList.add("psk:ISOA4Extra", new SizeF2(667.56f, 913.61f));

        // 32
        recordsList.add("psk:ISOC7", new SizeF2(229.61f, 323.15f));

        // 33
        recordsList.add("psk:ISOC6", new SizeF2(323.15f, 459.21f));

        // 34
        recordsList.add("psk:ISOA8", new SizeF2(147.4f, 209.76f));

        // 35
        recordsList.add("psk:ISOA7", new SizeF2(209.76f, 297.64f));

        // 36
        recordsList.add("psk:ISOB5Extra", new SizeF2(569.76f, 782.36f));

        // 37
        recordsList.add("psk:ISOB4Envelope", new SizeF2(708.66f, 1000.63f));

        // 38
        recordsList.add("psk:ISOA3Extra", new SizeF2(912.76f, 1261.42f));

        // 39
        recordsList.add("psk:ISOC6C5Envelope", new SizeF2(323.15f, 649.13f));

        // 40
        recordsList.add("psk:ISOSRA3", new SizeF2(907.09f, 1275.59f));

        // 41
        recordsList.add("psk:ISOC10", new SizeF2(79.37f, 113.39f));

        // 42
        recordsList.add("psk:ISOC9", new SizeF2(113.39f, 161.57f));

        // 43
        recordsList.add("psk:ISOC8", new SizeF2(161.57f, 229.61f));

        // 44
        recordsList.add("psk:ISOC5", new SizeF2(459.21f, 649.13f));

        // 45
        recordsList.add("psk:ISOC4", new SizeF2(649.13f, 918.43f));

        // 46
        recordsList.add("psk:ISOC1", new SizeF2(1836.85f, 2599.37f));

        // 47
        recordsList.add("psk:ISOC0", new SizeF2(2599.37f, 3676.54f));

        // 48
        recordsList.add("psk:ISOC3", new SizeF2(918.43f, 1298.27f));

        // 49
        recordsList.add("psk:ISOC2", new SizeF2(1298.27f, 1836.85f));

        // 50
        recordsList.add("psk:NorthAmericaNumber14Envelope", new SizeF2(360.0f, 828.0f));

        // 51
        recordsList.add("psk:NorthAmericaSuperB", new SizeF2(864.57f, 1380.47f));

        // 52
        recordsList.add("psk:NorthAmericaLetterExtra", new SizeF2(684.0f, 864.0f));

        // 53
        recordsList.add("psk:NorthAmericaDSheet", new SizeF2(1584.0f, 2448.0f));

        // 54
        recordsList.add("psk:NorthAmericaNumber12Envelope", new SizeF2(342.0f, 792.0f));

        // 55
        recordsList.add("psk:NorthAmerica4x6", new SizeF2(288.0f, 432.0f));

        // 56
        recordsList.add("psk:NorthAmerica4x8", new SizeF2(288.0f, 576.0f));

        // 57
        recordsList.add("psk:NorthAmericaMonarchEnvelope", new SizeF2(279.0f, 540.0f));

        // 58
        recordsList.add("psk:NorthAmerica10x11", new SizeF2(720.0f, 792.0f));

        // 59
        recordsList.add("psk:NorthAmericaPersonalEnvelope", new SizeF2(261.0f, 468.0f));

        // 60
        recordsList.add("psk:NorthAmericaQuarto", new SizeF2(609.45f, 779.53f));

        // 61
        recordsList.add("psk:NorthAmericaNumber10Envelope", new SizeF2(297.0f, 684.0f));

        // 62
        recordsList.add("psk:NorthAmericaNumber11Envelope", new SizeF2(324.0f, 747.0f));

        // 63
        recordsList.add("psk:NorthAmericaCSheet", new SizeF2(1224.0f, 1584.0f));

        // 64
        recordsList.add("psk:NorthAmerica9x11", new SizeF2(648.0f, 792.0f));

        // 65
        recordsList.add("psk:NorthAmerica10x12", new SizeF2(720.0f, 864.0f));

        // 66
        recordsList.add("psk:NorthAmericaGermanStandardFanfold", new SizeF2(612.0f, 864.0f));

        // 67
        recordsList.add("psk:NorthAmericaArchitectureDSheet", new SizeF2(1728.0f, 2592.0f));

        // 68
        recordsList.add("psk:NorthAmericaSuperA", new SizeF2(643.46f, 1009.13f));

        // 69
        recordsList.add("psk:NorthAmericaArchitectureASheet", new SizeF2(648.0f, 864.0f));

        // 70
        recordsList.add("psk:NorthAmericaNumber9Envelope", new SizeF2(279.0f, 639.0f));

        // 71
        recordsList.add("psk:NorthAmericaTabloidExtra", new SizeF2(841.68f, 1296.0f));

        // 72
        recordsList.add("psk:NorthAmericaLetterPlus", new SizeF2(612.0f, 913.68f));

        // 73
        recordsList.add("psk:NorthAmerica14x17", new SizeF2(1008.0f, 1224.0f));

        // 74
        recordsList.add("psk:NorthAmerica5x7", new SizeF2(360.0f, 504.0f));

        // 75
        recordsList.add("psk:NorthAmericaArchitectureBSheet", new SizeF2(864.0f, 1296.0f));

        // 76
        recordsList.add("psk:NorthAmericaArchitectureCSheet", new SizeF2(1296.0f, 1728.0f));

        // 77
        recordsList.add("psk:NorthAmericaGermanLegalFanfold", new SizeF2(612.0f, 936.0f));

        // 78
        recordsList.add("psk:NorthAmericaArchitectureESheet", new SizeF2(2592.0f, 3456.0f));

        // 79
        recordsList.add("psk:NorthAmericaESheet", new SizeF2(2448.0f, 3168.0f));

        // 80
        recordsList.add("psk:PRC2Envelope", new SizeF2(289.13f, 498.9f));

        // 81
        recordsList.add("psk:PRC7Envelope", new SizeF2(453.54f, 651.97f));

        // 82
        recordsList.add("psk:PRC8Envelope", new SizeF2(340.16f, 875.91f));

        // 83
        recordsList.add("psk:PRC6Envelope", new SizeF2(340.16f, 651.97f));

        // 84
        recordsList.add("psk:PRC4Envelope", new SizeF2(311.81f, 589.61f));

        // 85
        recordsList.add("psk:PRC1Envelope", new SizeF2(289.13f, 467.72f));

        // 86
        recordsList.add("psk:PRC16K", new SizeF2(413.86f, 609.45f));

        // 87
        recordsList.add("psk:PRC32KBig", new SizeF2(274.96f, 428.03f));

        // 88
        recordsList.add("psk:PRC32K", new SizeF2(274.96f, 428.03f));

        // 89
        recordsList.add("psk:PRC3Envelope", new SizeF2(354.33f, 498.9f));

        // 90
        recordsList.add("psk:JapanLPhoto", new SizeF2(252.28f, 360.0f));

        // 91
        recordsList.add("psk:JapanYou3Envelope", new SizeF2(277.8f, 419.53f));

        // 92
        recordsList.add("psk:JapanHagakiPostcard", new SizeF2(283.46f, 419.53f));

        // 93
        recordsList.add("psk:JapanDoubleHagakiPostcard", new SizeF2(566.93f, 419.53f));

        // 94
        recordsList.add("psk:JapanYou1Envelope", new SizeF2(340.16f, 498.9f));

        // 95
        recordsList.add("psk:JapanQuadrupleHagakiPostcard", new SizeF2(566.93f, 839.06f));

        // 96
        recordsList.add("psk:Japan2LPhoto", new SizeF2(360.0f, 504.57f));

        // 97
        recordsList.add("psk:JapanYou4Envelope", new SizeF2(297.64f, 666.14f));

        // 98
        recordsList.add("psk:JapanKaku2Envelope", new SizeF2(680.31f, 941.1f));

        // 99
        recordsList.add("psk:JapanChou4Envelope", new SizeF2(255.12f, 581.1f));

        // 100
        recordsList.add("psk:JapanKaku3Envelope", new SizeF2(612.28f, 785.2f));

        // 101
        recordsList.add("psk:JapanChou3Envelope", new SizeF2(340.16f, 666.14f));

        // 102
        recordsList.add("psk:JapanYou6Envelope", new SizeF2(277.8f, 538.58f));

        // 103
        recordsList.add("psk:JISB10", new SizeF2(90.71f, 127.56f));

        // 104
        recordsList.add("psk:JISB8", new SizeF2(181.42f, 257.95f));

        // 105
        recordsList.add("psk:JISB9", new SizeF2(127.56f, 181.42f));

        // 106
        recordsList.add("psk:JISB2", new SizeF2(1459.84f, 2063.62f));

        // 107
        recordsList.add("psk:JISB3", new SizeF2(1031.81f, 1459.84f));

        // 108
        recordsList.add("psk:JISB0", new SizeF2(2919.69f, 4127.24f));

        // 109
        recordsList.add("psk:JISB1", new SizeF2(2063.62f, 2919.69f));

        // 110
        recordsList.add("psk:JISB6", new SizeF2(362.83f, 515.91f));

        // 111
        recordsList.add("psk:JISB7", new SizeF2(257.95f, 362.83f));

        // 112
        recordsList.add("psk:JISB4", new SizeF2(728.5f, 1031.81f));

        // 113
        recordsList.add("psk:JISB5", new SizeF2(515.91f, 728.5f));

        // 114
        recordsList.add("psk:BusinessCard", new SizeF2(155.91f, 257.95f));

        // 115
        recordsList.add("psk:OtherMetricA4Plus", new SizeF2(595.28f, 935.43f));

        // 116
        recordsList.add("psk:CreditCard", new SizeF2(153.07f, 243.78f));

        // 117
        recordsList.add("psk:OtherMetricInviteEnvelope", new SizeF2(623.62f, 623.62f));

        // 118
        recordsList.add("psk:OtherMetricA3Plus", new SizeF2(932.6f, 1369.13f));

        // 119
        recordsList.add("psk:OtherMetricItalianEnvelope", new SizeF2(311.81f, 651.97f));

    }

    /**
     * Returns the name of the first known media size that matches the page size within the tolerance,
     * or "psk:CustomMediaSize" if none does.
     *
     * @param pageSize The page size
     * @return The media size name
     */
    public static String findMediaSizeName(SizeF2 pageSize) {
        // The iterator is held in a local so the finally block can reach it and dispose it on
        // every exit path.
        Iterator iterator$ = recordsList.iterator();
        try {
            // Entries are tested one at a time and the loop does not look for the closest ratio,
            // so a page whose ratio fits several entries gets whichever is reached first.
            while (iterator$.hasNext()) {
                MapEntry item = (MapEntry) iterator$.next();
                // The stored value is cast to SizeF2, and its getRatio().getValue() is compared
                // with pageSize.getRatio(). Page dimensions themselves play no part, so two pages
                // with the same ratio, for example 612x792 and 1224x1584, always get the same
                // name.
                if (FontNameChecker.isEqual(TypeHelper.<SizeF2>cast(item.getValue(), SizeF2.class).getRatio().getValue(), pageSize.getRatio(), tolerance)) {
                    return (String) item.getKey();
                }
            }

            // Reached only after every entry has been tested without a match.
            return "psk:CustomMediaSize";
        } finally {
            // Disposal happens only when the iterator implements Disposable, and it runs after a
            // return from either the loop or the fallback.
            if (TypeHelper.isInstanceOf(iterator$, Disposable.class)) {
                ((Disposable) iterator$).dispose();
            }
        }
    }

}
