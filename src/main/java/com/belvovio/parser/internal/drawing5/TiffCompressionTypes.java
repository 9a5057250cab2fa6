/*
 * Holds TIFF compression choices as int constants and registers each name and value with EnumBase,
 * so the values can be matched by name.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumBase;

/**
 * Represents Tiff compression type
 */
public final class TiffCompressionTypes extends com.belvovio.parser.internal.c.a.s.ms.System.EnumBase {
    /**
     * 
    Default      
    */
    public static final int Default = 0;

    /**
     * 
    No compression.
    */
    public static final int None = 1;

    /**
     * 
    CCITT3 compression.
    */
    public static final int CCITT3 = 2;

    /**
     * 
    CCITT4 compression.
    */
    public static final int CCITT4 = 3;

    /**
     * 
    LZW compression.
    */
    public static final int LZW = 4;

    /**
     * 
    RLE compression.
    */
    public static final int RLE = 5;

    /**
     * The private constructor means the class is used only through its static constants.
     */
    private TiffCompressionTypes() {
    }

    static {
        // Registration runs once, when the class is initialized; each constant needs its own
        // addConstant line here, with a name that matches its field.
        register(new EnumBase.PlainEnumInfo(TiffCompressionTypes.class, Integer.class) {
            {
                addConstant("Default", Default);
                addConstant("None", None);
                addConstant("CCITT3", CCITT3);
                addConstant("CCITT4", CCITT4);
                addConstant("LZW", LZW);
                addConstant("RLE", RLE);
            }
        });
    }
}
