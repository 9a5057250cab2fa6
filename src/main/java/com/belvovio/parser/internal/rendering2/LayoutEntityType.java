/*
 * Defines integer flag constants for layout entity kinds, each a single bit except NONE, so kinds
 * can be combined with OR. Helper methods convert between values, upper-case names and mixed-case
 * display strings. getName and fromName handle one value, while getNames and fromNames handle
 * sets. toString falls back to toStringSet for combined values, which lists the set flags in
 * getValues order.
 */
package com.belvovio.parser.internal.rendering2;

import java.util.HashSet;
import java.util.Set;

/**
 Describes the types of different layout entities.
 */
public final class LayoutEntityType
{
    /**
     * Bits 1 << 2 and 1 << 7 are not assigned, and NOTE takes 1 << 14 although it is declared
     * before HEADER_FOOTER.
     */
    public static final int NONE = 0;
    public static final int PAGE = 1 << 0;
    public static final int COLUMN = 1 << 1;
    public static final int ROW = 1 << 3;
    public static final int CELL = 1 << 4;
    public static final int LINE = 1 << 5;
    public static final int SPAN = 1 << 6;
    public static final int FOOTNOTE = 1 << 8;
    public static final int ENDNOTE = 1 << 9;
    public static final int NOTE = 1 << 14;
    public static final int HEADER_FOOTER = 1 << 10;
    public static final int TEXT_BOX = 1 << 11;
    public static final int COMMENT = 1 << 12;
    public static final int NOTE_SEPARATOR = 1 << 13;

    /**
     * The number of entries in getValues, NONE included, not the highest bit used.
     */
    public static final int length = 14;

    private LayoutEntityType()
    {
    }

    /**
     * Only an exact single value matches; a combination such as PAGE | LINE = 33 returns the
     * unknown-value text.
     */
    public static String getName(int layoutEntityType)
    {
        switch (layoutEntityType)
        {
            case NONE:
                return "NONE";
            case PAGE:
                return "PAGE";
            case COLUMN:
                return "COLUMN";
            case ROW:
                return "ROW";
            case CELL:
                return "CELL";
            case LINE:
                return "LINE";
            case SPAN:
                return "SPAN";
            case FOOTNOTE:
                return "FOOTNOTE";
            case ENDNOTE:
                return "ENDNOTE";
            case NOTE:
                return "NOTE";
            case HEADER_FOOTER:
                return "HEADER_FOOTER";
            case TEXT_BOX:
                return "TEXT_BOX";
            case COMMENT:
                return "COMMENT";
            case NOTE_SEPARATOR:
                return "NOTE_SEPARATOR";
            default:
                return "Unknown LayoutEntityType value.";
        }
    }

    /**
     * Tests each flag bit separately, so a combined value yields the names of all its set flags.
     */
    public static Set<String> getNames(int layoutEntityType)
    {
        Set<String> set = new HashSet<String>();

        if ((layoutEntityType & NONE) == NONE)
        {
            set.add("NONE");
        }
        if ((layoutEntityType & PAGE) == PAGE)
        {
            set.add("PAGE");
        }
        if ((layoutEntityType & COLUMN) == COLUMN)
        {
            set.add("COLUMN");
        }
        if ((layoutEntityType & ROW) == ROW)
        {
            set.add("ROW");
        }
        if ((layoutEntityType & CELL) == CELL)
        {
            set.add("CELL");
        }
        if ((layoutEntityType & LINE) == LINE)
        {
            set.add("LINE");
        }
        if ((layoutEntityType & SPAN) == SPAN)
        {
            set.add("SPAN");
        }
        if ((layoutEntityType & FOOTNOTE) == FOOTNOTE)
        {
            set.add("FOOTNOTE");
        }
        if ((layoutEntityType & ENDNOTE) == ENDNOTE)
        {
            set.add("ENDNOTE");
        }
        if ((layoutEntityType & NOTE) == NOTE)
        {
            set.add("NOTE");
        }
        if ((layoutEntityType & HEADER_FOOTER) == HEADER_FOOTER)
        {
            set.add("HEADER_FOOTER");
        }
        if ((layoutEntityType & TEXT_BOX) == TEXT_BOX)
        {
            set.add("TEXT_BOX");
        }
        if ((layoutEntityType & COMMENT) == COMMENT)
        {
            set.add("COMMENT");
        }
        if ((layoutEntityType & NOTE_SEPARATOR) == NOTE_SEPARATOR)
        {
            set.add("NOTE_SEPARATOR");
        }

        return set;
    }

