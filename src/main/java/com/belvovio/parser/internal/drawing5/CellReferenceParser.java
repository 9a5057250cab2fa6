/*
 * Turns R1C1-style reference text into reference objects: a cell from an R part and a C part, a
 * cell on a named sheet, a whole row, or a whole column. Each method matches one regular
 * expression and reads each axis in one of two ways: as absolute digits after the letter, or as a
 * signed offset inside brackets. It then wraps the result in CellRowReference, ColumnReference or
 * CellReference2 together with the sheet name. Each method returns null when the text does not
 * match or an absolute index is below 1. The four methods share no state and can be called in any
 * order.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.regex.RegexMatch;
import com.belvovio.parser.internal.c.a.s.internal.regex.RegexSplitter;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * Parser for cell reference strings.
 */
class CellReferenceParser {
    /**
     * Parses a cell reference string.
     *
     * @param cellReference The cell reference string.
     * @param sheetName The sheet name.
     * @return The cell reference.
     */
    public static CellReference parseCellReference(String cellReference, String sheetName) {
        // Group 1 is the whole row part, group 2 its absolute digits and group 3 its bracketed
        // offset; groups 4 to 6 do the same for the column. Both letters must be present, each
        // part may be bare, and spaces are allowed around and between them.
        RegexMatch match = new RegexSplitter("^\\s*R((\\d+)|\\[(-?\\d*)\\])?\\s*C((\\d+)|\\[(-?\\d*)\\])?\\s*$").match(cellReference);

        if (!match.isSuccess()) {
            return null;
        }

        int rowIndex;
        // A non-empty group 2 marks an absolute row; otherwise the row is taken as relative, which
        // covers both "R[n]" and a bare "R".
        boolean isRowFullRef = !StringHelper.areEqual(match.getGroups().get(2).getValue(), StringHelper.EMPTY);
        if (isRowFullRef) {
            rowIndex = Int32.parse(match.getGroups().get(2).getValue());
            // Absolute indexes are one-based, so "R0C1" yields null; only this lower bound is
            // checked here, and larger values are left to Int32.parse.
            if (rowIndex < 1) {
                return null;
            }
        } else {
            String rowRelativeIndex = match.getGroups().get(3).getValue();
            // An empty bracket or a lone minus sign counts as offset 0, so "R[]C" and "R[-]C" both
            // give relative row 0. Example: "R[-2]C3" gives rowIndex -2 as relative and, below,
            // columnIndex 3 as absolute.
            rowIndex = "".equals(rowRelativeIndex) || "-".equals(rowRelativeIndex) ? 0 : Int32.parse(rowRelativeIndex);
        }

        int columnIndex;
        boolean isColFullRef = !StringHelper.areEqual(match.getGroups().get(5).getValue(), StringHelper.EMPTY);
        if (isColFullRef) {
            columnIndex = Int32.parse(match.getGroups().get(5).getValue());
            if (columnIndex < 1) {
                return null;
            }
        } else {
            String columnRelativeIndex = match.getGroups().get(6).getValue();
            columnIndex = "".equals(columnRelativeIndex) || "-".equals(columnRelativeIndex) ? 0 : Int32.parse(columnRelativeIndex);
        }

        // The flag is what separates a relative index of 0 from an absolute one, since absolute
        // indexes that reach this point are never below 1.
        CellRowReference rowRef = new CellRowReference(rowIndex, isRowFullRef, sheetName);
        ColumnReference colRef = new ColumnReference(columnIndex, isColFullRef, sheetName);
        return new CellReference2(rowRef, colRef, sheetName);
    }

