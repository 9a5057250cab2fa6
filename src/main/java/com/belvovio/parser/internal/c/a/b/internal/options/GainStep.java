/*
 * Lists five gain control steps, no change plus low and high steps up and down, as int constants 0
 * to 4 registered by name with EnumBase at class initialization. The private constructor blocks
 * instances.
 */
package com.belvovio.parser.internal.c.a.b.internal.options;

import com.belvovio.parser.internal.barcode.core.EnumBase;

/**
 * Defines the gain control steps.
 */
public final class GainStep
        extends EnumBase {

    public static final int none = 0;

    public static final int lowGainUp = 1;

    public static final int highGainUp = 2;

    public static final int lowGainDown = 3;

    public static final int highGainDown = 4;

    static {
        EnumBase.register(new EnumBase.EnumEntry(GainStep.class, Integer.class) {{
            addConstant("None", none);
            addConstant("LowGainUp", lowGainUp);
            addConstant("HighGainUp", highGainUp);
            addConstant("LowGainDown", lowGainDown);
            addConstant("HighGainDown", highGainDown);
        }});
    }

    private GainStep() {
    }
}
