/*
 * Models one horizontal row of laid-out text as a FragmentList that also holds an ordered list of
 * TableCell objects, links to the rows above and below, and a bounding box of left, right, top and
 * bottom. A row is prepared by initRow, filled through addCell, insertCell or addBlankCell,
 * widened by updateRowSize, and folded into another row by mergeTo, which hands over its
 * fragments, cells, box and lower link. getCellCountWithSameDistanceBeetween measures the gaps
 * between neighbouring cells to count evenly spaced columns. The remaining members expose fields
 * and methods by string name through property getters, setters, DynamicMember handles and
 * invokeMethod, and pass any name they do not match to the superclass.
 */
package com.belvovio.parser.internal.layout.table;

import com.belvovio.parser.internal.c.a.p.internal.collections.ItemList;
import com.belvovio.parser.internal.c.a.p.internal.layout8.ColumnBlock;
import com.belvovio.parser.internal.c.a.p.internal.layout8.FragmentList;
import com.belvovio.parser.internal.c.a.p.internal.layout8.TextFragment2;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Context;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.runtime.DynamicMember;
import com.belvovio.parser.internal.core.style.Border2;
import com.belvovio.parser.internal.c.a.p.internal.text.TextMetrics;
import com.belvovio.parser.internal.c.a.p.internal.util.DecimalFormatter;

public class TableRow extends FragmentList
{
    public boolean isPartOfParagraph;
    public boolean isEmpty;
    public ColumnBlock parentLayout;
    public TextSection parentContainer;
    public double marginTop;
    public int maxLineCount;
    /**
     * Neighbour rows in a vertical chain; isFirst and isLast are true exactly when the matching
     * link is null, and mergeTo hands this row's lower link to the destination row.
     */
    public TableRow upperRow;
    public TableRow lowerRow;
    public int finalIndex;
    public boolean isImage;
    public boolean hasImage;
    public boolean isStartANewTable;
    /**
     * Cells of the row in left-to-right position order; addBlankCell also keeps each cell's
     * previousCell and nextCell links in step with this order.
     */
    public ItemList<TableCell> cells;
    /**
     * Reachable by property name as both "groupId" and "GroupId"; both names read and write this
     * same field.
     */
    public int groupId;
    /**
     * Stored as an int, so a double written through setDoubleProperty is truncated by the cast,
     * e.g. 12.9 becomes 12.
     */
    public int minFragmentHeight;

    /**
     * Unlike the layout constructor, this one passes Context.EMPTY and skips initRow, so cells and
     * the other reference fields keep their Java defaults until they are set, for example through
     * the "cells" property.
     */
    public TableRow(Context context)
    {
        super(Context.EMPTY);
    }

    public TableRow(ColumnBlock layout)
    {
        super(Context.EMPTY);
        initRow(this, layout);
    }

    // Puts a new row into its initial state on the given layout.
    protected static void initRow(TableRow row, ColumnBlock layout)
    {
        // FragmentList.init runs after minFragmentHeight is set and before the row-specific
        // fields; cells gets a fresh list so no two rows share one.
        row.minFragmentHeight = 0;
        FragmentList.init(row);
        row.parentLayout = layout;
        row.parentContainer = null;
        row.maxLineCount = 0;
        row.isStartANewTable = false;
        row.isPartOfParagraph = false;
        row.upperRow = null;
        row.lowerRow = null;
        row.isEmpty = false;
        row.cells = new ItemList<>();
        row.isImage = false;
        row.hasImage = false;
    }

    /**
     * Scans in cell order and returns the leftmost cell whose isEmpty flag is false; returns null
     * when the row has no cells or every cell is empty.
     */
    public TableCell getFirstNotEmptyCell()
    {
        ItemList<TableCell> rowCells = this.getCells();
        for (int i = 0; i < rowCells.count; i++)
        {
            TableCell table_cell = rowCells.get(i);
            if (!table_cell.isEmpty)
            {
                return table_cell;
            }
        }
        return null;
    }

