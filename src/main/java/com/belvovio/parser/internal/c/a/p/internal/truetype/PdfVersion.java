package com.belvovio.parser.internal.c.a.p.internal.truetype;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;

/**
 * Specifies the version and conformance level of PDF format.
 */
public final class PdfVersion extends EnumBase
{
    public static final int PDF_A_1A = 0;

    public static final int PDF_A_1B = 1;

    public static final int PDF_A_2A = 2;

    public static final int PDF_A_2U = 3;

    public static final int PDF_A_2B = 4;

    public static final int PDF_A_3B = 5;

    public static final int PDF_A_3U = 6;

    public static final int PDF_V_1_3 = 7;

    public static final int PDF_V_1_4 = 8;

    public static final int PDF_V_1_5 = 9;

    public static final int PDF_V_1_6 = 10;

    public static final int PDF_V_1_7 = 11;

    public static final int PDF_X_1A = 12;

    public static final int PDF_X_3 = 13;

    static
    {
        EnumBase.register(new EnumBase.EnumRegistration(PdfVersion.class, Integer.class)
        {
            {
                addConstant("PDF_A_1A", PDF_A_1A);
                addConstant("PDF_A_1B", PDF_A_1B);
                addConstant("PDF_A_2A", PDF_A_2A);
                addConstant("PDF_A_2U", PDF_A_2U);
                addConstant("PDF_A_2B", PDF_A_2B);
                addConstant("PDF_A_3B", PDF_A_3B);
                addConstant("PDF_A_3U", PDF_A_3U);
                // The 1.x versions are registered under short names, not their field names.
                addConstant("v_1_3", PDF_V_1_3);
                addConstant("v_1_4", PDF_V_1_4);
                addConstant("v_1_5", PDF_V_1_5);
                addConstant("v_1_6", PDF_V_1_6);
                addConstant("v_1_7", PDF_V_1_7);
                addConstant("PDF_X_1A", PDF_X_1A);
                addConstant("PDF_X_3", PDF_X_3);
            }
        });
    }

    /**
     * Private constructor: the class only holds constants and is never instantiated.
     */
    private PdfVersion()
    {
        super();
    }
}
