/*
 * Collects table cells made from layout items under an index and width, and sets each cell's span
 * from the position of the next cell.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.cells.compat.system.Drawable;
import java.util.ArrayList;

class LayoutItemList implements Drawable {
    ArrayList items = new ArrayList();
    int index;
    float width;

    LayoutItemList(int index, float width) {
        this.index = index;
        this.width = width;
    }

    @Override
    public void dispose() {
        this.items = null;
    }

    void addItem(LayoutItem layoutItem) {
        TableCell tableCell = new TableCell(layoutItem);
        this.items.add(tableCell);
    }

    /**
     * Span is the next cell's position minus this one's, so positions 0, 40 and 90 give spans 40
     * and 50; the last cell has no next cell and takes its own size.
     */
    void computeSpans() {
        int itemsCount = this.items.size();
        if (itemsCount <= 0) {
            return;
        }
        for (int i = 0; i < itemsCount - 1; ++i) {
            TableCell layoutTableCell = (TableCell)this.items.get(i);
            layoutTableCell.span = ((TableCell)this.items.get(i + 1)).position - layoutTableCell.position;
        }
        ((TableCell)this.items.get(itemsCount - 1)).span = ((TableCell)this.items.get(itemsCount - 1)).size;
    }
}
