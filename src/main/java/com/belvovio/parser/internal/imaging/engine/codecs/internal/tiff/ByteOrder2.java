package com.belvovio.parser.internal.imaging.engine.codecs.internal.tiff;

import com.belvovio.parser.internal.barcode.core.EnumBase;

/**
 * The byte order used within the file.
 */
public final class ByteOrder2 extends EnumBase {
    /**
     * Big endian byte order.
     */
    public static final int BIG_ENDIAN = 0x4D4D;

    /**
     * Little endian byte order.
     */
    public static final int LITTLE_ENDIAN = 0x4949;

    static {
        register(new EnumEntry(ByteOrder2.class, Integer.class) {
            {
                add("BigEndian", BIG_ENDIAN);
                add("LittleEndian", LITTLE_ENDIAN);
            }
        });
    }

    private ByteOrder2() {
    }
}