    /**
     * Inserts an empty placeholder cell at position cellIdx, which must lie from 0 to the current
     * cell count. The placeholder takes the row's vertical extent and has zero width: left and
     * right are both the value DecimalFormatter.center gives for the column bounds.
     */
    public TableCell addBlankCell(ColumnBounds columnBounds, int cellIdx)
    {
        TableCell table_cell = new TableCell(this.parentLayout);
        table_cell.isEmpty = true;
        table_cell.index = cellIdx;
        table_cell.top = this.top;
        table_cell.bottom = this.bottom;
        table_cell.left = DecimalFormatter.center(columnBounds.startX, columnBounds.endX);
        table_cell.right = table_cell.left;
        table_cell.originalIndex = table_cell.index;
        table_cell.lineCount = 0;
        // The neighbour links are set before the insert, while the cell at cellIdx is still the
        // one that will follow the new cell. For example, with cells [A, B] and cellIdx 1, A.next
        // and B.prev both point to the new cell, and the list then becomes [A, new, B].
        if (cellIdx > 0)
        {
            table_cell.previousCell = this.getCells().get(cellIdx - 1);
            this.getCells().get(cellIdx - 1).nextCell = table_cell;
        }
        if (cellIdx < this.getCells().count)
        {
            table_cell.nextCell = this.getCells().get(cellIdx);
            this.getCells().get(cellIdx).previousCell = table_cell;
        }
        this.insertCell(cellIdx, table_cell);
        return table_cell;
    }

    /**
     * Grows the row box to enclose the fragment: left and bottom take the smaller value, right and
     * top the larger, so top is the higher coordinate. For example, a row with top 100 and bottom
     * 80 and a fragment with top 105 and bottom 90 give top 105 and bottom 80.
     */
    public void updateRowSize(TextFragment2 fragment)
    {
        this.left = Math.min(this.left, fragment.left);
        this.right = Math.max(this.right, fragment.right);
        this.top = Math.max(this.top, fragment.top);
        this.bottom = Math.min(this.bottom, fragment.bottom);
    }

    /**
     * Moves this row's content into dstRow; this row itself is left unchanged. All fragments are
     * appended. When addCells is true, each source cell is either folded into every destination
     * cell it overlaps along x, or placed as a new cell in the destination.
     */
    public void mergeTo(TableRow dstRow, boolean addCells)
    {
        ItemList<TextFragment2> srcFragments = this.fragments;
        for (int i = 0; i < srcFragments.count; i++)
        {
            TextFragment2 fragment = srcFragments.get(i);
            dstRow.fragments.add(fragment);
        }
        if (addCells)
        {
            ItemList<TableCell> srcCells = this.getCells();
            for (int i = 0; i < srcCells.count; i++)
            {
                TableCell table_cell = srcCells.get(i);
                boolean isAdded = false;
                ItemList<TableCell> dstCells = dstRow.getCells();
                // The scan does not stop at the first match, so a source cell that spans several
                // destination columns is passed to addIntersectedXFragment on each of them.
                for (int j = 0; j < dstCells.count; j++)
                {
                    TableCell i_dstRow_cell = dstCells.get(j);
                    if (table_cell.isIntersectByX(i_dstRow_cell))
                    {
                        i_dstRow_cell.addIntersectedXFragment(table_cell);
                        isAdded = true;
                    }
                }
                if (!isAdded)
                {
                    // With no overlap, the cell goes in front of the first destination cell lying
                    // further right. This keeps the destination ordered by left edge, provided it
                    // was ordered before. For example, destination lefts 10 and 50 with a source
                    // left of 30 insert at index 1.
                    int insertIdx = 0;
                    ItemList<TableCell> sortedCells = dstRow.getCells();
                    for (int j = 0; j < sortedCells.count; j++)
                    {
                        TableCell i_dstRow_cell = sortedCells.get(j);
                        if (i_dstRow_cell.left > table_cell.left)
                        {
                            dstRow.insertCell(insertIdx, table_cell);
                            table_cell.clone(dstRow);
                            isAdded = true;
                            break;
                        }
                        insertIdx += 1;
                    }
                }
                // Reached only when no destination cell lies to the right, so the cell is appended
                // at the end.
                if (!isAdded)
                {
                    dstRow.getCells().add(table_cell);
                    table_cell.clone(dstRow);
                }
            }
        }
        // The destination box widens to cover this row. Its page index and lower link are taken
        // from this row, so the destination takes this row's place above the row that followed it.
        dstRow.top = Math.max(dstRow.top, this.top);
        dstRow.bottom = Math.min(dstRow.bottom, this.bottom);
        dstRow.left = Math.min(dstRow.left, this.left);
        dstRow.right = Math.max(dstRow.right, this.right);
        dstRow.pageIndex = this.pageIndex;
        dstRow.lowerRow = this.lowerRow;
    }

