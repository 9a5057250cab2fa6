/*
 * Integer codes for the PdfToken types, registered with EnumBase so that each code has a display
 * name.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.textformat;

import com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase;

final class PdfTokenType extends EnumBase {

    /**
     * PdfToken stores these values in its type field. readToken and isPrimitive test the raw
     * numbers instead of these names, so the two must be kept in step.
     */
    public static final int BINARY = 0;
    public static final int START_LIST = 1;
    public static final int END_LIST = 2;
    public static final int START_DICT = 3;
    public static final int END_DICT = 4;
    public static final int MAP_KEY = 5;
    public static final int WHITESPACE = 6;
    public static final int INTEGER = 7;
    public static final int DOUBLE = 8;
    public static final int BOOLEAN = 9;


    static {
        // Runs once when the class loads. This registration is what lets EnumBase.getName turn 7
        // into "Integer" in PdfToken.toString.
        register(new PdfTokenType.TokenTypeTable());
    }

    private PdfTokenType() {
    }

    /**
     * Pairs each display name with its code, each passed as a long for the Integer-based
     * registration.
     */
    private static final class TokenTypeTable extends EnumBase.EnumRegistration {
        TokenTypeTable() {
            super(PdfTokenType.class, Integer.class);
            this.addConstant("Binary", (long)PdfTokenType.BINARY);
            this.addConstant("StartList", (long)PdfTokenType.START_LIST);
            this.addConstant("EndList", (long)PdfTokenType.END_LIST);
            this.addConstant("StartDict", (long)PdfTokenType.START_DICT);
            this.addConstant("EndDict", (long)PdfTokenType.END_DICT);
            this.addConstant("MapKey", (long)PdfTokenType.MAP_KEY);
            this.addConstant("Whitespace", (long)PdfTokenType.WHITESPACE);
            this.addConstant("Integer", (long)PdfTokenType.INTEGER);
            this.addConstant("Double", (long)PdfTokenType.DOUBLE);
            this.addConstant("Boolean", (long)PdfTokenType.BOOLEAN);
        }
    }
}
