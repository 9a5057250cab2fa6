package com.belvovio.parser.internal.c.a.p.internal.tiff4;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;

/**
 * Names for types of data that can be stored in an image file directory (IFD)
 * tags. The type corresponds to the "type" value in a TIFF IFD tag entry.
 */
public final class TiffDataType extends EnumBase {
    /**
     * These codes match the type field of TIFF IFD entries. TiffIfdEntry.getType rejects anything
     * outside BYTE..RATIONAL.
     */
    public static final int BYTE = 1;
    public static final int ASCII = 2;
    public static final int SHORT = 3;
    public static final int LONG = 4;
    public static final int RATIONAL = 5;

    private TiffDataType() {
    }

    static {
        // The registered numbers must stay equal to the constants above.
        EnumBase.register(new EnumBase.EnumRegistration(TiffDataType.class, Integer.class) {{
            addValue("BYTE", 1L);
            addValue("ASCII", 2L);
            addValue("SHORT", 3L);
            addValue("LONG", 4L);
            addValue("RATIONAL", 5L);
        }});
    }
}
