/*
 * Builds a PageTableArea from page text areas and a template grid. The areas are flattened one
 * level, and the layout's vertical and horizontal separators give column widths and row heights.
 * Each grid slot collects the areas that TableSettings.DEFAULT matches against its left and top
 * ranges and merges them into one PageTextArea. The span of that merged area comes from the first
 * separator interval its right and bottom edges match. Slots with no text or no span are left out,
 * so the cell list is sparse.
 */
package com.belvovio.parser;

import com.belvovio.parser.data.Page;
import com.belvovio.parser.data.PageTableArea;
import com.belvovio.parser.data.PageTableAreaCell;
import com.belvovio.parser.data.PageTextArea;
import com.belvovio.parser.data.Point;
import com.belvovio.parser.data.Rectangle;
import com.belvovio.parser.data.Size;
import com.belvovio.parser.internal.c.a.ms.System.Array;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.ms.System.Nullable;
import com.belvovio.parser.internal.c.a.ms.lang.Operators;
import com.belvovio.parser.templates.TemplateTableLayout;

import java.util.Iterator;

class TableBuilder {
    public static PageTableArea buildTable(IGenericEnumerable<PageTextArea> textAreas, TemplateTableLayout layout) {
        if (textAreas == null) {
            throw new IllegalArgumentException("textAreas");
        }
        if (layout == null) {
            throw new IllegalArgumentException("layout");
        }
        List<PageTextArea> allAreas = new List<PageTextArea>();
        Iterator iterator = textAreas.iterator();
        try {
            while (iterator.hasNext()) {
                allAreas.addRange(flattenArea((PageTextArea) iterator.next()));
            }
        } finally {
            // The iterator is disposed in a finally block, only when it implements IDisposable, so
            // it is released even when flattening throws.
            if (Operators.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        // No text areas at all gives null rather than an empty table.
        if (allAreas.size() == 0) {
            return null;
        }
        Page page = allAreas.get_Item(0).getPage();
        List<Double> columnWidths = columnWidths(layout);
        List<Double> rowHeights = rowHeights(layout);
        List<PageTableAreaCell> cells = new List<PageTableAreaCell>();
        // N horizontal separators give N - 1 rows, and likewise for columns; fewer than two gives
        // no cells. Vertical separators are x positions and horizontal ones are y positions.
        for (int row = 0; row < layout.getHorizontalSeparators().size() - 1; ++row) {
            for (int column = 0; column < layout.getVerticalSeparators().size() - 1; ++column) {
                // Example: vertical separators 0, 50, 120 and horizontal 10, 30 make column 1 of
                // row 0 the rectangle at (50, 10) sized 70 by 20.
                List<PageTextArea> cellTextAreas = collectAreas(allAreas, new Rectangle(new Point(layout.getVerticalSeparators().get(column), layout.getHorizontalSeparators().get(row)), new Size(columnWidths.get_Item(column), rowHeights.get_Item(row))));
                if (cellTextAreas.size() <= 0) continue;
                // Spans are measured from this merged area's rectangle, which covers all the areas
                // found for the slot.
                PageTextArea cellTextArea = new PageTextArea(cellTextAreas, page);
                Nullable<Integer> rowSpan = TableBuilder.countRowSpan(layout, cellTextArea.getRectangle(), row);
                Nullable<Integer> columnSpan = TableBuilder.countColumnSpan(layout, cellTextArea.getRectangle(), column);
                boolean hasRowSpan = rowSpan.hasValue();
                boolean hasColumnSpan = columnSpan.hasValue();
                // A slot whose merged rectangle matches no row interval or no column interval is
                // dropped, not given a span of 1.
                if (!hasRowSpan || !hasColumnSpan) continue;
                cells.addItem(new PageTableAreaCell(row, column, cellTextArea, rowSpan.<Integer>getValue(), columnSpan.<Integer>getValue()));
            }
        }
        return new PageTableArea(rowHeights, columnWidths, cells, page, layout.getRectangle());
    }

    /**
     * Keeps each area that passes both edge tests against the cell's bounds, expanding it one more
     * level through flattenArea.
     */
    private static List<PageTextArea> collectAreas(List<PageTextArea> allAreas, Rectangle cellRegion) {
        List<PageTextArea> result = new List<PageTextArea>();
        Iterator iterator = allAreas.iterator();
        try {
            while (iterator.hasNext()) {
                PageTextArea area = (PageTextArea) iterator.next();
                boolean touchesLeft = TableSettings.DEFAULT.touchesLeftEdge(area.getRectangle(), cellRegion.getLeft(), cellRegion.getRight());
                boolean touchesTop = TableSettings.DEFAULT.touchesTopEdge(area.getRectangle(), cellRegion.getTop(), cellRegion.getBottom());
                if (!(touchesLeft && touchesTop)) continue;
                result.addRange(flattenArea(area));
            }
        } finally {
            if (Operators.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        return result;
    }

    // Returns the child areas, or the area itself when it has none
    private static IGenericList<PageTextArea> flattenArea(PageTextArea area) {
        List<PageTextArea> flat = new List<PageTextArea>();
        Iterator iterator = area.getAreas().iterator();
        try {
            while (iterator.hasNext()) {
                flat.addItem((PageTextArea) iterator.next());
            }
        } finally {
            if (Operators.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        // Only one level is flattened, and a childless area yields a list holding itself, so at
        // least one area always comes back.
        return flat.size() == 0 ? Array.toGenericList(new PageTextArea[]{area}) : flat;
    }

    private static List<Double> columnWidths(TemplateTableLayout layout) {
        List<Double> result = new List<Double>();
        // Each width is the gap between neighbouring separators, so 0, 50, 120 gives 50 and 70.
        for (int i = 0; i < layout.getVerticalSeparators().size() - 1; ++i) {
            result.addItem(layout.getVerticalSeparators().get(i + 1) - layout.getVerticalSeparators().get(i));
        }
        return result;
    }

    private static List<Double> rowHeights(TemplateTableLayout layout) {
        List<Double> result = new List<Double>();
        for (int i = 0; i < layout.getHorizontalSeparators().size() - 1; ++i) {
            result.addItem(layout.getHorizontalSeparators().get(i + 1) - layout.getHorizontalSeparators().get(i));
        }
        return result;
    }

    private static Nullable<Integer> countColumnSpan(TemplateTableLayout layout, Rectangle rectangle, int startColumn) {
        // Returns the column count up to the first interval, right of startColumn, that the
        // right-edge test accepts. With separators 0, 50, 120 and startColumn 0, a match at i = 2
        // gives 2; no match gives an empty value.
        for (int i = startColumn + 1; i < layout.getVerticalSeparators().size(); ++i) {
            double startRight = layout.getVerticalSeparators().get(i - 1);
            double endRight = layout.getVerticalSeparators().get(i);
            if (!TableSettings.DEFAULT.touchesRightEdge(rectangle, startRight, endRight)) continue;
            return new Nullable<Integer>(i - startColumn);
        }
        return new Nullable<Integer>();
    }

    private static Nullable<Integer> countRowSpan(TemplateTableLayout layout, Rectangle rectangle, int startRow) {
        // Same search over the horizontal separators with the bottom-edge test; later intervals
        // are never checked once one matches.
        for (int i = startRow + 1; i < layout.getHorizontalSeparators().size(); ++i) {
            double startBottom = layout.getHorizontalSeparators().get(i - 1);
            double endBottom = layout.getHorizontalSeparators().get(i);
            if (!TableSettings.DEFAULT.touchesBottomEdge(rectangle, startBottom, endBottom)) continue;
            return new Nullable<Integer>(i - startRow);
        }
        return new Nullable<Integer>();
    }
}
