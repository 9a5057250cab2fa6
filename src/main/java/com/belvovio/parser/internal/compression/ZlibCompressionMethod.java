/*
 * Holds the zlib compression method codes as integer constants, 8 for Deflate and 15 reserved, and
 * registers each code under a display name with the shared enum registry.
 */
package com.belvovio.parser.internal.compression;

import com.belvovio.parser.internal.barcode.core.EnumBase;

/**
 * Методы сжатия zlib.
 */
final class ZlibCompressionMethod extends EnumBase {

    /**
     * Deflate
     */
    public static final int DEFLATE = 8;
    /**
     * Зарезервировано
     */
    public static final int RESERVED = 15;

    static {
        EnumBase.register(new EnumBase.EnumEntry(ZlibCompressionMethod.class, Integer.class) {
            {
                // The registered values repeat the constants above, so changing one without the
                // other splits names from codes.
                addValue("Deflate", 8L);
                addValue("Reserved", 15L);
            }
        });
    }

    private ZlibCompressionMethod() {
    }
}
