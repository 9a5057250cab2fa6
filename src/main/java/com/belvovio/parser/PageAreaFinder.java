/*
 * Finds where text, images and hyperlinks sit on worksheets. Each sheet is treated as one page
 * whose size is the sum of the pixel widths and heights of its data columns and rows. Each public
 * method takes an optional sheet index, where no value means every sheet, and returns only areas
 * that pass DateTimeFormatter.intersectsArea for the given options. A cell's position is the
 * summed pixel size of the columns and rows before it. Text and image lookups compute this from
 * the cells directly, while hyperlink lookups use per-sheet SheetGeometry objects kept in
 * geometryCache.
 */
package com.belvovio.parser;

import com.belvovio.parser.data.Page;
import com.belvovio.parser.data.PageHyperlinkArea;
import com.belvovio.parser.data.PageImageArea;
import com.belvovio.parser.data.PageTextArea;
import com.belvovio.parser.data.Point;
import com.belvovio.parser.data.Rectangle;
import com.belvovio.parser.data.Size;
import com.belvovio.parser.internal.chart.layout.Cell;
import com.belvovio.parser.internal.chart.layout.Hyperlink;
import com.belvovio.parser.internal.chart.layout.Picture;
import com.belvovio.parser.internal.chart.layout.Range;
import com.belvovio.parser.internal.chart.layout.Shape;
import com.belvovio.parser.internal.chart.layout.Workbook;
import com.belvovio.parser.internal.chart.layout.Worksheet;
import com.belvovio.parser.internal.core.api.ms.System.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.ms.System.Convert;
import com.belvovio.parser.internal.c.a.ms.System.Globalization.CultureInfo;
import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.ms.System.Nullable;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.ms.lang.Operators;
import com.belvovio.parser.options.PageAreaOptions;
import com.belvovio.parser.options.PageTextAreaOptions;

final class PageAreaFinder {

    // Cached column widths and row heights of one worksheet.
    private static final class SheetGeometry {
        /**
         * Pixel widths of columns 0 to getMaxDataColumn, indexed by column; the lookups below
         * index these arrays directly, so column or row indices outside the data range throw.
         */
        private final double[] columnWidths;
        private final double[] rowHeights;
        private final Page page;

        /**
         * Reads each data column's and row's pixel size once and sums them for the page size;
         * widths 64, 80 and 50 give a page width of 194.
         */
        public SheetGeometry(PageAreaFinder finder, int zeroBasedIndex) {
            Worksheet worksheet = finder.workbook.getWorksheets().get(zeroBasedIndex);

            double width = 0;
            columnWidths = new double[worksheet.getCells().getMaxDataColumn() + 1];
            for (int i = 0; i < columnWidths.length; i++) {
                columnWidths[i] = worksheet.getCells().getColumnWidthPixel(i);
                width += columnWidths[i];
            }

            double height = 0;
            rowHeights = new double[worksheet.getCells().getMaxDataRow() + 1];
            for (int i = 0; i < rowHeights.length; i++) {
                rowHeights[i] = worksheet.getCells().getRowHeightPixel(i);
                height += rowHeights[i];
            }

            page = new Page(zeroBasedIndex, new Size(width, height));
        }

        public final Page getPage() {
            return page;
        }

        /**
         * Left edge of a column is the total width of the columns before it, so column 0 is at 0
         * and, with widths 64, 80 and 50, column 2 is at 144.
         */
        public final double getColumnOffset(int colIndex) {
            double x = 0;
            for (int i = 0; i < colIndex; i++) {
                x += columnWidths[i];
            }
            return x;
        }

        /**
         * Top edge of a row, summed the same way from the heights of the rows above it.
         */
        public final double getRowOffset(int rowIndex) {
            double y = 0;
            for (int i = 0; i < rowIndex; i++) {
                y += rowHeights[i];
            }
            return y;
        }

        /**
         * Width of columns colStartIndex to colEndIndex, both ends included; with widths 64, 80
         * and 50, columns 1 to 2 give 130.
         */
        public final double getColumnSpan(int colStartIndex, int colEndIndex) {
            double width = 0;
            for (int i = colStartIndex; i <= colEndIndex; i++) {
                width += columnWidths[i];
            }
            return width;
        }

        /**
         * Height of rows rowStartIndex to rowEndIndex, both ends included.
         */
        public final double getRowSpan(int rowStartIndex, int rowEndIndex) {
            double height = 0;
            for (int i = rowStartIndex; i <= rowEndIndex; i++) {
                height += rowHeights[i];
            }
            return height;
        }
    }

    private final Workbook workbook;
    /**
     * One SheetGeometry per sheet index, filled on first request by getGeometry and kept for the
     * finder's lifetime.
     */
    private final Dictionary<Integer, SheetGeometry> geometryCache;

    public PageAreaFinder(Workbook workbook) {
        this.workbook = workbook;
        this.geometryCache = new Dictionary<>();
    }

