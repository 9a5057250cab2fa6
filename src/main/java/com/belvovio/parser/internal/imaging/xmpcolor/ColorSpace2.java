package com.belvovio.parser.internal.imaging.xmpcolor;

import com.belvovio.parser.internal.imaging.core.shared.internal.lang.DecodeStrategy;

/**
 * Defines color spaces.
 * <p/>
 */
public final class ColorSpace2 extends DecodeStrategy {
    static {
        // Registers names that must keep matching CMYK, RGB and LAB below, since subclasses pass
        // these numbers as the mode.
        DecodeStrategy.register(new DecodeStrategy.EnumEntry(ColorSpace2.class, Integer.class) {{
            addValue("Cmyk", 1L);
            addValue("Rgb", 2L);
            addValue("Lab", 3L);
        }});
    }

    /**
     * Specifies the Cyan, Magenta, Yellow, Black color space.
     */
    public static final int CMYK = 1;
    /**
     * Specifies the Red, Green, Blue color space.
     */
    public static final int RGB = 2;
    /**
     * Specifies the Lab color space.
     */
    public static final int LAB = 3;

    /**
     * Constants only; never instantiated.
     */
    private ColorSpace2() {
    }
}