    public boolean isFirst()
    {
        return this.upperRow == null;
    }

    /**
     * Reports the left border of the first cell; a row without cells reports no border.
     */
    @Override
    public boolean getHasLeftBorder()
    {
        if (this.getCells().count == 0)
        {
            return false;
        }
        return this.getCells().get(0).getHasLeftBorder();
    }

    @Override
    public boolean getHasRightBorder()
    {
        if (this.getCells().count == 0)
        {
            return false;
        }
        return this.getLastCell().getHasRightBorder();
    }

    public boolean isLast()
    {
        return this.lowerRow == null;
    }

    /**
     * None of these four accessors checks for an empty list, unlike getLeftBorder and
     * getRightBorder, so callers must make sure the row has at least one cell or fragment.
     */
    public TableCell getFirstCell()
    {
        return this.getCells().get(0);
    }

    public TableCell getLastCell()
    {
        return this.getCells().get(this.getCells().count-1);
    }

    public TextFragment2 getFirstFragment()
    {
        return this.fragments.get(0);
    }

    public TextFragment2 getLastFragment()
    {
        return this.fragments.get(this.fragments.count-1);
    }

    /**
     * Returns null on a row without cells; otherwise returns the left border object of the first
     * cell.
     */
    public Border2 getLeftBorder()
    {
        if (this.cells.count > 0)
        {
            return this.cells.get(0).leftBorder;
        }
        return null;
    }

    public Border2 getRightBorder()
    {
        if (this.cells.count > 0)
        {
            return this.getLastCell().rightBorder;
        }
        return null;
    }

    /**
     * The cell is passed to clone(this) before it is stored. The return value is whatever
     * ItemList.add returns.
     */
    public int addCell(TableCell cell)
    {
        cell.clone(this);
        return this.cells.add(cell);
    }

    /**
     * Same as addCell, but places the cell at the given index instead of at the end. It does not
     * update the previousCell and nextCell links; addBlankCell sets those itself before calling
     * this.
     */
    public void insertCell(int index, TableCell cell)
    {
        cell.clone(this);
        this.cells.insert(index, cell);
    }

    public int getGroupId()
    {
        return this.groupId;
    }
    public int setGroupId(int value)
    {
        this.groupId = value;
        return value;
    }

    /**
     * Counts the cells whose isEmpty flag is false; an empty row gives 0.
     */
    public int getNotEmptyColumnsCount()
    {
        int count = 0;
        ItemList<TableCell> rowCells = this.cells;
        for (int i = 0; i < rowCells.count; i++)
        {
            TableCell table_cell = rowCells.get(i);
            if (!table_cell.isEmpty)
            {
                count += 1;
            }
        }
        return count;
    }

    public ItemList<TableCell> getCells()
    {
        return this.cells;
    }

