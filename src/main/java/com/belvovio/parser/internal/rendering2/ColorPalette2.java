/*
 * Maps colors to and from a fixed table of packed RGB values whose top byte holds inverted alpha,
 * so transparent black packs exactly to the table's first entry. nearestPaletteIndex packs a
 * Color2 with toArgb and scans the table by colorDistance, which compares the values an
 * EffectBuilder derives from each color. paletteColor reads an entry back through fromArgb.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.Color2;
import com.belvovio.parser.internal.chart.render.internal.EffectBuilder;

final class ColorPalette2 {
    // Fields
    private static int[] palette = new int[]
    {
        0xff000000, // No color
        0x00000000, // Black

        0x00ff0000, // Red
        0x00ffff00, // Yellow
        0x0000ff00, // Lime
        0x00ff00ff, // Fuchsia
        0x000000ff, // Blue
        0x0000ffff, // Aqua
        0x00ffffff, // White

        0x00800000, // Maroon
        0x00808000, // Olive
        0x00008000, // Green
        0x00800080, // Purple
        0x00000080, // Navy
        0x00008080, // Teal

        0x00808080, // Gray
        0x00c0c0c0 // Silver
    };

    // Methods
    static int nearestPaletteIndex(Color2 color)
    {
        int argb = toArgb(color);
        return findNearestIndex(argb);
    }
    static Color2 paletteColor(int index)
    {
        return fromArgb(paletteArgb(index));
    }
    private static int findNearestIndex(int argb)
    {
        // Only an exact match on the whole word yields index 0, because the scan below ignores the
        // top byte.
        if (argb == palette[0])
        {
            return 0; // No color
        }

        double minDistance = Double.MAX_VALUE;
        int index = 1;
        for (int i = 0; i < palette.length; ++i)
        {
            double distance = colorDistance(palette[i], argb);
            // Using <= lets a later entry win ties: entries 0 and 1 have the same RGB, so entry 1
            // always replaces entry 0 and the scan never returns 0.
            if (distance <= minDistance)
            {
                minDistance = distance;
                index = i;
            }
        }
        return index;
    }
    private static double colorDistance(int argb1, int argb2)
    {
        int b1 = argb1 & 0xff;
        int g1 = (argb1 >> 8) & 0xff;
        int r1 = (argb1 >> 16) & 0xff;

        int b2 = argb2 & 0xff;
        int g2 = (argb2 >> 8) & 0xff;
        int r2 = (argb2 >> 16) & 0xff;

        EffectBuilder hsv1 = new EffectBuilder(Color2.fromRgb(b1, g1, r1));
        EffectBuilder hsv2 = new EffectBuilder(Color2.fromRgb(b2, g2, r2));

        double distance = Math.abs(hsv1.getFirst() - hsv2.getFirst()) + Math.abs(hsv1.getSecond() - hsv2.getSecond());
        // The third value counts only when neither color has equal channels, so any comparison
        // involving a gray uses just the first two values.
        if (!isGray(b1, g1, r1) && !isGray(b2, g2, r2))
        {
            distance += Math.abs(hsv1.getThird() - hsv2.getThird());
        }
        return distance;
    }
    private static boolean isGray(int b, int g, int r)
    {
        if (b == g && g == r)
        {
            return true;
        }
        return false;
    }
    private static int paletteArgb(int index)
    {
        if (index < palette.length)
        {
            return palette[index];
        }
        // Indexes at or past the table length fall back to the no-color entry.
        return palette[0];
    }
    // The top byte holds the inverted alpha.
    static int toArgb(Color2 color)
    {
        int argb = 0;
        argb |= color.getBlue();
        argb |= color.getGreen() << 8;
        argb |= color.getRed() << 16;
        // Shifting by 24 keeps only the low byte of ~alpha, so alpha 255 gives top byte 0x00 and
        // alpha 0 gives 0xff.
        argb |= ~color.getAlpha() << 24;
        return argb;
    }
    static int toRgbValue(Color2 color)
    {
        if (color.isEmpty())
        {
            // An empty color returns the no-color word; any other color returns RGB with a zero
            // top byte, dropping alpha.
            return palette[0];
        }

        return color.getBlue() | (color.getGreen() << 8) | (color.getRed() << 16);
    }
    static Color2 fromArgb(int argb)
    {
        int a = argb >>> 24;
        int r = (argb >> 16) & 255;
        int g = (argb >> 8) & 255;
        int b = argb & 255;
        // Inverting the unsigned top byte again undoes toArgb, so alpha round-trips; a top byte of
        // 0xff gives alpha 0.
        return new Color2(~a & 0xff, b, g, r);
    }

}
