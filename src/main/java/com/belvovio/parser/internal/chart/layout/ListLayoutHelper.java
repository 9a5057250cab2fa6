/*
 * Lays out and paints chart list blocks, where each entry is a marker or bullet followed by label
 * text. Label sizes come from measureItems, which sums widths for one row, and measureLines, which
 * keeps the widest and tallest label for one column. computeListSize and computeAreaSize use them
 * to size the block. positionBlock and positionContent store that size and a position in the
 * element's series-data layout and cut the block's space out of the caller's frame[0] and the
 * chart margins. drawList and drawItems read the plot area, clip to it and walk the labels in
 * rows, with markers from drawListItem, drawEntry or drawItemMarker and shapes from drawBullet.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.drawing.chart.layout.core.system.AngleConverter;
import com.belvovio.parser.internal.shape.geometry.model.Bounds;
import com.belvovio.parser.internal.drawing.chart.layout.core.system.drawing.Brush2;
import com.belvovio.parser.internal.shape.geometry.model.Font2;
import com.belvovio.parser.internal.shape.geometry.model.LayoutBounds;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.PointInt;
import com.belvovio.parser.internal.shape.geometry.model.Range2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.shape.geometry.model.SizeF2;
import com.belvovio.parser.internal.shape.geometry.model.SolidBrush2;
import com.belvovio.parser.internal.drawing.chart.layout.core.system.drawing.state.GraphicsState2;
import com.belvovio.parser.internal.drawing.chart.layout.graphics.convert.BitmapDecoder;
import com.belvovio.parser.internal.emfplus.Pen2;
import java.awt.FontMetrics;
import java.util.ArrayList;

/**
 * Static helper with no instance state; the three mutable static fields below are shared by every
 * caller.
 */
final class ListLayoutHelper {
    static int defaultIndent = 4;
    /**
     * Fraction of an item's height used as the cell width in computeCellSize and as the default
     * bullet size. For example, a 20-unit tall cell gets an 8-unit bullet when the bullet style's
     * size is 0.
     */
    static float scaleRatio = 0.4f;
    static float defaultSpacing = 5;

    /**
     * Returns the component-wise maximum of canvas.measure over every page, so width and height
     * may come from different pages. With no pages the result stays 0 by 0.
     */
    private static SizeF2 measureMaxSize(Canvas canvas, ChartSeriesElement element) {
        Pages pages = element.getSeriesData().getChartContext().getPages();
        SizeF2 size = new SizeF2(0, 0);
        for (int i = 0; i < pages.getCount(); i++) {
            SizeF2 currentSize = canvas.measure(pages.get(i).getFont(), element.getSeriesData().getFont());
            if (size.getWidth() < currentSize.getWidth()) {
                size.setWidth(currentSize.getWidth());
            }
            if (size.getHeight() < currentSize.getHeight()) {
                size.setHeight(currentSize.getHeight());
            }
        }
        return size;
    }

    /**
     * True at once when the pages are flagged all-text. Otherwise true only when some page has a
     * border line, is of a type isPlainTextType rejects, and is not a custom marker.
     */
    private static boolean containsTextItem(Pages pages) {
        if (pages.isAllText()) {
            return true;
        }
        boolean result = false;
        for (int i = 0; i < pages.getCount(); i++) {
            ChartSeries currentPage = pages.get(i);
            // A page is skipped if any one of the three disqualifying conditions holds; the first
            // page that passes all three ends the search.
            if (!currentPage.getBorderFormat().hasLine() || isPlainTextType(currentPage.getType()) || currentPage.isCustomMarker()) {
                continue;
            }
            result = true;
            break;
        }
        return result;
    }

    /**
     * Derives the marker cell size from the largest page measurement. If no page measured any
     * width, it falls back to counts: width 28 when containsTextItem is true, else the step count,
     * with the marker count as height. Otherwise height is the measured maximum height and width
     * is scaleRatio times it; for example, height 12 gives width 4.8.
     */
    static SizeF2 computeCellSize(Canvas canvas, ChartSeriesElement element) {
        SizeF2 size = measureMaxSize(canvas, element);
        boolean hasTextItem = containsTextItem(element.getSeriesData().getChartContext().getPages());
        if (size.getWidth() == 0) {
            // The fallback sizes come straight from the element's counts, not from any text
            // measurement.
            return hasTextItem
                    ? new SizeF2(28, element.getMarkerCount())
                    : new SizeF2(element.getStepCount(), element.getMarkerCount());
        }
        if (size.getWidth() != 0) {
            float width = size.getHeight() * scaleRatio;
            float height = size.getHeight();
            // Items reported by containsTextItem get a cell 1.5 times as wide as it is tall; for
            // example, height 12 gives width 18 instead of 4.8.
            if (hasTextItem) {
                width = (float) 3 * height / 2;
            }
            return new SizeF2(width, height);
        }
        LayoutBounds bounds = TextMeasurer.measure(canvas, "This is a girl", element.getSeriesData().getFont());
        float width = bounds.getHeight() * scaleRatio;
        float height = bounds.getHeight();
        if (hasTextItem) {
            width = (float) 3 * height / 2;
        }
        return new SizeF2(width, height);
    }

