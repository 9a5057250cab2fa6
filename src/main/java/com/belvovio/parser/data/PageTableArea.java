package com.belvovio.parser.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A table on a page: the heights of its rows, the widths of its columns and its cells.
 */
public final class PageTableArea extends PageArea {
    private final List<Double> rowHeights;
    private final List<Double> columnWidths;
    private final List<PageTableAreaCell> cells;

    public PageTableArea(List<Double> rowHeights, List<Double> columnWidths, List<PageTableAreaCell> cells, Page page, Rectangle rectangle) {
        super(page, rectangle);
        this.rowHeights = new ArrayList<Double>(rowHeights);
        this.columnWidths = new ArrayList<Double>(columnWidths);
        this.cells = Collections.unmodifiableList(new ArrayList<PageTableAreaCell>(cells));
    }

    public int getRowCount() {
        return rowHeights.size();
    }

    public int getColumnCount() {
        return columnWidths.size();
    }

    public List<PageTableAreaCell> getCells() {
        return cells;
    }
}
