package com.belvovio.parser.internal.common.framework.graphics.internal.drawing;

/**
 * Binary raster operation codes 1 through 5. There is no 0 entry, so a zero value has no
 * registered name.
 */
final class BinaryRasterOp extends com.belvovio.parser.internal.common.framework.graphics.system.Enum {
    /**
     * result color = destination color AND source color
     */
    public static final int AND = 0x00000001;
    /**
     * result color = destination color OR source color
     */
    public static final int OR = 0x00000002;
    /**
     * result color = destination color XOR source color
     */
    public static final int XOR = 0x00000003;
    /**
     * result color = destination color AND (NOT source color)
     */
    public static final int DIFF = 0x00000004;
    /**
     * result color = source color
     */
    public static final int COPY = 0x00000005;

    static {
        // Registers the operations once, at class initialization.
        com.belvovio.parser.internal.common.framework.graphics.system.Enum.register(new Values());
    }

    private BinaryRasterOp() {
    }

    private static final class Values extends com.belvovio.parser.internal.common.framework.graphics.system.Enum.SimpleEnum {
        Values() {
            super(BinaryRasterOp.class, Integer.class);

            this.addConstant("And", AND);
            this.addConstant("Or", OR);
            this.addConstant("Xor", XOR);
            this.addConstant("Diff", DIFF);
            this.addConstant("Copy", COPY);
        }
    }
}