    /**
     * Parses a qualified reference string.
     *
     * @param qualifiedReference The reference string.
     * @return The qualified reference.
     */
    public static CellReference parseQualifiedReference(String qualifiedReference) {
        // The quoted form is tried first, and its lazy group stops at the first quote followed by
        // "!", so the sheet name may hold spaces and doubled quotes. Groups are shifted by one
        // from parseCellReference: 1 is the sheet, 3 and 4 the row digits and offset, 6 and 7 the
        // column digits and offset. Unlike that pattern, this one has no ^ or $ anchors and allows
        // no spaces before R.
        RegexMatch match = new RegexSplitter("'(.*?)'!R((\\d+)|\\[(-?\\d*)\\])?\\s*C((\\d+)|\\[(-?\\d*)\\])?").match(qualifiedReference);
        if (!match.isSuccess()) {
            // Fallback for an unquoted sheet name made only of ASCII letters and digits, such as
            // "Sheet1!R1C1".
            match = new RegexSplitter("([a-zA-Z0-9]+)!R((\\d+)|\\[(-?\\d*)\\])?\\s*C((\\d+)|\\[(-?\\d*)\\])?").match(qualifiedReference);
            if (!match.isSuccess()) {
                return null;
            }
        }

        // A doubled quote inside a quoted name stands for one quote: "'Q''s'!R2C[1]" gives sheet
        // "Q's", absolute row 2 and column offset 1. For the unquoted form this replace changes
        // nothing.
        String sheetName = StringHelper.replace(match.getGroups().get(1).getValue(), "''", "'");

        int rowIndex;
        boolean isRowFullRef = !StringHelper.areEqual(match.getGroups().get(3).getValue(), StringHelper.EMPTY);
        if (isRowFullRef) {
            rowIndex = Int32.parse(match.getGroups().get(3).getValue());
            if (rowIndex < 1) {
                return null;
            }
        } else {
            String rowRelativeIndex = match.getGroups().get(4).getValue();
            rowIndex = "".equals(rowRelativeIndex) || "-".equals(rowRelativeIndex) ? 0 : Int32.parse(rowRelativeIndex);
        }

        int columnIndex;
        boolean isColFullRef = !StringHelper.areEqual(match.getGroups().get(6).getValue(), StringHelper.EMPTY);
        if (isColFullRef) {
            columnIndex = Int32.parse(match.getGroups().get(6).getValue());
            if (columnIndex < 1) {
                return null;
            }
        } else {
            String columnRelativeIndex = match.getGroups().get(7).getValue();
            columnIndex = "".equals(columnRelativeIndex) || "-".equals(columnRelativeIndex) ? 0 : Int32.parse(columnRelativeIndex);
        }

        // Here the sheet name comes from the text itself, not from a parameter, and the same name
        // is given to all three objects.
        CellRowReference rowRef = new CellRowReference(rowIndex, isRowFullRef, sheetName);
        ColumnReference colRef = new ColumnReference(columnIndex, isColFullRef, sheetName);
        return new CellReference2(rowRef, colRef, sheetName);
    }

    /**
     * Parses a row reference string.
     *
     * @param rowReference The row reference string.
     * @param sheetName The sheet name.
     * @return The row reference.
     */
    public static CellReference parseRowReference(String rowReference, String sheetName) {
        // The same row part as in parseCellReference, with no C part; groups 2 and 3 hold the
        // absolute digits and the offset.
        RegexMatch match = new RegexSplitter("^\\s*R((\\d+)|\\[(-?\\d*)\\])?\\s*$").match(rowReference);

        if (!match.isSuccess()) {
            return null;
        }

        int rowIndex;
        boolean isRowFullRef = !StringHelper.areEqual(match.getGroups().get(2).getValue(), StringHelper.EMPTY);
        if (isRowFullRef) {
            rowIndex = Int32.parse(match.getGroups().get(2).getValue());
            if (rowIndex < 1) {
                return null;
            }
        } else {
            String rowRelativeIndex = match.getGroups().get(3).getValue();
            rowIndex = "".equals(rowRelativeIndex) || "-".equals(rowRelativeIndex) ? 0 : Int32.parse(rowRelativeIndex);
        }

        // The row reference is returned on its own as the CellReference result. Example: "R5"
        // gives absolute row 5, and a bare "R" gives relative row 0.
        return new CellRowReference(rowIndex, isRowFullRef, sheetName);
    }

    /**
     * Parses a column reference string.
     *
     * @param columnReference The column reference string.
     * @param sheetName The sheet name.
     * @return The column reference.
     */
    public static CellReference parseColumnReference(String columnReference, String sheetName) {
        // Column counterpart of parseRowReference: "C[-1]" gives relative column -1, and "C0"
        // gives null.
        RegexMatch match = new RegexSplitter("^\\s*C((\\d+)|\\[(-?\\d*)\\])?\\s*$").match(columnReference);

        if (!match.isSuccess()) {
            return null;
        }

        int columnIndex;
        boolean isColFullRef = !StringHelper.areEqual(match.getGroups().get(2).getValue(), StringHelper.EMPTY);
        if (isColFullRef) {
            columnIndex = Int32.parse(match.getGroups().get(2).getValue());
            if (columnIndex < 1) {
                return null;
            }
        } else {
            String columnRelativeIndex = match.getGroups().get(3).getValue();
            columnIndex = "".equals(columnRelativeIndex) || "-".equals(columnRelativeIndex) ? 0 : Int32.parse(columnRelativeIndex);
        }

        return new ColumnReference(columnIndex, isColFullRef, sheetName);
    }
}
