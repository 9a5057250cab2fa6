/*
 * Integer codes 0 through 10 for PDF versions and conformance levels, held as constants in a class
 * that cannot be instantiated. A static block registers each name with its value on EnumBase as a
 * plain enum.
 */
package com.belvovio.parser.internal.drawing5;

public final class PdfCompliance extends com.belvovio.parser.internal.c.a.s.ms.System.EnumBase
{
    public static final int Pdf15 = 0;
    public static final int Pdf16 = 1;
    public static final int Pdf17 = 2;
    public static final int PdfA1b = 3;
    public static final int PdfA1a = 4;
    public static final int PdfA2b = 5;
    public static final int PdfA2a = 6;
    public static final int PdfA3b = 7;
    public static final int PdfA3a = 8;
    public static final int PdfUa = 9;
    public static final int PdfA2u = 10;

    private PdfCompliance() {
    }

    static {
        // The registered pairs repeat the fields one for one, so any new level needs both a field
        // and a matching addConstant call.
        com.belvovio.parser.internal.c.a.s.ms.System.EnumBase.register(new PlainEnumInfo(PdfCompliance.class, Integer.class) {
            {
                addConstant("Pdf15", 0);
                addConstant("Pdf16", 1);
                addConstant("Pdf17", 2);
                addConstant("PdfA1b", 3);
                addConstant("PdfA1a", 4);
                addConstant("PdfA2b", 5);
                addConstant("PdfA2a", 6);
                addConstant("PdfA3b", 7);
                addConstant("PdfA3a", 8);
                addConstant("PdfUa", 9);
                addConstant("PdfA2u", 10);
            }
        });
    }
}
