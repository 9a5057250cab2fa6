/*
 * Assigns every cell of each text section to a column position and then pads each row with empty
 * cells so that it holds one cell per column. buildRowsFromLines attaches the shared
 * RowOrderComparator to the section's cell list, which ranks cells by left edge ascending and then
 * top edge descending, and walks that list. It opens a new ColumnBounds whenever a cell lies past
 * the current column's limits, and it widens those limits through accumulateLineMetrics.
 * fillGapsWithEmptyCells then reads each cell's columnIndex to insert the padding cells and link
 * them to the cells above. shiftOverlappingCells and minTopAt read the column lists that this pass
 * builds, across all sections of a block.
 */
package com.belvovio.parser.internal.c.a.p.internal.layout;

import com.belvovio.parser.internal.c.a.p.internal.collections.ItemList;
import com.belvovio.parser.internal.layout.table.ColumnBounds;
import com.belvovio.parser.internal.c.a.p.internal.model.TableCell;
import com.belvovio.parser.internal.layout.table.TableRow;
import com.belvovio.parser.internal.layout.table.TextSection;
import com.belvovio.parser.internal.c.a.p.internal.layout8.ColumnBlock;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Context;
import com.belvovio.parser.internal.c.a.p.internal.runtime.ObjectBase;
import com.belvovio.parser.internal.c.a.p.internal.util.Log;
import com.belvovio.parser.internal.c.a.p.internal.util.NumberUtil;

/// Class TableGapFiller. Adds empty cells to fill blank whitespace.
/** 
 Class TableGapFiller. Adds empty cells to fill blank whitespace.
*/
public class TableGapFiller extends ObjectBase
{

    // Fields
    /**
     Default cell gap.
    */
    public static int defaultCellGap = (int) 20;

    
    /**
     Initializes a new instance of the {@link TableGapFiller} class.
     @param context The context.
    */
    public TableGapFiller(Context context)
    {
        
    }
    
    
    /**
     Initializes a new instance of the {@link TableGapFiller} class.
    */
    public TableGapFiller()
    {
        initialize(this);
    }
    
    /**
     * The body is empty, so the call from the no-argument constructor sets nothing.
     */
    protected static void initialize(TableGapFiller instance)
    {
    }
    // Members
    public static void addEmptyCellsInGaps(ColumnBlock bl)
    {
        // Each section is handled on its own; the only block-wide value buildRowsFromLines reads
        // is the page container's rightLimit.
        Log.begin("---- add Empty Cells InGaps ");
        {
            int index = 0;
            ItemList columns = bl.sections;
            while (index < columns.count)
            {
                TextSection column = (TextSection) columns.get_Item(index);
                index++;
                TableGapFiller.buildRowsFromLines(column, bl);
            }
        }
        Log.end();
    }
    
    /**
     * For each of the first n column positions, sections that start to the right of the narrowest
     * right limit at that position get an empty column inserted there; paragraph sections and
     * sections with fewer than x+1 columns are left alone.
     */
    public static void shiftOverlappingCells(ColumnBlock bl, int n)
    {
        for (int x = 0; x < n; x++)
        {
            double minTop = TableGapFiller.minTopAt(bl, x);
            {
                int index = 0;
                ItemList columns = bl.sections;
                while (index < columns.count)
                {
                    TextSection col = (TextSection) columns.get_Item(index);
                    index++;
                    // Example: minTopAt gives 300, the section's left is 320 and its column x
                    // starts at 330, so addEmptyColumn gets x, 280 and 20.
                    if ((col.left > minTop && !col.isParagraph() && col.columns.count > x) && col.columns.get_Item(x).leftEdge > minTop)
                    {
                        col.addEmptyColumn(x, minTop - TableGapFiller.defaultCellGap, TableGapFiller.defaultCellGap);
                    }
                }
            }
            
        }
    }
    
    /**
     * The result is an x coordinate, not a vertical one: it starts at the block's right edge and
     * only shrinks, so an index that no section has yields bl.right. Example: maxRight values 240
     * and 310 with bl.right 500 give 240.
     */
    public static double minTopAt(ColumnBlock bl, int column)
    {
        double x = bl.right;
        {
            int index = 0;
            ItemList columns = bl.sections;
            while (index < columns.count)
            {
                TextSection col = (TextSection) columns.get_Item(index);
                index++;
                if (col.columns.count > column)
                {
                    x = Math.min(col.columns.get_Item(column).maxRight, x);
                }
            }
        }
        
        return x;
    }
    
    public static void addOrderComparator(ItemList<TableCell> cells)
    {
        final RowOrderComparator localInstance;
        // The comparator is created on first use and the same instance is reused for every section
        // afterwards.
        localInstance = !(RowOrderComparator.instance != null) ? (RowOrderComparator.instance = new RowOrderComparator()) : RowOrderComparator.instance;
        cells.setComparator(localInstance);
    }
    
