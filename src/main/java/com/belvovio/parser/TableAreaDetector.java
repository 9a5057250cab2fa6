/*
 * Finds table layouts on one page by running one or more detection passes over the page's text
 * items. The page's text areas are flattened into items once. Each pass filters those items to a
 * rectangle and hands them, with the page size, to aZ.a or aY.a, and a non-null result that passes
 * isValidLayout is kept. With caller parameters there is one pass per parameter set. Without them,
 * each later pass searches the strip below the previous layout's last horizontal separator.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.k;

import java.util.List;

/**
 * Detects table layouts on the document page.
 */
public final class TableAreaDetector {
    private final DocumentContent documentContent;

    /**
     * Initializes a new instance of the {@link TableAreaDetector} class.
     *
     * @param documentContent The document content.
     */
    public TableAreaDetector(DocumentContent documentContent) {
        if (documentContent == null) {
            throw new ArgumentNullException("documentContent");
        }

        this.documentContent = documentContent;
    }

    /**
     * Detects tables with simple structure on the document page.
     *
     * @param pageIndex The page index.
     * @param tableAreaDetectorParameters The table area detection parameters.
     *                                    If set to null, default parameters will be used for table detection.
     * @return The list of detected table layouts.
     */
    public List<TableAreaLayout> detectLayouts(int pageIndex, TableAreaDetectorParameters... tableAreaDetectorParameters) {
        // Null and an empty varargs array both mean default detection, which runs passes until no
        // layout, or one without horizontal separators, is found.
        boolean parametersProvided = tableAreaDetectorParameters != null && tableAreaDetectorParameters.length > 0;
        k<TableAreaLayout> result = new k<TableAreaLayout>();

        DocumentPage docPage = this.documentContent.getPage(pageIndex);
        Size pageSize = new Size(docPage.getWidth(), docPage.getHeight());
        // Flattened once up front, so every pass filters this same list instead of reading the
        // page's text areas again.
        List<TextAreaItem> textAreaItems = getTextAreaItems(docPage.getTextAreas());

        TableAreaLayout layout = null;
        // In explicit mode this indexes the parameter array; in default mode it only counts
        // passes.
        int detectorIndex = 0;

        do {
            Rectangle rect = null;
            if (parametersProvided) {
                rect = tableAreaDetectorParameters[detectorIndex].getRectangle();
            } else {
                // On the first default pass layout is still null, so rect is null and filterItems
                // keeps every item; later passes get the region below the previous layout.
                rect = getRectangleBelowSeparators(pageSize, layout);
            }

            // aZ.a is chosen only when the current parameter set carries two or more vertical
            // separators; a null, empty or single-entry list falls through to aY.a.
            if (parametersProvided && tableAreaDetectorParameters[detectorIndex].getVerticalSeparators() != null
                    && tableAreaDetectorParameters[detectorIndex].getVerticalSeparators().size() > 1) {
                layout = aZ.a(
                        k.D(filterItems(textAreaItems, rect)),
                        pageSize,
                        tableAreaDetectorParameters[detectorIndex]);
            } else {
                layout = aY.a(
                        k.D(filterItems(textAreaItems, rect)),
                        pageSize,
                        parametersProvided ? tableAreaDetectorParameters[detectorIndex] : null);
            }

            // In default mode the parameters passed here are null, so isValidLayout accepts every
            // non-null layout.
            if (layout != null && isValidLayout(layout, parametersProvided ? tableAreaDetectorParameters[detectorIndex] : null)) {
                result.addItem(layout);
            }

            // Default mode keeps looping while the last layout, kept or not, has horizontal
            // separators; a null layout or one with none ends the loop.
            detectorIndex++;
        } while (parametersProvided ? detectorIndex < tableAreaDetectorParameters.length
                : getRectangleBelowSeparators(pageSize, layout) != null);

        return result;
    }

    /**
     * Spans the full page width from the last horizontal separator to the page bottom, e.g. page
     * height 800 and last separator 300 give a rectangle at y 300 with height 500. Returns null
     * for a missing layout or one without horizontal separators.
     */
    private static Rectangle getRectangleBelowSeparators(Size pageSize, TableAreaLayout layout) {
        if (layout != null && layout.getHorizontalSeparators().size() > 0) {
            double y = layout.getHorizontalSeparators().get(layout.getHorizontalSeparators().size() - 1);
            return new Rectangle(0, y, pageSize.getWidth(), pageSize.getHeight() - y);
        }

        return null;
    }

    /**
     * Column count is vertical separators minus one and row count is horizontal separators minus
     * one, so 4 vertical separators mean 3 columns and fail MinColumnCount 4. Unset minimums are
     * not checked.
     */
    private boolean isValidLayout(TableAreaLayout layout, TableAreaDetectorParameters tableAreaDetectorParameters) {
        if (tableAreaDetectorParameters == null) {
            return true;
        }

        if (tableAreaDetectorParameters.getMinColumnCount() != null
                && layout.getVerticalSeparators().size() - 1 < tableAreaDetectorParameters.getMinColumnCount()) {
            return false;
        }

        if (tableAreaDetectorParameters.getMinRowCount() != null
                && layout.getHorizontalSeparators().size() - 1 < tableAreaDetectorParameters.getMinRowCount()) {
            return false;
        }

        return true;
    }

    /**
     * An area without items becomes one item from its whole rectangle and text; an area with items
     * goes through k.D and result.b instead of being wrapped.
     */
    private static List<TextAreaItem> getTextAreaItems(List<TextArea> textAreas) {
        k<TextAreaItem> result = new k<TextAreaItem>();
        for (TextArea textArea : textAreas) {
            if (textArea.getItems().size() == 0) {
                result.addItem(new TextAreaItem(textArea.getRectangle(), textArea.getText()));
            } else {
                result.b(k.D(textArea.getItems()));
            }
        }

        return result;
    }

    /**
     * A null rectangle returns the input list itself. Otherwise an item is kept only when it
     * overlaps the rectangle by a positive amount on both axes, because the comparisons are
     * strict; an item whose bottom is 120 is dropped for a rectangle whose top is 120.
     */
    private static List<TextAreaItem> filterItems(List<TextAreaItem> textAreaItems, Rectangle rectangle) {
        if (rectangle == null) {
            return textAreaItems;
        }

        k<TextAreaItem> result = new k<TextAreaItem>();
        for(TextAreaItem textAreaItem : textAreaItems) {
            boolean overlapsVertically = textAreaItem.getRectangle().getTop() < rectangle.getBottom()
                        && textAreaItem.getRectangle().getBottom() > rectangle.getTop();
            boolean overlapsHorizontally = textAreaItem.getRectangle().getLeft() < rectangle.getRight()
                        && textAreaItem.getRectangle().getRight() > rectangle.getLeft();

            if (overlapsVertically && overlapsHorizontally) {
                result.addItem(textAreaItem);
            }
        }

        return result;
    }
}