    /**
     * A null fragment returns false without touching the row; otherwise the fragment is first
     * folded into the row through addIntersectedFragment.
     */
    public boolean isSupperOrSubScript(TextFragment2 textFragment2)
    {
        if (textFragment2 == null)
        {
            return false;
        }
        this.addIntersectedFragment(textFragment2);
        if (!(this.getHeight() > textFragment2.getHeight()))
        {
            int isLower = this.getHeight() < textFragment2.getHeight() ? 1 : 0;
        }
        return false;
    }

    /**
     * Checks only the upper bound: with 3 cells, an idx of 2 is true and an idx of 3 is false.
     */
    public boolean isCellExists(int idx)
    {
        return this.cells.count > idx;
    }

    /**
     * Walks right from startIndex and counts consecutive cells that sit at roughly the same
     * distance from their right neighbour. A cell qualifies only if it has no right border, has
     * stat info, is not an image or part of one, is not empty, and has a right neighbour whose
     * stat info is valid. The first failing cell ends the walk.
     */
    public int getCellCountWithSameDistanceBeetween(int startIndex)
    {
        TableCell currentCell = null;
        TableCell nextCell = null;
        double currentDist = 0;
        double prevDist = 0;
        int currentIdx = startIndex;
        int count = 0;
        boolean isFirst = true;
        int precision = 5;
        for (int i = startIndex; i < this.getCells().count; i += 1)
        {
            currentIdx = i;
            currentCell = this.getCells().get(currentIdx);
            if (!currentCell.getHasRightBorder() && currentCell.getStatInfo().isPresent()
                    && !currentCell.isImage() && !currentCell.isPartOfImage()
                    && !currentCell.isEmpty)
            {
                if (currentIdx < this.getCells().count - 1)
                {
                    nextCell = this.getCells().get(currentIdx + 1);
                    if (!nextCell.getStatInfo().isValid())
                    {
                        break;
                    }
                }
                else
                {
                    break;
                }
                // A trailing space on the cell's last fragment adds one space width to the gap. It
                // also switches on reference drift, because isFirst is never reset to true.
                currentDist = currentCell.distanceTo(nextCell);
                if (currentCell.getLastFragment().getEndsWithSpace())
                {
                    currentDist += TextMetrics.computeSpaceWidth(currentCell.getLastFragment().getMediumSymbolWidth());
                    isFirst = false;
                }
                nextCell.getFirstFragment().getEndsWithSpace();
                // A gap wider than six times the cell's largest medium symbol width ends the walk,
                // since the cells are then too far apart to count as evenly spaced.
                if (currentDist > currentCell.getMaxMediumSymbolWidth() * 6.0)
                {
                    break;
                }
                // The gap of the first cell becomes the reference. Each later gap must match it
                // within precision 5 according to DecimalFormatter.isApproximatelyEqual. Once a
                // trailing space has been seen, each matching gap replaces the reference.
                if (currentIdx == startIndex)
                {
                    prevDist = currentDist;
                }
                else if (DecimalFormatter.isApproximatelyEqual(prevDist, currentDist, precision))
                {
                    count += 1;
                    if (!isFirst)
                    {
                        prevDist = currentDist;
                    }
                }
                else
                {
                    break;
                }
            }
            else
            {
                break;
            }
        }
        // One is added for the first cell, so the result is the number of cells whose gaps
        // matched. For example, cells 0 to 3 with three matching gaps give count 2 from cells 1
        // and 2, then 3. A single gap with no later match returns 0.
        if (count > 0)
        {
            count += 1;
        }
        return count;
    }

