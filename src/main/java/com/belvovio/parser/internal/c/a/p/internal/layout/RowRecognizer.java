package com.belvovio.parser.internal.c.a.p.internal.layout;

import com.belvovio.parser.internal.c.a.p.internal.collections.ItemList;
import com.belvovio.parser.internal.c.a.p.internal.model.TableCell;
import com.belvovio.parser.internal.layout.table.TableRow;
import com.belvovio.parser.internal.layout.table.TextSection;
import com.belvovio.parser.internal.c.a.p.internal.layout8.ColumnBlock;
import com.belvovio.parser.internal.c.a.p.internal.page.LayoutBox;
import com.belvovio.parser.internal.c.a.p.internal.layout8.PageContainer;
import com.belvovio.parser.internal.c.a.p.internal.layout8.TableCell2;
import com.belvovio.parser.internal.c.a.p.internal.layout8.TextFragment2;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Context;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.runtime.ObjectBase;
import com.belvovio.parser.internal.c.a.p.internal.table.RowMerger;
import com.belvovio.parser.internal.c.a.p.internal.util.Log;

public class RowRecognizer extends ObjectBase
{

    
    /**
     Initializes a new instance of the {@link RowRecognizer} class.
     @param context The context.
    */
    public RowRecognizer(Context context)
    {
        
    }
    
    
    /**
     Initializes a new instance of the {@link RowRecognizer} class.
    */
    public RowRecognizer()
    {
        initialize(this);
    }
    
    protected static void initialize(RowRecognizer instance)
    {
    }
    /**
     The method considers only coordinate in pixels, not points.
     Returns true, if cell is vertically intersect (>3%), but not intersect horizontally a word. 
     @param cell The cell.
     @param fragment The fragment.
     @param bl The bl.
     @return Returns true, if cell is vertically intersect (>3%), but not intersect horizontally a word. Result.
    */
    public static boolean isWordOnRowLine(LayoutBox cell, TextFragment2 fragment, ColumnBlock bl)
    {
        if (bl.bounds.overlaps(fragment.left, fragment.right, cell.bottom + 3, fragment.top - 3))
        {
            return false;
        }
        return cell.intersectByYInPixels((TableCell2)fragment) > (3.0 / 100.0 * fragment.getHeight());
    }
    
