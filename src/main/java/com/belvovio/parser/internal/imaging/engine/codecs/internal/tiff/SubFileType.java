/*
 * Defines subfile-type codes as long constants and registers them with EnumBase under Long as the
 * value type, which matches the long constants.
 */
package com.belvovio.parser.internal.imaging.engine.codecs.internal.tiff;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class SubFileType extends EnumBase {
    /**
     * Default.
     */
    public static final long FILE_TYPE_DEFAULT = 0x0;

    /**
     * Reduced resolution version.
     */
    public static final long FILE_TYPE_REDUCED_IMAGE = 0x1;

    /**
     * A single page of a multi-page image.
     */
    public static final long FILE_TYPE_PAGE = 0x2;

    /**
     * Transparency mask.
     */
    public static final long FILE_TYPE_MASK = 0x4;

    /**
     * Last entry in range.
     */
    public static final long FILE_TYPE_LAST = 0x5;

    static {
        // Registered with EnumEntry rather than FlagsEnumEntry, while 1, 2 and 4 are single bits
        // and FILE_TYPE_LAST's value 5 equals 1 | 4 numerically.
        register(new EnumEntry(SubFileType.class, Long.class) {
            {
                add("FileTypeDefault", FILE_TYPE_DEFAULT);
                add("FileTypeReducedImage", FILE_TYPE_REDUCED_IMAGE);
                add("FileTypePage", FILE_TYPE_PAGE);
                add("FileTypeMask", FILE_TYPE_MASK);
                add("FileTypeLast", FILE_TYPE_LAST);
            }
        });
    }

    private SubFileType() {
    }
}
