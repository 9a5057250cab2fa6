/*
 * Registers font charset names with the EnumBase registry in a static initializer, using Byte as
 * the underlying type; the private constructor leaves the class serving only as the registration
 * key.
 */
package com.belvovio.parser.internal.shaded.vendor.imaging.internal.gdi;

import com.belvovio.parser.internal.shaded.vendor.imaging.ms.System.EnumBase;

/**
 * Represents supported charset of font.
 */
public final class FontCharset extends com.belvovio.parser.internal.shaded.vendor.imaging.ms.System.EnumBase {

    static {
        EnumBase.register(new PlainEnumInfo(FontCharset.class, java.lang.Byte.class) {
            {
                addConstant("ANSI_CHARSET", 0L);
                addConstant("DEFAULT_CHARSET", 1L);
                addConstant("SYMBOL_CHARSET", 2L);
                addConstant("MAC_CHARSET", 77L);
                // Byte is signed, so codes above 127 are written as negatives: -128 here is the
                // byte 0x80, read as 128 when treated as unsigned.
                addConstant("SHIFTJIS_CHARSET", -128L);
                addConstant("HANGUL_CHARSET", -127L);
                addConstant("JOHAB_CHARSET", -126L);
                addConstant("GB2312_CHARSET", -122L);
                addConstant("CHINESEBIG5_CHARSET", -120L);
                addConstant("GREEK_CHARSET", -95L);
                addConstant("TURKISH_CHARSET", -94L);
                addConstant("VIETNAMESE_CHARSET", -93L);
                addConstant("HEBREW_CHARSET", -79L);
                addConstant("ARABIC_CHARSET", -78L);
                addConstant("BALTIC_CHARSET", -70L);
                addConstant("RUSSIAN_CHARSET", -52L);
                addConstant("THAI_CHARSET", -34L);
                addConstant("EASTEUROPE_CHARSET", -18L);
                // -1 is the byte 0xFF, the largest code when read as unsigned.
                addConstant("OEM_CHARSET", -1L);
            }
        });
    }

    private FontCharset() {
    }
}