    /**
     Returns true, if cell is vertically intersect a word. 
     @param row The row.
     @param fragment The fragment.
     @param bl The bl.
     @return Returns true, if cell is vertically intersect a word. Result.
    */
    public static boolean isVerticallyAligned(TableRow row, TextFragment2 fragment, ColumnBlock bl)
    {
        // Any height difference leads to the half-height overlap test; equal heights use the 3%
        // overlap test instead.
        if (row.getHeight() > fragment.getHeight() || row.getHeight() < fragment.getHeight())
        {
            if (RowRecognizer.isSameRowCheck(row, fragment))
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        return RowRecognizer.isWordOnRowLine((LayoutBox) row, fragment, bl);
    }
    
    /**
     Returns true if fragment can be on the same row. 
     @param row The row.
     @param fragment The fragment.
     @return Returns true if fragment can be on the same row. Result.
    */
    public static boolean isSameRowCheck(TableRow row, TextFragment2 fragment)
    {
        // Here a larger top is higher on the page: the test passes when one box's top is above the
        // other's and its top also lies more than half the fragment height beyond the other's
        // bottom.
        if (row.top <= fragment.top && (row.top > fragment.bottom + fragment.getHeight() / 2))
        {
            return true;
        }
        if (fragment.top <= row.top && (fragment.top > row.bottom + fragment.getHeight() / 2))
        {
            return true;
        }
        return false;
    }
    
    /**
     Determines whether the specified row is single text row. 
     @param row The row.
     @return true if the specified row is single text row; otherwise, false.
    */
    public static boolean isSingleTextRow(TableRow row)
    {
        // A row counts as single text row only when its one fragment is an image or part of one.
        return row.fragments.count == 1 ? row.fragments.get_Item(0).isImage || row.fragments.get_Item(0).isPartOfImage : false;
    }
    
    /**
     Determines whether the specified row is single block row. 
     @param row The row.
     @return true if the specified row is single block row; otherwise, false.
    */
    public static boolean isSingleBlockRow(TableRow row)
    {
        return row.fragments.count == 1 ? row.fragments.get_Item(0).isEmulation : false;
    }
    
    /**
     Compute rows based on text fragments. 
     @param bl Container.
     @param compareRow Perform row merging for every row.
    */
    public static void recognizeRows(ColumnBlock bl, Object compareRow)
    {
        // A null compareRow means row merging is on.
        Object compareRowValue = Convert2.areEqual(compareRow, (Object) null) ? Boolean.valueOf(true) : compareRow;
        PageContainer container = bl.getPageContainer();
        Log.begin("----- Recognize Rows -----");
        int pNum = 0;
        TableRow previousRow = null;
        int lastFragmentIndex = 0;
        double minX = -1.0;
        boolean isNeedToCreate;
        boolean previousFragmentWasImage = false;
        TableRow row;
        ItemList fragments = container.getFragments();
        int index = 0;
        TextFragment2 fragment;
        while (index < fragments.count)
        {
            fragment = (TextFragment2) fragments.get_Item(index);
            index++;
            {
                if (minX == -1.0)
                {
                    minX = fragment.left;
                }
                if (fragment.isEmpty() && !fragment.isEmulation)
                {
                    // Skipped empty fragments still advance lastFragmentIndex so it keeps pointing
                    // one past the current fragment in the container's list; the lookup
                    // lastFragmentIndex - 1 depends on this.
                    lastFragmentIndex += 1;
                    continue;
                }
                isNeedToCreate = true;
                // A fragment left of every earlier fragment and with no width entries is flagged
                // as outside the table.
                if (fragment.left < minX && fragment.getMaxWidth().count == 0)
                {
                    fragment.setNotPartOfTable(true);
                }
                // if it is not first and fragment is on the same line we do not need to create new row
                if (previousRow != null && (isVerticallyAligned(previousRow, fragment, bl) || previousFragmentWasImage && fragment.isIntersectByX((LayoutBox) container.getFragments().get_Item(lastFragmentIndex - 1))))
                {
                    row = previousRow;
                    if (RowRecognizer.isSingleTextRow(row) || RowRecognizer.isSingleBlockRow(row))
                    {
                        // Rows holding only an image or emulation fragment grow downward to cover
                        // the fragment that joins them.
                        row.bottom = fragment.bottom;
                    }
                    fragment.setIntitialRowIndex(bl.rows.count - 1);
                    if (fragment.isImage)
                    {
                        row.hasImage = true;
                    }
                    row.fragments.add(fragment);
                    row.addFragment(fragment);
                    isNeedToCreate = false;
                }
                // if it is a first row or fragment is not on the line with previous one 
                // create a new row
                if (isNeedToCreate)
                {
                    // Before starting a new row, the finished rows may be merged; the merged
                    // result then becomes the previous row that the new row links to.
                    if (Convert2.isTrue(Boolean.valueOf(!previousFragmentWasImage)) && Convert2.isTrue((Boolean) compareRowValue) && RowMerger.canMergeRows(bl))
                    {
                        previousRow = RowMerger.mergeRows(bl);
                    }
                    else
                    {
                        pNum += 1;
                    }
                    row = new TableRow(bl);
                    row.top = fragment.top;
                    row.bottom = fragment.bottom;
                    row.left = fragment.left;
                    row.right = fragment.right;
                    if (bl.rows.count == 0)
                    {
                        row.gapBefore = 0;
                    }
                    else
                    {
                        // The gap is the last row's bottom minus the new row's top, measured
                        // before the new row is added.
                        row.gapBefore = (bl.rows.get_Item(bl.rows.count - 1).bottom - row.top);
                    }
                    if (fragment.isImage && !fragment.imageObject.macroBlockEncoder && !fragment.imageObject.isClipped)
                    {
                        row.startsWithImage = true;
                    }
                    if (previousRow != null)
                    {
                        row.previousRow = previousRow;
                        previousRow.nextRow = row;
                    }
                    // Set before the row is added, so the current row count is the index the new
                    // row will take.
                    fragment.setIntitialRowIndex(bl.rows.count);
                    if (fragment.isImage)
                    {
                        row.hasImage = true;
                    }
                    row.fragments.add(fragment);
                    bl.rows.add(row);
                    previousRow = row;
                }
                minX = Math.min(minX, fragment.left);
                lastFragmentIndex += 1;
                previousFragmentWasImage = fragment.isImage;
            }
        }
        Log.end();
    }
    
    /**
     Merges the empty cells that follow a spanning cell into it and corrects its horizontal span. 
     @param bl Block.
    */
    public static void computeRowSpans(ColumnBlock bl)
    {
        TableCell col = null;
        {
            int columnIndex = 0;
            ItemList columns = bl.sections;
            while (columnIndex < columns.count)
            {
                TextSection column = (TextSection) columns.get_Item(columnIndex);
                columnIndex++;
                {
                    int rowIndex = 0;
                    ItemList rows = column.rows;
                    while (rowIndex < rows.count)
                    {
                        TableRow tRow = (TableRow) rows.get_Item(rowIndex);
                        rowIndex++;
                        int remainingSpan = 0;
                        int x = 0;
                        while (x < tRow.getCells().count)
                        {
                            int current = x++;
                            if (remainingSpan > 0)
                            {
                                for (int merged = 0, stop_merged = remainingSpan; merged < stop_merged; merged++)
                                {
                                    // We have no more empty cells afterwards.
                                    if (current >= tRow.getCells().count || !((TableCell) tRow.getCells().get_Item(current)).isEmpty)
                                    {
                                        col.setHorizontalSpan(merged + 1);
                                        break;
                                    }
                                    col.mergeWith((TableCell) tRow.getCells().get_Item(current));
                                    tRow.getCells().remove(tRow.getCells().get_Item(current));
                                }
                                remainingSpan = 0;
                            }
                            // After removals the row may end before current; then no cell is read
                            // there and no span is carried on.
                            if (current < tRow.getCells().count)
                            {
                                TableCell cell = (TableCell) tRow.getCells().get_Item(current);
                                remainingSpan = cell.getHorizontalSpan() - 1;
                                col = cell;
                            }
                        }
                    }
                }
                
            }
        }
        
    }
    
    /**
     Determines whether cell should be merge. 
     @param row The row.
     @param cell The cell.
     @return true if cell should be merge; otherwise, false.
    */
    public static boolean shouldMergeCell(TableRow row, TableCell cell)
    {
        if (cell.cellOnLeft == null || cell.cellOnLeft.isImage() || cell.cellOnLeft.isPartOfImage())
        {
            return false;
        }
        
        // A cell with a vertical edge whose left border lies right of the left neighbour's right
        // edge is kept apart.
        if (cell.isVerticalEdge() && cell.borderLeft.width > cell.cellOnLeft.right)
        {
            return false;
        }
        
        // A negative distance means the cells overlap and are always merged.
        if (cell.distanceTo(cell.cellOnLeft) < 0.0)
        {
            return true;
        }
        
        if (cell.cellOnLeft.fragments.count > 0 && cell.cellOnLeft.getFirstFragment().isIntersect && cell.fragments.count > 0 && cell.getLastFragment().isIntersect)
        {
            return false;
        }
        
        // Cells are merged when the gap is under 1.2 times the larger medium symbol width, for
        // example 1.2 × 5 = 6 for symbols 5 wide.
        double factor = 1.2;
        double widthFactor = factor * Math.max(cell.getMaxMediumSymbolWidth(), cell.cellOnLeft.getMaxMediumSymbolWidth());
        if (cell.getStatInfo().isValid() && cell.cellOnLeft.getStatInfo().isSingleLine() && cell.cellOnLeft.getStatInfo().getCount() < 2 && cell.getMinLeftMargin() == 0 && cell.getMaxLeftMargin() <= widthFactor)
        {
            int fragIndex = 0;
            ItemList cellFragments = cell.fragments;
            while (fragIndex < cellFragments.count)
            {
                TextFragment2 frag = (TextFragment2) cellFragments.get_Item(fragIndex);
                fragIndex++;
                int leftIndex = 0;
                ItemList leftFragments = cell.cellOnLeft.fragments;
                while (leftIndex < leftFragments.count)
                {
                    TextFragment2 left = (TextFragment2) leftFragments.get_Item(leftIndex);
                    leftIndex++;
                    if (frag.isIntersectByX(left))
                    {
                        double maxSymbolWidth = Math.max(frag.getMediumSymbolWidth(), left.getMediumSymbolWidth());
                        if (frag.distanceTo(left) < maxSymbolWidth * factor)
                        {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
    
    /**
     Computes column spans for the specified row. 
     @param tRow Row.
     @param actualLength Actual length of rows.
    */
    public static void computeColumnSpans(TableRow tRow, int actualLength)
    {
        int x = 0;
        ItemList cells = tRow.getCells();
        while (x < cells.count)
        {
            TableCell cell = (TableCell) cells.get_Item(x);
            int current = x++;
            {
                // Set column span to 1 by default.
                int colSpan = 1;
                if (!cell.isEmpty && !cell.isEmulation())
                {
                    if (cell.getHorizontalSpan() > 1)
                    {
                        // Cell has extra column span.
                        for (int ax = 1, stop_ax = cell.getHorizontalSpan(); ax < stop_ax; ax++)
                        {
                            // The span only covers empty cells directly to the right; for example,
                            // span 3 followed by one empty and one filled cell gives span 2.
                            if (((current + ax) >= tRow.getCells().count) || (!((TableCell) tRow.getCells().get_Item(current + ax)).isEmpty))
                            {
                                break;
                            }
                            colSpan += 1;
                        }
                        // Update column span for the cell.
                        cell.setHorizontalSpan(colSpan);
                    }
                }
            }
        }
    }
    
    /**
     We assume that cell must continue to have a 'Span' value if it precedes the empty cells at the row end. 
     @param tRow Row.
     @param actualLength Actual length of rows.
    */
    public static void trimTrailingCellSpans(TableRow tRow, int actualLength)
    {
        int tRowCellsCount = tRow.getCells().count;
        // Walks from the last cell leftward, but never reaches index 0.
        for (int ix = 0, stop_ix = tRowCellsCount - 1; ix < stop_ix; ix++)
        {
            int xFromLeft = tRowCellsCount - ix - 1;
            TableCell rc = (TableCell) tRow.getCells().get_Item(xFromLeft);
            // Trim only trailing empty cells.
            if (rc.isEmpty)
            {
                // Empty cells with borders stop the search, so no span is stretched over them.
                if (rc.hasBorders())
                {
                    // We have only empty cells at the row end, but have some borders...
                    break;
                }
            }
            else
            {
                if (!rc.isSingleLine())
                {
                    if (rc.getHorizontalSpan() > 1)
                    {
                        // Stretch the span to the row end.
                        rc.setHorizontalSpan(actualLength - xFromLeft);
                    }
                }
                break;
            }
        }
    }

}
