/*
 * Indexes a chart data worksheet's cells by A1-style name in three nested sorted maps: first
 * column letters, then the row number divided by 1000 and floored, then the row-number text. Cells
 * come in through loadRows, from spreadsheetml row and c elements, or through getOrAddCell; both
 * paths go through addCell, which also widens the minimum and maximum row and column bounds.
 * getCellsInRange walks those bounds with findCell, while getCell and getOrAddCell create a cell
 * when none exists. The bounds only grow until clear calls reset.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.Collections.Generic.SortedList;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumExtensions;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

final class ChartDataCellCollection implements IGenericEnumerable<KeyValuePair<String, SortedList<Long, SortedList<String, ChartDataCell>>>> {
    private int minRow;

    final int getMinRow() {
        return minRow;
    }

    private void setMinRow(int value) {
        minRow = value;
    }

    private int maxRow;

    final int getMaxRow() {
        return maxRow;
    }

    private void setMaxRow(int value) {
        maxRow = value;
    }

    private int minColumn;

    final int getMinColumn() {
        return minColumn;
    }

    private void setMinColumn(int value) {
        minColumn = value;
    }

    private int maxColumn;

    final int getMaxColumn() {
        return maxColumn;
    }

    private void setMaxColumn(int value) {
        maxColumn = value;
    }

    /**
     * Despite its name, this map is keyed by column letters. Cell "B1234" is stored under "B",
     * then under bucket 1 (the floor of 1234 / 1000), then under "1234".
     */
    SortedList<String, SortedList<Long, SortedList<String, ChartDataCell>>> rows;

    SortedList<Long, Boolean> rowFlags = new SortedList<Long, Boolean>();
    SortedList<Long, Boolean> columnFlags = new SortedList<Long, Boolean>();

    /**
     * Both indexes are zero-based, so findCell(0, 0) looks up "A1". Negative values throw before
     * the name is built. When no cell is stored, nothing is created and the lookup's result is
     * returned.
     */
    final ChartDataCell findCell(int rowIndex, int columnIndex) {
        if (rowIndex < 0) {
            throw new ArgumentOutOfRangeException("row");
        }
        if (columnIndex < 0) {
            throw new ArgumentOutOfRangeException("column");
        }

        return findCellByName(getCellReference(rowIndex, columnIndex));
    }

    final IGenericList<ChartDataCell> getCellsInRange(int firstRow, int firstColumn, int lastRow, int lastColumn) {
        if (firstRow < 0) {
            throw new ArgumentOutOfRangeException("firstRow");
        }
        if (firstColumn < 0) {
            throw new ArgumentOutOfRangeException("firstColumn");
        }
        if (lastRow < 0) {
            throw new ArgumentOutOfRangeException("lastRow");
        }
        if (lastColumn < 0) {
            throw new ArgumentOutOfRangeException("lastColumn");
        }

        // The corners may be given in either order; taking the min and max of each pair makes both
        // loops ascend.
        int fromRow = MathHelper.min(firstRow, lastRow);
        int fromColumn = MathHelper.min(firstColumn, lastColumn);

        int toRow = MathHelper.max(firstRow, lastRow);
        int toColumn = MathHelper.max(firstColumn, lastColumn);

        // The range is clamped to the bounds of the stored cells. With no cells, minRow is
        // Integer.MAX_VALUE and maxRow is Integer.MIN_VALUE, so fromRow exceeds toRow and the
        // result is empty.
        if (getMinRow() > fromRow) {
            fromRow = getMinRow();
        }
        if (getMinColumn() > fromColumn) {
            fromColumn = getMinColumn();
        }
        if (getMaxRow() < toRow) {
            toRow = getMaxRow();
        }
        if (getMaxColumn() < toColumn) {
            toColumn = getMaxColumn();
        }

        List<ChartDataCell> result = new List<ChartDataCell>();

        for (int rowOffset = fromRow; rowOffset <= toRow; rowOffset++) {
            for (int columnOffset = fromColumn;
                 columnOffset <= toColumn;
                 columnOffset++) {
                ChartDataCell cell = findCell(rowOffset, columnOffset);
                if (cell
                        != null) {
                    // Cells that exist but hold empty data are left out. For a kept cell, getCell
                    // builds the same uppercase name, so it finds the stored cell rather than
                    // adding one.
                    if (!cell.getCellData().isEmpty()) {
                        result.addItem(getCell(rowOffset, columnOffset));
                    }
                }
            }
        }

        return result;
    }

    final ChartDataCell findCellByName(String cellName) {
        if (cellName == null) {
            throw new ArgumentNullException("cellName");
        }
        if (StringHelper.equals(cellName, StringHelper.Empty)) {
            throw new ArgumentException("The argument is empty string.", "cellName");
        }

        // For "C27", posNumber is 1, giving column "C", row key "27" and bucket 0. A name with no
        // digit, such as "C", is rejected here.
        int posNumber = indexOfDigit(cellName);
        if (posNumber == -1) {
            throw new ArgumentException("The argument has not correct format.", "cellName");
        }

        String columnName = StringHelper.substring(cellName, 0, posNumber);
        String rowKey = StringHelper.substring(cellName, posNumber);
        long rowKeyDecimal = ObjectCasts.castToLong(MathHelper.floor(EnumExtensions.parseDecimal(rowKey) / 1000.0), 14);

        SortedList<Long, SortedList<String, ChartDataCell>>[] column = new SortedList[]{null};
        SortedList<String, ChartDataCell>[] row = new SortedList[]{null};
        ChartDataCell[] cell = {null};

        // Each missing level returns null. Unlike getOrAddCell, the column letters are matched as
        // given, without upper-casing.
        if (!rows.tryGetValue(columnName, column)) {
            return null;
        }
        if (!column[0].tryGetValue(rowKeyDecimal, row)) {
            return null;
        }
        row[0].tryGetValue(rowKey, cell);

        return cell[0];
    }

    ChartDataWorksheet worksheet;

    ChartDataCellCollection(ChartDataWorksheet worksheet) {
        rows = new SortedList<String, SortedList<Long, SortedList<String, ChartDataCell>>>();

        this.worksheet = worksheet;

        // reset sets sentinel bounds, so the first cell added becomes both the minimum and the
        // maximum.
        reset();
    }

    final void clear() {
        rows.clear();

        // Restores the sentinels, so bounds left by removed cells no longer clamp getCellsInRange.
        reset();
    }

    final void loadRows(XmlElement data, List<ChartCellEntry> cellEntries) {
        // Every c element under every row element is added in document order; both lookups use the
        // spreadsheetml main namespace.
        XmlElement[] rows = data.getElementsByTagName("row", "http://schemas.openxmlformats.org/spreadsheetml/2006/main");

        for (int i = 0; i < rows.length; i++) {
            XmlRowElement row = (XmlRowElement) rows[i];
            XmlElement[] cells = row.getElementsByTagName("c", "http://schemas.openxmlformats.org/spreadsheetml/2006/main");

            for (int j = 0; j < cells.length; j++) {
                ChartDataCell cell = new ChartDataCell(this, (XmlCellElement) cells[j]);

                addCell(cell);
            }
        }
    }

    /**
     * Unlike findCell, the indexes are not checked, and a missing cell is created and indexed.
     */
    public final ChartDataCell getCell(int rowIndex, int columnIndex) {
        return getOrAddCell(getCellReference(rowIndex, columnIndex));
    }

    // Builds an A1-style reference from zero-based row and column indexes.
    static String getCellReference(int rowIndex, int columnIndex) {
        String r;

        // index counts the full alphabets before the column. Up to 26 gives one or two letters:
        // column 27 gives index 1, so "A" followed by the letter at 27 - 26 = 1, "B", making "AB";
        // column 701 gives "ZZ".
        int index = columnIndex / "ABCDEFGHIJKLMNOPQRSTUVWXYZ".length();

        // Above 26 alphabets three letters are built. Column 702 gives index 27; the first letter
        // is ((27 - 1) / 26 - 1) % 26 = 0, the second is (27 - 1) % 26 = 0, the third is 702 % 26
        // = 0, making "AAA".
        if (index > 26) {
            r = StringHelper.concat(new Object[]{
                    CharHelper.charToString("ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(((columnIndex / "ABCDEFGHIJKLMNOPQRSTUVWXYZ".length() - 1) / "ABCDEFGHIJKLMNOPQRSTUVWXYZ".length() - 1) % "ABCDEFGHIJKLMNOPQRSTUVWXYZ".length())),
                    "ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt((columnIndex / "ABCDEFGHIJKLMNOPQRSTUVWXYZ".length() - 1) % "ABCDEFGHIJKLMNOPQRSTUVWXYZ".length()),
                    "ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(columnIndex % "ABCDEFGHIJKLMNOPQRSTUVWXYZ".length())});
        } else if (index > 0) {
            r = StringHelper.concat(new Object[]{
                    CharHelper.charToString("ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(index - 1)),
                    "ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(columnIndex - index * "ABCDEFGHIJKLMNOPQRSTUVWXYZ".length())});
        } else {
            r = CharHelper.charToString("ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(columnIndex));
        }

        // Row numbers are one-based, so rowIndex 0 becomes "1".
        return StringHelper.concat(new String[]{r, Int32.toString(rowIndex + 1)});
    }

    public final ChartDataCell getOrAddCell(String cellName) {
        int posNumber = StringHelper.indexOfAny(cellName, new char[]{'1', '2', '3', '4', '5', '6', '7', '8', '9', '0'});

        // The column part is upper-cased for the lookup, and the whole name is upper-cased for a
        // new cell, so "b3" and "B3" resolve to the same entry.
        String columnName = StringHelper.toUpper(StringHelper.substring(cellName, 0, posNumber));
        String rowKey = StringHelper.substring(cellName, posNumber);
        long rowKeyDecimal = ObjectCasts.castToLong(MathHelper.floor(EnumExtensions.parseDecimal(rowKey) / 1000.0), 14);

        SortedList<Long, SortedList<String, ChartDataCell>>[] column = new SortedList[]{null};
        SortedList<String, ChartDataCell>[] row = new SortedList[]{null};
        ChartDataCell[] existing = {null};

        if (rows.tryGetValue(columnName, column)) {
            if (column[0].tryGetValue(rowKeyDecimal, row)) {
                if (row[0].tryGetValue(rowKey, existing)) {
                    return existing[0];
                }
            }
        }

        ChartDataCell cell = new ChartDataCell(this, StringHelper.toUpper(cellName));
        addCell(cell);

        // The flag is set after addCell, so the cell is already indexed and counted in the bounds;
        // loadRows does not set it.
        cell.createdOnDemand = true;

        return cell;
    }

    final void addCell(ChartDataCell cell) {
        int posNumber = indexOfDigit(cell.getCellName());

        String columnName = StringHelper.substring(cell.getCellName(), 0, posNumber);
        String rowKey = StringHelper.substring(cell.getCellName(), posNumber);
        long rowKeyDecimal = ObjectCasts.castToLong(MathHelper.floor(EnumExtensions.parseDecimal(rowKey) / 1000.0), 14);

        SortedList<Long, SortedList<String, ChartDataCell>>[] column = new SortedList[]{null};
        SortedList<String, ChartDataCell>[] row = new SortedList[]{null};

        // Only missing levels are created. A new column gets a new bucket and row map; a new
        // bucket in an existing column gets a new row map; otherwise the cell joins the existing
        // row map.
        if (!rows.tryGetValue(columnName, column)) {
            column[0] = new SortedList<Long, SortedList<String, ChartDataCell>>();
            row[0] = new SortedList<String, ChartDataCell>();

            row[0].addItem(rowKey, cell);
            column[0].addItem(rowKeyDecimal, row[0]);
            rows.addItem(columnName, column[0]);
        } else if (!column[0].tryGetValue(rowKeyDecimal, row)) {
            row[0] = new SortedList<String, ChartDataCell>();

            row[0].addItem(rowKey, cell);
            column[0].addItem(rowKeyDecimal, row[0]);
        } else {
            row[0].addItem(rowKey, cell);
        }

        // The bounds use the cell's own row and column values, not the text parsed from its name.
        if (cell.getRow() < getMinRow()) {
            setMinRow(cell.getRow());
        }
        if (cell.getRow() > getMaxRow()) {
            setMaxRow(cell.getRow());
        }
        if (cell.getColumn() < getMinColumn()) {
            setMinColumn(cell.getColumn());
        }
        if (cell.getColumn() > getMaxColumn()) {
            setMaxColumn(cell.getColumn());
        }
    }

    /**
     * Enumerates the outer map's entries, one per column name.
     */
    @Override
    public final IGenericEnumerator<KeyValuePair<String, SortedList<Long, SortedList<String, ChartDataCell>>>>
    iterator() {
        return rows.iterator();
    }

    /**
     * Counts the outer map's entries, which are keyed by column letters rather than rows.
     */
    public final int getRowCount() {
        return rows.size();
    }

    private void reset() {
        // Sentinels: the first call to addCell replaces all four values with that cell's row and
        // column.
        setMinRow(Integer.MAX_VALUE);
        setMinColumn(Integer.MAX_VALUE);

        setMaxRow(Integer.MIN_VALUE);
        setMaxColumn(Integer.MIN_VALUE);
    }

    /**
     * Identifies first occurrence of digit in string.
     *
     * @param value String value for finding digit.
     * @return Returns index of first digit if string values is correct;
     * otherwise, return -1.
     */
    private int indexOfDigit(String value) {
        // Only ASCII '0' to '9' count. An empty string returns -1.
        for (int i = 0; i < value.length(); i++) {
            if (value.charAt(i) >= '0' && value.charAt(i)
                    <= '9') {
                return i;
            }
        }

        return -1;
    }
}
