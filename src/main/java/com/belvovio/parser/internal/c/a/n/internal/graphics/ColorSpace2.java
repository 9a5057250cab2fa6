/*
 * Defines a closed set of shared color-space instances, each carrying a PDF name, a short
 * abbreviation and a component count. The constructor is private and every instance is a static
 * constant, so callers can compare color spaces with ==, as ContentWriter does to skip redundant
 * operators.
 */
package com.belvovio.parser.internal.c.a.n.internal.graphics;

import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.c.a.n.system.exceptions.InvalidOperationException;

public class ColorSpace2 {
    private final String name;
    private final String abbreviation;
    private final int componentCount;

    private static final ColorSpace2 DEVICE_GRAY = new ColorSpace2("DeviceGray", "G", 1);
    private static final ColorSpace2 DEVICE_RGB = new ColorSpace2("DeviceRGB", "RGB", 3);
    private static final ColorSpace2 DEVICE_CMYK = new ColorSpace2("DeviceCMYK", "CMYK", 4);
    private static final ColorSpace2 INDEXED = new ColorSpace2("Indexed", "I", 1);
    /**
     * Pattern has no components of its own and an empty abbreviation; the actual color comes from
     * the pattern resource selected later with SCN or scn.
     */
    private static final ColorSpace2 PATTERN = new ColorSpace2("Pattern", StringHelper.EMPTY, 0);

    private ColorSpace2(String colorSpaceName, String colorSpaceAbbreviation, int components) {
        name = colorSpaceName;
        abbreviation = colorSpaceAbbreviation;
        componentCount = components;
    }

    /**
     * Maps a bitmap color-space code to a shared instance: 0 gives RGB, 1 Indexed and 2 Gray; any
     * other code, negatives included, throws InvalidOperationException.
     */
    public static ColorSpace2 ofBitmapIndex(int index) {
        switch (index) {
            case 0:
                return getRgb();
            case 1:
                return getIndexed();
            case 2:
                return getGray();
            default:
                throw new InvalidOperationException("Unknown bitmap color space.");
        }
    }

    public static ColorSpace2 getGray() {
        return DEVICE_GRAY;
    }

    public static ColorSpace2 getRgb() {
        return DEVICE_RGB;
    }

    public static ColorSpace2 getCmyk() {
        return DEVICE_CMYK;
    }

    public static ColorSpace2 getIndexed() {
        return INDEXED;
    }

    public static ColorSpace2 getPattern() {
        return PATTERN;
    }

    public String getName() {
        return name;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    public int getComponentCount() {
        return componentCount;
    }
}