    /**
     * A single value gets its mixed-case name; any other value goes to toStringSet, so 33 becomes
     * "Page, Line".
     */
    public static String toString(int layoutEntityType)
    {
        switch (layoutEntityType)
        {
            case NONE:
                return "None";
            case PAGE:
                return "Page";
            case COLUMN:
                return "Column";
            case ROW:
                return "Row";
            case CELL:
                return "Cell";
            case LINE:
                return "Line";
            case SPAN:
                return "Span";
            case FOOTNOTE:
                return "Footnote";
            case ENDNOTE:
                return "Endnote";
            case NOTE:
                return "Note";
            case HEADER_FOOTER:
                return "HeaderFooter";
            case TEXT_BOX:
                return "TextBox";
            case COMMENT:
                return "Comment";
            case NOTE_SEPARATOR:
                return "NoteSeparator";
            default:
                return toStringSet(layoutEntityType);
        }
    }

    /**
     * Skips the zero entry and appends each flag whose bits are all present in attr, in getValues
     * order, separated by a comma and a space. Bits that match no constant are ignored, so 4
     * yields an empty string.
     */
    public static String toStringSet(int attr)
    {
        String result = "";
        String separator = "";

        for (int value : getValues())
        {
            if (value != 0 && (value & attr) == value)
            {
                result += separator + toString(value);
                separator = ", ";
            }
        }

        return result;
    }

    /**
     * Matching is exact and case-sensitive against the upper-case names, so mixed-case toString
     * output and null both end in an IllegalArgumentException.
     */
    public static int fromName(String layoutEntityTypeName)
    {
        if ("NONE".equals(layoutEntityTypeName))
        {
            return NONE;
        }
        if ("PAGE".equals(layoutEntityTypeName))
        {
            return PAGE;
        }
        if ("COLUMN".equals(layoutEntityTypeName))
        {
            return COLUMN;
        }
        if ("ROW".equals(layoutEntityTypeName))
        {
            return ROW;
        }
        if ("CELL".equals(layoutEntityTypeName))
        {
            return CELL;
        }
        if ("LINE".equals(layoutEntityTypeName))
        {
            return LINE;
        }
        if ("SPAN".equals(layoutEntityTypeName))
        {
            return SPAN;
        }
        if ("FOOTNOTE".equals(layoutEntityTypeName))
        {
            return FOOTNOTE;
        }
        if ("ENDNOTE".equals(layoutEntityTypeName))
        {
            return ENDNOTE;
        }
        if ("NOTE".equals(layoutEntityTypeName))
        {
            return NOTE;
        }
        if ("HEADER_FOOTER".equals(layoutEntityTypeName))
        {
            return HEADER_FOOTER;
        }
        if ("TEXT_BOX".equals(layoutEntityTypeName))
        {
            return TEXT_BOX;
        }
        if ("COMMENT".equals(layoutEntityTypeName))
        {
            return COMMENT;
        }
        if ("NOTE_SEPARATOR".equals(layoutEntityTypeName))
        {
            return NOTE_SEPARATOR;
        }

        throw new IllegalArgumentException("Unknown LayoutEntityType name.");
    }

    /**
     * ORs the value of every name; an empty set yields NONE, and any unknown name throws through
     * fromName.
     */
    public static int fromNames(Set<String> layoutEntityTypeNames)
    {
        int result = NONE;
        for (String name : layoutEntityTypeNames)
        {
            result |= fromName(name);
        }
        return result;
    }

    /**
     * Builds a new array on each call, so callers may change it freely; the order follows the
     * declarations and sets the order used by toStringSet.
     */
    public static int[] getValues()
    {
        int[] values = new int[length];
        values[0] = NONE;
        values[1] = PAGE;
        values[2] = COLUMN;
        values[3] = ROW;
        values[4] = CELL;
        values[5] = LINE;
        values[6] = SPAN;
        values[7] = FOOTNOTE;
        values[8] = ENDNOTE;
        values[9] = NOTE;
        values[10] = HEADER_FOOTER;
        values[11] = TEXT_BOX;
        values[12] = COMMENT;
        values[13] = NOTE_SEPARATOR;
        return values;
    }
}
