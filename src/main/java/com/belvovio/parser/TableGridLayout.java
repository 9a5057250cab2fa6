/*
 * Maps table cells onto a grid derived from their rendered positions. The constructor collects row
 * edges from each row's layout box and column edges from each cell's box. The public methods
 * locate a cell's top or left edge among those edges to get its index, and its far edge to get its
 * span. Every rectangle query repositions the shared layout enumerator, so the collector and
 * enumerator must describe the same rendered document. Column edges are sorted and merged within
 * one unit, while row edges stay in row order.
 */
package com.belvovio.parser;

import com.belvovio.parser.data.Rectangle;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.ms.System.Drawing.RectangleF;
import com.belvovio.parser.internal.c.a.ms.System.msMath;
import com.belvovio.parser.internal.c.a.ms.lang.Operators;
import com.belvovio.parser.internal.rendering2.Cell;
import com.belvovio.parser.internal.rendering2.LayoutCollector;
import com.belvovio.parser.internal.rendering2.LayoutEnumerator;
import com.belvovio.parser.internal.rendering2.Node;
import com.belvovio.parser.internal.rendering2.Row;
import com.belvovio.parser.internal.rendering2.Table;

final class TableGridLayout {
    private final List<Double> rowBoundaries;
    private final List<Double> columnBoundaries;
    private final LayoutEnumerator layoutEnumerator;
    private final LayoutCollector layoutCollector;

    public TableGridLayout(LayoutCollector layoutCollector, LayoutEnumerator layoutEnumerator, Table table) {
        if (layoutCollector == null) {
            throw new IllegalArgumentException("layoutCollector");
        } else if (layoutEnumerator == null) {
            throw new IllegalArgumentException("layoutEnumerator");
        } else if (table == null) {
            throw new IllegalArgumentException("table");
        } else {
            // Both fields are assigned before the boundary lists are built, because the collecting
            // methods read layout through them. A null argument fails with its parameter name.
            this.layoutCollector = layoutCollector;
            this.layoutEnumerator = layoutEnumerator;
            this.rowBoundaries = collectRowBoundaries(table);
            this.columnBoundaries = collectColumnBoundaries(table);
        }
    }

    public final int getRowIndex(Cell cell) {
        // Each query re-reads the cell's layout box rather than caching it. A top edge outside
        // every interval yields the boundary count, one past the last valid index.
        Rectangle cellBox = getCellRectangle(cell);
        return findBoundaryIndex(this.rowBoundaries, cellBox.getTop(), 0);
    }

    public final int getColumnIndex(Cell cell) {
        Rectangle cellBox = getCellRectangle(cell);
        return findBoundaryIndex(this.columnBoundaries, cellBox.getLeft(), 0);
    }

    public final int getRowSpan(Cell cell) {
        Rectangle cellBox = getCellRectangle(cell);
        int rowStart = findBoundaryIndex(this.rowBoundaries, cellBox.getTop(), 0);
        // Searching from rowStart keeps the end index at or after the start; the bottom edge is
        // searched one unit up (edges closer than that are one, as in removeNearDuplicates), so a
        // bottom equal to the next row's top stays in the cell's own row.
        int rowEnd = findBoundaryIndex(this.rowBoundaries, msMath.max(cellBox.getTop(), cellBox.getBottom() - 1.0D), rowStart);
        return rowEnd - rowStart + 1;
    }

    public final int getColumnSpan(Cell cell) {
        Rectangle cellBox = getCellRectangle(cell);
        int columnStart = findBoundaryIndex(this.columnBoundaries, cellBox.getLeft(), 0);
        // Example: column edges 0, 50, 100, 150 and a cell from 50 to 150 give a start of 1. The
        // right edge is searched at 149 from index 1 and lands in interval 2, so the span is 2.
        int columnEnd = findBoundaryIndex(this.columnBoundaries, msMath.max(cellBox.getLeft(), cellBox.getRight() - 1.0D), columnStart);
        return columnEnd - columnStart + 1;
    }

    // Index of the interval [boundaries[i], boundaries[i + 1]) holding the value; the last boundary belongs to the last interval.
    private static int findBoundaryIndex(IGenericList<Double> boundaries, double value, int start) {
        for(int i = start; i + 1 < boundaries.size(); ++i) {
            // Example with edges 0, 50, 100: value 25 gives 0, and 100 gives 1 through this check.
            // Value 120 matches nothing, so the count 3 is returned.
            if (i + 2 == boundaries.size() && value == boundaries.get_Item(i + 1)) return i;
            if (boundaries.get_Item(i) <= value && value < boundaries.get_Item(i + 1)) return i;
        }

        return boundaries.size();
    }

    // Sorts the values and drops those closer than one unit to their successor.
    private static void removeNearDuplicates(List<Double> values) {
        // Sorting first means only neighbours need comparing.
        values.sort();

        for(int i = 0; i < values.size() - 1; ) {
            // After a removal, i stays put so the new neighbour is compared, and chains collapse
            // to their last member: 0, 0.6, 1.2 becomes 1.2 alone, while 0 and 1.0 both stay.
            if (msMath.abs(values.get_Item(i) - values.get_Item(i + 1)) < 1.0D) {
                values.removeAt(i);
            } else {
                ++i;
            }
        }

    }

    private List<Double> collectRowBoundaries(Table table) {
        List<Double> boundaries = new List();

        for (Node node : table.getRows()) {
            Row row = Operators.as(node, Row.class);
            if (row != null) {
                Rectangle rowBox = this.getRowRectangle(row);
                // Each row adds only its top, and the last row also adds its bottom, so the
                // table's lower edge closes the final interval. No sorting or merging is applied
                // to these values.
                boundaries.addItem(rowBox.getTop());
                if (row.isLastRow()) {
                    boundaries.addItem(rowBox.getBottom());
                }
            }
        }

        return boundaries;
    }

    private List<Double> collectColumnBoundaries(Table table) {
        List<Double> boundaries = new List();

        for (Node rowNode : table.getRows()) {
            Row row = Operators.as(rowNode, Row.class);
            if (row != null) {
                // Every cell of every row adds its left edge, and each row's last cell adds its
                // right edge too. Cells that line up across rows therefore repeat values, which
                // removeNearDuplicates merges.
                for (Node cellNode : row.getCells()) {
                    Cell cell = Operators.as(cellNode, Cell.class);
                    if (cell != null) {
                        Rectangle cellBox = this.getCellRectangle(cell);
                        boundaries.addItem(cellBox.getLeft());
                        if (cell.isLastCell()) {
                            boundaries.addItem(cellBox.getRight());
                        }
                    }
                }
            }
        }

        removeNearDuplicates(boundaries);
        return boundaries;
    }

    private Rectangle getRowRectangle(Row row) {
        try {
            // Positions the shared enumerator on the row's layout entity and reads that entity's
            // rectangle.
            this.layoutEnumerator.setCurrent(this.layoutCollector.getEntity(row));
            return WordProcessingUtils.toRectangle(RectangleF.fromJava(this.layoutEnumerator.getRectangle()));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private Rectangle getCellRectangle(Cell cell) {
        try {
            // The cell box is read from the layout entity one level above the cell's first
            // paragraph. Afterwards the shared enumerator is left pointing at that entity.
            this.layoutEnumerator.setCurrent(this.layoutCollector.getEntity(cell.getFirstParagraph()));
            this.layoutEnumerator.moveParent();
            return WordProcessingUtils.toRectangle(RectangleF.fromJava(this.layoutEnumerator.getRectangle()));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
