/*
 * Supplies a closed set of shared color-space instances, each pairing a PDF color-space name with
 * its number of color components. The constructor is private, so the static fields are the only
 * instances, and equality is by reference. Callers get them through the static getters or by
 * mapping a bitmap type code with ofBitmapType.
 */
package com.belvovio.parser.internal.graphics2;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;

public class ColorSpace2
{
    // Fields
    private final String name;
    private final String abbreviation;
    private final int componentCount;

    private static final ColorSpace2 deviceGray = new ColorSpace2("DeviceGray", "G", 1);
    private static final ColorSpace2 deviceRgb = new ColorSpace2("DeviceRGB", "RGB", 3);
    private static final ColorSpace2 deviceCmyk = new ColorSpace2("DeviceCMYK", "CMYK", 4);
    private static final ColorSpace2 indexed = new ColorSpace2("Indexed", "I", 1);
    /**
     * Pattern has no abbreviation and zero components, unlike the device and indexed spaces.
     */
    private static final ColorSpace2 pattern = new ColorSpace2("Pattern", StringHelper.EMPTY, 0);

    // Constructor
    private ColorSpace2(String name, String abbreviation, int componentCount)
    {
        this.name = name;
        this.abbreviation = abbreviation;
        this.componentCount = componentCount;
    }

    // Methods
    public static ColorSpace2 ofBitmapType(int bitmapType)
    {
        // Maps bitmap type codes: 0 gives DeviceRGB (3 components), 1 gives Indexed and 2 gives
        // DeviceGray.
        switch (bitmapType)
        {
            case 0:
                return getDeviceRgb();
            case 1:
                return getIndexed();
            case 2:
                return getDeviceGray();
        }

        // Any other code, including negative ones, fails here rather than falling back to a
        // default space.
        throw new InvalidOperationException("Unknown bitmap color space.");
    }

    public static ColorSpace2 getDeviceGray()
    {
        return deviceGray;
    }

    public static ColorSpace2 getDeviceRgb()
    {
        return deviceRgb;
    }

    public static ColorSpace2 getIndexed()
    {
        return indexed;
    }

    public static ColorSpace2 getPattern()
    {
        return pattern;
    }

    public final String getName()
    {
        return name;
    }

    public final int getComponentCount()
    {
        return componentCount;
    }
}