    /**
     * Gathers cell text and then shape text from one sheet or, when pageIndex has no value, from
     * sheets 0 to count - 1 in order.
     */
    public final IGenericList<PageTextArea> getTextAreas(Nullable<Integer> pageIndex, PageAreaOptions options) {
        List<PageTextArea> results = new List<>();
        int startIndex = !pageIndex.hasValue() ? 0 : pageIndex.getValue();
        int endIndex = !pageIndex.hasValue() ? workbook.getWorksheets().getCount() - 1 : pageIndex.getValue();
        for (int i = startIndex; i <= endIndex; i++) {
            IGenericList<PageTextArea> areas = collectCellTextAreas(workbook.getWorksheets().get(i), options);
            results.addRange(areas);
        }
        return results;
    }

    /**
     * Same sheet selection as getTextAreas, collecting picture areas instead.
     */
    public final IGenericList<PageImageArea> getImageAreas(Nullable<Integer> pageIndex, PageAreaOptions options) {
        List<PageImageArea> results = new List<>();
        int startIndex = !pageIndex.hasValue() ? 0 : pageIndex.getValue();
        int endIndex = !pageIndex.hasValue() ? workbook.getWorksheets().getCount() - 1 : pageIndex.getValue();
        for (int i = startIndex; i <= endIndex; i++) {
            IGenericList<PageImageArea> areas = collectImageAreas(workbook.getWorksheets().get(i), options);
            results.addRange(areas);
        }
        return results;
    }

    /**
     * Uses an IndexRange for the same sheet selection. Each hyperlink's bounds span its whole cell
     * area, from the offsets of its first row and column to the summed sizes through its last
     * ones.
     */
    public final IGenericList<PageHyperlinkArea> getHyperlinkAreas(Nullable<Integer> pageIndex, PageAreaOptions options) {
        List<PageHyperlinkArea> results = new List<>();
        IndexRange indices = new IndexRange(
                pageIndex.hasValue() ? pageIndex.getValue() : 0,
                pageIndex.hasValue() ? pageIndex.getValue() : workbook.getWorksheets().getCount() - 1);
        while (indices.moveNext()) {
            int sheetIndex = indices.getCurrent().getValue();
            SheetGeometry geometry = getGeometry(sheetIndex);
            for (Hyperlink hyperlink : (Iterable<Hyperlink>) workbook.getWorksheets().get(sheetIndex).getHyperlinks()) {
                Point location = new Point(
                        geometry.getColumnOffset(hyperlink.getArea().StartColumn),
                        geometry.getRowOffset(hyperlink.getArea().StartRow));
                Size size = new Size(
                        geometry.getColumnSpan(hyperlink.getArea().StartColumn, hyperlink.getArea().EndColumn),
                        geometry.getRowSpan(hyperlink.getArea().StartRow, hyperlink.getArea().EndRow));
                Rectangle bounds = new Rectangle(location, size);
                // Hyperlinks outside the requested area are dropped before a result is built.
                if (!DateTimeFormatter.intersectsArea(bounds, options)) {
                    continue;
                }
                results.addItem(new PageHyperlinkArea(
                        hyperlink.getTextToDisplay(),
                        hyperlink.getAddress(),
                        geometry.getPage(),
                        bounds));
            }
        }
        return results;
    }

    /**
     * Scans each cell of the data rectangle row by row and returns a text area for each non-empty
     * value that passes both the area and the expression filters, followed by the sheet's shape
     * text.
     */
    private IGenericList<PageTextArea> collectCellTextAreas(Worksheet worksheet, PageAreaOptions options) {
        Page page = new Page(worksheet.getIndex(), new Size(getSheetWidth(worksheet), getSheetHeight(worksheet)));
        int lastColumn = getMaxColumn(worksheet);
        int lastRow = getMaxRow(worksheet);
        List<PageTextArea> results = new List<>();
        for (int row = 0; row <= lastRow; row++) {
            for (int column = 0; column <= lastColumn; column++) {
                Cell cell = worksheet.getCells().get(row, column);
                double width = 0;
                double height = 0;
                // A merged area is reported once, at its top-left cell, with the summed width and
                // height of all its columns and rows, and its other cells are skipped; a merge
                // over columns of widths 80 and 50 gives width 130.
                if (cell.isMerged()) {
                    Range mergedRange = cell.getMergedRange();
                    if (mergedRange.getFirstRow() != row || mergedRange.getFirstColumn() != column) {
                        continue;
                    }
                    for (int i = 0; i < mergedRange.getColumnCount(); i++) {
                        width += worksheet.getCells().getColumnWidthPixel(mergedRange.getFirstColumn() + i);
                    }
                    for (int i = 0; i < mergedRange.getRowCount(); i++) {
                        height += worksheet.getCells().getRowHeightPixel(mergedRange.getFirstRow() + i);
                    }
                } else {
                    width = worksheet.getCells().getColumnWidthPixel(column);
                    height = worksheet.getCells().getRowHeightPixel(row);
                }
                // The position is recomputed by summing the sizes before the cell, so each cell
                // costs time in proportion to its row and column index.
                double x = 0;
                for (int i = 0; i < column; i++) {
                    x += worksheet.getCells().getColumnWidthPixel(i);
                }
                double y = 0;
                for (int i = 0; i < row; i++) {
                    y += worksheet.getCells().getRowHeightPixel(i);
                }
                // Values are converted with the current culture, so the text matched and returned
                // depends on it.
                String value = Convert.toString(cell.getValue(), CultureInfo.getCurrentCulture());
                if (!StringExtensions.isNullOrEmpty(value)) {
                    Rectangle bounds = new Rectangle(new Point(x, y), new Size(width, height));
                    if (DateTimeFormatter.intersectsArea(bounds, options) && DateTimeFormatter.matchesExpression(value, Operators.as(options, PageTextAreaOptions.class))) {
                        results.addItem(new PageTextArea(value, page, bounds));
                    }
                }
            }
        }
        // Shape text comes after all cell text for the sheet.
        results.addRange(collectShapeTextAreas(worksheet, options));
        return results;
    }

