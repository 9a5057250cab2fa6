/*
 * A blank typed value tied to one row and column and to a rectangular CellArea, used to wipe cells
 * inside that area. clearCellsInArea walks each stored row in the area, then each stored cell in
 * that row's column range. For cells with storage type 5 it removes the referenced entry from the
 * shared CellStore and writes a CellValue in its place. When isFormulaCheckEnabled is true, an
 * entry is removed only if it parses to exactly one token whose row and column equal this
 * object's; otherwise every type-5 cell in range is cleared.
 */
package com.belvovio.parser.internal.chart.layout;

class CellAreaClearer extends TypedValue
{
    protected CellAreaClearer(int row, int column, CellArea area)
    {
        super(row, column);
        this.area = area;
    }

    protected CellArea area;

    CellArea getArea()
    {
        return area;
    }

    void setArea(CellArea value)
    {
        area = value;
    }

    @Override
    boolean isBlank()
    {
        return true;
    }

    /**
     * With preserve set, each replacement takes the removed value's type and value; without it,
     * every cleared cell gets the untouched default CellValue.
     */
    void clearCellsInArea(Cells cells, boolean preserve)
    {
        RowTable rowTable = cells.getRows();

        IndexIterator rowIterator = rowTable.getIterator(area.StartRow, area.EndRow, false);
        // A null iterator means no stored rows fall in the area, so nothing is changed.
        if (rowIterator == null)
            return;

        CellStore store = cells.store;
        // An empty store has no entries that type-5 cells could reference.
        if (store.count < 1)
            return;

        // With the check enabled, a value is only removed when it parses to a single token
        // matching this row and column.
        boolean maybeDeleteAF = isFormulaCheckEnabled();
        CellTable ft = maybeDeleteAF ? cells.parent.getOwner().getCellTable() : null;
        TypedValue deletedValue = null;
        // One CellValue instance is passed to setValue for every cell; with preserve its fields
        // are overwritten per cell before each call.
        CellValue newValue = new CellValue();

        int rloc;
        while ((rloc = rowIterator.next()) >= 0)
        {
            RowCellIndex rowIndex = rowTable.getRow(rloc);

            IndexIterator cellIterator = rowIndex.getIterator(area.StartColumn, area.EndColumn, false);
            if (cellIterator == null)
                continue;

            int cloc;
            while ((cloc = cellIterator.next()) >= 0)
            {
                int st = rowIndex.getStorageType(cloc);
                // Only type-5 cells carry an index into the store; all other cells are left as
                // they are.
                if (st != 5)
                    continue;

                if (maybeDeleteAF)
                {
                    int ref = rowIndex.getValueIndex(cloc);
                    deletedValue = store.get(ref);
                    // Blank stored entries are kept, and their cells are not rewritten.
                    if (deletedValue.isBlank())
                        continue;

                    ft.parse(deletedValue.data, 0, -1);
                    if (ft.getTokenCount() != 1)
                        continue;
                    ft.nextToken();
                    if (ft.getRow() != row || ft.getColumn() != column)
                        continue;
                    store.remove(ref);
                }
                else
                {
                    if (preserve)
                    {
                        int ref = rowIndex.getValueIndex(cloc);
                        deletedValue = store.get(ref);
                        store.remove(ref);
                    }
                    else
                    {
                        store.remove(rowIndex.getValueIndex(cloc));
                    }
                }

                if (preserve)
                {
                    newValue.valueType = deletedValue.valueType;

                    // A type-4 value is held as a String here and is parsed back through the
                    // workbook number format; any other type is copied unchanged.
                    if (newValue.valueType == 4)
                    {
                        newValue.value = cells.getWorkbookData().numberFormat.parse((String) deletedValue.value);
                    }
                    else
                    {
                        newValue.value = deletedValue.value;
                    }
                }

                rowIndex.setValue(cloc, newValue);
            }

            rowIndex.setCursor(-1, -1);
        }
    }
}
