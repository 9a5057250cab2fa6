/*
 * Lays a cell grid over a group's children. loadGrid runs first: a container record without text
 * or style properties disables the grid, and style properties supply the span from their shape
 * bounds. buildGrid then turns the left and top positions of every child of shape type 5 into
 * sorted column and row edges, closed by the largest right and bottom extents. Column widths, row
 * heights and cell-unit spans are then read back from those edge keys.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.SortedList;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.records2.ShapeContainer3;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.Nullable2;

import java.util.Iterator;

class PlaceholderHandler extends GroupShapeLoader {
    /**
     * Only loadGrid changes it, and only to false, so once cleared it stays cleared for this
     * instance.
     */
    private boolean hasGrid = true;
    private Nullable2<Rectangle2> spanCache = new Nullable2<Rectangle2>();
    /**
     * Only the keys are used: each is an edge coordinate kept in ascending order, and the stored
     * values are always null.
     */
    private SortedList<Integer, Object> columnEdges = new SortedList<Integer, Object>();
    private SortedList<Integer, Object> rowEdges = new SortedList<Integer, Object>();
    private int columnCount = 0;
    private int rowCount = 0;

    public PlaceholderHandler(ShapeLoader loader) {
        super(loader);
    }

    /**
     * Width is the gap between edge keys index and index + 1, and -1 when index is outside 0 to
     * columnCount - 1. Example: edges 0, 100 and 250 with two columns give column 1 a width of
     * 150.
     */
    final int getColumnWidth(int index) {
        if (index < 0 || index > this.columnCount - 1) return -1;
        return this.columnEdges.getKeys().get_Item(index + 1) - this.columnEdges.getKeys().get_Item(index);
    }

    final int getRowHeight(int index) {
        if (index < 0 || index > this.rowCount - 1) return -1;
        return this.rowEdges.getKeys().get_Item(index + 1) - this.rowEdges.getKeys().get_Item(index);
    }

    @Override
    void loadGrid() {
        ShapeContainer3 record = this.getShapeContainer();
        if (record != null)
        {
            if (record.getTextProps() == null) {
                this.hasGrid = false;
            }
            if (record.getStyleProps() == null) {
                this.hasGrid = false;
            }
            else this.spanCache = new Nullable2<Rectangle2>(
                        record.getStyleProps().getShapeRecord().getBounds());
        }
        else this.hasGrid = false;
        if (!this.hasGrid) return;
        this.buildGrid();
    }

    /**
     * Converts a coordinate rectangle into cell units. The start column and row are the positions
     * of its x and y among the edge keys, and each loop counts edges until one reaches the right
     * or bottom side. Example: edges 0, 100 and 250 with x 100 and width 150 give start column 1
     * and width 1. The x and y must be edge keys, and the far sides must not pass the last edge.
     */
    final Rectangle2 normalizeSpan(Rectangle2 baseSpan) {
        int startCol = this.columnEdges.indexOfKey(baseSpan.getX());
        int startRow = this.rowEdges.indexOfKey(baseSpan.getY());

        int spanWidth = 0;
        int spanHeight = 0;

        int rightPos = baseSpan.getX() + baseSpan.getWidth();
        int bottomPos = baseSpan.getY() + baseSpan.getHeight();

        for (; this.columnEdges.getKeys().get_Item(startCol + spanWidth) < rightPos; spanWidth++) ;
        for (; this.rowEdges.getKeys().get_Item(startRow + spanHeight) < bottomPos; spanHeight++) ;

        return new Rectangle2(startCol, startRow, spanWidth, spanHeight);
    }

    /**
     * Children whose data container is not a ShapeContainer3 are skipped, and the iterator is
     * disposed in finally when it is disposable.
     */
    private void buildGrid() {
        int maxHorizontal = Integer.MIN_VALUE;
        int maxVertical = Integer.MIN_VALUE;

        Iterator<ShapeLoader> iterator = this.getChildren().iterator();

        try {
            while (iterator.hasNext()) {
                ShapeLoader item = iterator.next();
                ShapeHandler handler = (ShapeHandler) item.getHandler();
                ShapeContainer3 container = ((ShapeContainer3) ObjectCasts.castTo(item.getDataContainer(), ShapeContainer3.class));
                if (container == null) {
                    continue;
                }

                Rectangle2 childBounds = handler.getRecord().getBounds();
                if (item.getShapeType() == 5) {
                    this.columnEdges.set_Item(childBounds.getX(), null);
                    this.rowEdges.set_Item(childBounds.getY(), null);

                    if (childBounds.getX() + childBounds.getWidth() > maxHorizontal) {
                        maxHorizontal = childBounds.getX() + childBounds.getWidth();
                    }

                    if (childBounds.getY() + childBounds.getHeight() > maxVertical) {
                        maxVertical = childBounds.getY() + childBounds.getHeight();
                    }
                }
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }

        }

        // Without style bounds, the span runs from the first edges to the largest extents.
        // Example: first edges 10 and 20 with extents 310 and 220 give 10, 20, 300, 200.
        if (!this.spanCache.getHasValue()) {
            this.spanCache = new Nullable2<Rectangle2>(
                    new Rectangle2(this.columnEdges.getKeys().get_Item(0), this.rowEdges.getKeys().get_Item(0),
                            maxHorizontal - this.columnEdges.getKeys().get_Item(0),
                            maxVertical - this.rowEdges.getKeys().get_Item(0)));
        }

        // Counts are taken before the closing edges go in, so those extra keys only end the last
        // column and row.
        this.columnCount = this.columnEdges.size();
        this.rowCount = this.rowEdges.size();
        this.columnEdges.set_Item(maxHorizontal, null);
        this.rowEdges.set_Item(maxVertical, null);
    }

    final Table getTable() {
        return (Table) this.table;
    }

    final void setTable(Table value) {
        this.reset();
        this.table = value;
    }

    final int getColumnCount() {
        return this.columnCount;
    }

    final int getRowCount() {
        return this.rowCount;
    }

    final Rectangle2 getSpan() {
        return this.spanCache.getHasValue() ? this.spanCache.getValue() : new Rectangle2();
    }
}
