package com.belvovio.parser.internal.c.a.p.internal.tiff3;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;

/**
 * Represents the TIFF tag.
 */
public final class TiffTag extends EnumBase {
    /**
     * The number of rows in the image.
     */
    public static final int IMAGE_LENGTH = 0;
    /**
     * The number of rows per strip.
     */
    public static final int ROWS_PER_STRIP = 1;
    /**
     * For each strip, the byte offset of that strip.
     */
    public static final int STRIP_OFFSETS = 2;
    /**
     * For each strip, the number of bytes in that strip.
     */
    public static final int STRIP_BYTE_COUNTS = 3;
    /**
     * Unknown tag.
     */
    public static final int UNKNOWN = 4;

    static {
        // Values are indexes used by TiffIfdEntry, not raw TIFF tag numbers; keep both in step
        // when adding tags.
        register(new EnumBase.EnumRegistration(TiffTag.class, Integer.class) {
            {
                addConstant("ImageLength", 0L);
                addConstant("RowsPerStrip", 1L);
                addConstant("StripOffsets", 2L);
                addConstant("StripByteCounts", 3L);
                addConstant("Unknown", 4L);
            }
        });
    }

    /**
     * Prevents a default instance of the {@link TiffTag} class
     * from being created.
     */
    private TiffTag() {
    }
}
