/*
 * Integer codes for the kinds of value a scan can yield, registered with EnumBase under display
 * names so each code from 0 to 5 maps to a name such as "Dimen"; the private constructor keeps the
 * class a holder of constants only.
 */
package com.belvovio.parser.internal.font.ttf;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;

final class ScanType extends EnumBase {
    public static final int INT = 0;
    public static final int DIMEN = 1;
    public static final int GLUE = 2;
    public static final int MU = 3;
    public static final int IDENT = 4;
    public static final int TOK = 5;

    private ScanType() {
    }

    static {
        // Each registered value must equal the constant of the same name above, or the name table
        // falls out of step.
        register(new EnumRegistration(ScanType.class, Integer.class) {
                 {
                     addConstant("Int", 0l);
                     addConstant("Dimen", 1l);
                     addConstant("Glue", 2l);
                     addConstant("Mu", 3l);
                     addConstant("Ident", 4l);
                     addConstant("Tok", 5l);
                 }
             }
        );
    }
}
