/*
 * Defines the compression choices as int constants and registers a name for each with EnumBase
 * when the class loads.
 */
package com.belvovio.parser.internal.external.vendor.barcode.internal.binary;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class CompressionType extends EnumBase {

    /**
     * Compression is not applied
     */
    public static final int none = 0;
    /**
     * Zlib compression
     */
    public static final int zlib = 1;

    private CompressionType() {
    }

    static {
        // Values 0 and 1 must stay equal to none and zlib.
        register(new EnumEntry(CompressionType.class, Integer.class) {
            {
                addValue("None", 0L);
                addValue("Zlib", 1L);
            }
        });
    }

}
