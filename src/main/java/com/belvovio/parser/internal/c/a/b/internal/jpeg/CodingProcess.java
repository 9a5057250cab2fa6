/*
 * Int constants for four coding processes, baseline through JPEG-LS, registered with EnumBase so
 * each value from 0 to 3 maps to its name; the registered numbers must match the constants.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class CodingProcess extends EnumBase {
    private CodingProcess() {
    }

    public static final int baseline = 0;
    public static final int progressive = 1;
    public static final int lossless = 2;
    public static final int jpegLs = 3;

    static {
        register(new EnumEntry(CodingProcess.class, Integer.class) {
            {
                addValue("Baseline", 0L);
                addValue("Progressive", 1L);
                addValue("Lossless", 2L);
                addValue("JpegLs", 3L);
            }
        });
    }
}
