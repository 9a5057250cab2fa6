/*
 * Defines byte constants for text rendering modes from 0 to 3. A static block registers each
 * value, and every registered name ends in Text rather than matching its field name; the private
 * constructor means the class is never instantiated.
 */
package com.belvovio.parser.internal.graphics.text.shapes;

public class TextRenderingMode extends com.belvovio.parser.internal.c.a.ms.System.Enum {

    public static final byte Undefined = 0;
    public static final byte Fill = 1;
    public static final byte Stroke = 2;
    public static final byte FillStroke = 3;

    static {
        register(new TextRenderingModeRegistry());
    }

    private TextRenderingMode() {
    }

    private static final class TextRenderingModeRegistry extends FlaggedEnum {
        TextRenderingModeRegistry() {
            super(TextRenderingMode.class, Byte.class);
            addConstant("UndefinedText", 0L);
            addConstant("FillText", 1L);
            addConstant("StrokeText", 2L);
            addConstant("FillStrokeText", 3L);
        }

    }

}
