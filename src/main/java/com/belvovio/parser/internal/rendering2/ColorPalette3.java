/*
 * Keeps a static map from small integer indices to Color2 values and derives a few shared colors
 * from it when the class loads. Lookups go through getOrCreateColor, which also stores full ARGB
 * values under their own value as key. getPaletteColor cycles through eight preset entries, and
 * shadedColor is derived from shadeSource through EffectBuilder.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.Color2;
import com.belvovio.parser.internal.chart.render.internal.EffectBuilder;

import java.util.HashMap;

/**
 * Lookup table of indexed colors. Color values with a non-zero alpha byte
 * are added to the table when requested.
 */
final class ColorPalette3 {

    /**
     * Must stay declared above the static block: static initializers run in text order, and the
     * block reads this map through getOrCreateColor.
     */
    private static HashMap<Integer, Color2> colorsByIndex = buildColorMap();

    // Colors cycled through by getPaletteColor
    private static Color2[] paletteColors;

    static Color2 secondaryColor;

    static Color2 primaryColor;

    static Color2 shadeSource;

    static Color2 shadedColor;

    static {
        paletteColors = new Color2[]{
                getOrCreateColor(13),
                getOrCreateColor(2),
                getOrCreateColor(16),
                getOrCreateColor(18),
                getOrCreateColor(12),
                getOrCreateColor(15),
                getOrCreateColor(8),
                getOrCreateColor(11)
        };

        secondaryColor = getOrCreateColor(14);
        primaryColor = getOrCreateColor(13);

        shadeSource = getOrCreateColor(13);
        // Computed once at class load, so assigning shadeSource later does not recompute
        // shadedColor.
        shadedColor = makeLighter(shadeSource);
    }

    /**
     * An index with no entry returns null rather than throwing, and so does 19, which maps to
     * null. An ARGB value such as -65536 is stored under that value on every call, replacing any
     * earlier entry with a new Color2.
     */
    static Color2 getOrCreateColor(int colorValue) {
        // Values with an alpha byte are ARGB colors; smaller values are table indices
        if ((colorValue & 0xFF000000) != 0)
            colorsByIndex.put(colorValue, new Color2(colorValue));
        return colorsByIndex.get(colorValue);
    }

    /**
     * The index must be non-negative, since % keeps the sign of a negative index; index 10 gives
     * slot 10 % 8 = 2, the color stored under index 16.
     */
    static Color2 getPaletteColor(int index) {
        return paletteColors[index % paletteColors.length];
    }

    /**
     * Builds a new color from source through EffectBuilder with a factor of 0.92.
     */
    static Color2 makeLighter(Color2 source) {
        EffectBuilder builder = new EffectBuilder(source);
        builder.setFactor(0.9200000166893005);
        return builder.build();
    }

    private static HashMap<Integer, Color2> buildColorMap() {
        HashMap<Integer, Color2> result = new HashMap<Integer, Color2>();
        result.put(0, Color2.NONE);
        result.put(1, new Color2(-16777216));           // BLACK
        result.put(2, new Color2(-13723693));
        result.put(3, new Color2(-8084645));
        result.put(4, new Color2(-16776961));           // BLUE
        result.put(5, new Color2(-65536));              // RED
        result.put(6, new Color2(-13144426));
        result.put(7, new Color2(-7858140));
        result.put(8, new Color2(-2057685));
        result.put(9, new Color2(-6249559));
        result.put(10, new Color2(-11512226));
        result.put(11, new Color2(-13868492));
        result.put(12, new Color2(-3263601));
        result.put(13, new Color2(-4913106));
        result.put(14, new Color2(-14967637));
        result.put(15, new Color2(-12668990));
        result.put(16, new Color2(-10276233));
        result.put(17, new Color2(-1));                 // WHITE
        result.put(18, new Color2(-339342));
        // Key 19 holds null, so getOrCreateColor(19) returns null just as a missing key would.
        result.put(20, Color2.DEFAULT);
        result.put(19, null);
        return result;
    }
}