    /**
     Fills the gaps between the cells of every row with empty cells and links them to the cells of the previous row.
    */
    public static void fillGapsWithEmptyCells(TextSection pageColumn, ColumnBlock bl)
    {
        int columnCount = pageColumn.columns.count;
        TableRow previousRow = null;
        int rowIndex = 0;
        ItemList rows = pageColumn.rows;
        while (rowIndex < rows.count)
        {
            TableRow row = (TableRow) rows.get_Item(rowIndex);
            rowIndex++;
            // Starting at -1 makes the first gap begin at column 0, so a first cell in column 2
            // gets empty cells for columns 0 and 1 before it.
            int lastColumn = -1;
            int insertedCount = 0;
            int cellIndex = 0;
            ItemList cells = row.getCells();
            while (cellIndex < cells.count)
            {
                TableCell cell = (TableCell) cells.get_Item(cellIndex);
                cellIndex++;
                // skip over the empty cells that were just inserted
                if (insertedCount > 0)
                {
                    // Insertions grow the list being walked, so the next insertedCount entries are
                    // stepped over without filling gaps again, while lastColumn still follows
                    // their column index.
                    insertedCount--;
                    lastColumn = cell.columnIndex;
                    continue;
                }
                int gapColumn = lastColumn + 1;
                int cellColumn = cell.columnIndex;
                while (gapColumn < cellColumn)
                {
                    int current = gapColumn++;
                    TableCell emptyCell = row.insertEmptyCell(pageColumn.columns.get_Item(current), current);
                    // The previous row's cells are fetched by column number, which relies on that
                    // row having already been padded by this loop so that list position equals
                    // column.
                    if (previousRow != null)
                    {
                        ((TableCell) previousRow.getCells().get_Item(current)).cellBelow = emptyCell;
                        emptyCell.cellAbove = (TableCell) previousRow.getCells().get_Item(current);
                    }
                    insertedCount++;
                }
                lastColumn = cell.columnIndex;
            }
            // append empty cells up to the column count
            if (row.getCells().count < columnCount)
            {
                // Example: with 5 columns and cells now covering columns 0 to 2, empty cells are
                // added for columns 3 and 4.
                for (int column = row.getCells().count; column < columnCount; column++)
                {
                    TableCell emptyCell = row.insertEmptyCell(pageColumn.columns.get_Item(column), column);
                    if (previousRow != null)
                    {
                        ((TableCell) previousRow.getCells().get_Item(column)).cellBelow = emptyCell;
                        emptyCell.cellAbove = (TableCell) previousRow.getCells().get_Item(column);
                    }
                }
            }
            previousRow = row;
        }
    }
    
    /**
     * Example: leftEdge 100, a cell with right 180 and min right margin 5, and a right neighbour
     * at 200 with left margin 4 give maxRight 185, lastEdge 196, contentWidth at least 85, and
     * width 96 when there is no right border.
     */
    public static void accumulateLineMetrics(TableCell cellInLine, ColumnBounds bounds)
    {
        bounds.maxRight = Math.max(bounds.maxRight, cellInLine.right + cellInLine.getMinRightMargin());
        if (cellInLine.cellOnRight != null)
        {
            // -1.0 marks lastEdge as not yet set; once set, it only moves left, toward the nearest
            // right neighbour.
            if (bounds.lastEdge == -1.0)
            {
                bounds.lastEdge = cellInLine.cellOnRight.left - cellInLine.cellOnRight.getMinLeftMargin();
            }
            else
            {
                bounds.lastEdge = Math.min(bounds.lastEdge, cellInLine.cellOnRight.left - cellInLine.cellOnRight.getMinLeftMargin());
            }
            bounds.maxRight = Math.min(bounds.maxRight, bounds.lastEdge);
        }
        if (cellInLine.getHorizontalSpan() == 1)
        {
            bounds.contentWidth = Math.max(bounds.maxRight - bounds.leftEdge, bounds.contentWidth);
        }
        // Despite its name, this holds a width measured from leftEdge, not an x coordinate.
        double newMaxRight = bounds.lastEdge != -1.0 && cellInLine.getHorizontalSpan() == 1 ? bounds.lastEdge - bounds.leftEdge : bounds.contentWidth;
        if (cellInLine.borderRight != null)
        {
            bounds.minRightBorder = Math.min(bounds.minRightBorder, cellInLine.borderRight.width);
            bounds.width = cellInLine.borderRight.width - bounds.leftEdge;
            // Example: leftEdge 100, border at 250 and contentWidth 149 give width 150; the
            // difference of 1 is under 2, so both become 151. A border left of the content also
            // passes this check, because the difference is then negative.
            if (bounds.width != bounds.contentWidth && (bounds.width - bounds.contentWidth < 2.0))
            {
                bounds.contentWidth += 2.0;
                bounds.width = Math.max(bounds.contentWidth, bounds.width);
            }
        }
        else
        {
            bounds.width = newMaxRight;
        }
    }
    