    /**
     * Joins the cell texts, or the fragment texts when the row has no cells, with a "|" after each
     * item. For example, cells "a" and "b" give "a|b|". Only when showInformation equals true is
     * the bare text returned; null and any other value append the box as "|L..|R..|T..|B ..".
     */
    public String toString(Object showInformation)
    {
        String result = "";
        if (this.cells.count != 0)
        {
            ItemList<TableCell> rowCells = this.cells;
            for (int i = 0; i < rowCells.count; i++)
            {
                TableCell table_cell = rowCells.get(i);
                result = result + table_cell.getCellText() + "|";
            }
        }
        else
        {
            ItemList<TextFragment2> rowFragments = this.fragments;
            for (int i = 0; i < rowFragments.count; i++)
            {
                TextFragment2 textFragment2 = rowFragments.get(i);
                result = result + textFragment2.getText() + "|";
            }
        }
        if (!Convert2.isEqual(showInformation, null) && Convert2.isEqual(showInformation, true))
        {
            return result;
        }
        return result + "|L" + Convert2.toText(this.left) + "|R" + Convert2.toText(this.right) + "|T"
                + Convert2.toText(this.top) + "|B " + Convert2.toText(this.bottom);
    }

    /**
     * Concatenates the text of at most the first three cells with no separator; a row without
     * cells gives an empty string.
     */
    public String toShortString()
    {
        String shortInfo = "";
        int maxCells = 3;
        ItemList<TableCell> rowCells = this.cells;
        for (int i = 0; i < rowCells.count; i++)
        {
            TableCell table_cell = rowCells.get(i);
            shortInfo += table_cell.getCellText();
            maxCells -= 1;
            if (maxCells == 0)
            {
                break;
            }
        }
        return shortInfo;
    }

    /**
     * Each numeric property is truncated to int except MarginTop, which stays a double. Both
     * "groupId" and "GroupId" are handled, the second one through setGroupId. Names not matched
     * here, and a null name, go to the superclass.
     */
    @Override
    public double setDoubleProperty(String name, double value, boolean throwExceptionIfFailed)
    {
        if (name != null)
        {
            switch (name)
            {
                case "minFragmentHeight":
                    this.minFragmentHeight = (int)value;
                    return value;
                case "FinalIndex":
                    this.finalIndex = (int)value;
                    return value;
                case "groupId":
                    this.groupId = (int)value;
                    return value;
                case "MarginTop":
                    this.marginTop = value;
                    return value;
                case "MaxLineCount":
                    this.maxLineCount = (int)value;
                    return value;
                case "GroupId":
                    this.setGroupId((int)value);
                    return value;
            }
        }
        return super.setDoubleProperty(name, value, throwExceptionIfFailed);
    }

    @Override
    public Object setObjectProperty(String name, Object value, boolean throwExceptionIfFailed)
    {
        if (name != null)
        {
            switch (name)
            {
                case "LowerRow":
                    this.lowerRow = (TableRow)value;
                    return value;
                case "IsEmpty":
                    this.isEmpty = Convert2.toBoolean((Boolean)value);
                    return value;
                case "IsImage":
                    this.isImage = Convert2.toBoolean((Boolean)value);
                    return value;
                case "IsStartANewTable":
                    this.isStartANewTable = Convert2.toBoolean((Boolean)value);
                    return value;
                case "minFragmentHeight":
                    this.minFragmentHeight = Convert2.toInt(value);
                    return value;
                case "IsPartOfParagraph":
                    this.isPartOfParagraph = Convert2.toBoolean((Boolean)value);
                    return value;
                case "ParentContainer":
                    this.parentContainer = (TextSection)value;
                    return value;
                case "cells":
                    this.cells = (ItemList<TableCell>)value;
                    return value;
                case "FinalIndex":
                    this.finalIndex = Convert2.toInt(value);
                    return value;
                case "HasImage":
                    this.hasImage = Convert2.toBoolean((Boolean)value);
                    return value;
                case "groupId":
                    this.groupId = Convert2.toInt(value);
                    return value;
                case "MarginTop":
                    this.marginTop = Convert2.toDouble(value);
                    return value;
                case "ParentLayout":
                    this.parentLayout = (ColumnBlock)value;
                    return value;
                case "MaxLineCount":
                    this.maxLineCount = Convert2.toInt(value);
                    return value;
                case "UpperRow":
                    this.upperRow = (TableRow)value;
                    return value;
                case "GroupId":
                    this.setGroupId(Convert2.toInt(value));
                    return value;
            }
        }
        return super.setObjectProperty(name, value, throwExceptionIfFailed);
    }

