/*
 * Finds table layouts on one page of the document. It gathers text items from the page's text
 * areas. Each pass keeps only the items that overlap a search rectangle and hands them to either
 * the automatic detector or the separator-based detector. Layouts that meet their parameter set's
 * minimum row and column counts are returned in detection order. Without parameters, each pass
 * after the first searches the full-width band below the last horizontal separator of the previous
 * layout.
 */
package com.belvovio.parser.legacy;

import com.belvovio.parser.internal.compat.net.ms.System.Collections.Generic.GenericList;

import java.util.List;

public final class TableAreaDetector {
    private final DocumentContent document;

    public TableAreaDetector(DocumentContent documentContent) {
        if (documentContent == null)
            throw new ArgumentNullException("documentContent");
        this.document = documentContent;
    }

    public List<TableAreaLayout>
    detectLayouts(int pageIndex, TableAreaDetectorParameters... parameters) {
        // With no parameters the loop runs automatic detection until it yields no layout, or one
        // without horizontal separators; with parameters it makes one pass per parameter set, in
        // order.
        boolean __hasParameters = parameters != null && parameters.length > 0;
        GenericList<TableAreaLayout> layouts = new GenericList<TableAreaLayout>();
        // The page size feeds both the detectors and the band computed for the next pass.
        DocumentPage page = document.getPage(pageIndex);
        Size pageSize = new Size(page.getWidth(), page.getHeight());
        List<TextAreaItem> items = collectTextAreaItems(page.getTextAreas());
        TableAreaLayout lastLayout = null;
        int idx = 0;
        do {
            // On the first pass without parameters, lastLayout is null, so the rectangle is null
            // and every item on the page is searched.
            Rectangle remainingArea = __hasParameters ? parameters[idx].getRectangle() : getRemainingArea(pageSize, lastLayout);
            TableAreaLayout layout = null;
            // Fewer than two vertical separators cannot bound a column, so such a parameter set,
            // or no parameter set, goes to automatic detection.
            if (!__hasParameters || parameters[idx].getVerticalSeparators() == null || parameters[idx].getVerticalSeparators().size() <= 1) {
                layout = AutoLayoutDetector.detect(GenericList.fromJava(filterItemsInRectangle(items, remainingArea)), pageSize, __hasParameters ? parameters[idx] : null);
            }
            else {
                layout = SeparatorLayoutDetector.detect(GenericList.fromJava(filterItemsInRectangle(items, remainingArea)), pageSize, parameters[idx]);
            }
            if (layout != null && isValidLayout(layout, __hasParameters ? parameters[idx] : null)) {
                layouts.addItem(layout);
            }
            // The layout is kept here even when it failed validation, so the next automatic pass
            // still starts below it.
            lastLayout = layout;
            idx++;
        } while (__hasParameters ? idx < parameters.length : getRemainingArea(pageSize, lastLayout) != null);

        return layouts;
    }

    /**
     * Returns the page-wide band from the last horizontal separator in the list down to the page's
     * bottom. Example: a page height of 800 and a last separator at 300 give a rectangle at y 300
     * with height 500.
     */
    private static Rectangle
    getRemainingArea(Size pageSize, TableAreaLayout lastLayout) {
        // With no horizontal separators the result is null, so detection without parameters
        // stops after that pass.
        if (lastLayout != null && lastLayout.getHorizontalSeparators().size() > 0) {
            double yMax = lastLayout.getHorizontalSeparators().get(lastLayout.getHorizontalSeparators().size() - 1);
            return new Rectangle(
                    0,
                    yMax,
                    pageSize.getWidth(),
                    pageSize.getHeight() - yMax);
        }

        return null;
    }

    /**
     * The column count is the number of vertical separators minus one, and the row count is the
     * number of horizontal separators minus one. Example: four vertical separators give three
     * columns, which fails a minimum of 4. A null parameter set or a null minimum accepts the
     * layout.
     */
    private boolean isValidLayout(TableAreaLayout layout, TableAreaDetectorParameters parameters) {
        if (parameters == null) {
            return true;
        }
        if (parameters.getMinColumnCount() != null && layout.getVerticalSeparators().size() - 1 < parameters.getMinColumnCount()) {
            return false;
        }
        if (parameters.getMinRowCount() != null && layout.getHorizontalSeparators().size() - 1 < parameters.getMinRowCount()) {
            return false;
        }
        return true;
    }

    /**
     * An area without items becomes one item built from its own rectangle and text; otherwise its
     * items are taken one by one.
     */
    private static List<TextAreaItem>
    collectTextAreaItems(List<TextArea> textAreas) {
        GenericList<TextAreaItem> items = new GenericList<TextAreaItem>();

        for (TextArea area : textAreas)
        {
            if (area.getItems().size() == 0)
            {
                items.addItem(new TextAreaItem(area.getRectangle(), area.getText()));
            }
            else
            {
                items.addRange(GenericList.fromJava(area.getItems()));
            }
        }

        return items;
    }

    /**
     * A null rectangle returns the input list itself. The comparisons are strict, so an item whose
     * bottom equals the rectangle's top is left out.
     */
    private static List<TextAreaItem>
    filterItemsInRectangle(List<TextAreaItem> items, Rectangle rectangle) {
        if (rectangle == null) {
            return items;
        }

        GenericList<TextAreaItem> itemsInRectangle = new GenericList<TextAreaItem>();
        for (TextAreaItem item : items) {
            boolean yIntersect = item.getRectangle().getTop() < rectangle.getBottom() && item.getRectangle().getBottom() > rectangle.getTop();
            boolean xIntersect = item.getRectangle().getLeft() < rectangle.getRight() && item.getRectangle().getRight() > rectangle.getLeft();
            if (yIntersect && xIntersect) {
                itemsInRectangle.addItem(item);
            }
        }

        return itemsInRectangle;
    }
}