    /**
     * Shape bounds come from the shape's own left, top, width and height rather than from cell
     * offsets; shapes with empty text, or that fail either filter, are skipped.
     */
    private IGenericList<PageTextArea> collectShapeTextAreas(Worksheet worksheet, PageAreaOptions options) {
        Page page = new Page(worksheet.getIndex(), new Size(getSheetWidth(worksheet), getSheetHeight(worksheet)));
        List<PageTextArea> results = new List<>();
        for (Shape shape : (Iterable<Shape>) worksheet.getShapes()) {
            Rectangle bounds = new Rectangle(
                    new Point(shape.getLeft(), shape.getTop()),
                    new Size(shape.getWidth(), shape.getHeight()));
            String value = shape.getText();
            if (StringExtensions.isNullOrEmpty(value)) {
                continue;
            }
            if (!DateTimeFormatter.intersectsArea(bounds, options) || !DateTimeFormatter.matchesExpression(value, Operators.as(options, PageTextAreaOptions.class))) {
                continue;
            }
            results.addItem(new PageTextArea(value, page, bounds));
        }
        return results;
    }

    /**
     * Returns an area for each picture whose bounds pass the area filter; the picture bytes are
     * put in a memory stream that is wrapped as an InputStream for PageImageArea.
     */
    private IGenericList<PageImageArea> collectImageAreas(Worksheet worksheet, PageAreaOptions options) {
        try {
            Page page = new Page(worksheet.getIndex(), new Size(getSheetWidth(worksheet), getSheetHeight(worksheet)));
            List<PageImageArea> results = new List<>();
            for (Picture picture : (Iterable<Picture>) worksheet.getPictures()) {
                Rectangle bounds = new Rectangle(
                        new Point(picture.getX(), picture.getY()),
                        new Size(picture.getWidth(), picture.getHeight()));
                if (!DateTimeFormatter.intersectsArea(bounds, options)) {
                    continue;
                }
                Stream memoryStream = DateTimeFormatter.toMemoryStream(picture.getData());
                try {
                    results.add(new PageImageArea(
                            DocumentStreamReader.asInputStream(memoryStream),
                            WorkbookLoader.imageTypeFromCode(picture.getImageType()),
                            picture.getRotationAngle(),
                            page,
                            bounds));
                } finally {
                    // The memory stream is disposed once the area is built, and also when building
                    // it throws.
                    if (memoryStream != null) {
                        memoryStream.dispose();
                    }
                }
            }
            return results;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private int getMaxColumn(Worksheet worksheet) {
        return worksheet.getCells().getMaxDataColumn();
    }

    private int getMaxRow(Worksheet worksheet) {
        return worksheet.getCells().getMaxDataRow();
    }

    /**
     * Sum of the pixel widths of columns 0 to the last data column, the same total that
     * SheetGeometry computes.
     */
    private double getSheetWidth(Worksheet worksheet) {
        double width = 0;
        for (int i = 0; i <= getMaxColumn(worksheet); i++) {
            width += worksheet.getCells().getColumnWidthPixel(i);
        }
        return width;
    }

    private double getSheetHeight(Worksheet worksheet) {
        double height = 0;
        for (int i = 0; i <= getMaxRow(worksheet); i++) {
            height += worksheet.getCells().getRowHeightPixel(i);
        }
        return height;
    }

    /**
     * Builds a sheet's geometry on first request and reuses it afterwards, so later changes to
     * column widths or row heights are not seen by hyperlink lookups.
     */
    private SheetGeometry getGeometry(int sheetIndex) {
        if (!geometryCache.containsKey(sheetIndex)) {
            geometryCache.set_Item(sheetIndex, new SheetGeometry(this, sheetIndex));
        }
        return geometryCache.get_Item(sheetIndex);
    }
}
