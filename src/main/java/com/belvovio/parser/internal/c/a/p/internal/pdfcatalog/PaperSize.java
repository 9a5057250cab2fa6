/*
 * Twelve integer paper-size constants, 0 through 11, are registered with EnumBase under text
 * names, so a name can be mapped to its value and back. Each registered name matches its
 * constant's name, except for Paper11x17.
 */
package com.belvovio.parser.internal.c.a.p.internal.pdfcatalog;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;

/**
 * Enumeration of standard paper sizes.
 */
public final class PaperSize extends EnumBase {

    public static final int A0 = 0;

    public static final int A1 = 1;

    public static final int A2 = 2;

    public static final int A3 = 3;

    public static final int A4 = 4;

    public static final int A5 = 5;

    public static final int A6 = 6;

    public static final int B5 = 7;

    public static final int Letter = 8;

    public static final int Legal = 9;

    public static final int Ledger = 10;

    public static final int Paper11x17 = 11;

    static {
        EnumBase.register(new EnumBase.EnumRegistration(PaperSize.class, Integer.class) {
            {
                addMember("A0", A0);
                addMember("A1", A1);
                addMember("A2", A2);
                addMember("A3", A3);
                addMember("A4", A4);
                addMember("A5", A5);
                addMember("A6", A6);
                addMember("B5", B5);
                addMember("Letter", Letter);
                addMember("Legal", Legal);
                addMember("Ledger", Ledger);
                // This constant is registered under the name "P11x17", so that text, not the field
                // name, is what maps to 11.
                addMember("P11x17", Paper11x17);
            }
        });
    }

    private PaperSize() {
    }
}