    @Override
    public Object getObjectProperty(String name, boolean retrieveExceptionIfFailed, boolean byRef, boolean isSilentFailure)
    {
        if (name != null)
        {
            switch (name)
            {
                case "GroupId":
                    return this.getGroupId();
                case "minFragmentHeight":
                    return this.minFragmentHeight;
                case "groupId":
                    return this.groupId;
                case "Cells":
                    return this.getCells();
                case "ParentContainer":
                    return this.parentContainer;
                case "ParentLayout":
                    return this.parentLayout;
                case "IsImage":
                    return this.isImage;
                case "FinalIndex":
                    return this.finalIndex;
                case "MaxLineCount":
                    return this.maxLineCount;
                case "MarginTop":
                    return this.marginTop;
                case "IsStartANewTable":
                    return this.isStartANewTable;
                case "UpperRow":
                    return this.upperRow;
                case "LowerRow":
                    return this.lowerRow;
                case "IsEmpty":
                    return this.isEmpty;
                case "IsPartOfParagraph":
                    return this.isPartOfParagraph;
                case "LastFragment":
                    return this.getLastFragment();
                case "FirstFragment":
                    return this.getFirstFragment();
                case "LastCell":
                    return this.getLastCell();
                case "FirstCell":
                    return this.getFirstCell();
                case "IsFirst":
                    return this.isFirst();
                case "IsLast":
                    return this.isLast();
                case "toShortString":
                    return new DynamicMember(this, "toShortString");
                case "cells":
                    return this.cells;
                case "HasImage":
                    return this.hasImage;
                case "toString":
                    return new DynamicMember(this, "toString");
                case "get_FirstCell":
                    return new DynamicMember(this, "get_FirstCell");
                case "getRightBorder":
                    return new DynamicMember(this, "getRightBorder");
                case "isSupperOrSubScript":
                    return new DynamicMember(this, "isSupperOrSubScript");
                case "get_HasLeftBorder":
                    return new DynamicMember(this, "get_HasLeftBorder");
                case "addCell":
                    return new DynamicMember(this, "addCell");
                case "get_IsFirst":
                    return new DynamicMember(this, "get_IsFirst");
                case "updateRowSize":
                    return new DynamicMember(this, "updateRowSize");
                case "get_IsLast":
                    return new DynamicMember(this, "get_IsLast");
                case "get_HasRightBorder":
                    return new DynamicMember(this, "get_HasRightBorder");
                case "isCellExists":
                    return new DynamicMember(this, "isCellExists");
                case "getCellCountWithSameDistanceBeetween":
                    return new DynamicMember(this, "getCellCountWithSameDistanceBeetween");
                case "get_FirstFragment":
                    return new DynamicMember(this, "get_FirstFragment");
                case "mergeTo":
                    return new DynamicMember(this, "mergeTo");
                case "insertCell":
                    return new DynamicMember(this, "insertCell");
                case "get_LastCell":
                    return new DynamicMember(this, "get_LastCell");
                case "get_Cells":
                    return new DynamicMember(this, "get_Cells");
                case "getFirstNotEmptyCell":
                    return new DynamicMember(this, "getFirstNotEmptyCell");
                case "getLeftBorder":
                    return new DynamicMember(this, "getLeftBorder");
                case "get_LastFragment":
                    return new DynamicMember(this, "get_LastFragment");
                case "addBlankCell":
                    return new DynamicMember(this, "addBlankCell");
                case "get_NotEmptyColumnsCount":
                    return new DynamicMember(this, "get_NotEmptyColumnsCount");
                case "set_GroupId":
                    return new DynamicMember(this, "set_GroupId");
                case "get_GroupId":
                    return new DynamicMember(this, "get_GroupId");
            }
        }
        return super.getObjectProperty(name, retrieveExceptionIfFailed, byRef, isSilentFailure);
    }

