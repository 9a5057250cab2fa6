/*
 * Defines the twelve conditional table style types as int constants 0 to 11, with converters
 * between values and names. getName gives the constant name and toString a camel-case label; both
 * return a fixed message for unknown values. fromName accepts only the exact constant names and
 * throws otherwise. The values double as positions, so getValues()[i] equals i.
 */
package com.belvovio.parser.internal.rendering2;

final public class ConditionalStyleType {
    private ConditionalStyleType() {
    }

    public static final int FIRST_ROW = 0;

    public static final int FIRST_COLUMN = 1;

    public static final int LAST_ROW = 2;

    public static final int LAST_COLUMN = 3;

    public static final int ODD_ROW_BANDING = 4;

    public static final int ODD_COLUMN_BANDING = 5;

    public static final int EVEN_ROW_BANDING = 6;

    public static final int EVEN_COLUMN_BANDING = 7;

    public static final int TOP_LEFT_CELL = 8;

    public static final int TOP_RIGHT_CELL = 9;

    public static final int BOTTOM_LEFT_CELL = 10;

    public static final int BOTTOM_RIGHT_CELL = 11;

    /**
     * Number of constants; matches ConditionalStyleCollection's fixed count of 12.
     */
    public static final int length = 12;

    public static String getName(int conditionalStyleType) {
        switch (conditionalStyleType) {
            case FIRST_ROW:
                return "FIRST_ROW";
            case FIRST_COLUMN:
                return "FIRST_COLUMN";
            case LAST_ROW:
                return "LAST_ROW";
            case LAST_COLUMN:
                return "LAST_COLUMN";
            case ODD_ROW_BANDING:
                return "ODD_ROW_BANDING";
            case ODD_COLUMN_BANDING:
                return "ODD_COLUMN_BANDING";
            case EVEN_ROW_BANDING:
                return "EVEN_ROW_BANDING";
            case EVEN_COLUMN_BANDING:
                return "EVEN_COLUMN_BANDING";
            case TOP_LEFT_CELL:
                return "TOP_LEFT_CELL";
            case TOP_RIGHT_CELL:
                return "TOP_RIGHT_CELL";
            case BOTTOM_LEFT_CELL:
                return "BOTTOM_LEFT_CELL";
            case BOTTOM_RIGHT_CELL:
                return "BOTTOM_RIGHT_CELL";

            default:
                // Unknown values yield this message instead of an exception.
                return "Unknown ConditionalStyleType value.";
        }
    }

    public static String toString(int conditionalStyleType) {
        // Labels use camel case, e.g. TOP_LEFT_CELL gives TopLeftCell; fromName does not accept
        // these.
        switch (conditionalStyleType) {
            case FIRST_ROW:
                return "FirstRow";
            case FIRST_COLUMN:
                return "FirstColumn";
            case LAST_ROW:
                return "LastRow";
            case LAST_COLUMN:
                return "LastColumn";
            case ODD_ROW_BANDING:
                return "OddRowBanding";
            case ODD_COLUMN_BANDING:
                return "OddColumnBanding";
            case EVEN_ROW_BANDING:
                return "EvenRowBanding";
            case EVEN_COLUMN_BANDING:
                return "EvenColumnBanding";
            case TOP_LEFT_CELL:
                return "TopLeftCell";
            case TOP_RIGHT_CELL:
                return "TopRightCell";
            case BOTTOM_LEFT_CELL:
                return "BottomLeftCell";
            case BOTTOM_RIGHT_CELL:
                return "BottomRightCell";

            default:
                return "Unknown ConditionalStyleType value.";
        }
    }

    public static int fromName(String conditionalStyleTypeName) {
        // Comparison is case-sensitive with the literal as receiver, so a null or lower-case name
        // matches nothing and ends in the exception below.
        if ("FIRST_ROW".equals(conditionalStyleTypeName)) {
            return FIRST_ROW;
        }

        if ("FIRST_COLUMN".equals(conditionalStyleTypeName)) {
            return FIRST_COLUMN;
        }

        if ("LAST_ROW".equals(conditionalStyleTypeName)) {
            return LAST_ROW;
        }

        if ("LAST_COLUMN".equals(conditionalStyleTypeName)) {
            return LAST_COLUMN;
        }

        if ("ODD_ROW_BANDING".equals(conditionalStyleTypeName)) {
            return ODD_ROW_BANDING;
        }

        if ("ODD_COLUMN_BANDING".equals(conditionalStyleTypeName)) {
            return ODD_COLUMN_BANDING;
        }

        if ("EVEN_ROW_BANDING".equals(conditionalStyleTypeName)) {
            return EVEN_ROW_BANDING;
        }

        if ("EVEN_COLUMN_BANDING".equals(conditionalStyleTypeName)) {
            return EVEN_COLUMN_BANDING;
        }

        if ("TOP_LEFT_CELL".equals(conditionalStyleTypeName)) {
            return TOP_LEFT_CELL;
        }

        if ("TOP_RIGHT_CELL".equals(conditionalStyleTypeName)) {
            return TOP_RIGHT_CELL;
        }

        if ("BOTTOM_LEFT_CELL".equals(conditionalStyleTypeName)) {
            return BOTTOM_LEFT_CELL;
        }

        if ("BOTTOM_RIGHT_CELL".equals(conditionalStyleTypeName)) {
            return BOTTOM_RIGHT_CELL;
        }

        throw new IllegalArgumentException("Unknown ConditionalStyleType name.");
    }

    public static int[] getValues() {
        // A new array on every call, in constant order; ConditionalStyleCollection.get indexes it
        // by position.
        return new int[]{
                FIRST_ROW,
                FIRST_COLUMN,
                LAST_ROW,
                LAST_COLUMN,
                ODD_ROW_BANDING,
                ODD_COLUMN_BANDING,
                EVEN_ROW_BANDING,
                EVEN_COLUMN_BANDING,
                TOP_LEFT_CELL,
                TOP_RIGHT_CELL,
                BOTTOM_LEFT_CELL,
                BOTTOM_RIGHT_CELL
        };
    }
}
