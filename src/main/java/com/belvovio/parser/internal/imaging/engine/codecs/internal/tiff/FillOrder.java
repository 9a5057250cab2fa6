/*
 * Defines the two bit-order codes, 1 and 2, as int constants and registers them under names with
 * EnumBase when the class is initialised.
 */
package com.belvovio.parser.internal.imaging.engine.codecs.internal.tiff;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class FillOrder extends EnumBase {
    public static final int MSB_TO_LSB = 1;

    public static final int LSB_TO_MSB = 2;

    static {
        register(new EnumEntry(FillOrder.class, Integer.class) {
            {
                add("Msb2Lsb", MSB_TO_LSB);
                add("Lsb2Msb", LSB_TO_MSB);
            }
        });
    }

    private FillOrder() {
    }
}
