/*
 * Defines two process codes, BASELINE as 0 and EXTENDED as 1, and registers them under names with
 * EnumBase when the class is initialised.
 */
package com.belvovio.parser.internal.imaging.engine.codecs.internal.tiff;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class JpegProcess extends EnumBase {
    public static final int BASELINE = 0;
    public static final int EXTENDED = 1;

    static {
        register(new EnumEntry(JpegProcess.class, Integer.class) {
            {
                add("Baseline", BASELINE);
                add("Extended", EXTENDED);
            }
        });
    }

    private JpegProcess() {
    }
}
