/*
 * Defines integer paragraph style codes, from None (0) through Title, Heading1 to Heading6, and
 * Body (8). They are held as static int constants, and the private constructor keeps the class
 * from being created. The static block registers the same names and values as Integer-typed
 * constants with the base type, so each addConstant value must equal its field, or lookups by name
 * would disagree with the fields.
 */
package com.belvovio.parser.legacy;

/**
 * Identifies level of the paragraph.
 */
public final class ParagraphStyle extends com.belvovio.parser.internal.c.a.ms.System.s {

    /**
     * Undefined paragraph style.
     */
    public static final int None = 0;

    /**
     * 'Title' paragraph style.
     */
    public static final int Title = 1;

    /**
     * 1 level paragraph
     */
    public static final int Heading1 = 2;

    /**
     * 2 level paragraph
     */
    public static final int Heading2 = 3;

    /**
     * 3 level paragraph
     */
    public static final int Heading3 = 4;

    /**
     * 4 level paragraph
     */
    public static final int Heading4 = 5;

    /**
     * 5 level paragraph
     */
    public static final int Heading5 = 6;

    /**
     * 6 level paragraph
     */
    public static final int Heading6 = 7;

    /**
     * 'Body' paragraph style.
     */
    public static final int Body = 8;

    /**
     * Prevents instantiation.
     */
    private ParagraphStyle() { }

    static {
        // Reading a compile-time constant such as ParagraphStyle.Body does not initialize the
        // class, so this registration runs only when the class is loaded some other way.
        com.belvovio.parser.internal.c.a.ms.System.s.register(new com.belvovio.parser.internal.c.a.ms.System.s.e(ParagraphStyle.class, Integer.class) {
            {
                addConstant("None", 0L);
                addConstant("Title", 1L);
                addConstant("Heading1", 2L);
                addConstant("Heading2", 3L);
                addConstant("Heading3", 4L);
                addConstant("Heading4", 5L);
                addConstant("Heading5", 6L);
                addConstant("Heading6", 7L);
                addConstant("Body", 8L);
            }
        });
    }
}
