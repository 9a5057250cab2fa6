/*
 * Turns spreadsheet A1-style text into 1-based column and row numbers or into CellReference
 * objects: single cells, cell ranges, whole-row ranges and whole-column ranges, each optionally
 * prefixed by a sheet name. parseReference is the entry point. It tries a column range, then a row
 * range, then splits on ':' and parses each part as a sheet-qualified cell and then as a plain
 * cell. A part without '$' is stored as an offset from the base column or row. Letters convert to
 * numbers through columnToIndex, and indexToColumn reverses that.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.regex.RegexMatch;
import com.belvovio.parser.internal.c.a.s.internal.regex.RegexSplitter;
import com.belvovio.parser.internal.engine.office.drawing.ms.System.EnumValueConverter;
import com.belvovio.parser.internal.engine.office.drawing.ms.System.StringHelper;

class CellAddressParser {
    /**
     * Results go into element 0 of the caller's one-element arrays, so each array needs at least
     * one slot. For example, " b12 " gives column 2 and row 12, and text that does not match
     * throws instead of returning.
     */
    public static void parseCellAddress(String reference, int[] column, int[] row) {
        RegexMatch match = new RegexSplitter("^\\s*([a-zA-Z]+)(\\d+)\\s*$").match(reference);
        if (!match.isSuccess())
            throw new CellInvalidReferenceException("An invalid cell address is detected.", reference);

        column[0] = columnToIndex(match.getGroups().get(1).getValue());
        row[0] = EnumValueConverter.parseInt(match.getGroups().get(2).getValue());
    }

    /**
     * Same contract as parseCellAddress, with each corner written to its own array. For example,
     * "A1:C4" gives 1, 1, 3 and 4.
     */
    public static void parseCellRange(String reference, int[] columnFrom, int[] rowFrom, int[] columnTo, int[] rowTo) {
        RegexMatch match = new RegexSplitter("^\\s*([a-zA-Z]+)(\\d+):([a-zA-Z]+)(\\d+)\\s*$").match(reference);
        if (!match.isSuccess()) {
            throw new CellInvalidReferenceException("An invalid cell range address is detected.", reference);
        }

        columnFrom[0] = columnToIndex(match.getGroups().get(1).getValue());
        rowFrom[0] = EnumValueConverter.parseInt(match.getGroups().get(2).getValue());
        columnTo[0] = columnToIndex(match.getGroups().get(3).getValue());
        rowTo[0] = EnumValueConverter.parseInt(match.getGroups().get(4).getValue());
    }

    public static CellReference parseCellReference(String reference, int baseColumn, int baseRow, String sheetName) {
        // Groups 1 and 3 hold an optional '$'. No match returns null instead of throwing, which
        // lets parseReference fall back between cell forms.
        RegexMatch match = new RegexSplitter("^\\s*(\\$?)([a-zA-Z]+)(\\$?)(\\d+)\\s*$").match(reference);
        if (!match.isSuccess())
            return null;

        boolean isAbsoluteColumn = "$".equals(match.getGroups().get(1).getValue());
        int column = columnToIndex(match.getGroups().get(2).getValue());
        if (!isAbsoluteColumn) {
            // A relative part becomes an offset. With base column 2 and base row 3, "C5" gives
            // column 1 and row 2, while "$C$5" keeps 3 and 5.
            column -= baseColumn;
        }

        boolean isAbsoluteRow = "$".equals(match.getGroups().get(3).getValue());
        int row = EnumValueConverter.parseInt(match.getGroups().get(4).getValue());
        if (!isAbsoluteRow) {
            row -= baseRow;
        }

        CellRowReference rowReference = new CellRowReference(row, isAbsoluteRow, sheetName);
        ColumnReference columnReference = new ColumnReference(column, isAbsoluteColumn, sheetName);

        return new SingleCellReference(rowReference, columnReference, sheetName);
    }

    public static CellReference parseSheetCellReference(String reference, int baseColumn, int baseRow) {
        // The first pattern takes a quoted sheet name, which may contain spaces or quotes. The
        // fallback takes an unquoted name of letters and digits, possibly empty, as in "!A1".
        RegexMatch match = new RegexSplitter("'(.*)'!(\\$?)([a-zA-Z]+)(\\$?)(\\d+)").match(reference);
        if (!match.isSuccess()) {
            match = new RegexSplitter("([a-zA-Z0-9]*)!(\\$?)([a-zA-Z]+)(\\$?)(\\d+)").match(reference);
            if (!match.isSuccess()) {
                return null;
            }
        }

        String sheetName = match.getGroups().get(1).getValue();
        // drop an external workbook prefix such as "[Book]"
        if (StringHelper.contains(sheetName, "]")) {
            int positionFrom = StringHelper.indexOf(sheetName, ']');
            positionFrom++;
            // Keeps only the text after the first ']'. For example, "[Book]Sheet1" becomes
            // "Sheet1".
            sheetName = StringHelper.substring(sheetName, positionFrom, sheetName.length() - positionFrom);
        }
        // Inside a quoted sheet name a quote is written twice, so "My ''Q''" becomes "My 'Q'".
        sheetName = StringHelper.replace(sheetName, "''", "'");

        boolean isAbsoluteColumn = "$".equals(match.getGroups().get(2).getValue());
        int column = columnToIndex(match.getGroups().get(3).getValue());
        if (!isAbsoluteColumn) {
            column -= baseColumn;
        }

        boolean isAbsoluteRow = "$".equals(match.getGroups().get(4).getValue());
        int row = EnumValueConverter.parseInt(match.getGroups().get(5).getValue());
        if (!isAbsoluteRow) {
            row -= baseRow;
        }

        CellRowReference rowReference = new CellRowReference(row, isAbsoluteRow, sheetName);
        ColumnReference columnReference = new ColumnReference(column, isAbsoluteColumn, sheetName);

        return new SingleCellReference(rowReference, columnReference, sheetName);
    }

    // Returns the sheet name of a "Sheet!" prefix, or null when there is none.
    private static String stripSheetName(String cellName) {
        if (StringHelper.isNullOrEmpty(cellName) || !StringHelper.contains(cellName, "!")) {
            return null;
        }

        String sheetName = cellName;
        if (StringHelper.contains(sheetName, "]")) {
            int positionFrom = StringHelper.indexOfSubstring(sheetName, "]");
            sheetName = StringHelper.substringFrom(sheetName, positionFrom + 1);
        }

        // The trailing '!' is removed before the quote check, because the quotes sit just inside
        // it. For example, "'Q ''x'''!" becomes "Q 'x'".
        if (sheetName.charAt(sheetName.length() - 1) == '!') {
            sheetName = StringHelper.substring(sheetName, 0, sheetName.length() - 1);
        }
        if (sheetName.charAt(sheetName.length() - 1) == '\'') {
            sheetName = StringHelper.substring(sheetName, 0, sheetName.length() - 1);
            if (sheetName.length() > 0 && sheetName.charAt(0) == '\'') {
                sheetName = StringHelper.substringFrom(sheetName, 1);
            }
            sheetName = StringHelper.replace(sheetName, "''", "'");
        }

        return sheetName;
    }

    public static CellReference parseRowRange(String reference, int baseRow, String sheetName) {
        // Each end may be preceded by whitespace or by any text ending in '!', which
        // stripSheetName then reduces to a name. For example, "Sheet1!$2:4" gives sheet "Sheet1",
        // absolute row 2 and relative row 4.
        RegexMatch match = new RegexSplitter("^(\\s*|.*!)(\\$?)(\\d+):(\\s*|.*!)(\\$?)(\\d+)\\s*$").match(reference);
        if (!match.isSuccess()) {
            return null;
        }

        String sheet1 = stripSheetName(match.getGroups().get(1).getValue());
        boolean isAbsoluteFrom = "$".equals(match.getGroups().get(2).getValue());
        int from = EnumValueConverter.parseInt(match.getGroups().get(3).getValue());
        String sheet2 = stripSheetName(match.getGroups().get(4).getValue());
        boolean isAbsoluteTo = "$".equals(match.getGroups().get(5).getValue());
        int to = EnumValueConverter.parseInt(match.getGroups().get(6).getValue());

        boolean bothAreAbsolute = isAbsoluteFrom && isAbsoluteTo;
        boolean bothAreRelative = !isAbsoluteFrom && !isAbsoluteTo;

        // A missing first sheet defaults to the caller's sheet, and a missing second sheet
        // defaults to the first.
        if (sheet1 == null) {
            sheet1 = sheetName;
        }
        if (sheet2 == null) {
            sheet2 = sheet1;
        }

        CellRowReference rowReference1;
        CellRowReference rowReference2;

        // Equal rows with matching '$' collapse to a single row reference. For example, "3:3" with
        // base row 1 gives relative row 2, while "$3:3" stays a range because its ends differ in
        // absoluteness.
        if (from == to && (bothAreAbsolute || bothAreRelative)) {
            int row = bothAreAbsolute ? from : from - baseRow;
            return new CellRowReference(row, bothAreAbsolute, sheet2);
        } else {
            if (!isAbsoluteFrom)
                from -= baseRow;
            if (!isAbsoluteTo)
                to -= baseRow;

            rowReference1 = new CellRowReference(from, isAbsoluteFrom, sheet1);
            rowReference2 = new CellRowReference(to, isAbsoluteTo, sheet2);

            // The range object receives the caller's sheetName, while each end keeps its own
            // resolved sheet.
            return new CellRangeReference(rowReference1, rowReference2, sheetName);
        }
    }

    public static CellReference parseColumnRange(String reference, int baseColumn, String sheetName) {
        // Both ends must be letters only, and the text must end right after the second letters. As
        // a result, any cell range ending in digits fails here and falls through to the other
        // parsers.
        RegexMatch match = new RegexSplitter("(.*?)(\\$?)([a-zA-Z]+):(.*?)(\\$?)([a-zA-Z]+)\\s*$").match(reference);
        if (!match.isSuccess()) {
            return null;
        }

        String sheet1 = stripSheetName(match.getGroups().get(1).getValue());
        boolean isAbsoluteFrom = "$".equals(match.getGroups().get(2).getValue());
        int from = columnToIndex(match.getGroups().get(3).getValue());
        String sheet2 = stripSheetName(match.getGroups().get(4).getValue());
        boolean isAbsoluteTo = "$".equals(match.getGroups().get(5).getValue());
        int to = columnToIndex(match.getGroups().get(6).getValue());

        boolean bothAreAbsolute = isAbsoluteFrom && isAbsoluteTo;
        boolean bothAreRelative = !isAbsoluteFrom && !isAbsoluteTo;

        if (sheet1 == null) {
            sheet1 = sheetName;
        }
        if (sheet2 == null) {
            sheet2 = sheet1;
        }

        ColumnReference columnReference1;
        ColumnReference columnReference2;

        // Same collapsing rule as for rows. For example, "$B:$B" gives absolute column 2, and
        // "B:C" with base column 1 gives a range from offset 1 to offset 2.
        if (from == to && (bothAreAbsolute || bothAreRelative)) {
            int column = bothAreAbsolute ? from : from - baseColumn;
            return new ColumnReference(column, bothAreAbsolute, sheet2);
        } else {
            if (!isAbsoluteFrom)
                from -= baseColumn;
            if (!isAbsoluteTo)
                to -= baseColumn;

            columnReference1 = new ColumnReference(from, isAbsoluteFrom, sheet1);
            columnReference2 = new ColumnReference(to, isAbsoluteTo, sheet2);

            return new CellRangeReference(columnReference1, columnReference2, sheetName);
        }
    }

    public static CellReference parseReference(String reference, CellValue cell) {
        CellReference result;

        // The order matters: whole-column and whole-row forms are tested before the ':' split,
        // which would otherwise treat their ends as cells and fail.
        result = parseColumnRange(reference, cell.getColumn(), cell.getWorksheet().getName());
        if (result == null) {
            result = parseRowRange(reference, cell.getRow(), cell.getWorksheet().getName());
        }
        if (result != null) {
            return result;
        }

        // Only the first two pieces are used, so any text after a second ':' is ignored.
        String[] cells = StringHelper.split(reference, ':');

        CellReference cellReference1 = parseSheetCellReference(cells[0], cell.getColumn(), cell.getRow());
        if (cellReference1 == null) {
            cellReference1 = parseCellReference(cells[0], cell.getColumn(), cell.getRow(), cell.getWorksheet().getName());
        }

        // With no ':', the single reference is returned as is, which may be null.
        if (cells.length < 2) {
            return cellReference1;
        }

        CellReference cellReference2 = parseSheetCellReference(cells[1], cell.getColumn(), cell.getRow());
        if (cellReference2 == null) {
            cellReference2 = parseCellReference(cells[1], cell.getColumn(), cell.getRow(), cell.getWorksheet().getName());
        }
        // A range is built only when both ends parsed, and a bad end makes the whole result null.
        if (cellReference1 == null || cellReference2 == null) {
            return null;
        }
        return new CellRangeReference(cellReference1, cellReference2);
    }

    // Converts column letters to a 1-based index (A = 1, Z = 26, AA = 27).
    public static int columnToIndex(String column) {
        column = StringHelper.toUpper(column);
        int index = 0;
        for (int i = 0; i < column.length(); i++) {
            // Reads the letters as base 26 with digits 1 to 26. For example, "ab" becomes "AB",
            // then 0*26+1 = 1, then 1*26+2 = 28. Characters are not validated here, because
            // callers pass regex-matched letters.
            index = index * 26 + (column.charAt(i) - 'A' + 1);
        }
        return index;
    }

    // Converts a 1-based column index back to its letters.
    public static String indexToColumn(int columnNumber) {
        String result = "";
        int dividend = columnNumber;

        while (dividend > 0) {
            // Works in base 26 with no zero digit, so it subtracts 1 before taking the remainder.
            // For example, 28 gives modulo 1 ('B') and dividend 1, then modulo 0 ('A') and
            // dividend 0, which yields "AB". A value of zero or below returns "".
            int modulo = (dividend - 1) % 26;
            result = StringHelper.concat(new Object[]{(char)('A' + modulo), result});
            dividend = (dividend - modulo) / 26;
        }

        return result;
    }
}
