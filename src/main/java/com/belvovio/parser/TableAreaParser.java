/*
 * Turns a table layout into a TableArea of row heights, column widths and cells for one page. The
 * separators define a grid. For each grid cell, the page's text items that pass the bd.oH tests
 * for its bounds form a TextArea. That area's rectangle is then matched back against the
 * separators to get its row and column span. Grid cells with no items, or whose span search finds
 * no match, produce no cell.
 */
package com.belvovio.parser;

import com.belvovio.parser.exceptions.System.l;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.k;

/**
 * Parse table layout to the table text area object.
 */
public final class TableAreaParser {
    private final DocumentContent documentContent;

    /**
     * Initializes a new instance of the {@link TableAreaParser} class.
     *
     * @param documentContent The document content.
     */
    public TableAreaParser(DocumentContent documentContent) {
        if (documentContent == null) {
            throw new ArgumentNullException("documentContent");
        }

        this.documentContent = documentContent;
    }

    /**
     * Parses table layout and returns a text area object.
     *
     * @param pageIndex The page index.
     * @param tableAreaLayout The table area layout.
     * @return The text area object.
     */
    public TableArea parseTableArea(int pageIndex, TableAreaLayout tableAreaLayout) {
        if (tableAreaLayout == null) {
            throw new ArgumentNullException("tableAreaLayout");
        }

        // A grid needs at least two separators per direction to hold one row and one column; fewer
        // throws l.
        if (tableAreaLayout.getVerticalSeparators().size() < 2
                || tableAreaLayout.getHorizontalSeparators().size() < 2) {
            throw new l();
        }

        DocumentPage docPage = this.documentContent.getPage(pageIndex);
        // Same flattening as the detector: an area without items becomes one item from its
        // rectangle and text, others go through k.D into textAreaItems.b.
        k<TextAreaItem> textAreaItems = new k<TextAreaItem>();
        for (TextArea ta : docPage.getTextAreas()) {
            if (ta.getItems().size() == 0) {
                textAreaItems.addItem(new TextAreaItem(ta.getRectangle(), ta.getText()));
            } else {
                textAreaItems.b(k.D(ta.getItems()));
            }
        }

        k<Double> columnWidths = getColumnWidths(tableAreaLayout);
        k<Double> rowHeights = getRowHeights(tableAreaLayout);

        k<TableAreaCell> cells = new k<TableAreaCell>();
        for (int r = 0; r < tableAreaLayout.getHorizontalSeparators().size() - 1; r++) {
            for (int c = 0; c < tableAreaLayout.getVerticalSeparators().size() - 1; c++) {
                // The rectangle of grid cell (r, c) starts at vertical separator c and horizontal
                // separator r, with that column's width and that row's height. For example, x
                // separators 10, 60, 150 and y separators 0, 20 make cell (0, 1) cover x 60 to 150
                // and y 0 to 20.
                k<TextAreaItem> items = getItemsInRect(
                        textAreaItems,
                        new Rectangle(
                                tableAreaLayout.getVerticalSeparators().get(c),
                                tableAreaLayout.getHorizontalSeparators().get(r),
                                columnWidths.get_Item(c),
                                rowHeights.get_Item(r)));
                if (items.size() > 0) {
                    // The TextArea is built only from the matched items, so its rectangle, not the
                    // grid bounds, drives the span search.
                    TextArea textArea = new TextArea(items, docPage);
                    Integer rowSpan = findRowSpan(tableAreaLayout, textArea.getRectangle(), r);
                    Integer columnSpan = findColumnSpan(tableAreaLayout, textArea.getRectangle(), c);
                    // A null span means no separator strip matched, and the cell is left out of
                    // the result.
                    if (rowSpan != null && columnSpan != null) {
                        cells.addItem(new TableAreaCell(textArea, r, c, rowSpan, columnSpan));
                    }
                }
            }
        }

        return new TableArea(rowHeights, columnWidths, cells);
    }

    private static k<TextAreaItem> getItemsInRect(k<TextAreaItem> items, Rectangle rectangle) {
        k<TextAreaItem> result = new k<TextAreaItem>();

        for (TextAreaItem item : items) {
            boolean inColumn = bd.oH.a(item.getRectangle(), rectangle.getLeft(), rectangle.getRight());
            boolean inRow = bd.oH.c(item.getRectangle(), rectangle.getTop(), rectangle.getBottom());
            if (inColumn && inRow) {
                result.add(item);
            }
        }

        return result;
    }

    /**
     * Tests columns from startColumn onward, where c is the right separator of the column tested.
     * At the first strip accepted by bd.oH.b it returns the number of columns from startColumn
     * through c - 1; e.g. start 1 with the first match at c 3 gives 2. Returns null when no strip
     * matches.
     */
    private static Integer findColumnSpan(TableAreaLayout tableAreaLayout, Rectangle rectangle, int startColumn) {
        for (int c = startColumn + 1; c < tableAreaLayout.getVerticalSeparators().size(); c++) {
            double x1 = tableAreaLayout.getVerticalSeparators().get(c - 1);
            double x2 = tableAreaLayout.getVerticalSeparators().get(c);
            if (bd.oH.b(rectangle, x1, x2)) {
                return c - startColumn;
            }
        }

        return null;
    }

    /**
     * Same search over horizontal separators with bd.oH.d, giving the number of rows from startRow
     * to the first accepted strip, or null.
     */
    private static Integer findRowSpan(TableAreaLayout tableAreaLayout, Rectangle rectangle, int startRow) {
        for (int r = startRow + 1; r < tableAreaLayout.getHorizontalSeparators().size(); r++) {
            double y1 = tableAreaLayout.getHorizontalSeparators().get(r - 1);
            double y2 = tableAreaLayout.getHorizontalSeparators().get(r);
            if (bd.oH.d(rectangle, y1, y2)) {
                return r - startRow;
            }
        }

        return null;
    }

    /**
     * Width c is separator c + 1 minus separator c, so separators 10, 60, 150 give widths 50 and
     * 90; the list has one entry fewer than the separators.
     */
    private static k<Double> getColumnWidths(TableAreaLayout tableAreaLayout) {
        k<Double> result = new k<Double>();
        for (int c = 0; c < tableAreaLayout.getVerticalSeparators().size() - 1; c++) {
            result.add(tableAreaLayout.getVerticalSeparators().get(c + 1) - tableAreaLayout.getVerticalSeparators().get(c));
        }

        return result;
    }

    /**
     * Heights follow the same rule over the horizontal separators.
     */
    private static k<Double> getRowHeights(TableAreaLayout tableAreaLayout) {
        k<Double> result = new k<Double>();
        for (int r = 0; r < tableAreaLayout.getHorizontalSeparators().size() - 1; r++) {
            result.add(tableAreaLayout.getHorizontalSeparators().get(r + 1) - tableAreaLayout.getHorizontalSeparators().get(r));
        }

        return result;
    }
}
