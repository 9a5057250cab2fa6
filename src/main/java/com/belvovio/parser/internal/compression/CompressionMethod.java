/*
 * Defines the integer codes of the LZW compression modes and registers each code under a display
 * name with the shared enum registry, so the numbers can be looked up by name.
 */
package com.belvovio.parser.internal.compression;

import com.belvovio.parser.internal.barcode.core.EnumBase;

/**
 * Режимы сжатия LZW.
 */
final class CompressionMethod extends EnumBase {

    public static final int GIF = 0;
    public static final int GIF_LINEAR = 1;
    public static final int TIFF = 2;
    /**
     * LzwEncoder.encode takes its lossy palette-distance search only in this mode, and only when
     * maxDiff is above zero.
     */
    public static final int GIF_LOSSY = 3;

    static {
        EnumBase.register(new EnumBase.EnumEntry(CompressionMethod.class, Integer.class) {
            {
                addValue("Gif", 0L);
                addValue("GifLinear", 1L);
                addValue("Tiff", 2L);
                addValue("GifLossy", 3L);
            }
        });
    }

    private CompressionMethod() {
    }
}
