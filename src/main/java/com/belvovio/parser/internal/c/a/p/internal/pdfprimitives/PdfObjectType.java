/*
 * Names the integer codes for document object kinds and registers each one with EnumBase under a
 * readable name. The same numbers act as type codes elsewhere: PdfIndirectObject reports 8 as its
 * type and treats token type 4 as a comment.
 */
package com.belvovio.parser.internal.c.a.p.internal.pdfprimitives;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;

/**
 * Document object types
 */
public final class PdfObjectType extends EnumBase {

    public static final int NONE = 0;
    public static final int NULL = 1;
    public static final int STRING = 2;
    public static final int NAME = 3;
    public static final int COMMENT = 4;
    public static final int BOOLEAN = 5;
    public static final int ARRAY = 6;
    public static final int DICTIONARY = 7;
    public static final int OBJECT = 8;
    public static final int STREAM = 9;
    public static final int NUMBER = 10;
    public static final int TRAILER = 11;
    public static final int FDF_TRAILER = 12;
    public static final int HEADER = 13;

    static {
        // The registered names must map to the same values as the constants above for the two to
        // stay consistent.
        EnumBase.register(new EnumRegistration(PdfObjectType.class, Integer.class) {
            {
                addValue("None", 0L);
                addValue("Null", 1L);
                addValue("String", 2L);
                addValue("Name", 3L);
                addValue("Comment", 4L);
                addValue("Boolean", 5L);
                addValue("Array", 6L);
                addValue("Dictionary", 7L);
                addValue("Object", 8L);
                addValue("Stream", 9L);
                addValue("Number", 10L);
                addValue("Trailer", 11L);
                addValue("FdfTrailer", 12L);
                addValue("Header", 13L);
            }
        });
    }

    /**
     * The private constructor leaves the class as a holder of constants only.
     */
    private PdfObjectType() {
    }
}
