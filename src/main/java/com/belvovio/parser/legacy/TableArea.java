/*
 * Table layout built from row heights, column widths and cells. A cell spanning several rows or
 * columns is stored at every grid position it covers, so get_Item finds it from any of them.
 */
package com.belvovio.parser.legacy;

import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.b;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.k;

import java.util.List;

public final class TableArea
{
    /**
     * Maps row index to column index to cell; positions no cell covers have no entry.
     */
    private final b<Integer, b<Integer, TableAreaCell>> cells;
    private final k<Double> columnWidths;
    private final k<Double> rowHeights;

    public TableArea(List<Double> rowHeights, List<Double> columnWidths, List<TableAreaCell> cells)
    {
        this.rowHeights = new k<>(k.x(rowHeights));
        this.columnWidths = new k<>(k.x(columnWidths));
        this.cells = new b<>();
        // Later cells overwrite earlier ones where they share positions.
        for (TableAreaCell cell : cells)
        {
            ensureRows(cell);
            placeCell(cell);
        }
    }

    public int getRowCount()
    {
        // Counts come from the size lists, not from cell positions.
        return rowHeights.size();
    }

    public int getColumnCount()
    {
        return columnWidths.size();
    }

    public TableAreaCell get_Item(int row, int column)
    {
        // Uncovered positions give null rather than throwing.
        if (this.cells.containsKey(row) && this.cells.get_Item(row).containsKey(column))
            return this.cells.get_Item(row).get_Item(column);
        else
            return null;
    }

    public double getRowHeight(int row)
    {
        return rowHeights.get_Item(row).doubleValue();
    }

    public double getColumnWidth(int column)
    {
        return columnWidths.get_Item(column).doubleValue();
    }

    private void placeCell(TableAreaCell cell)
    {
        // A cell at row 1, column 2 with spans 2 and 2 is stored at (1,2), (1,3), (2,2) and (2,3).
        // A span of 0 stores it nowhere.
        for (int r = cell.getRow(); r < cell.getRow() + cell.getRowSpan(); r++)
        {
            for (int c = cell.getColumn(); c < cell.getColumn() + cell.getColumnSpan(); c++)
            {
                this.cells.get_Item(r).set_Item(c, cell);
            }
        }
    }

    private void ensureRows(TableAreaCell cell)
    {
        // Must run before placeCell, which fetches each row map without checking that it exists.
        for (int r = cell.getRow(); r < cell.getRow() + cell.getRowSpan(); r++)
        {
            if (!this.cells.containsKey(r))
                this.cells.set_Item(r, new b<>());
        }
    }
}