    /**
     * Centres the series-data layout inside bounds along one axis chosen by the alignment code.
     * Codes 5 and 0 centre horizontally, 2 and 4 vertically, and any other code leaves the layout
     * unchanged.
     */
    static void alignContent(ChartSeriesElement element, Bounds bounds) {
        LayoutBounds contentSize = element.getSeriesData().layout.getSize();
        int height = bounds.getHeight();
        int width = bounds.getWidth();
        switch (element.getAlignment()) {
            case 5:
            case 0: {
                // The shift happens only when bounds are larger than the content, so an oversized
                // block keeps its position. With integer division, bounds x 10 and width 201
                // against content width 120 give x 10 + 40 = 50.
                if (width > contentSize.getWidth()) {
                    element.getSeriesData().layout.setX(bounds.getX() + (width - contentSize.getWidth()) / 2);
                }
                break;
            }
            case 2:
            case 4: {
                if (height > contentSize.getHeight()) {
                    element.getSeriesData().layout.setY(bounds.getY() + (height - contentSize.getHeight()) / 2);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * True for every type code outside the listed set. drawItemMarker and drawListItem draw such
     * types as a filled square with a border instead of a line and bullet.
     */
    private static boolean isPlainTextType(int type) {
        return type != 37
                && type != 40 && type != 41 && type != 42
                && type != 38 && type != 39
                && type != 60 && type != 63 && type != 64
                && type != 61 && type != 62
                && type != 57
                && type != 12;
    }

    /**
     * Type codes that get a bullet centred in the cell. Code 58 is also accepted by
     * isPlainTextType, so drawItemMarker and drawListItem return with a square for it before they
     * reach the bullet step.
     */
    static boolean isBulletType(int type) {
        return type == 40 || type == 41 || type == 42
                || type == 60 || type == 63
                || type == 61
                || type == 58
                || type == 12;
    }

    /**
     * Draws the marker for a whole series inside itemRect, using series-level fill and border
     * formats. Plain-text types get a square. Other types get an optional horizontal line through
     * the middle, then a bullet if isBulletType accepts the type.
     */
    static void drawItemMarker(Canvas canvas, RectangleF2 itemRect, ChartSeries series) throws Exception {
        int type = series.getType();
        if (isPlainTextType(type)) {
            // The square's side is the cell width, and its top is moved so its centre matches the
            // cell's vertical centre; for example, cell y 100, height 20, width 8 puts the square
            // at y 106 before MathUtil.toSquare.
            float squareSize = itemRect.getWidth();
            RectangleF2 square = MathUtil.toSquare(new RectangleF2(itemRect.getX(),
                    itemRect.getY() + itemRect.getHeight() / 2 - squareSize / 2,
                    squareSize, squareSize));
            BrushFactory.fillShape(canvas, square, series.getMarkerFill());
            FontFactory.drawBorder(canvas, square, series.getBorderFormat());
            return;
        }
        // The line is drawn before the bullet so the bullet sits on top of it at the cell centre.
        if (series.getBorderFormat().hasLine()) {
            FontFactory.drawLine(
                    canvas,
                    itemRect.getX(), itemRect.getY() + itemRect.getHeight() / 2,
                    itemRect.getX() + itemRect.getWidth(), itemRect.getY() + itemRect.getHeight() / 2,
                    series.getBorderFormat());
        }
        if (isBulletType(type)) {
            float x = itemRect.getX() + itemRect.getWidth() / 2;
            float y = itemRect.getY() + itemRect.getHeight() / 2;
            float size;
            // A stored bullet size of 0 is treated as unset, and the bullet takes scaleRatio of
            // the cell height.
            if (series.getBulletStyle().getSize() == 0) {
                size = itemRect.getHeight() * scaleRatio;
            } else {
                // Converts the series text size by 72 over the canvas resolution and truncates it;
                // for example, size 16 at resolution 96 gives 12.
                int textSize = (int) (series.getTextFormat().getSize() * 72 / canvas.getResolution());
                // If the converted text fits within scaleRatio of the cell height, the stored
                // bullet size is used unchanged. Otherwise the size grows with ratio = textSize /
                // chart scale, capped at 1, and is converted back by resolution over 72 and
                // rounded half up. For example, height 20, ratio 1 and resolution 96 give (int)(20
                // * 0.4 * 2 * 96 / 72 + 0.5) = 21.
                if (textSize <= itemRect.getHeight() * scaleRatio) {
                    size = series.getBulletStyle().getSize();
                } else {
                    float ratio = textSize / series.getChart().getSettings().getScale();
                    if (ratio > 1) {
                        ratio = 1;
                    }
                    size = (int) (itemRect.getHeight() * scaleRatio * (1f + ratio) * canvas.getResolution() / 72 + 0.5);
                }
            }
            // The truncated size is written back into the series' bullet style before drawing. On
            // later calls the style no longer reads 0, so the stored-size branch above is taken.
            series.getBulletStyle().setSize((int) size);
            drawBullet(canvas, x, y, series.getBulletStyle(), series.getBulletStyle().getSize(), true);
        }
    }

    /**
     * Maps a numbering level to a style code. Level -1 gives 3 and series type 12 gives 7. Other
     * levels cycle through 2 to 10 as level % 9 + 2: level 0 gives 2, level 8 gives 10 and level 9
     * gives 2 again. Because Java's remainder keeps the sign, other negative levels fall to the
     * default 1, except multiples of -9, which give 2.
     */
    static int getNumberingStyle(ChartSeries series, int numberingLevel) {
        if (numberingLevel == -1) {
            return 3;
        }
        if (series.getType() == 12) {
            return 7;
        }
        switch (numberingLevel % 9 + 2) {
            case 2: {
                return 2;
            }
            case 3: {
                return 3;
            }
            case 4: {
                return 4;
            }
            case 5: {
                return 5;
            }
            case 6: {
                return 6;
            }
            case 7: {
                return 7;
            }
            case 8: {
                return 8;
            }
            case 9: {
                return 9;
            }
            case 10: {
                return 10;
            }
            default: {
                return 1;
            }
        }
    }

    /**
     * Paints one bullet of the given size centred on (x, y), with the shape chosen by the style's
     * type code; drawEntryInsteadOfMarker only changes the circle's inset. A fill brush, a border
     * pen and a border-coloured brush are created first, each released in its own finally block
     * with the innermost first, so an exception from a drawing call still disposes all three.
     */
    @SuppressWarnings({"SuspiciousNameCombination"})
    static void drawBullet(Canvas canvas, float x, float y, BulletStyle bulletStyle, float size, boolean drawEntryInsteadOfMarker) throws Exception {
        // Type 1 returns before any brush or pen is allocated.
        if (bulletStyle.getType() == 1) {
            return;
        }
        Brush2 brushFill = new SolidBrush2(bulletStyle.getFill().getColor());
        try {
            Pen2 penBorder = new Pen2(bulletStyle.getLine().getColor());
            try {
                Brush2 brushBorder = new SolidBrush2(bulletStyle.getLine().getColor());
                try {
                    switch (bulletStyle.getType()) {
                        case 2: {
                            // Diamond with its four points r/2 from the centre along each axis,
                            // where r = size - 1; for example, size 9 at (50, 50) gives (46, 50),
                            // (50, 46), (54, 50) and (50, 54).
                            float r = size - 1;
                            PointF2[] points = new PointF2[4];
                            MathUtil.initPoints(points);
                            points[0].setX(x - r / 2);
                            points[0].setY(y);
                            points[1].setX(x);
                            points[1].setY(y - r / 2);
                            points[2].setX(x + r / 2);
                            points[2].setY(y);
                            points[3].setX(x);
                            points[3].setY(y + r / 2);
                            canvas.fillPolygon(brushFill, points);
                            canvas.drawPolygon(penBorder, points);
                            break;
                        }
                        case 3: {
                            // Square two units smaller than size. x and y are moved from the
                            // centre to the top-left corner before the fill and outline.
                            float w = size - 2;
                            float h = size - 2;
                            x -= w / 2;
                            y -= h / 2;
                            canvas.fillRectangle(brushFill, x, y, w, h);
                            canvas.drawRectangle(penBorder, x, y, w, h);
                            break;
                        }
                        case 4: {
                            // Upward triangle with the apex r/2 above the centre and the base r/2
                            // below it, r being size - 1; it is filled first, then outlined.
                            float r = size - 1;
                            PointF2[] points = new PointF2[3];
                            MathUtil.initPoints(points);
                            points[0].setX(x - r / 2);
                            points[0].setY(y + r / 2);
                            points[1].setX(x);
                            points[1].setY(y - r / 2);
                            points[2].setX(x + r / 2);
                            points[2].setY(y + r / 2);
                            canvas.fillPolygon(brushFill, points);
                            canvas.drawPolygon(penBorder, points);
                            break;
                        }
                        case 5: {
                            // Full-size filled square with an X whose lines are inset 2 units from
                            // each corner. The lines use size, which equals w here.
                            float w = size;
                            float h = size;
                            x -= w / 2;
                            y -= h / 2;
                            canvas.fillRectangle(brushFill, x, y, w, h);
                            canvas.drawLine(penBorder, x + 2, y + 2, x + size - 2, y + size - 2);
                            canvas.drawLine(penBorder, x + 2, y + size - 2, x + size - 2, y + 2);
                            break;
                        }
                        case 6: {
                            // Square of side size - 2, with both diagonals and a vertical centre
                            // line drawn in the border colour.
                            float w = size - 2;
                            float h = size - 2;
                            x -= w / 2;
                            y -= h / 2;
                            canvas.fillRectangle(brushFill, x, y, w, h);
                            canvas.drawLine(penBorder, x, y, x + w, y + h);
                            canvas.drawLine(penBorder, x, y + h, x + w, y);
                            canvas.drawLine(penBorder, x + w / 2, y, x + w / 2, y + h);
                            break;
                        }
                        case 7: {
                            // Circle. For entries, sizes above 4 shrink by 2 and sizes up to 4
                            // shrink by 1; for markers the diameter is always size - 1. Size 10
                            // gives diameter 8 for an entry and 9 for a marker.
                            float w;
                            float h;
                            if (drawEntryInsteadOfMarker) {
                                if (size <= 4) {
                                    w = size - 1;
                                    h = size - 1;
                                } else {
                                    w = size - 2;
                                    h = size - 2;
                                }
                            } else {
                                w = size - 1;
                                h = size - 1;
                            }
                            x -= w / 2;
                            y -= h / 2;
                            canvas.fillEllipse(brushFill, x, y, w, h);
                            canvas.drawEllipse(penBorder, x, y, w, h);
                            break;
                        }
                        case 8: {
                            // Square of side size - 2 crossed by a horizontal and a vertical
                            // centre line.
                            float w = size - 2;
                            float h = size - 2;
                            x -= w / 2;
                            y -= h / 2;
                            canvas.fillRectangle(brushFill, x, y, w, h);
                            canvas.drawLine(penBorder, x, y + h / 2, x + w, y + h / 2);
                            canvas.drawLine(penBorder, x + w / 2, y, x + w / 2, y + h);
                            break;
                        }
                        case 9: {
                            // Bar filled with the border colour. It starts at x and extends right,
                            // centred only vertically. Width is ceil(size)/2 + 1 truncated. Height
                            // is size/5 truncated, forced even by the integer halving and
                            // doubling, and at least 2. Size 11 gives 6 by 2; size 25 gives 13 by
                            // 4.
                            float w = (int) (Math.ceil(size) / 2d + 1);
                            float h = (int) (size / 5) / 2 * 2;
                            if (h < 2) {
                                h = 2;
                            }
                            canvas.fillRectangle(brushBorder, x, y - h / 2, w, h);
                            break;
                        }
                        case 10: {
                            // Same bar height as type 9 but twice the truncated width, and centred
                            // on x as well; size 11 gives a 12 by 2 bar starting at x - 6.
                            float w = ((int) (Math.ceil(size) / 2d + 1)) * 2;
                            float h = (int) (size / 5) / 2 * 2;
                            if (h < 2) {
                                h = 2;
                            }
                            canvas.fillRectangle(brushBorder, x - w / 2, y - h / 2, w, h);
                            break;
                        }
                        case 11: {
                            // Picture bullet, drawn only when the fill is a picture with decoded
                            // image data. The picture's own size, not the size argument, sets the
                            // rectangle, which is centred on (x, y).
                            if (bulletStyle.getFill().isPicture() && bulletStyle.getFill().getPicture().getData() != null &&
                                    bulletStyle.getFill().getPicture().getData().getImage() != null) {
                                LayoutBounds bounds = bulletStyle.getFill().getPicture().getSize().getBounds();
                                x -= bounds.getWidth() / 2.0f;
                                y -= bounds.getHeight() / 2.0f;
                                RectangleF2 itemRect = new RectangleF2(x, y, bounds.getWidth(), bounds.getHeight());
                                BrushFactory.fillShape(canvas, itemRect, bulletStyle.getFill());
                                FontFactory.drawBorder(canvas, itemRect, bulletStyle.getLine());
                            }
                            break;
                        }
                        default:
                            break;
                    }
                } finally {
                    if (brushBorder != null) {
                        brushBorder.dispose();
                    }
                }
            } finally {
                if (penBorder != null) {
                    penBorder.dispose();
                }
            }
        } finally {
            if (brushFill != null) {
                brushFill.dispose();
            }
        }
    }

    /**
     * True only for a chart with exactly one page whose type is in the table below and which
     * either has custom labels or has at least one data point that differs from the first. An
     * empty point collection without custom labels gives false.
     */
    static boolean isSimpleList(ChartContext chart) {
        if (chart.getPages().getCount() != 1) {
            return false;
        }
        ChartSeries page = chart.getPages().get(0);
        // Type codes accepted for the single page. If no entry matches, the linear search leaves i
        // equal to the table length.
        int[] types = {14, 16, 17, 20, 18, 19, 15, 6, 8, 11, 9, 7, 37, 39, 42, 43, 38, 41, 40, 60, 61, 62, 63, 64, 57, 59, 58, 12, 13, 28, 30, 31, 33, 32, 34, 29, 21, 23, 22, 24, 26, 25, 27, 50, 52, 53, 55, 54, 56, 51};
        int i;
        for (i = 0; i < types.length; i++) {
            if (page.getType() == types[i]) {
                break;
            }
        }
        if (i == types.length) {
            return false;
        }
        PointCollection dataPoints = page.getDataPoints();
        page.getType();
        if (page.hasCustomLabels()) {
            return true;
        }
        if (dataPoints.getCount() > 0 && !areItemsEqual(dataPoints)) {
            return true;
        }
        return false;
    }

    /**
     * Compares every point with the first on fill, line and text context. Collections with zero or
     * one point count as equal, and the first mismatch ends the check.
     */
    private static boolean areItemsEqual(PointCollection items) {
        for (int i = 1; i < items.getCount(); i++) {
            if (!items.get(0).getFillContext().sameAs(items.get(i).getFillContext())
                    || !items.get(0).getLineContext().sameAs(items.get(i).getLineContext())
                    || !items.get(0).getTextContext().sameAs(items.get(i).getTextContext())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Draws the list into the series-data plot area. It resets the series data, draws the shape
     * border, then places the items either in a single row, when all markers and labels fit in the
     * width, or in a grid of equal-width columns. Each item gets a marker from drawListItem
     * followed by its label text.
     */
    static void drawList(Canvas canvas, ChartSeriesElement element, ChartSeries itemSeries) throws Exception {
        element.getSeriesData().reset();

        PointList labels = element.getPoints();
        int count = element.getPoints().getSeriesCount();
        ChartContext chart = element.getChart();

        ShapeBorderDrawer.drawShapeBorder(canvas, element.getSeriesData());

        // One third of the chart height is the height limit for measuring and drawing wrapped
        // labels in grid mode.
        float height = chart.getHeight() / 3.0f;
        SizeF2 itemSize = getContentSize(canvas, element);
        int indent = element.getLargeMarkerCount();
        int markerCount = element.getSmallMarkerCount();
        float minSpacing = element.getLeftOffset();
        float minMultiLineSpacing = element.getTopOffset();
        int lineCount = 1;
        int width = element.getSeriesData().plotArea.getWidth();
        int availableHeight = element.getSeriesData().plotArea.getHeight();
        float availableWidth = 0;
        float cellHeight = 0;
        SizeF2 column = SizeF2.empty();
        int columnsWidth = 0;
        SizeF2 rect = SizeF2.empty();
        // The single-row width is one marker cell per series plus the summed label widths,
        // measured against the whole chart; for example, 4 series, 10-unit cells and 160 units of
        // text give 200.
        SizeF2 section = measureItems(canvas, element, new SizeF2(chart.getWidth(), chart.getHeight()));
        int totalWidth = (int) (itemSize.getWidth() * count + section.getWidth());
        boolean singleLine;
        int columnCount;
        float horizontalSpacing;
        float verticalSpacing;
        // Single-row case. Spare width is shared equally among the columns, and vertical spacing
        // is the plot height less the marker count; half of it later sets the row's top offset.
        // Width 260, indent 4 and total 200 give (260 - 4 - 200) / 4 = 14 per column.
        if (totalWidth <= width - indent) {
            columnCount = count;
            horizontalSpacing = (float) (width - indent - totalWidth) / columnCount;
            verticalSpacing = (float) (availableHeight - element.getMarkerCount()) / 1;
            singleLine = true;
        } else {
            singleLine = false;
            // Grid case. A column is one marker cell plus the widest label, measured within the
            // width left after the indent and one marker cell. The column count is the available
            // width divided by the column width, passed through MathUtil.ceil, and is 1 when the
            // column width is 0.
            int availableTotalWidth = element.getSeriesData().plotArea.getWidth() - indent;
            int availableTitleWidth = availableTotalWidth - (int) itemSize.getWidth();
            rect = new SizeF2(availableTitleWidth, height);
            column = measureLines(canvas, element, rect);
            columnsWidth = (int) (itemSize.getWidth() + column.getWidth());
            columnCount = columnsWidth == 0 ? 1 : MathUtil.ceil((double) ((float) availableTotalWidth / columnsWidth));
            if (columnCount < 1) {
                columnCount = 1;
            }
            // minColumns holds the row count from MathUtil.round of items over columns. When more
            // than one row is needed and columns outnumber rows, the column count drops to
            // ceil(count / rows) so the rows fill more evenly. For example, 13 items, 8 columns
            // and 2 rows give ceil(6.5) = 7 columns.
            int minColumns = MathUtil.round((double) ((float) count / columnCount));
            if (minColumns > 1 && columnCount > minColumns) {
                int columns2 = (int) Math.ceil((float) count / minColumns);
                if (columns2 < columnCount) {
                    columnCount = columns2;
                }
            }
            // Horizontal spacing is the width left after all columns, divided by the column count;
            // a negative result is clamped to 0 below. Vertical spacing shares the plot height
            // left over after the rows among those rows.
            horizontalSpacing = (float) (availableTotalWidth - columnsWidth * columnCount) / columnCount;
            verticalSpacing = (availableHeight - column.getHeight() * minColumns) / minColumns;
            // lineCount estimates how many text lines the tallest label uses. It selects the
            // minimum vertical spacing: the top offset when labels wrap, the left offset
            // otherwise.
            lineCount = MathUtil.round((double) (column.getHeight() / element.getSeriesData().getLineHeight()));
        }

        if (horizontalSpacing < 0) {
            horizontalSpacing = 0;
        }
        if (lineCount > 1) {
            if (verticalSpacing < minMultiLineSpacing) {
                verticalSpacing = minMultiLineSpacing;
            }
        } else {
            if (verticalSpacing < minSpacing) {
                verticalSpacing = minSpacing;
            }
        }

        float x = (float) element.getSeriesData().plotArea.getX();
        float y = (float) element.getSeriesData().plotArea.getY();
        // Items start half a spacing past the indent so the spacing sits evenly around each
        // column; the first row starts half the vertical spacing down.
        float currentX = x + indent + horizontalSpacing / 2;
        float currentY = y + Math.abs(verticalSpacing) / 2;

        // The canvas state is saved before the clip is replaced with the plot area, so overflowing
        // text is cut off; it is restored after the loop.
        GraphicsState2 savedState = canvas.saveState();
        canvas.resetClip();
        canvas.setClip(element.getSeriesData().plotArea);

        Range2 format = new Range2(Range2.createDefault());
        for (int i = 0; i < labels.getCount(); i++) {
            PointLabel label = labels.get(i);
            // Drawing stops once the next row would start below the plot area, and the labels
            // after it are not drawn.
            if (currentY > element.getSeriesData().plotArea.getBottom()) {
                break;
            }
            drawListItem(canvas, new RectangleF2(currentX, currentY, itemSize.getWidth(), itemSize.getHeight()), itemSeries, i);
            String text = label.getText();
            // The text starts after the marker cell plus a gap of markerCount units.
            PointF2 stringLocation = new PointF2(currentX + itemSize.getWidth() + markerCount, currentY);
            if (!singleLine) {
                // Grid mode draws the label wrapped within a rectangle of the rounded measuring
                // size. After every columnCount items, x returns to the left edge and y advances
                // by the column height plus spacing; with 3 columns, items 0 to 2 share the first
                // row and item 3 starts the second.
                float textWidth2 = MathUtil.round((double) rect.getWidth());
                float textHeight = MathUtil.round((double) rect.getHeight());
                RectangleF2 rect1 = new RectangleF2(stringLocation.getX(), stringLocation.getY(), textWidth2, textHeight);
                canvas.drawString(text, label.getFont(), new SolidBrush2(label.getColor()), rect1, format);
                currentX = currentX + columnsWidth + horizontalSpacing;
                if ((i + 1) % columnCount == 0) {
                    currentX = (float) element.getSeriesData().plotArea.getX() + indent + horizontalSpacing / 2;
                    currentY = currentY + column.getHeight() + verticalSpacing;
                }
            } else {
                canvas.drawString(text, label.getFont(), new SolidBrush2(label.getColor()), stringLocation.getX(), stringLocation.getY(), format);

                // In single-row mode the advance is measured again with the series font, against
                // the plot size. When the plot is shorter than one line, that size's width is set
                // to one line height plus 1.
                LayoutBounds size = element.getSeriesData().plotArea.getSize();
                if (size.getHeight() < element.getSeriesData().getLineHeight()) {
                    size.setWidth(MathUtil.ceilInt(element.getSeriesData().getLineHeight() + 1));
                }
                SizeF2 itemSize1 = MathUtil.measureString(canvas, chart.getFontFamily(), text,
                        element.getSeriesData().getFont(), BitmapDecoder.toRange(size));
                // x advances by the marker cell, the text width and twice the gap. For image type
                // 2 with fonts of size 8 or less it also adds text length / 5 (size 6 or less) or
                // / 10 (size 8 or less) times the gap, matching the first two padding tiers of
                // measureItems; a 20-character label at size 6 with gap 2 adds 8.
                currentX += itemSize.getWidth() + itemSize1.getWidth() + 2 * markerCount;
                if (chart.getOptions().getImageType() == 2 && label.getFont().getSize() <= 8) {
                    if (label.getFont().getSize() <= 6) {
                        currentX += (float) text.length() / 5 * markerCount;
                    } else if (label.getFont().getSize() <= 8) {
                        currentX += (float) text.length() / 10 * markerCount;
                    }
                }
                currentX += horizontalSpacing;
            }
        }
        canvas.restoreState(savedState);
    }

    /**
     * Draws the marker for one point of itemSeries using that point's fill, line and text
     * contexts, or the series default point when the collection returns null. Custom-marker series
     * get a box of the chart's marker size. Plain-text types get a square the width of the cell.
     * Other types get an optional middle line, skipped for types 12 and 13, then a bullet for
     * bullet types.
     */
    static void drawListItem(Canvas canvas, RectangleF2 itemRect, ChartSeries itemSeries, int pointIndex) throws Exception {
        int type = itemSeries.getType();
        // Sets the chart's current series index, then a point index equal to the series' point
        // count, before any drawing call.
        itemSeries.getChart().setSeriesIndex(itemSeries.getIndex()).setPointIndex(itemSeries.getPointCount());
        ShapeContext pointContext = itemSeries.getDataPoints().get(pointIndex);
        if (pointContext == null) {
            pointContext = itemSeries.getDefaultPoint();
        }
        if (itemSeries.isCustomMarker()) {
            float size = itemSeries.getChart().getMarkerOptions().getSize();
            // The box is the chart-level marker size, flush with the cell's left edge and centred
            // vertically. The brush and the pen are each disposed in a finally block right after
            // use.
            RectangleF2 box = new RectangleF2(itemRect.getX(), itemRect.getY() + (itemRect.getHeight() - size) / 2, size, size);
            Brush2 boxBrush = BrushFactory.createBrush(pointContext.getFillContext(), box);
            try {
                canvas.fillRectangle(boxBrush, box);
            } finally {
                if (boxBrush != null) {
                    boxBrush.dispose();
                }
            }
            Pen2 boxPen = FontFactory.createPen(pointContext.getLineContext());
            try {
                canvas.drawRectangle(boxPen, box);
            } finally {
                if (boxPen != null) {
                    boxPen.dispose();
                }
            }
            return;
        }
        if (isPlainTextType(type)) {
            // Same centring of a cell-width square as in drawItemMarker, but filled and bordered
            // with the point's contexts instead of the series formats.
            float squareSize = itemRect.getWidth();
            RectangleF2 square = MathUtil.toSquare(new RectangleF2(itemRect.getX(),
                    itemRect.getY() + itemRect.getHeight() / 2 - squareSize / 2,
                    squareSize, squareSize));
            BrushFactory.fillShape(canvas, square, pointContext.getFillContext());
            FontFactory.drawBorder(canvas, square, pointContext.getLineContext());
            return;
        }

        if (itemSeries.getBorderFormat().hasLine() && itemSeries.getType() != 12 && itemSeries.getType() != 13) {
            FontFactory.drawLine(
                    canvas,
                    itemRect.getX(), itemRect.getY() + itemRect.getHeight() / 2,
                    itemRect.getX() + itemRect.getWidth(), itemRect.getY() + itemRect.getHeight() / 2,
                    pointContext.getLineContext());
        }
        if (isBulletType(type)) {
            float x = itemRect.getX() + itemRect.getWidth() / 2;
            float y = itemRect.getY() + itemRect.getHeight() / 2;
            float size;
            // Same bullet-size rule as drawItemMarker, except that the computed size is not
            // written back to the series' bullet style.
            if (itemSeries.getBulletStyle().getSize() == 0) {
                size = itemRect.getHeight() * scaleRatio;
            } else {
                int textSize = (int) (itemSeries.getTextFormat().getSize() * 72 / canvas.getResolution());
                if (textSize <= itemRect.getHeight() * scaleRatio) {
                    size = itemSeries.getBulletStyle().getSize();
                } else {
                    float ratio = textSize / itemSeries.getChart().getSettings().getScale();
                    if (ratio > 1) {
                        ratio = 1;
                    }
                    size = (int) (itemRect.getHeight() * scaleRatio * (1f + ratio) * canvas.getResolution() / 72 + 0.5);
                }
            }
            // The point's text context is passed as the bullet style, so the shape, the colours
            // and the type 1 skip come from the point, not from the series.
            drawBullet(canvas, x, y, pointContext.getTextContext(), size, true);
        }
    }

    /**
     * Formats a node value with the chart's format code and the node's own format. Date values are
     * first converted to a date-time and adjusted with forceDate, which is also passed to the
     * formatter; other values are formatted directly.
     */
    static String formatDateValue(ChartContext chart, ElementNode elementNode, boolean forceDate) {
        String format = elementNode.getFormat();
        if (elementNode.isDateValue()) {
            DateTime dateTime = MathUtil.adjustTime(AngleConverter.toDateTime(elementNode.getValue()), forceDate);
            return ValueFormatter.format(chart.getFormatCode(), dateTime, format, forceDate);
        }
        return ValueFormatter.format(chart.getFormatCode(), elementNode.getValue(), format);
    }

    /**
     * Returns the default layout unchanged when there is no manual layout. Otherwise it sizes the
     * block either as a vertical stack, capped at a third of the chart width and the frame height
     * less 20, or as a horizontal flow bounded by the frame.
     */
    static LayoutBounds computeListSize(Canvas canvas, ChartSeriesElement element, ChartSeries itemSeries) throws Exception {
        if (!element.getSeriesData().hasManualLayout()) {
            return element.getSeriesData().getDefaultLayout();
        }
        int count = element.getPoints().getSeriesCount();
        int indent = element.getLargeMarkerCount();
        int width;
        int height;
        // The stacking branch covers every alignment code except 0 and 5, and covers code 3 only
        // when the element is stacked.
        if (element.getAlignment() != 5 && element.getAlignment() != 0
                && (element.getAlignment() != 3 || element.isStacked())) {
            int availableHeight = element.getChart().getFrame().getHeight() - 20;
            int availableWidth = element.getChart().getWidth() / 3;
            SizeF2 available = new SizeF2(availableWidth, availableHeight);
            SizeF2 markerSize = getContentSize(canvas, element);
            SizeF2 labelsSize = measureLines(canvas, element, available);
            width = (int) (indent + markerSize.getWidth() + labelsSize.getWidth()) + 1;
            // Height is one label row per series plus an indent above and below; 4 series with
            // rows of 14 and indent 4 give 14 + 8 + 3 * 14 = 64.
            height = (int) (labelsSize.getHeight() + indent * 2 + (count - 1) * labelsSize.getHeight());
            if (width > availableWidth) {
                width = availableWidth;
            }
            if (height > availableHeight) {
                height = availableHeight;
            }
        } else {
            // Horizontal flow measures labels within the chart width less 20 and half the frame
            // height less 10.
            SizeF2 frame = new SizeF2(element.getChart().getWidth() - 20, element.getChart().getFrame().getHeight() / 2 - 10);
            SizeF2 markerSize = getContentSize(canvas, element);
            SizeF2 labelsSize = measureLines(canvas, element, frame);
            int itemWidth = (int) (markerSize.getWidth() + labelsSize.getWidth()) + 1;
            int maxWidth = element.getChart().getFrame().getWidth() - 20 - indent;
            // The +1 above keeps itemWidth at 1 or more when the measured sizes are not negative,
            // so this integer division has a non-zero divisor. The result is forced to at least 1.
            int itemsPerRow = maxWidth / itemWidth;
            if (itemsPerRow == 0) {
                itemsPerRow = 1;
            }
            SizeF2 availableSize = measureItems(canvas, element, frame);
            int listWidth = (int) (markerSize.getWidth() * count + availableSize.getWidth()) + 1;
            // If every item fits in one row, the block is that row plus the indent on the left and
            // above and below. Otherwise it becomes rows of itemsPerRow items each.
            if (listWidth <= maxWidth) {
                width = indent + listWidth;
                height = (int) availableSize.getHeight() + indent * 2;
            } else {
                width = indent + itemsPerRow * itemWidth;
                height = MathUtil.round((double) ((float) count / itemsPerRow)) * (int) availableSize.getHeight() + indent * 2;
                // When the rows overflow half the frame, the loop steps the item count by one row
                // at a time until the height passes frameHeight or the count passes all items. For
                // example, frame 90, row 20, indent 4 and 3 per row with 20 items end at 108,
                // which is too tall and incomplete, so the height backs off one row to 88.
                int frameHeight = element.getChart().getFrame().getHeight() / 2 - 10;
                if (height > frameHeight) {
                    int realHeight = 0;
                    int count2 = 0;
                    while (realHeight <= frameHeight && count2 <= count) {
                        realHeight = MathUtil.round((double) ((float) count2 / itemsPerRow)) * (int) availableSize.getHeight() + indent * 2;
                        count2 += itemsPerRow;
                    }
                    if (count2 >= count || realHeight == frameHeight) {
                        height = realHeight;
                    } else if (realHeight > frameHeight) {
                        height = realHeight - (int) availableSize.getHeight();
                    }
                }
            }
            // The final height never exceeds the frame height less 20.
            if (height > element.getChart().getFrame().getHeight() - 20) {
                height = element.getChart().getFrame().getHeight() - 20;
            }
        }
        return new LayoutBounds(width, height);
    }

    /**
     * Sizes the block with computeListSize and stores the size in the series-data layout. It then
     * places the block by alignment code and reduces frame[0], the plot frame shared with the
     * caller, by the block plus an 8-unit gap, updating chart.margins for some codes. Any other
     * alignment code leaves the block at (0, 0) with the frame unchanged. The returned point is
     * the stored, int-truncated position.
     */
    static PointInt positionBlock(Canvas canvas, ChartSeriesElement element, ChartSeries itemSeries, Bounds[] frame) throws Exception {
        float x = 0;
        float y = 0;
        LayoutBounds layoutBounds = computeListSize(canvas, element, itemSeries);
        int chartHeight = element.getChart().getHeight();
        int chartWidth = element.getChart().getWidth();
        int borderOffset = 10;
        int indent = 8;
        ChartContext chart = element.getChart();
        element.getSeriesData().layout.setSize(layoutBounds);
        switch (element.getAlignment()) {
            // Bottom, centred horizontally. The frame loses the block height plus the gap, and the
            // margin height is set so the margins end where the frame now ends.
            case 0: {
                x = (float) (chartWidth - layoutBounds.getWidth()) / 2;
                y = chartHeight - borderOffset - layoutBounds.getHeight();
                frame[0].setHeight(frame[0].getHeight() - (layoutBounds.getHeight() + indent));
                chart.margins.setHeight(frame[0].getBottom() - chart.margins.getY());
                break;
            }
            // Top-right, below the title and gap when the title is visible. The frame narrows, and
            // it also shortens when the block is less than half the frame height, though its top
            // is not moved.
            case 1: {
                x = chartWidth - borderOffset - layoutBounds.getWidth();
                if (element.getChart().getTitle().isVisible()) {
                    y = borderOffset + element.getChart().getTitle().getTextBody()
                            .layout.getHeight() + indent;
                } else {
                    y = borderOffset;
                }
                frame[0].setWidth(frame[0].getWidth() - (layoutBounds.getWidth() + indent));
                if (layoutBounds.getHeight() * 2 < frame[0].getHeight()) {
                    frame[0].setHeight(frame[0].getHeight() - (layoutBounds.getHeight() + indent));
                }
                break;
            }
            // Left, centred vertically. The frame moves right by the block width plus gap. The
            // margins move their left edge to 8 units before the new frame edge only if that lies
            // right of the current margin x; margin x 10 and frame x 100 shrink the margin width
            // by 82 and set x to 92.
            case 2: {
                x = borderOffset;
                y = (float) (chartHeight - layoutBounds.getHeight()) / 2;
                frame[0].setX(frame[0].getX() + layoutBounds.getWidth() + indent);
                frame[0].setWidth(frame[0].getWidth() - (layoutBounds.getWidth() + indent));
                if (frame[0].getX() - indent - chart.margins.getX() > 0) {
                    chart.margins.setWidth(chart.margins.getWidth()
                            - (frame[0].getX() - indent - chart.margins.getX()));
                    chart.margins.setX(frame[0].getX() - indent);
                }
                break;
            }
            case 3: {
                // the stored position is measured in 1/4000 of the chart size
                float cx = (float) element.getSeriesData().getRotationX() * element.getChart().getWidth() / 4000;
                float cy = (float) element.getSeriesData().getRotationY() * element.getChart().getHeight() / 4000;
                // Code 3 returns here, so the frame and the margins are left untouched; relative
                // 1000 in an 800-wide chart places the block at x 200.
                element.getSeriesData().layout.setX((int) cx);
                element.getSeriesData().layout.setY((int) cy);
                element.getSeriesData().layout.setSize(layoutBounds);
                return new PointInt(element.getSeriesData().layout.getX(), element.getSeriesData().layout.getY());
            }
            // Right, centred vertically. The frame narrows, and the margins are set to end at the
            // frame's new right edge.
            case 4: {
                x = chartWidth - borderOffset - layoutBounds.getWidth();
                y = (float) (chartHeight - layoutBounds.getHeight()) / 2;
                frame[0].setWidth(frame[0].getWidth() - (layoutBounds.getWidth() + indent));
                chart.margins.setWidth(frame[0].getRight() - chart.margins.getX());
                break;
            }
            // Top, centred below the title height plus gap. The frame moves down and shrinks by
            // the block height plus gap, and the margins follow vertically under the same rule as
            // code 2.
            case 5: {
                x = (float) (chartWidth - layoutBounds.getWidth()) / 2;
                y = borderOffset + element.getChart().getTitle().getTextBody().layout.getHeight() + indent;
                frame[0].setY(frame[0].getY() + layoutBounds.getHeight() + indent);
                frame[0].setHeight(frame[0].getHeight() - (layoutBounds.getHeight() + indent));
                if (frame[0].getY() - indent - chart.margins.getY() > 0) {
                    chart.margins.setHeight(chart.margins.getHeight()
                            - (frame[0].getY() - indent - chart.margins.getY()));
                    chart.margins.setY(frame[0].getY() - indent);
                }
                break;
            }
            default:
                break;
        }
        // Both coordinates are truncated to int when stored.
        element.getSeriesData().layout.setX((int) x);
        element.getSeriesData().layout.setY((int) y);
        element.getSeriesData().layout.setSize(layoutBounds);
        return new PointInt(element.getSeriesData().layout.getX(), element.getSeriesData().layout.getY());
    }

    /**
     * Uses the same placement scheme as positionBlock but takes the size from computeAreaSize and
     * does not store it before the switch. Code 1 also moves the frame's top down when the frame
     * is more than twice the block height. Code 3 keeps the stored relative coordinates within the
     * 0 to 4000 range and places the block at the series data's absolute position.
     */
    static PointInt positionContent(Canvas canvas, ChartSeriesElement element, Bounds[] frame) throws Exception {
        float x = 0;
        float y = 0;
        LayoutBounds layoutBounds = computeAreaSize(canvas, element, false);
        int chartHeight = element.getSeriesData().getChartContext().getHeight();
        int chartWidth = element.getSeriesData().getChartContext().getWidth();
        int borderOffset = 10;
        int indent = 8;
        ChartContext chart = element.getChart();
        switch (element.getAlignment()) {
            case 0: {
                x = (float) (chartWidth - layoutBounds.getWidth()) / 2;
                y = chartHeight - borderOffset - layoutBounds.getHeight();
                frame[0].setHeight(frame[0].getHeight() - (layoutBounds.getHeight() + indent));
                chart.margins.setHeight(frame[0].getBottom() - chart.margins.getY());
                break;
            }
            case 1: {
                x = chartWidth - borderOffset - layoutBounds.getWidth();
                if (element.getSeriesData().getChartContext().getTitle().isVisible()) {
                    y = borderOffset + element.getSeriesData().getChartContext().getTitle().getTextBody().layout.getHeight() + indent;
                } else {
                    y = borderOffset;
                }
                frame[0].setWidth(frame[0].getWidth() - (layoutBounds.getWidth() + indent));
                if (frame[0].getHeight() > layoutBounds.getHeight() * 2) {
                    frame[0].setY(frame[0].getY() + layoutBounds.getHeight() + indent);
                    frame[0].setHeight(frame[0].getHeight() - (layoutBounds.getHeight() + indent));
                }
                break;
            }
            case 2: {
                x = borderOffset;
                y = (float) (chartHeight - layoutBounds.getHeight()) / 2;
                frame[0].setX(frame[0].getX() + layoutBounds.getWidth() + indent);
                frame[0].setWidth(frame[0].getWidth() - (layoutBounds.getWidth() + indent));
                if (frame[0].getX() - indent - chart.margins.getX() > 0) {
                    chart.margins.setWidth(chart.margins.getWidth()
                            - (frame[0].getX() - indent - chart.margins.getX()));
                    chart.margins.setX(frame[0].getX() - indent);
                }
                break;
            }
            case 3: {
                // the stored position is measured in 1/4000 of the chart size
                int relativeWidth = 4000 * layoutBounds.getWidth() / (element.getChart().getWidth() - 10);
                int relativeHeight = 4000 * layoutBounds.getHeight() / (element.getChart().getHeight() - 10);
                // Only a right-edge overrun triggers this. The size is recomputed with
                // forceDefaultSize, which can mark the element stacked, and then both relative
                // coordinates are pulled back to fit and floored at 0.
                if (element.getSeriesData().getRotationX() + relativeWidth > 4000) {
                    layoutBounds = computeAreaSize(canvas, element, true);
                    int fittedWidth = 4000 * layoutBounds.getWidth() / (element.getChart().getWidth() - 10);
                    int fittedHeight = 4000 * layoutBounds.getHeight() / (element.getChart().getHeight() - 10);
                    if (element.getSeriesData().getRotationX() + fittedWidth > 4000) {
                        element.getSeriesData().setRotationX(4000 - fittedWidth);
                    }
                    if (element.getSeriesData().getRotationX() < 0) {
                        element.getSeriesData().setRotationX(0);
                    }
                    if (element.getSeriesData().getRotationY() + fittedHeight > 4000) {
                        element.getSeriesData().setRotationY(4000 - fittedHeight);
                    }
                    if (element.getSeriesData().getRotationY() < 0) {
                        element.getSeriesData().setRotationY(0);
                    }
                }
                // The block is drawn at the stored absolute position. When the manual text width
                // is wider than the block, the block moves right by half the difference; text
                // width 300 and block width 200 add 50.
                float cx = element.getSeriesData().getPositionX();
                float cy = element.getSeriesData().getPositionY();
                int textWidth = element.getSeriesData().getTextWidth();
                if (textWidth > layoutBounds.getWidth()) {
                    cx += (textWidth - layoutBounds.getWidth()) / 2.0f;
                }
                element.getSeriesData().layout.setX((int) cx);
                element.getSeriesData().layout.setY((int) cy);
                element.getSeriesData().layout.setSize(layoutBounds);
                return new PointInt(element.getSeriesData().layout.getX(), element.getSeriesData().layout.getY());
            }
            case 4: {
                x = chartWidth - borderOffset - layoutBounds.getWidth();
                y = (float) (chartHeight - layoutBounds.getHeight()) / 2;
                frame[0].setWidth(frame[0].getWidth() - (layoutBounds.getWidth() + indent));
                chart.margins.setWidth(frame[0].getRight() - chart.margins.getX());
                break;
            }
            case 5: {
                x = (float) (chartWidth - layoutBounds.getWidth()) / 2;
                y = borderOffset + element.getSeriesData().getChartContext().getTitle().getTextBody().layout.getHeight() + indent;
                frame[0].setY(frame[0].getY() + layoutBounds.getHeight() + indent);
                frame[0].setHeight(frame[0].getHeight() - (layoutBounds.getHeight() + indent));
                if (frame[0].getY() - indent - chart.margins.getY() > 0) {
                    chart.margins.setHeight(chart.margins.getHeight()
                            - (frame[0].getY() - indent - chart.margins.getY()));
                    chart.margins.setY(frame[0].getY() - indent);
                }
                break;
            }
            default:
                break;
        }
        element.getSeriesData().layout.setX((int) x);
        element.getSeriesData().layout.setY((int) y);
        element.getSeriesData().layout.setSize(layoutBounds);
        return new PointInt(element.getSeriesData().layout.getX(), element.getSeriesData().layout.getY());
    }

    /**
     * Computes the block size for positionContent and, as a side effect, sets the element's
     * vertical-layout flag. Without a manual layout it returns the default layout and marks the
     * list horizontal when the ceiling of the default width over one item width is at least 2. For
     * example, width 150 and item width 100 give ceil(1.5) = 2, so the layout is horizontal.
     */
    static LayoutBounds computeAreaSize(Canvas canvas, ChartSeriesElement element, boolean forceDefaultSize) throws Exception {
        SizeF2 itemSize = getContentSize(canvas, element);
        if (!element.getSeriesData().hasManualLayout()) {
            LayoutBounds size = element.getSeriesData().getDefaultLayout();
            SizeF2 labelsSize = measureLines(canvas, element,
                    new SizeF2(element.getSeriesData().getChartContext().getWidth(), element.getSeriesData().getChartContext().getHeight()));
            int itemWidth = MathUtil.round((double) (itemSize.getWidth() + labelsSize.getWidth()));
            if (MathUtil.ceil((double) ((float) size.getWidth() / itemWidth)) >= 2) {
                element.setVerticalLayout(false);
            } else {
                element.setVerticalLayout(true);
            }
            return size;
        }
        // Under a manual layout at code 3, labels are measured within a third of the chart width
        // less the indent and the marker cell.
        if (element.getAlignment() == 3) {
            int availableHeight = element.getSeriesData().getChartContext().getFrame().getHeight() - 20;
            int availableWidth = MathUtil.ceil((double) (element.getSeriesData().getChartContext().getWidth() / 3
                    - element.getLargeMarkerCount() - itemSize.getWidth()));
            SizeF2 availableSize = new SizeF2(availableWidth, availableHeight);
            SizeF2 labelsSize = measureLines(canvas, element, availableSize);
            int itemWidth = MathUtil.round((double) (element.getLargeMarkerCount() + itemSize.getWidth() + labelsSize.getWidth()));
            int textWidth = element.getSeriesData().getTextWidth();
            SizeF2 itemsSize = measureItems(canvas, element, availableSize);
            int totalWidth = MathUtil.round((double) (itemSize.getWidth() * element.getPoints().getSeriesCount() + itemsSize.getWidth()));
            // the manual width cannot hold all items in one row
            if (forceDefaultSize && totalWidth > textWidth && textWidth < 3 * itemWidth / 2) {
                element.setStacked(true);
            }
        }
        int indent = element.getLargeMarkerCount();
        int markerCount = element.getSmallMarkerCount();
        element.getSeriesData().getChartContext().getPages();
        int count = element.getPoints().getSeriesCount();
        int width;
        int height;
        if (element.getAlignment() != 5 && element.getAlignment() != 0
                && (element.getAlignment() != 3 || element.isStacked())) {
            // Vertical stack. Each series gets a row of label height plus markerCount, plus one
            // indent; 5 series, label height 14, gap 2 and indent 4 give 4 + 5 * 16 = 84. Width is
            // capped at a third of the chart width and height at the frame height less 20.
            element.setVerticalLayout(true);
            int availableHeight = element.getSeriesData().getChartContext().getFrame().getHeight() - 20;
            int maxWidth = element.getSeriesData().getChartContext().getWidth() / 3;
            int availableWidth = MathUtil.ceil((double) (maxWidth - indent - itemSize.getWidth()));
            SizeF2 labelsSize = measureLines(canvas, element, new SizeF2(availableWidth, availableHeight));
            width = MathUtil.round((double) (indent + itemSize.getWidth() + labelsSize.getWidth()));
            height = MathUtil.round((double) (indent + count * (labelsSize.getHeight() + markerCount)));
            if (width > maxWidth) {
                width = maxWidth;
            }
            if (height > availableHeight) {
                height = availableHeight;
            }
        } else {
            // Horizontal flow within the chart width less 20 and half the frame height less 10,
            // with items per row found by integer division and forced to at least 1.
            SizeF2 frame = new SizeF2(element.getSeriesData().getChartContext().getWidth() - 20,
                    element.getSeriesData().getChartContext().getFrame().getHeight() / 2 - 10);
            SizeF2 labelsSize = measureLines(canvas, element, frame);
            int itemWidth = MathUtil.round((double) (itemSize.getWidth() + labelsSize.getWidth()));
            int maxWidth = MathUtil.ceilInt((double) frame.getWidth()) - indent;
            int itemsPerRow = maxWidth / itemWidth;
            if (itemsPerRow == 0) {
                itemsPerRow = 1;
            }
            SizeF2 itemsSize = measureItems(canvas, element, frame);
            int listWidth = MathUtil.round((double) (itemSize.getWidth() * count + itemsSize.getWidth()));
            // All items fit in one row: the layout becomes horizontal, the width adds a trailing
            // gap, and the height is the row plus two indents.
            if (listWidth <= maxWidth) {
                element.setVerticalLayout(false);
                width = indent + listWidth + markerCount;
                height = MathUtil.round((double) (itemsSize.getHeight() + 2 * indent));
            } else {
                // Only a grid with more than one column clears the vertical flag; a single column
                // leaves the flag as it was.
                if (itemsPerRow > 1) {
                    element.setVerticalLayout(false);
                }
                width = indent + itemsPerRow * itemWidth + markerCount;
                // Rows use the rounded label height plus markerCount as their height. When they
                // overflow half the frame, the same one-row-at-a-time back-off as in
                // computeListSize picks the final height.
                height = MathUtil.round((double) ((float) count / itemsPerRow))
                        * (MathUtil.round((double) labelsSize.getHeight()) + markerCount) + 2 * indent;
                int frameHeight = element.getSeriesData().getChartContext().getFrame().getHeight() / 2 - 10;
                if (height > frameHeight) {
                    int realHeight = 0;
                    int count2 = 0;
                    while (realHeight <= frameHeight && count2 <= count) {
                        realHeight = MathUtil.round((double) ((float) count2 / itemsPerRow))
                                * (MathUtil.round((double) labelsSize.getHeight()) + markerCount) + 2 * indent;
                        count2 += itemsPerRow;
                    }
                    if (count2 >= count || realHeight == frameHeight) {
                        height = realHeight;
                    } else if (realHeight > frameHeight) {
                        height = realHeight - (MathUtil.round((double) labelsSize.getHeight()) + markerCount);
                    }
                }
            }
            if (height > element.getSeriesData().getChartContext().getFrame().getHeight() - 20) {
                height = element.getSeriesData().getChartContext().getFrame().getHeight() - 20;
            }
        }
        return new LayoutBounds(width, height);
    }

    /**
     * Sums the widths and keeps the largest height of all labels not marked hidden, each measured
     * in its own font within size. Each width gains 2 * markerCount. For image type 2 it also adds
     * text length / 5, / 10 or / 25 times markerCount for font sizes up to 6, 8 or 10; a
     * 25-character label at size 10 with gap 2 gains 4 + 2 = 6. With no visible labels the result
     * is 0 by 0.
     */
    static SizeF2 measureItems(Canvas canvas, ChartSeriesElement element, SizeF2 size) throws Exception {
        ChartContext chart = element.getSeriesData().getChartContext();
        PointList labels = element.getPoints();
        SizeF2 result = new SizeF2(0, 0);
        int markerCount = element.getSmallMarkerCount();
        for (int i = 0; i < labels.getCount(); i++) {
            String text = labels.get(i).getText();
            if (labels.get(i).isHidden()) {
                continue;
            }
            SizeF2 stringSize = MathUtil.measureString(canvas, chart.getFontFamily(), text,
                    labels.get(i).getFont(), size);
            stringSize.setWidth(stringSize.getWidth() + 2 * markerCount);
            if (chart.getOptions().getImageType() == 2 && labels.get(i).getFont().getSize() <= 10) {
                if (labels.get(i).getFont().getSize() <= 6) {
                    stringSize.setWidth(stringSize.getWidth() + (float) text.length() / 5 * markerCount);
                } else if (labels.get(i).getFont().getSize() <= 8) {
                    stringSize.setWidth(stringSize.getWidth() + (float) text.length() / 10 * markerCount);
                } else if (labels.get(i).getFont().getSize() <= 10) {
                    stringSize.setWidth(stringSize.getWidth() + (float) text.length() / 25 * markerCount);
                }
            }
            // AWT FontMetrics leading is the space between lines. Subtracting it leaves each
            // label's height without that space.
            FontMetrics fontMetrics = MathUtil.getGraphics().getFontMetrics(labels.get(i).getFont().getAwtFont());
            stringSize.setHeight(stringSize.getHeight() - fontMetrics.getLeading());

            result.setWidth(result.getWidth() + stringSize.getWidth());
            if (result.getHeight() < stringSize.getHeight()) {
                result.setHeight(stringSize.getHeight());
            }
        }
        return result;
    }

    /**
     * The marker cell size: the element's createCanvas size for fixed point lists, otherwise the
     * step count wide and one series line high.
     */
    static SizeF2 getContentSize(Canvas canvas, ChartSeriesElement element) {
        if (element.getPoints().isFixed()) {
            return element.createCanvas();
        } else {
            return new SizeF2(element.getStepCount(), element.getSeriesData().getLineHeight());
        }
    }

    /**
     * Measures each visible label the same way as measureItems, including padding and leading, but
     * keeps the widest and the tallest. The result is the cell size of one grid column, not the
     * total of a row.
     */
    static SizeF2 measureLines(Canvas canvas, ChartSeriesElement element, SizeF2 size) throws Exception {
        ChartContext chart = element.getChart();
        PointList labels = element.getPoints();
        SizeF2 result = new SizeF2(0, 0);
        int markerCount = element.getSmallMarkerCount();
        for (int i = 0; i < labels.getCount(); i++) {
            PointLabel pointLabel = labels.get(i);
            if (pointLabel.isHidden()) {
                continue;
            }
            String text = pointLabel.getText();
            SizeF2 stringSize = MathUtil.measureString(canvas, chart.getFontFamily(), pointLabel.getText(), labels.get(i).getFont(), size);
            stringSize.setWidth(stringSize.getWidth() + 2 * markerCount);
            if (chart.getOptions().getImageType() == 2 && labels.get(i).getFont().getSize() <= 10) {
                if (labels.get(i).getFont().getSize() <= 6) {
                    stringSize.setWidth(stringSize.getWidth() + (float) text.length() / 5 * markerCount);
                } else if (labels.get(i).getFont().getSize() <= 8) {
                    stringSize.setWidth(stringSize.getWidth() + (float) text.length() / 10 * markerCount);
                } else if (labels.get(i).getFont().getSize() <= 10) {
                    stringSize.setWidth(stringSize.getWidth() + (float) text.length() / 25 * markerCount);
                }
            }
            FontMetrics fontMetrics = MathUtil.getGraphics().getFontMetrics(labels.get(i).getFont().getAwtFont());
            stringSize.setHeight(stringSize.getHeight() - fontMetrics.getLeading());
            if (result.getWidth() < stringSize.getWidth()) {
                result.setWidth(stringSize.getWidth());
            }
            if (result.getHeight() < stringSize.getHeight()) {
                result.setHeight(stringSize.getHeight());
            }
        }
        return result;
    }

    /**
     * Draws filtered labels. It works like drawList with these differences: the layout is a copy
     * of the plot area, centred inside a larger manual text area; the background is filled unless
     * transparent; entries are drawn by drawEntry; and labels that show a value or name are
     * aligned to the label font's baseline. The count comes from the filtered list, so
     * filtered-out labels take no space.
     */
    static void drawItems(Canvas canvas, ChartSeriesElement element, boolean stacked, boolean reverse, ChartSeries itemSeries) throws Exception {
        element.getSeriesData().reset();

        Bounds layout = new Bounds(element.getSeriesData().plotArea.getX(),
                element.getSeriesData().plotArea.getY(),
                element.getSeriesData().plotArea.getWidth(),
                element.getSeriesData().plotArea.getHeight());

        // Applies only to manual layouts that are neither floating nor compact. The shift is half
        // the excess; text width 300 over plot width 260 moves x by 20.
        if (!element.getSeriesData().isFloating() && !element.getSeriesData().isCompact() && element.getSeriesData().hasManualLayout()) {
            int width = element.getSeriesData().getTextWidth();
            if (width > element.getSeriesData().plotArea.getWidth()) {
                layout.setX(layout.getX() + (width - element.getSeriesData().plotArea.getWidth()) / 2);
            }
            int height = element.getSeriesData().getTextHeight();
            if (height > element.getSeriesData().plotArea.getHeight()) {
                layout.setY(layout.getY() + (height - element.getSeriesData().plotArea.getHeight()) / 2);
            }
        }

        // filterPoints returns a raw list, and each element is cast to PointLabel in the loop.
        ArrayList labels = element.getPoints().filterPoints(element.isVisible(), stacked, reverse);
        int count = labels.size();
        ChartContext chart = element.getChart();

        if (!element.getSeriesData().isTransparent()) {
            // The background brush comes from the series border format and covers the whole layout
            // rectangle. An enabled shadow is then drawn as its border.
            Brush2 brush = BrushFactory.createBrush(element.getSeriesData().getBorderFormat(), BitmapDecoder.toRectangle(layout));
            try {
                canvas.fillRectangle(brush, layout);
            } finally {
                if (brush != null) {
                    brush.dispose();
                }
            }
            if (element.getSeriesData().getShadow().isEnabled()) {
                FontFactory.drawBorder(canvas, layout, element.getSeriesData().getShadow());
            }
        }

        float height = chart.getHeight() / 3.0f;
        SizeF2 itemSize = getContentSize(canvas, element);
        int indent = element.getLargeMarkerCount();
        int markerCount = element.getSmallMarkerCount();
        float minSpacing = element.getLeftOffset();
        float minMultiLineSpacing = element.getTopOffset();
        int lineCount = 1;
        int availableWidth = layout.getWidth();
        int availableHeight = layout.getHeight();
        float cellWidth = 0;
        float cellHeight = 0;
        SizeF2 columnSize = SizeF2.empty();
        int columnsWidth = 0;
        SizeF2 rect = SizeF2.empty();
        SizeF2 section = measureItems(canvas, element, new SizeF2(chart.getWidth(), chart.getHeight()));
        int totalWidth = (int) (itemSize.getWidth() * count + section.getWidth());
        boolean singleLine;
        int columnCount;
        float horizontalSpacing;
        float verticalSpacing;
        // Uses the same single-row test, column reduction and spacing clamps as drawList, measured
        // against the shifted layout rectangle.
        if (totalWidth <= availableWidth - indent) {
            columnCount = count;
            horizontalSpacing = (float) (availableWidth - indent - totalWidth) / columnCount;
            verticalSpacing = (float) (availableHeight - element.getMarkerCount()) / 1;
            singleLine = true;
        } else {
            singleLine = false;

            int availableTotalWidth = layout.getWidth() - indent;
            int availableTitleWidth = availableTotalWidth - (int) itemSize.getWidth();
            rect = new SizeF2(availableTitleWidth, height);
            columnSize = measureLines(canvas, element, rect);
            columnsWidth = (int) (itemSize.getWidth() + columnSize.getWidth());
            columnCount = columnsWidth == 0 ? 1 : MathUtil.ceil((double) ((float) availableTotalWidth / columnsWidth));
            if (columnCount < 1) {
                columnCount = 1;
            }
            int minColumns = MathUtil.round((double) ((float) count / columnCount));
            if (minColumns > 1 && columnCount > minColumns) {
                int columns2 = (int) Math.ceil((float) count / minColumns);
                if (columns2 < columnCount) {
                    columnCount = columns2;
                }
            }
            horizontalSpacing = (float) (availableTotalWidth - columnsWidth * columnCount) / columnCount;
            verticalSpacing = (availableHeight - columnSize.getHeight() * minColumns) / minColumns;
            lineCount = MathUtil.round((double) (columnSize.getHeight() / element.getSeriesData().getLineHeight()));
        }

        if (horizontalSpacing < 0) {
            horizontalSpacing = 0;
        }
        if (lineCount > 1) {
            if (verticalSpacing < minMultiLineSpacing) {
                verticalSpacing = minMultiLineSpacing;
            }
        } else {
            if (verticalSpacing < minSpacing) {
                verticalSpacing = minSpacing;
            }
        }

        float x = layout.getX();
        float y = layout.getY();
        float currentX = x + indent + horizontalSpacing / 2;
        float currentY = y + Math.abs(verticalSpacing) / 2;

        GraphicsState2 savedState = canvas.saveState();
        canvas.resetClip();
        canvas.setClip(layout);

        Range2 format = new Range2(Range2.createDefault());
        for (int i = 0; i < labels.size(); i++) {
            PointLabel label = (PointLabel) labels.get(i);
            if (currentY > layout.getBottom()) {
                break;
            }
            RectangleF2 rect1 = new RectangleF2(currentX, currentY, itemSize.getWidth(), itemSize.getHeight());
            drawEntry(canvas, element, rect1, label);
            String text = label.getText();
            PointF2 stringLocation = new PointF2(currentX + itemSize.getWidth() + markerCount, currentY);
            if (label.getFormat().isShowValue() || label.getFormat().isShowName()) {
                // align the entry text with the label font line
                Font2 itemLabelFont = label.getLabelFont();
                // Line height is the ceiling of the measured font height. Ascent, descent and line
                // height are scaled from font units by dividing by unitsPerEm; line height 20,
                // ascent 800 and unitsPerEm 1000 give 16.
                double result = Math.ceil(canvas.getTextMeasurer().measureFont(itemLabelFont));
                float itemLabelLineHeight = (float) result;
                float itemLabelAscent = itemLabelLineHeight * itemLabelFont.getMetrics().getAscent(itemLabelFont.getFontIndex()) / itemLabelFont.getMetrics().getUnitsPerEm(itemLabelFont.getFontIndex());
                float itemLabelDescent = itemLabelLineHeight * itemLabelFont.getMetrics().getDescent(itemLabelFont.getFontIndex()) / itemLabelFont.getMetrics().getUnitsPerEm(itemLabelFont.getFontIndex());

                float realLineHeight = itemLabelLineHeight * itemLabelFont.getMetrics().getLineHeight(itemLabelFont.getFontIndex()) / itemLabelFont.getMetrics().getUnitsPerEm(itemLabelFont.getFontIndex());
                float realLineAscent = realLineHeight - itemLabelAscent - itemLabelDescent;

                // Label-font baseline: the top moves up by half the difference between the font's
                // natural line height and the measured one, then down by the ascent.
                float itemLabelY = stringLocation.getY() - (realLineHeight - itemLabelLineHeight) / 2 + itemLabelAscent;

                Font2 itemFont = label.getFont();
                result = Math.ceil(canvas.getTextMeasurer().measureFont(itemFont));
                float itemFontLineHeight = (float) result;
                float itemFontDescent = itemFontLineHeight * itemFont.getMetrics().getDescent(itemFont.getFontIndex()) / itemFont.getMetrics().getUnitsPerEm(itemFont.getFontIndex());
                float itemFontAscent = itemFontLineHeight * itemFont.getMetrics().getAscent(itemFont.getFontIndex()) / itemFont.getMetrics().getUnitsPerEm(itemFont.getFontIndex());

                float itemLineAscent = itemFontLineHeight * itemFont.getMetrics().getLineHeight(itemFont.getFontIndex()) / itemFont.getMetrics().getUnitsPerEm(itemFont.getFontIndex()) - itemFontAscent - itemFontDescent;

                // The entry text top is placed so its ascent ends 1 unit above the label baseline,
                // then raised by the format offset as a percent of the label line height; baseline
                // 116, ascent 12, offset 50 and line height 20 give 116 - 12 - 1 - 10 = 93.
                stringLocation.setY(itemLabelY - itemFontAscent - 1 - (float) (label.getFormat().getOffset() / 100.0 * itemLabelLineHeight));
            }
            // The single-row advance works as in drawList, including the image-type-2 padding for
            // small fonts.
            if (singleLine) {
                canvas.drawString(text, label.getFont(), new SolidBrush2(label.getColor()), stringLocation.getX(), stringLocation.getY(), format);

                LayoutBounds size = layout.getSize();
                if (size.getHeight() < element.getSeriesData().getLineHeight()) {
                    size.setWidth(MathUtil.ceilInt(element.getSeriesData().getLineHeight() + 1));
                }
                SizeF2 itemSize1 = MathUtil.measureString(canvas, chart.getFontFamily(), text, element.getSeriesData().getFont(), BitmapDecoder.toRange(size));
                currentX += itemSize.getWidth() + itemSize1.getWidth() + 2 * markerCount;
                if (chart.getOptions().getImageType() == 2 && label.getFont().getSize() <= 8) {
                    if (label.getFont().getSize() <= 6) {
                        currentX += (float) text.length() / 5 * markerCount;
                    } else if (label.getFont().getSize() <= 8) {
                        currentX += (float) text.length() / 10 * markerCount;
                    }
                }
                currentX += horizontalSpacing;
            } else {
                // In the grid, the text rectangle width is rounded but its height is the unrounded
                // measuring height, unlike drawList.
                float textWidth = MathUtil.round((double) rect.getWidth());
                float textHeight = rect.getHeight();
                RectangleF2 rect2 = new RectangleF2(stringLocation.getX(), stringLocation.getY(), textWidth, textHeight);
                canvas.drawString(text, label.getFont(), new SolidBrush2(label.getColor()), rect2, format);
                currentX = currentX + columnsWidth + horizontalSpacing;
                if ((i + 1) % columnCount == 0) {
                    currentX = (float) layout.getX() + indent + horizontalSpacing / 2;
                    currentY = currentY + columnSize.getHeight() + verticalSpacing;
                }
            }
        }
        canvas.restoreState(savedState);
    }

    /**
     * Draws one entry according to the label type. Type 2 is a horizontal line through the cell
     * middle using the label's border data. Type 1 is a marker from the label's series: a
     * step-count box for custom markers, an optional line plus a bullet for bullet series, and a
     * filled, bordered square otherwise. Other types draw nothing.
     */
    static void drawEntry(Canvas canvas, ChartSeriesElement element, RectangleF2 rect, PointLabel label) throws Exception {
        if (label.getType() == 2) {
            FontFactory.drawLine(canvas, new PointF2(rect.getX(), rect.getY() + rect.getHeight() / 2), new PointF2(rect.getRight(), rect.getY() + rect.getHeight() / 2), label.getBorder().getData());
        } else if (label.getType() == 1) {
            ChartSeries itemSeries = label.getSeries();

            if (itemSeries.isCustomMarker()) {
                // The box side is the element's step count, not the chart marker size that
                // drawListItem uses.
                float size = element.getStepCount();
                RectangleF2 box = new RectangleF2(rect.getX(), rect.getY() + (rect.getHeight() - size) / 2, size, size);
                Brush2 boxBrush = BrushFactory.createBrush(itemSeries.getMarkerFill(), box);
                try {
                    canvas.fillRectangle(boxBrush, box);
                } finally {
                    if (boxBrush != null) {
                        boxBrush.dispose();
                    }
                }
                Pen2 boxPen = FontFactory.createPen(itemSeries.getBorderFormat());
                try {
                    canvas.drawRectangle(boxPen, box);
                } finally {
                    if (boxPen != null) {
                        boxPen.dispose();
                    }
                }
            } else if (itemSeries.usesBullet()) {
                if (itemSeries.getBorderFormat().hasLine()) {
                    FontFactory.drawLine(
                            canvas,
                            rect.getX(), rect.getY() + rect.getHeight() / 2,
                            rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight() / 2,
                            itemSeries.getBorderFormat());
                }
                // Bullet type 1 is skipped here before any size is computed; drawBullet would also
                // return at once for it.
                if (itemSeries.getBulletStyle().getType() != 1) {
                    float x = rect.getX() + rect.getWidth() / 2;
                    float y = rect.getY() + rect.getHeight() / 2;
                    float size;
                    // Same size rule as drawItemMarker, and the result is passed to drawBullet
                    // without being stored in the style.
                    if (itemSeries.getBulletStyle().getSize() == 0) {
                        size = rect.getHeight() * scaleRatio;
                    } else {
                        int textSize = (int) (itemSeries.getTextFormat().getSize() * 72 / canvas.getResolution());
                        if (textSize <= rect.getHeight() * scaleRatio) {
                            size = itemSeries.getBulletStyle().getSize();
                        } else {
                            float ratio = textSize / itemSeries.getChart().getSettings().getScale();
                            if (ratio > 1) {
                                ratio = 1;
                            }
                            size = (int) (rect.getHeight() * scaleRatio * (1f + ratio) * canvas.getResolution() / 72 + 0.5);
                        }
                    }
                    drawBullet(canvas, x, y, itemSeries.getBulletStyle(), size, true);
                }
            } else {
                float squareSize = rect.getWidth();
                float size = element.getStepCount();
                // The rectangle is the cell width by the step count, centred vertically, before
                // MathUtil.toSquare; fill and border come from the series marker fill and border
                // format.
                RectangleF2 square = MathUtil.toSquare(new RectangleF2(rect.getX(), rect.getY() + rect.getHeight() / 2 - size / 2, squareSize, size));
                BrushFactory.fillShape(canvas, square, itemSeries.getMarkerFill());
                FontFactory.drawBorder(canvas, square, itemSeries.getBorderFormat());
            }
        }
    }
}
