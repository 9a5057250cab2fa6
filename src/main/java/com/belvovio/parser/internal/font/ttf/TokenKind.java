/*
 * Integer codes tagging where a token list comes from: 0 to 15 cover cases such as parameters,
 * templates, macros, marks, writes and the every-token lists, and TEXT_INPUT sits apart at 100.
 * The static block registers each code with EnumBase under a display name, and the private
 * constructor keeps the class a holder of constants only.
 */
package com.belvovio.parser.internal.font.ttf;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;

final class TokenKind extends EnumBase {
    public static final int PARAMETER = 0;
    public static final int U_TEMPLATE = 1;
    public static final int V_TEMPLATE = 2;
    public static final int BACKED_UP = 3;
    public static final int INSERTED = 4;
    public static final int MACRO = 5;
    public static final int OUTPUT_TEXT = 6;
    public static final int EVERY_PAR_TEXT = 7;
    public static final int EVERY_MATH_TEXT = 8;
    public static final int EVERY_DISPLAY_TEXT = 9;
    public static final int EVERY_HBOX_TEXT = 10;
    public static final int EVERY_VBOX_TEXT = 11;
    public static final int EVERY_JOB_TEXT = 12;
    public static final int EVERY_CR_TEXT = 13;
    public static final int MARK_TEXT = 14;
    public static final int WRITE_TEXT = 15;
    /**
     * Registered below with the same value 100, so the constant and its registration must change
     * together.
     */
    public static final int TEXT_INPUT = 100;

    private TokenKind() {
    }

    static {
        register(new EnumRegistration(TokenKind.class, Integer.class) {
                 {
                     addConstant("Parameter", 0l);
                     addConstant("UTemplate", 1l);
                     addConstant("VTemplate", 2l);
                     addConstant("BackedUp", 3l);
                     addConstant("Inserted", 4l);
                     addConstant("Macro", 5l);
                     addConstant("OutputText", 6l);
                     addConstant("EveryParText", 7l);
                     addConstant("EveryMathText", 8l);
                     addConstant("EveryDisplayText", 9l);
                     addConstant("EveryHBoxText", 10l);
                     addConstant("EveryVBoxText", 11l);
                     addConstant("EveryJobText", 12l);
                     addConstant("EveryCrText", 13l);
                     addConstant("MarkText", 14l);
                     addConstant("WriteText", 15l);
                     addConstant("TextInput", 100l);
                 }
             }
        );
    }
}