    @Override
    public double getDoubleProperty(String name, boolean retrieveExceptionIfFailed, boolean isSilentFailure)
    {
        if (name != null)
        {
            switch (name)
            {
                case "minFragmentHeight":
                    return this.minFragmentHeight;
                case "groupId":
                    return this.groupId;
                case "MarginTop":
                    return this.marginTop;
                case "MaxLineCount":
                    return this.maxLineCount;
                case "FinalIndex":
                    return this.finalIndex;
                case "GroupId":
                    return this.getGroupId();
            }
        }
        return super.getDoubleProperty(name, retrieveExceptionIfFailed, isSilentFailure);
    }

    @Override
    public Object invokeMethod(String mName, Object[] args)
    {
        switch (mName)
        {
            case "updateRowSize":
                this.updateRowSize((TextFragment2)args[0]);
                return null;
            case "addBlankCell":
                return this.addBlankCell((ColumnBounds)args[0], Convert2.toInt(args[1]));
            case "get_LastCell":
                return this.getLastCell();
            case "get_FirstCell":
                return this.getFirstCell();
            case "get_IsFirst":
                return this.isFirst();
            case "get_IsLast":
                return this.isLast();
            case "getFirstNotEmptyCell":
                return this.getFirstNotEmptyCell();
            case "getLeftBorder":
                return this.getLeftBorder();
            case "getRightBorder":
                return this.getRightBorder();
            case "addCell":
                return this.addCell((TableCell)args[0]);
            case "insertCell":
                this.insertCell(Convert2.toInt(args[0]), (TableCell)args[1]);
                return null;
            case "get_GroupId":
                return this.getGroupId();
            case "get_NotEmptyColumnsCount":
                return this.getNotEmptyColumnsCount();
            case "get_Cells":
                return this.getCells();
            case "toString":
                // The toString argument is optional: with no arguments, null is passed, which
                // produces the full form including the box.
                return this.toString(args.length > 0 ? args[0] : null);
            case "set_GroupId":
                return this.setGroupId(Convert2.toInt(args[0]));
            case "get_HasRightBorder":
                // The border queries are not called directly here; they are handed to
                // Convert2.invokeMethod with the same name and arguments.
                return Convert2.invokeMethod(this, mName, args);
            case "get_HasLeftBorder":
                return Convert2.invokeMethod(this, mName, args);
            case "get_FirstFragment":
                return this.getFirstFragment();
            case "get_LastFragment":
                return this.getLastFragment();
            case "toShortString":
                return this.toShortString();
            case "isSupperOrSubScript":
                return this.isSupperOrSubScript((TextFragment2)args[0]);
            case "isCellExists":
                return this.isCellExists(Convert2.toInt(args[0]));
            case "getCellCountWithSameDistanceBeetween":
                return this.getCellCountWithSameDistanceBeetween(Convert2.toInt(args[0]));
            case "mergeTo":
                this.mergeTo((TableRow)args[0], Convert2.toBoolean((Boolean)args[1]));
                return null;
        }
        return super.invokeMethod(mName, args);
    }

    @Override
    public void collectPropertyNames(ItemList<String> list)
    {
        list.add("minFragmentHeight");
        list.add("groupId");
        list.add("cells");
        list.add("IsStartANewTable");
        list.add("GroupId");
        list.add("HasImage");
        list.add("IsImage");
        list.add("FinalIndex");
        list.add("LowerRow");
        list.add("UpperRow");
        list.add("LastFragment");
        list.add("FirstFragment");
        list.add("LastCell");
        list.add("FirstCell");
        list.add("IsLast");
        list.add("IsFirst");
        list.add("MaxLineCount");
        list.add("MarginTop");
        list.add("ParentContainer");
        list.add("ParentLayout");
        list.add("IsEmpty");
        list.add("IsPartOfParagraph");
        list.add("Cells");
        super.collectPropertyNames(list);
    }
}
