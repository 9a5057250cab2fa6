/*
 * Gives integer indices to the four TIFF tags needed to locate strips, plus UNKNOWN.
 * TiffIfdEntry.getTagIndex returns these indices instead of raw tag numbers, and TiffStripCopier
 * switches on them. The static block registers each index with EnumBase under a display name.
 */
package com.belvovio.parser.internal.c.a.p.internal.tiff4;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;

/**
 * The names for the TIFF tags this library knows about.
 */
public final class TiffTag extends EnumBase {
    public static final int IMAGE_LENGTH = 0;
    public static final int ROWS_PER_STRIP = 1;
    public static final int STRIP_OFFSETS = 2;
    public static final int STRIP_BYTE_COUNTS = 3;
    /**
     * Covers every tag number that getTagIndex does not recognise; the IFD scan ignores such
     * entries.
     */
    public static final int UNKNOWN = 4;

    private TiffTag() {
    }

    static {
        EnumBase.register(new EnumBase.EnumRegistration(TiffTag.class, Integer.class) {{
            addValue("ImageLength", 0L);
            addValue("RowsPerStrip", 1L);
            addValue("StripOffsets", 2L);
            addValue("StripByteCounts", 3L);
            addValue("Unknown", 4L);
        }});
    }
}
