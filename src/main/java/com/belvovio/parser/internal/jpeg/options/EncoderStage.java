/*
 * Defines the integer constants for the compression phases (preparing entropy tables, encoding,
 * optimizing quantization tables) and registers each one with a display name through a SimpleEnum
 * subclass of the Enum base.
 */
package com.belvovio.parser.internal.jpeg.options;

import com.belvovio.parser.internal.c.a.ms.System.Enum;

/**
 * Compression phase.
 */
public final class EncoderStage extends Enum {

    /**
     * Prepare entropy tables.
     */
    public static final int PREPARE_ENTROPY_TABLES = 0;

    /**
     * Entropy encoding.
     */
    public static final int ENCODE = 1;

    /**
     * Optimize quantization tables.
     */
    public static final int OPTIMIZE_QTABLES = 2;

    static {
        Enum.register(new EncoderStageValues());
    }

    private EncoderStage() {
    }

    private static final class EncoderStageValues extends SimpleEnum {

        EncoderStageValues() {
            super(EncoderStage.class, Integer.class);
            // Each display name is paired with its constant, so values 0, 1 and 2 map to these
            // three strings in this order.
            addConstant("PrepareEntropyTables", PREPARE_ENTROPY_TABLES);
            addConstant("Encode", ENCODE);
            addConstant("OptimizeQTables", OPTIMIZE_QTABLES);
        }
    }
}
