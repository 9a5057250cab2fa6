package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.paint;

import com.belvovio.parser.internal.c.a.p.internal.system.EnumBase;

/**
 * Byte constants for text rendering modes, registered with EnumBase when the class loads through a
 * descriptor that maps each value 0 to 3 to a name. The private constructor prevents instances.
 */
public class TextRenderingMode extends EnumBase {
    public static final byte UNDEFINED = 0;
    public static final byte FILL = 1;
    public static final byte STROKE = 2;
    public static final byte FILL_STROKE = 3;

    static {
        EnumBase.register(new TextRenderingModeRegistrar());
    }

    private TextRenderingMode() {
    }

    /**
     * Each addConstant value must match a byte constant above, so a new mode needs both a constant
     * and a line here.
     */
    private final static class TextRenderingModeRegistrar extends EnumBase.Descriptor {
        TextRenderingModeRegistrar() {
            super(TextRenderingMode.class, Byte.class);
            addConstant("UndefinedText", (long) 0);
            addConstant("FillText", (long) 1);
            addConstant("StrokeText", (long) 2);
            addConstant("FillStrokeText", (long) 3);
        }
    }
}
