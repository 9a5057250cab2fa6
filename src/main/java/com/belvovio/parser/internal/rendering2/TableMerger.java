/*
 * Joins runs of adjacent, compatible tables into one table and, on request, rebuilds a shared
 * column grid for the result. A table whose preceding sibling is a mergeable table is queued in a
 * group on tableStack. Any other table pops an open group whose first table has the same parent,
 * joins it as the last member, and the group is folded into its first table. With widths
 * requested, every grouped table's column boundaries are pooled into one grid, each row and cell
 * is re-expressed in columns of that grid, and the grid widths are stored on the first table.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.ElementStack;
import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.IntList;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.SparseLongList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

final class TableMerger {
    /**
     * Each entry is one group waiting to be merged; every table in a group shares the parent node
     * of the group's first table.
     */
    private ElementStack<ArrayList<Table>> tableStack = new ElementStack<>();
    /**
     * Sorted once in the static block; these are the first-row property ids that must match for
     * two tables to merge.
     */
    private static int[] cellPropertyIds;

    static {
        int[] gridWidth = new int[] { 4020, 4040, 4050, 4060, 4070, 4080, 4090, 4100, 4120, 4230, 4240, 4260, 4320, 4360, 4400, 5105, 5106, 5107 };
        cellPropertyIds = gridWidth;
        Arrays.sort(cellPropertyIds);
    }

    final Table mergeWithWidths(Table table) {
        return mergeTable(table, true);
    }

    final Table mergeWithoutWidths(Table table) {
        return mergeTable(table, false);
    }

    /**
     * Returns null when the table was queued for later, the table itself when no open group has
     * its parent, and otherwise the group's first table after the merge.
     */
    private Table mergeTable(Table table, boolean setWidths) {
        if (isNestedMerge(table)) {
            pushTable(table);
            return null;
        }
        if (!belongsToStack(table)) {
            return table;
        }
        ArrayList<Table> nestedTables = this.tableStack.pop();
        Table firstTable = nestedTables.get(0);
        ListHelper.addItem(nestedTables, (Object) table);
        // Width work runs before any nodes move, while each table still has its own rows, offset
        // and width list.
        if (setWidths) {
            SparseLongList<Object> GridPoints = collectGridBoundaries(nestedTables);
            SparseLongList<Object> GridPositions = computeGridPositions(nestedTables, GridPoints);
            applyGridWidths(nestedTables, GridPositions);
            // Example: pooled boundaries 0, 1440 and 3600 give grid widths 1440 and 2160, stored
            // under the id that getCellWidths reads.
            CellWidthsProperty CellWidths = new CellWidthsProperty(computeWidthDeltas(GridPoints));
            firstTable.getTableFormat().setAttr(5107, CellWidths);
        }
        mergeChildTables(nestedTables);
        return firstTable;
    }

    private void pushTable(Table table) {
        // A table whose parent differs from that of the top group's first table opens a new group
        // instead of joining it.
        if (!belongsToStack(table)) {
            this.tableStack.push(new ArrayList<>());
        }
        ListHelper.addItem(this.tableStack.peek(), (Object) table);
    }

    private boolean belongsToStack(Table table) {
        if (this.tableStack.size() == 0) {
            return false;
        }
        ArrayList<Table> stack = this.tableStack.peek();
        Table firstStackTable = stack.get(0);
        if (firstStackTable.getParentNode() == table.getParentNode()) {
            return true;
        }
        return false;
    }

    private static boolean canMergeTables(Table table1, Table table2) {
        if (!table1.hasAnyCell() || !table2.hasAnyCell()) {
            return false;
        }
        // These calls change the first rows of both tables even when the checks below then refuse
        // the merge.
        applyStyleDefaults(table1);
        applyStyleDefaults(table2);
        Row firstRow1 = table1.getFirstRow();
        Row firstRow2 = table2.getFirstRow();
        if (!firstRow1.getRowProperties().isEquivalent(firstRow2.getRowProperties(), cellPropertyIds)) {
            return false;
        }
        if (!firstRow1.isCompatibleWith(firstRow2)) {
            return false;
        }
        return true;
    }

    private static void applyStyleDefaults(Table table) {
        TableProperties rowFormat = table.getFirstRow().getRowProperties();
        if (rowFormat.hasAttr(4005)) {
            Style tableStyle = table.getDocument().getStyles().findByIndex(rowFormat.getStyleIndex(), false);
            if (tableStyle != null && tableStyle.getType() != 3) {
                rowFormat.setAttr(4005, 11);
            }
        }
    }

    private static boolean isNestedMerge(Table table) {
        Node tableParent = table.getPrecedingSibling();
        // The cast relies on node type 5; the merge test runs only when the sibling exists and has
        // that type.
        return tableParent != null && tableParent.getNodeType() == 5 && canMergeTables(table, (Table)tableParent);
    }

    private static void mergeChildTables(ArrayList<Table> tables) {
        for (int i = 1; i < tables.size(); i++) {
            Table childTable = tables.get(i);
            // Detached tables are skipped; otherwise the table's children are appended to the
            // nearest preceding non-markup Table and the emptied table is removed. Index 0 is
            // never folded into another table.
            if (childTable.getParentNode() != null) {
                Table parentTable = NodeUtils.safeCast(childTable.getPreviousNonMarkupNode(), Table.class);
                if (parentTable != null) {
                    parentTable.moveNodesBetween(parentTable.getNextSibling(), childTable, parentTable.getLastChild());
                    while (childTable.getFirstChild() != null) {
                        parentTable.appendChild(childTable.getFirstChild());
                    }
                    childTable.remove();
                    IntAttributeList cellPr = parentTable.getTableFormat().getIntAttributes();
                    if (cellPr != null) {
                        cellPr.setMode(1);
                    }
                }
            }
        }
    }

    private static IntList computeWidthDeltas(SparseLongList<Object> points) {
        // Capacity is clamped at zero, so zero or one point yields no deltas.
        IntList deltas = new IntList(Math.max(points.getCount() - 1, 0));
        for (int i = 1; i < points.getCount(); i++) {
            deltas.add(points.getKey(i) - points.getKey(i - 1));
        }
        return deltas;
    }

    private static SparseLongList<Object> collectGridBoundaries(ArrayList<Table> tables) {
        SparseLongList<Object> boundaries = new SparseLongList<>();
        for (Table table : tables) {
            IntList cellWidths = getCellWidths(table);
            // Example: offset 100 with widths 1000 and 2000 adds boundaries 100, 1100 and 3100; a
            // key already added by another table is not added twice.
            int gridOffset = getTableOffset(table, false);
            if (!boundaries.containsKey(gridOffset)) {
                boundaries.set(gridOffset, null);
            }
            int cellBoundary = gridOffset;
            for (int j = 0; j < cellWidths.getCount(); j++) {
                cellBoundary += cellWidths.get(j);
                if (!boundaries.containsKey(cellBoundary)) {
                    boundaries.set(cellBoundary, null);
                }
            }
        }
        return boundaries;
    }

    private static IntList getCellWidths(Table table) {
        CellWidthsProperty cellWidths = (CellWidthsProperty) table.getTableFormat().getAttr(5107);
        // Without a stored width list the list is empty, so sumWidths gives every column the
        // default width.
        IntList widths = cellWidths == null ? new IntList() : cellWidths.widths;
        LayoutWalker.normalize(widths);
        return widths;
    }

    private static SparseLongList<Object> computeGridPositions(ArrayList<Table> tables, SparseLongList<Object> gridPoints) {
        // Starts from every pooled boundary, then adds each row's start after its grid-before
        // columns and each cell's end.
        SparseLongList<Object> result = new SparseLongList<>(gridPoints.getCount());
        for (int i = 0; i < gridPoints.getCount(); i++) {
            result.append(gridPoints.getKey(i), null);
        }
        for (Table table : tables) {
            IntList cellWidths = getCellWidths(table);
            int pointOffset = getTableOffset(table, false);
            Iterator<Row> rowIter = table.getRows().iterator();
            while (rowIter.hasNext()) {
                Row row = rowIter.next();
                int rowGridBefore = row.getRowProperties().getGridBefore();
                int walkWeight = sumWidths(cellWidths, 0, 0, rowGridBefore);
                int cellBoundary = pointOffset + walkWeight;
                if (!result.containsKey(cellBoundary)) {
                    result.set(cellBoundary, null);
                }
                int cellIndex = 0 + rowGridBefore;
                Iterator<Cell> cellIter = row.getCells().iterator();
                while (cellIter.hasNext()) {
                    Cell cell = cellIter.next();
                    int gridSpan = cell.getCellProperties().getGridSpan();
                    int cellEnd = sumWidths(cellWidths, cellIndex, walkWeight, gridSpan);
                    cellBoundary = pointOffset + cellEnd;
                    if (!result.containsKey(cellBoundary)) {
                        result.set(cellBoundary, null);
                    }
                    cellIndex += gridSpan;
                    walkWeight = cellEnd;
                }
            }
        }
        return result;
    }

    private static void applyGridWidths(ArrayList<Table> tables, SparseLongList<Object> gridPoints) {
        // gridTotal is the index of the last pooled point and tableWidth is that point's key, used
        // as the right edge for the trailing gap.
        int gridTotal = gridPoints.getCount() - 1;
        int tableWidth = gridPoints.getKey(gridTotal);
        for (Table table : tables) {
            IntList cellWidths = getCellWidths(table);
            int pointOffset = getTableOffset(table, false);
            int entryPoint = gridPoints.indexOfKey(pointOffset);
            Iterator<Row> rowIter = table.getRows().iterator();
            while (rowIter.hasNext()) {
                Row row = rowIter.next();
                int walkWeight = 0;
                int adjustedPoint = entryPoint;
                int rowGridBefore = row.getRowProperties().getGridBefore();
                if (rowGridBefore > 0) {
                    walkWeight = sumWidths(cellWidths, 0, 0, rowGridBefore);
                    adjustedPoint = gridPoints.indexOfKey(pointOffset + walkWeight);
                }
                // Attribute 5104 receives the index of the row's start point in the pooled grid.
                row.getRowProperties().setAttr(5104, adjustedPoint);
                int cellIndex = 0 + rowGridBefore;
                int tail = walkWeight;
                int previousPoint = adjustedPoint;
                Iterator<Cell> cellIter = row.getCells().iterator();
                while (cellIter.hasNext()) {
                    Cell cell = cellIter.next();
                    int gridSpan = cell.getCellProperties().getGridSpan();
                    walkWeight = sumWidths(cellWidths, cellIndex, tail, gridSpan);
                    adjustedPoint = gridPoints.indexOfKey(pointOffset + walkWeight);
                    // The span becomes the number of pooled points the cell crosses. Example:
                    // pooled keys 0, 1000, 1500 and 3000, offset 0, widths 1500 and 1500, two
                    // single-span cells: the first ends at 1500 (index 2, span 2) and the second
                    // at 3000 (index 3, span 1).
                    cell.getCellProperties().setGridSpan(adjustedPoint - previousPoint);
                    // With auto-fit off, an auto preferred width becomes the cell's summed source
                    // width, which is 1500 for each cell in the example above.
                    if (!table.getAllowAutoFit() && cell.getCellProperties().getPreferredWidth().isAuto()) {
                        cell.getCellProperties().setPreferredWidth(PreferredWidth.fromTwips(walkWeight - tail));
                    }
                    cellIndex += gridSpan;
                    tail = walkWeight;
                    previousPoint = adjustedPoint;
                }
                // Here a negative indent counts as zero. A positive gap sets widthAfter, and 5105
                // gets the number of pooled columns left after the last cell. In the example above
                // the gap is 0, so nothing is set.
                int gap = tableWidth - (walkWeight + getTableOffset(table, true));
                if (gap > 0) {
                    row.getRowProperties().setWidthAfter(gap);
                    row.getRowProperties().setAttr(5105, gridTotal - adjustedPoint);
                }
            }
        }
    }

    private static int getTableOffset(Table table, boolean afterText) {
        Row firstRow = table.getFirstRow();
        int indent = firstRow.getRowProperties().getLeftIndent();
        int gap = 0;
        if (afterText && indent < 0) {
            indent = 0;
        }
        Cell firstCell = firstRow.getFirstCell();
        if (firstCell != null) {
            // The compatibility flag selects a plain half indent; otherwise tables outside the
            // body use the negated larger of the list offset width and that half indent.
            if (table.getDocument().getDocumentSettings().compatibility.useSimpleCellOffset()) {
                gap = getCellIndent(firstCell);
            } else {
                gap = getCellOffset(firstCell);
            }
        }
        return indent + gap;
    }

    private static int getCellOffset(Cell cell) {
        int gap = 0;
        boolean inBody = cell.getParentRow().getParentTable().isInBody();
        if (inBody) {
            gap = getCellIndent(cell);
        } else {
            int number = NumberListParser.getCellOffsetWidth(cell);
            int indent = getCellIndent(cell);
            gap = -Math.max(number, indent);
        }
        return gap;
    }

    private static int getCellIndent(Cell cell) {
        int indent = NumberListParser.getCellIndentWidth(cell);
        return FloatUtil.divide(indent, 2);
    }

    // Grid columns beyond the known widths count with a default width of 360.
    private static int sumWidths(IntList widths, int startColumn, int startWidth, int colSpan) {
        // Example: widths 1000 and 2000, startColumn 1, startWidth 1000 and colSpan 2 give 1000 +
        // 2000 + 360 = 3360.
        int totalWidth = startWidth;
        for (int i = 0; i < colSpan; i++) {
            int col = startColumn + i;
            totalWidth += (col < widths.getCount()) ? widths.get(col) : 360;
        }
        return totalWidth;
    }
}
