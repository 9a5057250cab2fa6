/*
 * Defines seven integer codes for index layouts and converts between a code, its upper-case name,
 * a capitalized display label and back. getName and fromName are inverses for the seven codes.
 * fromName does not accept the mixed-case text that toString returns. An out-of-range code gives a
 * fixed message string rather than an exception, while an unknown name throws.
 */
package com.belvovio.parser.internal.rendering2;

public final class FieldIndexFormat {
    /**
     * The private constructor keeps the class from being instantiated, since every member is
     * static.
     */
    private FieldIndexFormat() {
    }

    public static final int TEMPLATE = 0;
    public static final int CLASSIC = 1;
    public static final int FANCY = 2;
    public static final int MODERN = 3;
    public static final int BULLETED = 4;
    public static final int FORMAL = 5;
    public static final int SIMPLE = 6;
    /**
     * The codes run from 0 to 6, so length is the highest code plus one. Adding a code means
     * updating length, getValues and all three conversion methods together.
     */
    public static final int length = 7;

    public static String getName(int fieldIndexFormat) {
        switch (fieldIndexFormat) {
            case FieldIndexFormat.TEMPLATE:
                return "TEMPLATE";
            case FieldIndexFormat.CLASSIC:
                return "CLASSIC";
            case FieldIndexFormat.FANCY:
                return "FANCY";
            case FieldIndexFormat.MODERN:
                return "MODERN";
            case FieldIndexFormat.BULLETED:
                return "BULLETED";
            case FieldIndexFormat.FORMAL:
                return "FORMAL";
            case FieldIndexFormat.SIMPLE:
                return "SIMPLE";
            default:
                // An unmatched code returns this message instead of throwing, so getName(7) and
                // getName(-1) both return it and callers cannot tell it apart from a real name
                // without checking the range themselves.
                return "Unknown FieldIndexFormat value.";
        }
    }

    public static String toString(int fieldIndexFormat) {
        switch (fieldIndexFormat) {
            case FieldIndexFormat.TEMPLATE:
                return "Template";
            case FieldIndexFormat.CLASSIC:
                return "Classic";
            case FieldIndexFormat.FANCY:
                return "Fancy";
            case FieldIndexFormat.MODERN:
                return "Modern";
            case FieldIndexFormat.BULLETED:
                return "Bulleted";
            case FieldIndexFormat.FORMAL:
                return "Formal";
            case FieldIndexFormat.SIMPLE:
                return "Simple";
            default:
                return "Unknown FieldIndexFormat value.";
        }
    }

    /**
     * Matching is case-sensitive through equals, so fromName("Classic"), which is what
     * toString(CLASSIC) returns, throws. A null name fails every comparison and also throws
     * IllegalArgumentException.
     */
    public static int fromName(String fieldIndexFormatName) {
        if ("TEMPLATE".equals(fieldIndexFormatName)) {
            return FieldIndexFormat.TEMPLATE;
        }
        if ("CLASSIC".equals(fieldIndexFormatName)) {
            return FieldIndexFormat.CLASSIC;
        }
        if ("FANCY".equals(fieldIndexFormatName)) {
            return FieldIndexFormat.FANCY;
        }
        if ("MODERN".equals(fieldIndexFormatName)) {
            return FieldIndexFormat.MODERN;
        }
        if ("BULLETED".equals(fieldIndexFormatName)) {
            return FieldIndexFormat.BULLETED;
        }
        if ("FORMAL".equals(fieldIndexFormatName)) {
            return FieldIndexFormat.FORMAL;
        }
        if ("SIMPLE".equals(fieldIndexFormatName)) {
            return FieldIndexFormat.SIMPLE;
        }
        throw new IllegalArgumentException("Unknown FieldIndexFormat name.");
    }

    public static int[] getValues() {
        // A new array is built on each call, in code order 0 to 6, so a caller changing it does
        // not affect other callers.
        return new int[]{FieldIndexFormat.TEMPLATE,
                FieldIndexFormat.CLASSIC,
                FieldIndexFormat.FANCY,
                FieldIndexFormat.MODERN,
                FieldIndexFormat.BULLETED,
                FieldIndexFormat.FORMAL,
                FieldIndexFormat.SIMPLE};
    }
}