    public static void buildRowsFromLines(TextSection pageColumn, ColumnBlock bl)
    {
        ItemList cellsMarks = pageColumn.getCellArray();
        TableGapFiller.addOrderComparator(cellsMarks);
        ColumnBounds bounds = null;
        // period is the current column index and is first raised to 0. periodCnt is the smallest
        // horizontal span seen in that column, and left is the right edge tracked for it.
        int period = -1;
        int startNewColumn = 0;
        int periodCnt = 1;
        double left = 0.0;
        {
            int index = 0;
            while (index < cellsMarks.count)
            {
                TableCell primaryLine = (TableCell) cellsMarks.get_Item(index);
                index++;
                // The first cell, or a section still without columns, always opens a new column.
                if (bounds != null && pageColumn.columns.count != 0)
                {
                    // a lone cell that spans the whole section between its borders stays in the first column
                    if (primaryLine.getRow().getCells().count == 1 && primaryLine.isVerticalEdge() && primaryLine.isSingleLine() && pageColumn.right <= primaryLine.borderRight.width && pageColumn.left >= primaryLine.borderLeft.width
                            && NumberUtil.areClose(primaryLine.left - primaryLine.borderLeft.width, primaryLine.borderRight.width - primaryLine.right, 10.0))
                    {
                        primaryLine.setPaddingRight((primaryLine.borderRight.width - primaryLine.right));
                        primaryLine.columnIndex = 0;
                        continue;
                    }
                    // Any one of these three limits being passed by the cell's left edge starts a
                    // new column.
                    if (primaryLine.left > bounds.minRightBorder)
                    {
                        startNewColumn = 1;
                    }
                    if (bounds.maxRight != -1.0 && primaryLine.left > bounds.maxRight)
                    {
                        startNewColumn = 1;
                    }
                    if (bounds.lastEdge != -1.0 && bounds.lastEdge <= primaryLine.left)
                    {
                        startNewColumn = 1;
                    }
                }
                else
                {
                    startNewColumn = 1;
                }
                if (startNewColumn != 0)
                {
                    // A column opened by a spanning cell had no single-span right edge, so its
                    // bounds are closed here from the tracked right edge before the next column
                    // starts.
                    if (periodCnt != 1)
                    {
                        bounds.maxRight = left;
                        bounds.contentWidth = Math.max(bounds.maxRight - bounds.leftEdge, bounds.contentWidth);
                        bounds.width = bounds.contentWidth;
                    }
                    periodCnt = primaryLine.getHorizontalSpan();
                    left = primaryLine.right;
                    period++;
                    // 72.0 is passed as the initial content width. The checks below replace
                    // contentWidth outright while it still equals 72.0, and take the maximum once
                    // it differs.
                    bounds = pageColumn.addColumn(period, primaryLine.left, 72.0, 0.0, primaryLine.top, primaryLine.bottom);
                    bounds.leftEdge = primaryLine.left;
                    if (primaryLine.getHorizontalSpan() == 1)
                    {
                        bounds.maxRight = primaryLine.right;
                        if (bounds.contentWidth == 72.0)
                        {
                            bounds.contentWidth = bounds.maxRight - bounds.leftEdge;
                        }
                        else
                        {
                            bounds.contentWidth = Math.max(bounds.maxRight - bounds.leftEdge, bounds.contentWidth);
                        }
                        bounds.width = bounds.contentWidth;
                    }
                    if (primaryLine.getHorizontalSpan() != 1 && bounds.contentWidth == 72.0)
                    {
                        bounds.contentWidth = TableGapFiller.defaultCellGap;
                    }
                    bounds.minRightBorder = bl.getPageContainer().rightLimit;
                    startNewColumn = 0;
                }
                else if (!primaryLine.isImage() && !primaryLine.isPartOfImage() && !primaryLine.isEmulation())
                {
                    // A narrower span resets the tracked right edge, so left follows the cells
                    // with the smallest span in this column.
                    if (primaryLine.getHorizontalSpan() < periodCnt)
                    {
                        periodCnt = primaryLine.getHorizontalSpan();
                        left = primaryLine.right;
                    }
                    else
                    {
                        left = Math.max(primaryLine.right, left);
                    }
                }
                // Only plain single-span cells widen the bounds. bounds is never null here,
                // because the first cell always opens a column above.
                if (primaryLine.getHorizontalSpan() == 1 && !primaryLine.isImage() && !primaryLine.isWrapped() && !primaryLine.isPartOfImage() && !primaryLine.isEmulation())
                {
                    TableGapFiller.accumulateLineMetrics(primaryLine, bounds);
                }
                // A cell that opens no column takes the current period, so it shares the index of
                // the column that the last opening cell created.
                primaryLine.columnIndex = period;
                primaryLine.startColumnIndex = primaryLine.columnIndex;
            }
        }
        // add fill cells
        TableGapFiller.fillGapsWithEmptyCells(pageColumn, bl);
    }
}
