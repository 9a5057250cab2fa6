package com.belvovio.parser.internal.c.a.i.internal.drawing;

import com.belvovio.parser.internal.c.a.ms.System.Enum;

/**
 * Specifies how the source color is combined with the background color.
 */
final class CompositeMode extends Enum {
    /**
     * The SourceOver mode.
     */
    public static final int SOURCE_OVER = 0;

    /**
     * The SourceCopy mode.
     */
    public static final int SOURCE_COPY = 1;

    static {
        // Registered at class load so the two modes can be looked up by name or value.
        Enum.register(new CompositeModeTable());
    }

    private CompositeMode() {
    }

    private static final class CompositeModeTable extends SimpleEnum {
        CompositeModeTable() {
            super(CompositeMode.class, Integer.class);
            addConstant("SourceOver", SOURCE_OVER);
            addConstant("SourceCopy", SOURCE_COPY);
        }
    }
}
