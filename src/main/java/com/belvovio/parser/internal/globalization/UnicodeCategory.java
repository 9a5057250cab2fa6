/*
 * Integer constants for 30 Unicode general categories, numbered 0 through 29 (0x1D) and registered
 * with EnumBase under the same names.
 */
package com.belvovio.parser.internal.globalization;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Serializable2;

@Serializable2
public final class UnicodeCategory extends EnumBase {
    static {
        // Registration runs when the class initializes. The names and numbers here repeat the int
        // fields below, in decimal here and hexadecimal there, so both lists must change together.
        EnumBase.register(new EnumBase.EnumRegistration(UnicodeCategory.class, Integer.class) {
            {
                // Letters take 0 to 4 and marks 5 to 7. Numbers take 8 to 10 and separators 11 to
                // 13. Control, format, surrogate and private use follow at 14 to 17.
                addConstant("UppercaseLetter", (long) 0);
                addConstant("LowercaseLetter", (long) 1);
                addConstant("TitlecaseLetter", (long) 2);
                addConstant("ModifierLetter", (long) 3);
                addConstant("OtherLetter", (long) 4);
                addConstant("NonSpacingMark", (long) 5);
                addConstant("SpacingCombiningMark", (long) 6);
                addConstant("EnclosingMark", (long) 7);
                addConstant("DecimalDigitNumber", (long) 8);
                addConstant("LetterNumber", (long) 9);
                addConstant("OtherNumber", (long) 10);
                addConstant("SpaceSeparator", (long) 11);
                addConstant("LineSeparator", (long) 12);
                addConstant("ParagraphSeparator", (long) 13);
                addConstant("Control", (long) 14);
                addConstant("Format", (long) 15);
                addConstant("Surrogate", (long) 16);
                addConstant("PrivateUse", (long) 17);
                // Punctuation kinds take 18 to 24 and symbol kinds take 25 to 28; 29, for
                // unassigned code points, closes the range.
                addConstant("ConnectorPunctuation", (long) 18);
                addConstant("DashPunctuation", (long) 19);
                addConstant("OpenPunctuation", (long) 20);
                addConstant("ClosePunctuation", (long) 21);
                addConstant("InitialQuotePunctuation", (long) 22);
                addConstant("FinalQuotePunctuation", (long) 23);
                addConstant("OtherPunctuation", (long) 24);
                addConstant("MathSymbol", (long) 25);
                addConstant("CurrencySymbol", (long) 26);
                addConstant("ModifierSymbol", (long) 27);
                addConstant("OtherSymbol", (long) 28);
                addConstant("OtherNotAssigned", (long) 29);
            }
        });
    }

    /**
     * Each field equals the registered number of the same name: DecimalDigitNumber is 0x8 = 8 and
     * OtherNotAssigned is 0x1D = 29.
     */
    public static final int UppercaseLetter = 0x0;
    public static final int LowercaseLetter = 0x1;
    public static final int TitlecaseLetter = 0x2;
    public static final int ModifierLetter = 0x3;
    public static final int OtherLetter = 0x4;
    public static final int NonSpacingMark = 0x5;
    public static final int SpacingCombiningMark = 0x6;
    public static final int EnclosingMark = 0x7;
    public static final int DecimalDigitNumber = 0x8;
    public static final int LetterNumber = 0x9;
    public static final int OtherNumber = 0xA;
    public static final int SpaceSeparator = 0xB;
    public static final int LineSeparator = 0xC;
    public static final int ParagraphSeparator = 0xD;
    public static final int Control = 0xE;
    public static final int Format = 0xF;
    public static final int Surrogate = 0x10;
    public static final int PrivateUse = 0x11;
    public static final int ConnectorPunctuation = 0x12;
    public static final int DashPunctuation = 0x13;
    public static final int OpenPunctuation = 0x14;
    public static final int ClosePunctuation = 0x15;
    public static final int InitialQuotePunctuation = 0x16;
    public static final int FinalQuotePunctuation = 0x17;
    public static final int OtherPunctuation = 0x18;
    public static final int MathSymbol = 0x19;
    public static final int CurrencySymbol = 0x1A;
    public static final int ModifierSymbol = 0x1B;
    public static final int OtherSymbol = 0x1C;
    public static final int OtherNotAssigned = 0x1D;

}
