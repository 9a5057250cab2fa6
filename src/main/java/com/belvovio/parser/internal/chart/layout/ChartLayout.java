/*
 * Sizes, places and draws a chart legend in which each entry is a symbol followed by label text,
 * laid out either in one row or in a grid of equal cells. A size pass (calculateLabelSize or
 * calculatePointLabelSize, built on measureMaxSize, measureTotalSize and countFittingLabels) gives
 * the legend box size and may set the single-row flag and the fitting count on the context.
 * positionSeriesLabels or positionLabels then stores the box in the layout context's legendBox and
 * shrinks the passed bounds and the chart's plotArea to make room. layoutDataLabels or
 * layoutSeriesLabels then choose columns, rows and gaps inside legendArea and draw each entry,
 * setting symbol geometry through drawLegendEntry or drawLabelShape. measureTotalSize refills
 * ctx.labelSizes, which fitsInWidth reads, and both drawing methods call it before fitsInWidth.
 */
package com.belvovio.parser.internal.chart.layout;

import java.awt.FontMetrics;
import java.util.ArrayList;

import com.belvovio.parser.internal.engine.core.chart.common.util.BitmapDecoder;
import com.belvovio.parser.internal.engine.core.chart.common.util.ListHelper;
import com.belvovio.parser.internal.engine.core.chart.runtime.system.AngleConverter;
import com.belvovio.parser.internal.engine.core.chart.runtime.system.ConvertHelper;
import com.belvovio.parser.internal.engine.core.chart.runtime.system.FloatMath;
import com.belvovio.parser.internal.engine.core.chart.runtime.system.StringHelper;
import com.belvovio.parser.internal.engine.core.chart.runtime.system.TypeCastHelper;
import com.belvovio.parser.internal.shape.geometry.model.Bounds;
import com.belvovio.parser.internal.shape.geometry.model.Font2;
import com.belvovio.parser.internal.shape.geometry.model.LayoutBounds;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.PointInt;
import com.belvovio.parser.internal.shape.geometry.model.Range2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.shape.geometry.model.SizeF2;
import com.belvovio.parser.internal.shape.geometry.model.SolidBrush2;
import com.belvovio.parser.internal.engine.core.chart.runtime.system.drawing.drawing2d.GraphicsPath2;
import com.belvovio.parser.internal.engine.core.chart.runtime.system.drawing.drawing2d.GraphicsState2;

/**
 * Implements chart labels layout algorithm, as well as static sizing parameters.
 */
final class ChartLayout {

    static int defaultCount = 4;
    /**
     * Share of the symbol height that drawLabelShape uses as the default marker radius: a
     * 20-pixel-high symbol gets 20 × 0.4 = 8.
     */
    static float markerRadiusRatio = 0.4F;

    /**
     * Largest size of the chart's text items measured with the layout font.
     */
    private static SizeF2 measureLabels(Canvas canvas, ChartRenderContext ctx) {
        // Every text item is measured with the layout context's font, not with a font of its own.
        ChartTextCollection items = ctx.getLayoutContext().getChart().getTextItems();
        SizeF2 maxSize = new SizeF2(0.0F, 0.0F);
        // Width and height maxima are tracked separately, so the result can pair the width of one
        // item with the height of another.
        for (int i = 0; i < items.getCount(); i++) {
            SizeF2 size = canvas.measureString(items.get(i).getText(), ctx.getLayoutContext().getFont());
            if (maxSize.getWidth() < size.getWidth()) {
                maxSize.setWidth(size.getWidth());
            }
            if (maxSize.getHeight() < size.getHeight()) {
                maxSize.setHeight(size.getHeight());
            }
        }
        // With no items the result stays (0, 0), which computeAreaSize treats as the empty case.
        return maxSize;
    }

    /**
     * Returns true if any series of line type has a visible line.
     */
    private static boolean hasVisibleLabels(SeriesCollection series) {
        // Returns at the first series that is of line type and has a visible line; an empty
        // collection gives false.
        for (int i = 0; i < series.getCount(); i++) {
            ChartPoint point = series.get(i);
            if (point.getLine().isVisible() && point.isLineType())
                return true;
        }
        return false;
    }

    /**
     * Size of the legend symbol area.
     */
    static SizeF2 computeAreaSize(Canvas canvas, ChartRenderContext ctx) {
        SizeF2 size = measureLabels(canvas, ctx);
        boolean needHeight = hasVisibleLabels(ctx.getLayoutContext().getChart().getSeriesCollection());
        // A zero width means no text item had measurable width, so the text height is not used and
        // the context's size gives the height instead.
        if (size.getWidth() == 0) { // empty
            if (needHeight)
                return new SizeF2(ChartConstants.symbolWidth, ctx.getSize());
            return new SizeF2(ctx.getLevel(), ctx.getSize());
        }
        // Width scales with the tallest text item by symbolRatio, but any visible line series
        // replaces it with the fixed symbolWidth.
        float width = size.getHeight() * ChartConstants.symbolRatio;
        float height = size.getHeight();
        if (needHeight) {
            width = ChartConstants.symbolWidth;
        }
        return new SizeF2(width, height);
    }

    /**
     * Centers the legend vertically within the given bounds for left and right alignment.
     */
    static void alignVertically(ChartRenderContext ctx, Bounds rect) {
        // Only alignments 2 and 4 are adjusted; every other alignment leaves the legend box's y as
        // it was.
        LayoutBounds lr = ctx.getLayoutContext().legendBox.getSize();
        int rectHeight = rect.getHeight();
        rect.getWidth();
        switch (ctx.getAlignment()) {
            case 2:
            case 4:
                if (ctx.getLayoutContext().getChart().getLegendLayout().isCentered()) {
                    // Centres the box in the bounds: bounds at y 50 with height 300 and a box 100
                    // high give y = 50 + (300 − 100) / 2 = 150.
                    ctx.getLayoutContext().legendBox.setY(rect.getY() + ((rectHeight - lr.getHeight()) / 2));
                } else {
                    ctx.getLayoutContext().legendBox.setY(rect.getY() + ((rectHeight - lr.getHeight()) / 2));
                }
                break;
        }
    }

    /**
     * Marker style for the series at the given index.
     */
    static int getPointStyle(ChartPoint point, int i) {
        // An index of -1 is handled before the modulo and always gets style 3.
        if (i == -1) {
            return 3;
        }
        // Series type 12 gets style 7 whatever its index.
        if (point.getSeriesType() == 12) {
            return 7;
        }
        // Cycles the style through 2..10 every nine indexes: index 0 gives 2, index 8 gives 10 and
        // index 9 gives 2 again. The default, 1, is reached only by negative indexes whose Java
        // remainder is below -1, such as -5 → -5 % 9 + 2 = -3; -9 has remainder 0 and still gives
        // 2.
        switch ((i % 9) + 2) {
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
            case 6:
                return 6;
            case 7:
                return 7;
            case 8:
                return 8;
            case 9:
                return 9;
            case 10:
                return 10;
            default:
                return 1;
        }

    }


    static boolean shouldDrawLabel(ChartDefinition chart) {
        // Chart types 77 and 76 are accepted before any series check, whatever number of series
        // they have.
        if(chart.getChartType() == 77 || chart.getChartType() == 76)
            return true;
        // Every other chart type needs exactly one series.
        if(chart.getSeriesCollection().getCount() != 1)
            return false;
        ChartPoint point = chart.getSeriesCollection().get(0);
        // Series types accepted by the linear search below; a type not in this list makes the
        // method return false.
        int[] supportedTypes = {
                14, 16, 17, 20, 18, 19, 15, 6, 8, 11, 9, 7, 37, 39, 42, 43, 38, 41, 40, 60, 61, 62, 63, 64, 57,
                59, 58, 12, 13, 28, 30, 31, 33, 32, 34, 29, 21, 23, 22, 24, 26, 25, 27, 50, 52, 53, 55, 54, 56, 51
        };
        int i;
        for(i = 0; i < supportedTypes.length; i++) {
            if(point.getSeriesType() == supportedTypes[i])
                break;
        }
        // The loop ran to the end without a break, so the series type is not in the list.
        if(i == supportedTypes.length)
            return false;

        SeriesText text = point.getDataPoints();
        point.getSeriesType();
        // Varied colours always qualify, however the points are formatted.
        if(point.isVaryColors()) {
            return true;
        }
        // Otherwise entries qualify only when some data point differs from the first in area,
        // border or marker; with no data points the result is false.
        if(text.getCount() > 0 && (!sameFormat(text))) {
            return true;
        }

        return false;
    }

    /**
     * Compares every point with the first and stops at the first mismatch; zero or one point
     * counts as the same format.
     */
    private static boolean sameFormat(SeriesText text) {
        for(int i = 1; i < text.getCount(); i++) {
            if(!(text.get(0).getArea().isSameAs(text.get(i).getArea()) && text.get(0).getBorder().isSameFormat(text.get(i).getBorder()) && text.get(0).getMarker().isSameAs(text.get(i).getMarker())))
                return false;
        }
        return true;
    }

    /**
     * Lays out and draws the legend entries of a single series.
     */
    static void layoutSeriesLabels(Canvas canvas, ChartRenderContext ctx, ChartPoint point) throws Exception {
        // The plot area is updated first so that legendArea holds current bounds before its size
        // is read below.
        ctx.getLayoutContext().updatePlotArea();

        ctx.getLabels();
        // Only visible labels count toward the one-row width, matching the hidden-label skip in
        // the drawing loop.
        int count = ctx.getLabels().getVisibleCount();

        ChartBase chart = ctx.getLayoutContext().getChart();
        ctx.getLayoutContext().refresh();

        // A third of the chart height becomes the height limit of one grid cell's text box.
        float maxItemWidth = chart.getHeight() / 3.0F;
        // The context's custom symbol size, or (level, size) when there is no custom symbol.
        SizeF2 labelSize = getLabelSymbolSize(canvas, ctx);

        int margin = ctx.getMargin();
        int spacing = ctx.getSpacing();
        float minSpacing = ctx.getMinSpacing();
        ctx.getMinHorizontalSpacing();
        int lineCount = 1;

        int width = ctx.getLayoutContext().legendArea.getWidth();
        int height = ctx.getLayoutContext().legendArea.getHeight();

        float hGaps = 0;
        float vGaps = 0;
        SizeF2 totalSize = SizeF2.empty();
        int totalSizeWidth = 0;
        SizeF2 maxItemSize = SizeF2.empty();

        // Summed width of every visible label measured against the full chart size; the call also
        // refills ctx.labelSizes, which fitsInWidth reads further down.
        SizeF2 maxNumberSize = measureTotalSize(canvas, ctx, new SizeF2(chart.getWidth(), chart.getHeight()));
        // Width needed for one row: one symbol per label plus all text widths, e.g. 4 labels with
        // 10-pixel symbols and 160 pixels of text need 200.
        int totalHSize = (int) (labelSize.getWidth() * count + maxNumberSize.getWidth());

        boolean useExtraMargin = false;
        boolean singleRow = false;
        int columns = 0;

        // One row is used whenever it fits in the legend width less one margin. With width 300 and
        // margin 10 the 200 above fits, and hGaps = (300 − 10 − 200) / 4 = 22.5 per column.
        if (totalHSize <= width - margin) {
            columns = count;
            int rows = 1;
            hGaps = (float) (width - margin - totalHSize) / columns;
            // Leftover height becomes the vertical gap of the single row, with the context's size
            // taken as the row height.
            vGaps = (height - ctx.getSize() * rows) / rows;
            singleRow = true;
            // When each gap exceeds the column count and the context is expanded, a second margin
            // is reserved; the example above then gives hGaps = (300 − 20 − 200) / 4 = 20 and the
            // start moves one more margin right.
            if (hGaps > columns && ctx.isExpanded()) {
                hGaps = (float) (width - 2 * margin - totalHSize) / columns;
                useExtraMargin = true;
            }
        } else {
            // Grid mode: every cell has the same size, taken from the widest and tallest labels.
            int availableWidth = width - margin;
            // Text may use the available width less one symbol; this bounds wrapping while
            // measuring.
            int maxNumberWidth = availableWidth - (int) labelSize.getWidth();
            maxItemSize = new SizeF2(maxNumberWidth, maxItemWidth);
            // Largest label width and height within that limit; with the symbol width they make
            // one cell.
            totalSize = measureMaxSize(canvas, ctx, maxItemSize);
            totalSizeWidth = (int) (labelSize.getWidth() + totalSize.getWidth());
            // Columns are the whole cells that fit, e.g. 290 available pixels and 70-pixel cells
            // give 4. At least one column is kept because later code divides by columns and uses
            // it as a modulo.
            columns = MathUtil.floor(((float) availableWidth / totalSizeWidth));
            if (columns < 1)
                columns = 1;
            int rows;
            // A manual layout with a stored row count and one column keeps that row count;
            // otherwise rows are the ceiling of labels per column, so 10 labels in 4 columns take
            // 3 rows.
            if (ctx.getLayoutContext().isManualLayout() && ctx.getRowCount() > 0 && columns == 1)
                rows = ctx.getRowCount();
            else
                rows = MathUtil.ceil(((float) count / columns));
            // Automatic layout only: when the rows overflow the height (negative gap) and one more
            // column passes fitsInWidth, a column is added and rows are recomputed.
            if (!ctx.getLayoutContext().isManualLayout()) {
                float h = (height - totalSize.getHeight() * rows) / (rows);
                if (columns < count && h < 0 && fitsInWidth(ctx, (width - margin), columns + 1, labelSize.getWidth())) {
                    columns++;
                    rows = MathUtil.ceil(((float) count / columns));
                }
            }
            // With more columns than rows, columns shrink to the fewest that still hold every
            // label in those rows: 7 labels in 6 columns need 2 rows, and ceil(7 / 2) = 4 columns.
            if (rows > 1)
                if (columns > rows) {
                    int newCol = (int) Math.ceil((float)count / (float)rows);
                    if (newCol < columns)
                        columns = newCol;
                }
            // Rows that fit at the cell height; the next line allows 15% of that count on top.
            // With height 100 and 15-pixel cells, maxRows = 6 and maxRow2 = floor(6.67 + 0.9) = 7.
            int maxRows = MathUtil.floor((float) height / totalSize.getHeight());
            // limits the rows to what fits in the height plus 15%
            int maxRow2 = MathUtil.floor((float) height / totalSize.getHeight() + maxRows * 0.15f);
            // A cell taller than the whole area gives maxRow2 of 0, and one row is still laid out.
            if (maxRow2 == 0)
                rows = 1;
            else if (rows > maxRow2)
                rows = maxRow2;
            // Gaps share the leftover space per column and per row; vGaps turns negative when the
            // rows exceed the height.
            hGaps = (float) (availableWidth - totalSizeWidth * columns) / (columns);
            vGaps = (height - totalSize.getHeight() * rows) / (rows);
            // Number of context-size lines in one cell; above 1 the cells hold several lines and
            // the minimum vertical spacing below is not enforced.
            lineCount = MathUtil.ceil(totalSize.getHeight() / ctx.getSize());
        }

        // Negative horizontal gaps are dropped so cells never overlap sideways.
        if (hGaps < 0)
            hGaps = 0;

        // Only single-line rows get at least the minimum spacing; for multi-line cells a negative
        // vGaps stays and rows overlap by that amount.
        if (lineCount <= 1 && vGaps < minSpacing)
            vGaps = minSpacing;

        // The first cell starts one margin inside the legend area, one more when the extra margin
        // was reserved, plus half a gap so each cell has half a gap on either side.
        float x = ctx.getLayoutContext().legendArea.getX() + margin;
        if (useExtraMargin)
            x += margin;
        x += hGaps / 2;
        // The first row starts half a vertical gap below the legend area's top; a negative gap
        // starts it above the top, where the clip set below cuts it.
        float y;
        if (vGaps > 0)
            y = ctx.getLayoutContext().legendArea.getY() + vGaps / 2;
        else
            y = ctx.getLayoutContext().legendArea.getY() + vGaps / 2;

        // Saves canvas state so the transform reset and the clip are undone by the restore at the
        // end.
        GraphicsState2 state = canvas.save();

        // With the transform cleared, legend coordinates are used as absolute canvas positions,
        // and the clip keeps drawing inside legendArea.
        canvas.resetTransform();
        canvas.setClip(ctx.getLayoutContext().legendArea);

        // One range object is reused for every plain string drawn.
        Range2 range = new Range2(Range2.getDefault());
        // Counts drawn labels so that row breaks ignore hidden labels.
        int drawn = 0;

        for (int i = 0; i < ctx.getLabels().getCount(); i++) {
            ChartLabel label = ctx.getLabels().get(i);

            if (label.isHidden())
                continue;

            // Stops once the cursor has moved below the legend area.
            if (y > ctx.getLayoutContext().legendArea.getBottom())
                break;

            // The symbol sits at the cursor; the label's own index selects the data point that
            // receives the symbol geometry.
            drawLabelShape(canvas, new RectangleF2(x, y, labelSize.getWidth(), labelSize.getHeight()), point, label.getIndex());
            String s = label.getText();
            // Text starts after the symbol and one spacing.
            PointF2 textPos = new PointF2(x + labelSize.getWidth() + spacing, y);

            // Text is split with the context's wrap width and format font; when splitting yields
            // lines they go into a TextBlock drawn through drawText, otherwise the raw string is
            // drawn.
            boolean isComplex = MathUtil.isComplexScript(s);
            ArrayList sl = MathUtil.splitLines(s, ctx.getWrapWidth(), ctx.getFormat().getFont(), false);
            TextBlock tb = null;
            if (sl.size() > 0) {
                tb = new TextBlock();
                MathUtil.fillTextBlock(sl, tb, label.getFont(), label.getColor(), new TextStyle());
            }

            // Single row: the text box spans the legend area's size, and x advances by this
            // label's measured width.
            if (singleRow) {
                LayoutBounds lr = ctx.getLayoutContext().legendArea.getSize();
                if (tb != null) {
                    drawText(canvas, new RectangleF2(textPos.getX(), textPos.getY(), lr.getWidth(), lr.getHeight()), tb, ctx.getRotation(), label.getFont(), isComplex, TypeCastHelper.castTo(ctx.getFormat().getFont(), TextOptions.class), chart.getSettings().getWarningCallback(), chart.isRenderForPdf());
                } else {
                    // Unrotated text is drawn at the text position; rotated text is first measured
                    // to size its rectangle.
                    if (ctx.getRotation() == 0)
                        canvas.drawString(s, label.getFont(), new SolidBrush2(label.getColor()), textPos.getX(), textPos.getY(), range);
                    else {
                        LayoutBounds textSize = TextLayoutHelper.measureRotated(canvas, s, ctx.getRotation(), label.getFont(), lr, 1, 1, 0, chart.isRenderForPdf());
                        TextLayoutHelper.drawRotated(canvas, new RectangleF2(textPos.getX(), textPos.getY(), textSize.getWidth(), textSize.getHeight()), s, ctx.getRotation(), label.getFont(), label.getColor(), 1,
                                1, 0, 0);
                    }
                }

                // The measuring box is at least one line high, e.g. a context size of 11.4 raises
                // a shorter height to round(12.4) = 12.
                if(lr.getHeight() < ctx.getSize())
                    lr.setHeight(MathUtil.round(ctx.getSize() + 1f));
                SizeF2 size = MathUtil.measureString(canvas, chart.isRenderForPdf(), s, label.getFont(), BitmapDecoder.toSizeF(lr));
                // Advances past symbol, text and two spacings: a 10-pixel symbol, 40 pixels of
                // text and spacing 5 move x by 60 before the gap is added.
                x = (x + (labelSize.getWidth() + size.getWidth() + 2 * spacing));
                // Image type 2 with small fonts adds space by text length, as measureTotalSize
                // does: 20 characters with spacing 5 add 20 / 5 × 5 = 20 at size 6 and 20 / 10 × 5
                // = 10 at size 8.
                if (chart.getSettings().getImageType() == 2 && label.getFont().getSize() <= 8) {
                    // Extra spacing for small fonts with image type 2
                    if (label.getFont().getSize() <= 6)
                        x += (s.length() / 5.0f) * spacing;
                    else if (label.getFont().getSize() <= 8)
                        x += (s.length() / 10.0f) * spacing;
                }
                x = x + hGaps;
            } else {
                // In grid mode the text box is the size limit given to measureMaxSize, rounded up,
                // not the measured cell.
                float w1 = MathUtil.ceil(maxItemSize.getWidth());
                float h1 = MathUtil.ceil(maxItemSize.getHeight());

                RectangleF2 r = new RectangleF2(textPos.getX(), textPos.getY(), w1, h1);

                if (tb != null) {
                    drawText(canvas, r, tb, ctx.getRotation(), label.getFont(), isComplex, TypeCastHelper.castTo(ctx.getFormat().getFont(), TextOptions.class), chart.getSettings().getWarningCallback(), chart.isRenderForPdf());
                } else {
                    canvas.drawStringInRect(s, label.getFont(), new SolidBrush2(label.getColor()), r, range);
                }

                // Moves one cell width plus gap to the next column.
                x = (x + totalSizeWidth + hGaps);


                // After every columns-th drawn label, x returns to the first column and y drops
                // one cell height plus the vertical gap.
                if ((++drawn) % columns == 0) {
                    x = ctx.getLayoutContext().legendArea.getX() + margin + hGaps / 2;
                    y = (y + totalSize.getHeight() + vGaps);
                }

                // Stops when the middle of the next row falls below the legend area, so a row
                // whose upper half fits is still drawn and clipped.
                if (y + totalSize.getHeight() / 2 > ctx.getLayoutContext().legendArea.getBottom())
                    break;
            }
        }

        // Undoes the clip and transform reset made before the loop.
        canvas.restore(state);
    }

    /**
     * Draws text content inside a rectangle, rotated about its centre when asked; canvas state is
     * saved and restored around the drawing.
     */
    static void drawText(Canvas canvas, RectangleF2 r, TextContent text, int rotation, Font2 defaultFont,
                         boolean isComplex, TextOptions to, IWarningCallback warningCallback, boolean renderForPDF) throws Exception {
        GraphicsState2 state = canvas.save();
        // Rotation moves the origin to the rectangle centre and swaps width and height around it:
        // (100, 50, 40, 20) becomes (-10, -20, 20, 40), drawn after translating to (120, 60) and
        // rotating by the negated angle.
        if (rotation != 0) {
            float centerX = r.getX() + r.getWidth() / 2;
            float centerY = r.getY() + r.getHeight() / 2;
            r = new RectangleF2(-r.getHeight() / 2, -r.getWidth() / 2, r.getHeight(), r.getWidth());
            canvas.translate(centerX, centerY);
            canvas.rotate((float) -rotation);
        }
        LayoutAlignment alignment = new LayoutAlignment();
        alignment.setAlignment(0);
        alignment.setLineAlignment(0);
        // Text options and the warning callback are set on the layouter before it draws.
        LineLayouter ll = new LineLayouter(r, alignment, text, defaultFont, isComplex);
        ll.textOptions = to;
        ll.warningCallback = warningCallback;
        ll.draw(canvas, renderForPDF);
        canvas.restore(state);
    }

    /**
     * Assigns legend symbol geometry to the area, border or marker of the data point at index i.
     */
    static void drawLabelShape(Canvas g, RectangleF2 rect, ChartPoint point, int i) throws Exception {
        point.getSeriesType();
        // Falls back to the series' default point, and returns without changes when neither
        // exists.
        DataPoint2 dp = point.getDataPoints().get(i);
        if (dp == null) {
            dp = point.getDefaultPoint();
            if (dp == null) {
                return;
            }
        }
        // Filled symbols become a square of the legend symbol's minimum size, centred vertically:
        // rect y 100, height 20 and size 8 put the square at y 106.
        if (point.isFilledSymbol()) {
            float minimumSize = point.getChart().getLegendSymbol().getMinimumSize();
            rect = new RectangleF2(rect.getX(), rect.getY() + (rect.getHeight() - minimumSize) / 2.0f, minimumSize, minimumSize);
            // One path is shared by area and border so both outline the same square.
            GraphicsPath2 path = new GraphicsPath2();
            path.addRectangle(rect);
            dp.getArea().setPath(path);
            dp.getBorder().setPath(path);
        } else {
            // Line series: the line runs across the vertical middle of the symbol rect, and a
            // visible marker is centred on it.
            if (point.isLineType()) {
                if (point.getLine().isVisible()) {
                    dp.getBorder().setLine(rect.getX(), rect.getY() + rect.getHeight() / 2, rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight() / 2);
                }
                if (dp.getMarker().isVisible()) {
                    float x = rect.getX() + rect.getWidth() / 2;
                    float y = rect.getY() + rect.getHeight() / 2;
                    float radius;
                    // Size 0 takes 0.4 of the rect height; a size up to that value is used as is;
                    // a larger size grows the default by t = size / chart rect bottom, capped at
                    // 1, so the radius stays at most twice the default. With height 20: size 0 →
                    // 8, size 5 → 5, size 30 with bottom 600 → 8 × 1.05 = 8.4.
                    if(point.getMarker().getSize() == 0)	{
                        radius = rect.getHeight() * markerRadiusRatio;
                    } else if (point.getMarker().getSize() <= rect.getHeight() * markerRadiusRatio)	{
                        radius  = point.getMarker().getSize();
                    } else {
                        float t = point.getMarker().getSize() / point.getChart().getChartRect().getBottom(); // relative extra size, capped at 1
                        if (t > 1)
                            t = 1;
                        radius = rect.getHeight() * markerRadiusRatio * (1 + t);
                    }

                    dp.getMarker().setLocation(x, y, radius);
                }
            } else {
                // Other series get a square whose side is the rect's width, centred on the rect's
                // vertical middle and rounded by MathUtil.roundRect.
                float w = rect.getWidth();
                float h = rect.getWidth();
                RectangleF2 gr = new RectangleF2(rect.getX(), rect.getY() + rect.getHeight() / 2 - h / 2, w, h);
                gr = MathUtil.roundRect(gr);
                dp.getArea().setRectangle(gr);
                dp.getBorder().setRectangle(gr);
            }
        }
    }

    /**
     * Formats the value, then prefixes the text of each parent in turn with a space between: "Q1"
     * under "East" under "All" gives "All East Q1".
     */
    static String getLabelText(ChartDefinition chart, ValueSource value, boolean isAxis) {
        String s = formatLabelValue(chart, value, isAxis);
        // A numeric value with digits that formats to empty returns empty, with no parent prefix.
        if(StringHelper.isNullOrEmpty(s) && value instanceof NumericValue) {
            if(((NumericValue)value).getDigitCount() > 0)
                return s;
        }
        while(value.getParent() != null) {
            value = value.getParent();
            s = formatLabelValue(chart, value, isAxis) + ' ' + s;
        }
        return s;
    }

    private static String formatLabelValue(ChartDefinition chart, ValueSource value, boolean isAxis) {
        String format = value.getFormat();
        // Date values are converted to a number first; when that conversion throws, the raw
        // value's string form is returned instead of a formatted date.
        if(value.isDate()) {
            double date = 0;
            try {
                date = AngleConverter.toDouble(value.getValue());
            } catch(Exception e) {
                return ConvertHelper.asString(value.getValue());
            }
            // isAxis goes to both the date conversion and the date formatter.
            DateTime dt = MathUtil.toDateTime(date, isAxis);
            return ValueFormatter.formatDate(chart.getFormatSettings(), dt, format, isAxis);
        }
        // Other values use the chart's format settings and the value's own format string.
        return ValueFormatter.format(chart.getFormatSettings(), value.getValue(), format);
    }

    /**
     * Legend size for a single series; returns the stored size unless the layout is manual or recalculation is requested.
     */
    static LayoutBounds calculatePointLabelSize(Canvas g, ChartRenderContext ctx, ChartPoint point, Bounds rect,
                                                boolean useStored) throws Exception {
        // The stored size is reused only in automatic layout when the caller asks for it;
        // positionLabels passes false, so there it always recomputes.
        if (!ctx.getLayoutContext().isManualLayout() && useStored) {
            return ctx.getLayoutContext().getLegendSize();
        }
        ChartDefinition chart = point.getChart();
        int count = ctx.getLabels().getVisibleCount();
        int margin = ctx.getMargin();
        int vertMargin = ctx.getVerticalMargin();
        int totalHSize;
        int totalVSize;
        // Alignments other than 0 and 5 stack the entries vertically; 0 and 5 lay them across the
        // chart.
        if (ctx.getAlignment() != 5 && ctx.getAlignment() != 0) {
            SizeF2 labelSize = getLabelSymbolSize(g, ctx);
            // Target height is 90% of the bounds height plus 20, e.g. 300 → 288; text width is
            // limited to a third of the chart width less margin and symbol.
            int desHeight = (int) ((rect.getHeight() + 20) * 0.9f);
            int maxNumberWidth = MathUtil.floor(chart.getWidth() / 3 - ctx.getMargin() - labelSize.getWidth());
            SizeF2 maxSize = new SizeF2(maxNumberWidth, desHeight);
            SizeF2 itemSize = measureMaxSize(g, ctx, maxSize);
            // Width is margin, symbol and widest text plus one pixel, capped at the chart width;
            // height is one item plus vertical margin per visible label.
            totalHSize = (int) (margin + labelSize.getWidth() + itemSize.getWidth()) + 1;
            totalVSize = (int) (count * (itemSize.getHeight() + vertMargin));
            if (totalHSize > ctx.getLayoutContext().getChart().getWidth())
                totalHSize = ctx.getLayoutContext().getChart().getWidth();
            // A stack that is too tall stores the number of fitting labels on the context and
            // takes the summed height of all visible labels plus two margins, capped at the
            // target.
            if (totalVSize > desHeight) {
                int[] tempHeight = { 0 };
                int fitting = countFittingLabels(g, ctx, maxSize, desHeight - 2 * margin, tempHeight);
                int labelHeight = tempHeight[0];
                ctx.setFittingCount(fitting);
                totalVSize = labelHeight + 2 * margin;
                if (totalVSize > desHeight)
                    totalVSize = desHeight;
            }
        } else {
            SizeF2 labelSize = getLabelSymbolSize(g, ctx);
            // Horizontal target: 90% of the chart width by half the chart rect bottom less 10.
            SizeF2 desiredSize = new SizeF2(ctx.getLayoutContext().getChart().getWidth() * 0.9f,
                    ctx.getLayoutContext().getChart().getChartRect().getBottom() / 2 - 10);
            // maxWidth is taken before spacing and symbol are removed, so it stays the full row
            // width used to count columns.
            int maxWidth = MathUtil.ceil(desiredSize.getWidth());
            desiredSize.setWidth(desiredSize.getWidth() - 2 * ctx.getSpacing());
            desiredSize.setWidth(desiredSize.getWidth() - labelSize.getWidth());
            SizeF2 itemSize = measureMaxSize(g, ctx, desiredSize);
            int maxWidthColumn = (int) (labelSize.getWidth() + itemSize.getWidth()) + 1;
            // Integer division of row width by column width, e.g. 540 / 130 = 4; zero becomes one
            // column.
            int columns = maxWidth / maxWidthColumn;
            if (columns == 0)
                columns = 1;
            SizeF2 maxsize = measureTotalSize(g, ctx, desiredSize);
            int maxWidth2 = (int) (labelSize.getWidth() * count + maxsize.getWidth()) + 1;
            // All labels fit side by side: the legend becomes a single row, flagged on the
            // context, with two margins per label added to the width.
            if (maxWidth2 <= maxWidth) {
                totalHSize = maxWidth2 + margin * count * 2;
                ctx.setSingleRow(true);
                totalVSize = (int) maxsize.getHeight() + 2 * margin;
            } else {
                // Otherwise rows are ceil(count / columns) and the width covers only the columns
                // needed: 10 labels in 4 columns give 3 rows and ceil(10 / 3) = 4 column widths.
                int rows = MathUtil.ceil((double) count / columns);
                totalHSize = margin + MathUtil.ceil((double) count / rows) * maxWidthColumn;
                totalVSize = rows * (int) maxsize.getHeight() + 2 * margin;
            }
            // The height never exceeds the chart rect bottom less 20.
            if (totalVSize > ctx.getLayoutContext().getChart().getChartRect().getBottom() - 20)
                totalVSize = ctx.getLayoutContext().getChart().getChartRect().getBottom() - 20;
        }
        return new LayoutBounds(totalHSize, totalVSize);
    }

    /**
     * Positions the legend of a single series and shrinks the given bounds accordingly.
     */
    static PointInt positionLabels(Canvas g, ChartRenderContext ctx, ChartPoint point, Bounds[] rect) throws Exception {
        // Margin 10 and spacing 8 are fixed here, apart from the context's margin and spacing.
        ChartDefinition chart = ctx.getLayoutContext().getChart();
        float x = 0, y = 0;
        // Passing false makes the size recompute even in automatic layout.
        LayoutBounds labelSize = calculatePointLabelSize(g, ctx, point, rect[0], false);
        int margin = 10;
        int spacing = 8;
        ctx.getLayoutContext().legendBox.setSize(labelSize);
        switch (ctx.getAlignment()) {
            case 0: // Bottom
                // Centred horizontally and placed one margin above the chart bounds' bottom.
                x = (chart.getWidth() - labelSize.getWidth()) / 2f;
                y = chart.getChartBounds().getBottom() - margin - labelSize.getHeight();
                // The bounds lose the legend height plus spacing and the plot area's bottom
                // follows; after the plot area is updated, the bounds are trimmed again when they
                // still reach past the legend area's top.
                rect[0].setHeight(rect[0].getHeight() - (labelSize.getHeight() + spacing));
                chart.plotArea.setHeight(rect[0].getBottom() - chart.plotArea.getY());
                ctx.getLayoutContext().updatePlotArea();
                if (ctx.getLayoutContext().legendArea.getY() > 0 && rect[0].getBottom() > ctx.getLayoutContext().legendArea.getY()) {
                    rect[0].setHeight(ctx.getLayoutContext().legendArea.getY() - rect[0].getY());
                }
                break;
            case 1: // Top right
                // Right-aligned at the top; a visible title moves the box down by the title's font
                // size plus spacing.
                x = chart.getChartBounds().getRight() - margin - labelSize.getWidth();
                if (ctx.getLayoutContext().getChart().getTitle().isVisible()) {
                    y = chart.getChartBounds().getY() + margin + ctx.getLayoutContext().getChart().getTitle().getTextFormat().font.getSize() + spacing;
                } else {
                    y = chart.getChartBounds().getY() + margin;
                }
                // Only the width shrinks here; the bounds' height stays.
                rect[0].setWidth(rect[0].getWidth() - (labelSize.getWidth() + spacing));
                break;
            case 2: // Left
                x = chart.getChartBounds().getX() + margin;
                // With a visible, non-overlay title the box is centred in the bounds less spacing;
                // otherwise in the whole chart height.
                if (chart.getTitle().isVisible() && !chart.getTitle().isOverlay()) {
                    y = rect[0].getY() + ((rect[0].getHeight() - spacing - labelSize.getHeight()) / 2);
                } else {
                    y = (chart.getHeight() - labelSize.getHeight()) / 2f;
                }
                // The bounds move right by box width plus spacing. If the plot area then starts
                // more than spacing left of them, its left edge moves to bounds x − spacing and
                // its width shrinks by the same amount, keeping its right edge: plot x 20, bounds
                // x 120 and spacing 8 move it by 92.
                rect[0].setX(rect[0].getX() + labelSize.getWidth() + spacing);
                rect[0].setWidth(rect[0].getWidth() - (labelSize.getWidth() + spacing));
                if (rect[0].getX() - spacing - chart.plotArea.getX() > 0) {
                    chart.plotArea.setWidth(chart.plotArea.getWidth() - (rect[0].getX() - spacing - chart.plotArea.getX()));
                    chart.plotArea.setX(rect[0].getX() - spacing);
                }
                break;
            case 3: { //Floating
                // The floating position is scaled by the chart bounds over 4000, e.g. position
                // 1000 across an 800-pixel width gives x 200.
                float xPos = ctx.getLayoutContext().getPositionX() * chart.getChartBounds().getWidth() / 4000f;
                float yPos = ctx.getLayoutContext().getPositionY() * chart.getChartBounds().getHeight() / 4000f;

                ctx.getLayoutContext().legendBox.setX((int)xPos);
                ctx.getLayoutContext().legendBox.setY((int)yPos);
                ctx.getLayoutContext().legendBox.setSize(labelSize);

                PointInt location = new PointInt(ctx.getLayoutContext().legendBox.getX(), ctx.getLayoutContext().legendBox.getY());
                // Floating returns early, leaving bounds and plot area unchanged.
                return location;
            }
            case 4: // Right
                // The right edge sits one margin inside the chart bounds, with the same vertical
                // centring as the left case.
                x = chart.getChartBounds().getRight() - margin - labelSize.getWidth();
                if(chart.getTitle().isVisible() && !chart.getTitle().isOverlay())
                    y = rect[0].getY() + (rect[0].getHeight() - spacing - labelSize.getHeight()) / 2;
                else
                    y = (chart.getHeight() - labelSize.getHeight()) / 2f;
                rect[0].setWidth(rect[0].getWidth() - (labelSize.getWidth() + spacing));
                // The plot area's right edge is set to that of the shrunk bounds.
                chart.plotArea.setWidth(rect[0].getRight() - chart.plotArea.getX());
                break;
            case 5: // Top
                // The top box sits below the border width, the title font size and spacing,
                // whether or not the title is visible.
                int borderWidth = chart.border.line.width;
                x = (chart.getWidth() - labelSize.getWidth()) / 2f;
                y = chart.getChartBounds().getY() + borderWidth + ctx.getLayoutContext().getChart().getTitle().getTextFormat().font.getSize() + spacing;
                // Bounds move down by box height plus spacing, and the plot area's top follows
                // when it lies above the new bounds top less spacing.
                rect[0].setY(rect[0].getY() + labelSize.getHeight() + spacing);
                rect[0].setHeight(rect[0].getHeight() - (labelSize.getHeight() + spacing));
                if (rect[0].getY() - spacing - chart.plotArea.getY() > 0) {
                    chart.plotArea.setHeight(chart.plotArea.getHeight() - (rect[0].getY() - spacing - chart.plotArea.getY()));
                    chart.plotArea.setY(rect[0].getY() - spacing);
                }
                break;
        }
        // Coordinates are truncated to whole pixels, e.g. 12.7 becomes 12.
        ctx.getLayoutContext().legendBox.setX((int)x);
        ctx.getLayoutContext().legendBox.setY((int)y);
        ctx.getLayoutContext().legendBox.setSize(labelSize);

        PointInt location2 = new PointInt(ctx.getLayoutContext().legendBox.getX(), ctx.getLayoutContext().legendBox.getY());
        return location2;
    }

    /**
     * Positions the legend and, unless it is laid out in a single row, shrinks the given bounds accordingly.
     */
    static PointInt positionSeriesLabels(Canvas g, ChartRenderContext ctx, Bounds[] rect) throws Exception {
        // Positions here use the chart's width and height from origin 0 rather than the chart
        // bounds.
        float x = 0, y = 0;
        // calculateLabelSize may set the single-row flag on the context, which each branch reads
        // below.
        LayoutBounds labelSize = calculateLabelSize(g, ctx, rect[0]);
        int chartHeight = ctx.getLayoutContext().getChart().getHeight();
        int chartWidth = ctx.getLayoutContext().getChart().getWidth();
        int margin = 10;
        int spacing = 8;
        ChartDefinition chart = ctx.getLayoutContext().getChart();
        switch (ctx.getAlignment()) {
            case 0: // Bottom
                x = (chartWidth - labelSize.getWidth()) / 2f;
                y = chartHeight - margin - labelSize.getHeight();
                // A single-row legend leaves the bounds and plot area unchanged.
                if(!ctx.isSingleRow()) {
                    rect[0].setHeight(rect[0].getHeight() - (labelSize.getHeight() + spacing));
                    chart.plotArea.setHeight(rect[0].getBottom() - chart.plotArea.getY());
                    // make area smaller
                    ctx.getLayoutContext().updatePlotArea();
                    Bounds plotBounds = ctx.getLayoutContext().legendArea;
                    // Trims the bounds only when the legend area's top lies inside the bottom band
                    // of the bounds that is one legend-area height deep.
                    if(rect[0].getBottom() > plotBounds.getY() && plotBounds.getY() > rect[0].getBottom() - plotBounds.getHeight())
                        rect[0].setHeight(plotBounds.getY() - rect[0].getY());
                }
                break;
            case 1: // Top right
                // The title font size is added only when the title is visible.
                x = chartWidth - margin - labelSize.getWidth();
                if(ctx.getLayoutContext().getChart().getTitle().isVisible()) {
                    y = margin + ctx.getLayoutContext().getChart().getTitle().getTextFormat().font.getSize() + spacing;
                } else {
                    y = margin;
                }
                if(!ctx.isSingleRow()) {
                    rect[0].setWidth(rect[0].getWidth() - (labelSize.getWidth() + spacing));
                    // Bounds more than three legend heights tall also move down below the legend.
                    if(rect[0].getHeight() > labelSize.getHeight() * 3) {
                        rect[0].setY(rect[0].getY() + (labelSize.getHeight() + spacing));
                        rect[0].setHeight(rect[0].getHeight() - (labelSize.getHeight() + spacing));
                    }
                }
                break;
            case 2: // Left
                x = margin;
                if(chart.getTitle().isVisible() && !chart.getTitle().isOverlay())
                    y = rect[0].getY() + (rect[0].getHeight() - spacing - labelSize.getHeight()) / 2;
                else
                    y = (chartHeight - labelSize.getHeight()) / 2f;
                // The same left-side shift of bounds and plot area as in positionLabels, applied
                // only to multi-row legends.
                if(!ctx.isSingleRow()) {
                    rect[0].setX(rect[0].getX() + labelSize.getWidth() + spacing);
                    rect[0].setWidth(rect[0].getWidth() - (labelSize.getWidth() + spacing));
                    if(rect[0].getX() - spacing - chart.plotArea.getX() > 0) {
                        chart.plotArea.setWidth(chart.plotArea.getWidth() - (rect[0].getX() - spacing - chart.plotArea.getX()));
                        chart.plotArea.setX(rect[0].getX() - spacing);
                    }
                }
                break;
            case 3: { //Floating
                // Floating coordinates are used directly, without scaling.
                float xPos = ctx.getLayoutContext().getFloatingX();
                float yPos = ctx.getLayoutContext().getFloatingY();

                ctx.getLayoutContext().legendBox.setX((int)xPos);
                ctx.getLayoutContext().legendBox.setY((int)yPos);
                ctx.getLayoutContext().legendBox.setSize(labelSize);

                PointInt location = new PointInt(ctx.getLayoutContext().legendBox.getX(), ctx.getLayoutContext().legendBox.getY());
                return location;
            }
            case 4: // Right
                x = chartWidth - margin - labelSize.getWidth();
                if(chart.getTitle().isVisible() && !chart.getTitle().isOverlay())
                    y = rect[0].getY() + (rect[0].getHeight() - spacing - labelSize.getHeight()) / 2;
                else
                    y = (chartHeight - labelSize.getHeight()) / 2f;
                if(!ctx.isSingleRow()) {
                    rect[0].setWidth(rect[0].getWidth() - (labelSize.getWidth() + spacing));
                    chart.plotArea.setWidth(rect[0].getRight() - chart.plotArea.getX());
                }
                break;
            case 5: // Top
                x = (chartWidth - labelSize.getWidth()) / 2f;
                // A zero title font size puts the box one margin from the top; title visibility is
                // not checked here.
                if(ctx.getLayoutContext().getChart().getTitle().getTextFormat().font.getSize() == 0)
                    y = margin;
                else
                    y = margin + ctx.getLayoutContext().getChart().getTitle().getTextFormat().font.getSize() + spacing;
                if(!ctx.isSingleRow()) {
                    rect[0].setY(rect[0].getY() + labelSize.getHeight() + spacing);
                    rect[0].setHeight(rect[0].getHeight() - (labelSize.getHeight() + spacing));
                    if(rect[0].getY() - spacing - chart.plotArea.getY() > 0) {
                        chart.plotArea.setHeight(chart.plotArea.getHeight() - (rect[0].getY() - spacing - chart.plotArea.getY()));
                        chart.plotArea.setY(rect[0].getY() - spacing);
                    }
                }
                break;
        }
        // The position, truncated to whole pixels, and the size are written to the layout
        // context's legendBox.
        ctx.getLayoutContext().legendBox.setX((int)x);
        ctx.getLayoutContext().legendBox.setY((int)y);
        ctx.getLayoutContext().legendBox.setSize(labelSize);

        PointInt location2 = new PointInt(ctx.getLayoutContext().legendBox.getX(), ctx.getLayoutContext().legendBox.getY());
        return location2;
    }

    /**
     * Size pass behind positionSeriesLabels; it may set the single-row flag and the fitting count
     * on the context.
     */
    private static LayoutBounds calculateLabelSize(Canvas g, ChartRenderContext ctx, Bounds rect) throws Exception {
        SizeF2 labelSize = getLabelSymbolSize(g, ctx);
        ChartDefinition chart = ctx.getLayoutContext().getChart();
        ctx.getLayoutContext();
        int margin = ctx.getMargin();
        int horzMargin = ctx.getSpacing();
        int vertMargin = ctx.getVerticalMargin();

        ctx.getLayoutContext().getChart().getSeriesCollection();
        int count = ctx.getLabels().getVisibleCount();

        int totalHSize;
        int totalVSize;
        // Vertical stacking applies to every alignment except 0 and 5, and to alignment 3 only
        // when the layout is vertical.
        if (ctx.getAlignment() != 5 && ctx.getAlignment() != 0 &&
                (ctx.getAlignment() != 3 || ctx.isVerticalLayout())) {

            // Integer third of the chart width; it limits both the text width and the final box
            // width.
            int quarter = chart.getWidth() / 3;

            int desHeight = (int) ((rect.getHeight() + 20) * 0.9f);
            // max size of a labels box
            int maxNumberWidth = MathUtil.floor(quarter - margin - labelSize.getWidth());
            SizeF2 maxSize = new SizeF2(maxNumberWidth, desHeight);
            SizeF2 itemSize = measureMaxSize(g, ctx, maxSize);
            // Sizes are rounded up with MathUtil.ceil, where calculatePointLabelSize truncates and
            // adds one.
            totalHSize = MathUtil.ceil(margin + labelSize.getWidth() + itemSize.getWidth());
            totalVSize = MathUtil.ceil(count * (itemSize.getHeight() + vertMargin));

            // just in case resulting size is too big
            if (totalHSize > quarter)
                totalHSize = quarter;
            // Same fallback as calculatePointLabelSize: fitting count to the context, height to
            // the summed label heights plus two margins, capped at the target.
            if (totalVSize > desHeight) {
                int[] tempHeight = { 0 };
                int fitting = countFittingLabels(g, ctx, maxSize, desHeight - 2 * margin, tempHeight);
                int labelHeight = tempHeight[0];
                ctx.setFittingCount(fitting);
                totalVSize = labelHeight + 2 * margin;
                if (totalVSize > desHeight)
                    totalVSize = desHeight;
            }
        } else {
            totalHSize = 0;
            totalVSize = 0;
            // Horizontal target: 90% of chart width by half the chart rect bottom less 10;
            // maxWidth keeps the full width before spacing and symbol are removed.
            SizeF2 desiredSize = new SizeF2(ctx.getLayoutContext().getChart().getWidth() * 0.9f, ctx.getLayoutContext().getChart().getChartRect().getBottom() / 2 - 10);

            int maxWidth = MathUtil.ceil(desiredSize.getWidth());
            desiredSize.setWidth(desiredSize.getWidth() - 2 * ctx.getSpacing());
            desiredSize.setWidth(desiredSize.getWidth() - labelSize.getWidth());
            SizeF2 itemSize = measureMaxSize(g, ctx, desiredSize);
            int maxWidthColumn = MathUtil.ceil(labelSize.getWidth() + itemSize.getWidth());
            // Whole columns that fit in maxWidth, at least one.
            int columns = maxWidth / maxWidthColumn;
            if(columns == 0)
                columns = 1;
            SizeF2 maxsize = measureTotalSize(g, ctx, desiredSize);
            // One-row width from the summed text widths of measureTotalSize plus one symbol per
            // label.
            int maxWidth2 = MathUtil.ceil(labelSize.getWidth() * count + maxsize.getWidth());

            if (maxWidth2 <= maxWidth) {
                // A single row adds margin and spacing twice per label: 200 pixels with margin 10,
                // spacing 5 and 4 labels give 200 + 15 × 4 × 2 = 320.
                totalHSize = (int) (maxWidth2 + (margin + horzMargin) * count * 2);
                if(ctx.getLabels().isCustomSymbol()) {
                    // Custom symbols add 3 plus a third of the longest text length per label, by
                    // integer division: a 20-character longest text adds 3 + 6 = 9 per label, and
                    // a border adds 2 more.
                    totalHSize = totalHSize + (count * (3 + (getMaxTextLength(g, ctx) / 3)));
                    if (ctx.hasBorder())
                        totalHSize += 2;
                }
                ctx.setSingleRow(true);

                // The row is capped at the target width, and its height is the tallest label plus
                // two margins.
                if (totalHSize > maxWidth)
                    totalHSize = maxWidth;

                totalVSize = MathUtil.ceil((double)(maxsize.getHeight() + 2 * margin));
            } else {
                // Grid width covers all columns plus margin and spacing; height is rows × (item
                // height rounded up + spacing) + two margins, e.g. 10 labels in 4 columns with
                // 14-pixel items, spacing 5 and margin 10 give 3 × 19 + 20 = 77.
                totalHSize = (int) (margin + columns * maxWidthColumn + horzMargin);
                // determine how many rows will be in the same columns
                totalVSize = MathUtil
                             .ceil((double)(((float) count / (float) columns))) *
                             (MathUtil.ceil((double)(itemSize.getHeight())) + horzMargin) + 2 * margin;
                // recalculating totalHeight and columns (rows) to avoid extra space in legend area
                int maxHeight = chart.getChartRect().getBottom() / 2 - 10;
                // Above half the chart rect bottom less 10, rows are added one at a time, index
                // stepping by columns, until the height passes the limit or every label is
                // covered. With limit 50, 4 columns and 19-pixel rows, y goes 20, 39, 58 and stops
                // with index 12.
                if (totalVSize > maxHeight) {
                    int y = 0;
                    int index = 0;
                    while (y <= maxHeight && index <= count) {
                        y = MathUtil.ceil((double)(((float) index / (float) columns)))
                            * ((int) MathUtil.ceil((double)(itemSize.getHeight())) + horzMargin) + 2 * margin;
                        index += columns;
                    }

                    // When labels remain and the last row overshot, that row is dropped: with 20
                    // labels the height is 58 − 19 = 39. When every label was covered (10 labels,
                    // say), y itself is used, 58, even above the limit; the cap below still
                    // applies.
                    if ((index < count) && (y != maxHeight)) {
                        if (y > maxHeight)
                            totalVSize = y - ((int) MathUtil.ceil((double)(itemSize.getHeight())) + horzMargin);
                    } else {
                        totalVSize = y;
                    }
                }
            }
            // The height never exceeds the chart rect bottom less 20.
            if (totalVSize > chart.getChartRect().getBottom() - 20)
                totalVSize = chart.getChartRect().getBottom() - 20;
        }
        return new LayoutBounds((int)totalHSize, (int)totalVSize);
    }

    /**
     * Total width of all visible labels and their greatest height; also records each label's size in the context.
     */
    static SizeF2 measureTotalSize(Canvas g, ChartRenderContext ctx, SizeF2 rect) throws Exception {
        ChartDefinition chart = ctx.getLayoutContext().getChart();
        ShapeCollection labels = ctx.getLabels();
        SizeF2 labelSize = new SizeF2(0.0F, 0.0F);
        int horzMargin = (int) ctx.getSpacing();

        // The list is rebuilt on each call, one entry per visible label in label order, holding
        // the padded width before the image-type extras and the leading adjustment.
        ctx.labelSizes = new ArrayList<>();

        // label's size
        for (int i = 0; i < labels.getCount(); i++) {
            String text = labels.get(i).getText();
            if(labels.get(i).isHidden())
                continue;

            SizeF2 s = MathUtil.measureString(g, chart.isRenderForPdf(), text, labels.get(i).getFont(), rect);
            // Each label is padded by the spacing on both sides.
            s.setWidth(s.getWidth() + 2 * horzMargin);

            ListHelper.add(ctx.labelSizes, new SizeF2(s.getWidth(), s.getHeight()));

            // Image type 2 widens small fonts by text length: 20 characters with spacing 5 add 20
            // at size ≤ 6, 10 at size ≤ 8 and 20 × 0.5 = 10 at size ≤ 10.
            if (chart.getSettings().getImageType() == 2 && labels.get(i).getFont().getSize() <= 10) {
                if (labels.get(i).getFont().getSize() <= 6)
                    s.setWidth(s.getWidth() + (text.length() * horzMargin) / 5.0f);
                else if (labels.get(i).getFont().getSize() <= 8)
                    s.setWidth(s.getWidth() + (text.length() * horzMargin) / 10.0f);
                else if (labels.get(i).getFont().getSize() <= 10)
                    s.setWidth(s.getWidth() + (text.length() * 0.5f));
            }

            // The AWT font's leading is taken off each height, so rows are measured without
            // inter-line leading.
            FontMetrics metrics = MathUtil.getGraphics().getFontMetrics(labels.get(i).getFont().toAwtFont());
            s.setHeight(s.getHeight() - metrics.getLeading());
            // Widths add up across labels while the height keeps the maximum.
            labelSize.setWidth(labelSize.getWidth() + s.getWidth());

            if (labelSize.getHeight() < s.getHeight())
                labelSize.setHeight(s.getHeight());
        }
        return labelSize;
    }

    static SizeF2 getLabelSymbolSize(Canvas g, ChartRenderContext ctx) {
        // A custom symbol uses the context's symbol size; otherwise width is the context's level
        // and height its size.
        if (ctx.getLabels().isCustomSymbol())
            return ctx.getSymbolSize();
        else
            return new SizeF2(ctx.getLevel(), ctx.getSize());
    }

    /**
     * Greatest width and height among the visible labels.
     */
    static SizeF2 measureMaxSize(Canvas g, ChartRenderContext ctx, SizeF2 rect) throws Exception {
        ChartDefinition chart = ctx.getLayoutContext().getChart();
        // The passed size is copied and bounds the layout rectangle of every measurement.
        SizeF2 relativeSize = new SizeF2(rect.getWidth(), rect.getHeight());
        ShapeCollection labels = ctx.getLabels();
        SizeF2 labelSize = new SizeF2(0.0F, 0.0F);
        int horzMargin = (int) ctx.getSpacing();

        // Legend entries, when present, can override the text options per label index.
        LegendEntryCollection lec = chart.getChartModel().getLegend().getLegendEntries();
        // label's size
        for (int i = 0; i < labels.getCount(); i++) {
            ChartLabel label = labels.get(i);
            String text = label.getText();
            if(label.isHidden())
                continue;

            SizeF2 s;
            // Rich text is measured by a LineLayouter over the label's rich text, with options
            // from the label's font source.
            if (label.isRichText()) {
                LayoutAlignment alignment = new LayoutAlignment();
                alignment.setAlignment(0);
                alignment.setLineAlignment(0);
                RectangleF2 textRect = new RectangleF2(0, 0, relativeSize.getWidth(), relativeSize.getHeight());
                LineLayouter layouter = new LineLayouter(textRect, alignment, label.getRichText(), label.getFont(), label.isComplexScript());
                TextOptions to = TypeCastHelper.castTo(label.getFontSource(), TextOptions.class);
                layouter.textOptions = to;
                layouter.warningCallback = chart.getSettings().getWarningCallback();
                s = layouter.measure(g, chart.isRenderForPdf()).getSize();
            } else {
                // Plain text starts from the legend font's options; a legend entry at the same
                // index i, counting hidden labels, that has a font of its own replaces them.
                TextOptions to = TypeCastHelper.castTo(chart.getChartModel().getLegend().getFont(), TextOptions.class);
                boolean f = false;
                if(lec != null) {
                    if(lec.get(i) != null) {
                        Font font = lec.get(i).getFont();
                        if(font != null)
                            to = TypeCastHelper.castTo(font, TextOptions.class);
                    }
                }
                f = to != null;
                if(f) {
                    // The layouter path is taken when the options exist and either their far-east
                    // or latin font name differs from the label's font name.
                    f = !StringHelper.areEqual(to.getFarEastName(), label.getFont().getName()) || !StringHelper.areEqual(to.getLatinName(), label.getFont().getName());
                }
                // Text with far-east characters also needs the font registry to confirm the
                // far-east font can render it.
                if(f && LineLayouter.hasFarEastText(label.getText()))
                    f = FontRegistry.getInstance().canRender(to.getFarEastName(), label.getFont().getStyle(), label.getText());
                // Measures a single-run TextBlock with font fallback turned off.
                if(f) {
                    LayoutAlignment alignment = new LayoutAlignment();
                    alignment.setAlignment(0);
                    alignment.setLineAlignment(0);
                    RectangleF2 textRect = new RectangleF2(0, 0, relativeSize.getWidth(), relativeSize.getHeight());
                    TextBlock textBlock = new TextBlock();
                    textBlock.addRun(label.getText(), label.getFont(), label.getColor(), label.getTextFormat(), 2);
                    LineLayouter layouter = new LineLayouter(textRect, alignment, textBlock, label.getFont(), label.isComplexScript());
                    layouter.textOptions = to;
                    layouter.warningCallback = chart.getSettings().getWarningCallback();
                    layouter.useFontFallback = false;
                    s = layouter.measure(g, chart.isRenderForPdf()).getSize();
                }
                else {
                    // All other plain labels use the simple string measurement.
                    s = MathUtil.measureString(g, chart.isRenderForPdf(), text, label.getFont(), relativeSize);
                }
            }

            // Padding and image-type extras match measureTotalSize, so both measures agree on each
            // label's width.
            s.setWidth(s.getWidth() + 2 * horzMargin);
            if (chart.getSettings().getImageType() == 2 && labels.get(i).getFont().getSize() <= 10) {
                if (labels.get(i).getFont().getSize() <= 6) {
                    s.setWidth(s.getWidth() + (text.length() * horzMargin) / 5.0f);
                }
                else if (labels.get(i).getFont().getSize() <= 8) {
                    s.setWidth(s.getWidth() + (text.length() * horzMargin) / 10.0f);
                }
                else if (labels.get(i).getFont().getSize() <= 10) {
                    s.setWidth(s.getWidth() + (text.length() * 0.5f));
                }
            }

            FontMetrics metrics = MathUtil.getGraphics().getFontMetrics(labels.get(i).getFont().toAwtFont());
            // Leading is removed as in measureTotalSize; width and height maxima are kept
            // independently.
            s.setHeight(s.getHeight() - metrics.getLeading());
            if (labelSize.getWidth() < s.getWidth())
                labelSize.setWidth(s.getWidth());
            if (labelSize.getHeight() < s.getHeight())
                labelSize.setHeight(s.getHeight());
        }
        return labelSize;
    }

    /**
     * Counts the visible labels that fit into the given height and stores their total height in lh[0].
     */
    private static int countFittingLabels(Canvas g, ChartRenderContext ctx, SizeF2 size, int height, int[] lh) throws
            Exception {
        ChartDefinition chart = ctx.getLayoutContext().getChart();
        // Each label is measured within the given size; the height argument is the space being
        // filled.
        SizeF2 relativeSize = new SizeF2(size.getWidth(), size.getHeight());
        ShapeCollection labels = ctx.getLabels();
        int vertMargin = ctx.getVerticalMargin();
        int columns = 0;
        // lh[0] is reset, then gains the rounded-up height plus vertical margin of every visible
        // label, including those past the limit.
        lh[0] = 0;
        for (int i = 0; i < labels.getCount(); i++) {
            ChartLabel label = labels.get(i);
            String text = label.getText();
            if(label.isHidden())
                continue;

            // Plain measurement runs first and is replaced by the layouter result for rich text.
            SizeF2 s = MathUtil.measureString(g, chart.isRenderForPdf(), text, labels.get(i).getFont(), relativeSize);
            if (label.isRichText()) {
                LayoutAlignment alignment = new LayoutAlignment();
                alignment.setAlignment(0);
                alignment.setLineAlignment(0);
                RectangleF2 textRect = new RectangleF2(0, 0, relativeSize.getWidth(), relativeSize.getHeight());
                LineLayouter layouter = new LineLayouter(textRect, alignment, label.getRichText(), label.getFont(), label.isComplexScript());
                TextOptions to = TypeCastHelper.castTo(label.getFontSource(), TextOptions.class);
                layouter.textOptions = to;
                layouter.warningCallback = chart.getSettings().getWarningCallback();
                s = layouter.measure(g, chart.isRenderForPdf()).getSize();
            }

            FontMetrics metrics = MathUtil.getGraphics().getFontMetrics(labels.get(i).getFont().toAwtFont());
            s.setHeight(s.getHeight() - metrics.getLeading());
            // The count grows only while some height remains, and once the total reaches the limit
            // no later label counts: with height 100 and 25 pixels per label, totals 25, 50 and 75
            // count and 100 leaves nothing, so 3 labels fit.
            lh[0] += MathUtil.ceil((double)(s.getHeight() + vertMargin));
            if (height - lh[0] > 0)
                columns++;
        }

        return columns;
    }

    /**
     * Longest text length in characters among visible labels; 0 when all are hidden or there are
     * none.
     */
    static int getMaxTextLength(Canvas g, ChartRenderContext ctx) {
        ctx.getLayoutContext().getChart();
        ShapeCollection labels = ctx.getLabels();
        int maxLen = 0;

        for (int i = 0; i < labels.getCount(); i++) {
            ChartLabel label = labels.get(i);
            String text = label.getText();
            if(label.isHidden())
                continue;

            if (text.length() > maxLen) {
                maxLen = text.length();
            }
        }
        return maxLen;
    }

    /**
     * Same row-or-grid algorithm as layoutSeriesLabels, except that count includes hidden labels,
     * width is capped at the chart's maximum legend width, a single row can span several text
     * lines, and entries use drawLegendEntry with far-east and sub- or superscript handling.
     */
    static void layoutDataLabels(Canvas g, ChartRenderContext ctx, boolean move, ChartPoint point) throws Exception {
        ctx.getLayoutContext().updatePlotArea();

        ShapeCollection labels = ctx.getLabels();
        int count = labels.getCount();
        ChartDefinition chart = ctx.getLayoutContext().getChart();
        ctx.getLayoutContext().refresh();
        float maxItemWidth = chart.getHeight() / 3.0F;
        SizeF2 labelSize = getLabelSymbolSize(g, ctx);
        int margin = ctx.getMargin();
        int spacing = ctx.getSpacing();
        float minSpacing = ctx.getMinSpacing();
        ctx.getMinHorizontalSpacing();
        int lineCount = 1;

        int width = ctx.getLayoutContext().legendArea.getWidth();
        int height = ctx.getLayoutContext().legendArea.getHeight();
        // The layout width never exceeds the chart's maximum legend width.
        if(width > (ctx.getLayoutContext().getChart().getMaxLegendWidth()))
            width = ctx.getLayoutContext().getChart().getMaxLegendWidth();

        float hGaps = 0;
        float vGaps = 0;
        SizeF2 totalSize = SizeF2.empty();
        int totalSizeWidth = 0;
        SizeF2 maxItemSize = SizeF2.empty();

        SizeF2 maxNumberSize = measureTotalSize(g, ctx, new SizeF2(chart.getWidth(), chart.getHeight()));
        int totalHSize = (int) (labelSize.getWidth() * count + maxNumberSize.getWidth());
        // Rows the tallest label needs, with 0.1 of a line tolerated: a height of 13 with size 12
        // gives ceil(1.08 − 0.1) = 1, and 25 gives ceil(2.08 − 0.1) = 2.
        int rowCount = (int) FloatMath.ceiling((maxNumberSize.getHeight() / ctx.getSize()) - 0.1f);
        boolean singleRow = false;
        boolean useExtraMargin = false;
        int columns = 0;
        if (totalHSize <= width - margin) {
            columns = count;
            int rows = 1;
            // Multi-line labels in a single row divide the leftover height by that row count.
            if(rowCount > 1)
                rows = rowCount;
            hGaps = (float) (width - margin - totalHSize) / columns;
            vGaps = (height - ctx.getSize() * rows) / rows;
            singleRow = true;
            if(hGaps > columns && ctx.isExpanded()) {
                hGaps = (float) (width - 2 * margin - totalHSize) / columns;
                useExtraMargin = true;
            }
            // With two or more columns the leftover width is split into columns + 1 equal gaps,
            // giving space at both ends and between entries: width 300, total 200 and 4 columns
            // give 20. This replaces any earlier gap, the extra-margin one included.
            if(columns >= 2)
                hGaps = (float)(width - totalHSize) / (columns + 1);
        } else {
            int availableWidth = width - margin;
            // The text limit also leaves one spacing between symbol and text.
            int maxNumberWidth = availableWidth - (int) labelSize.getWidth() - spacing;
            maxItemSize = new SizeF2(maxNumberWidth, maxItemWidth);

            totalSize = measureMaxSize(g, ctx, maxItemSize);
            totalSizeWidth = (int) (labelSize.getWidth() + totalSize.getWidth());
            columns = MathUtil.floor(((float)availableWidth / totalSizeWidth));
            if(columns < 1)
                columns = 1;
            int rows;
            if(ctx.getLayoutContext().isManualLayout() && ctx.getRowCount() > 0 && columns == 1)
                rows= ctx.getRowCount();
            else
                rows = MathUtil.ceil(((float)count / columns));
            if(!ctx.getLayoutContext().isManualLayout()) {
                float h = (height - totalSize.getHeight() * rows) / (rows);
                if(columns < count && h < 0 && fitsInWidth(ctx, (width - margin), columns + 1, labelSize.getWidth())) {
                    columns++;
                    rows = MathUtil.ceil(((float)count / columns));
                    // When the extra column fits every label into one row, drawing switches to
                    // single-row mode.
                    if(rows == 1) {
                        singleRow = true;
                    }
                }
            }

            if (rows > 1 && columns > rows) {
                int newCol = (int) Math.ceil((float)count / (float)rows);
                if (newCol < columns) {
                    columns = newCol;
                }
            }

            // Fitting rows round to nearest here: 100 / 15 = 6.67 gives 7. The 15% allowance then
            // gives floor(6.67 + 1.05) = 7, and it is kept at least at maxRows.
            int maxRows = (int) MathUtil.floor(((float) height / totalSize.getHeight()) + 0.5f);

            // limits the rows to what fits in the height plus 15%
            int maxRow2 = MathUtil.floor(((float) height / (float)totalSize.getHeight()) + maxRows * 0.15f);
            if ( maxRow2 < maxRows )
                maxRow2 = maxRows;

            if (maxRow2 == 0)
                rows = 1;
            else if (rows > maxRow2)
                rows = maxRow2;

            hGaps = (float) (availableWidth - totalSizeWidth * columns) / (columns);
            vGaps = (height - totalSize.getHeight() * rows) / (rows);
            // A gap more negative than a quarter of the context size drops one row: with size 12
            // the threshold is −3.
            if(rows > 1 && vGaps < -ctx.getSize() / 4) {
                rows--;
                vGaps = (height - totalSize.getHeight() * rows) / (rows);
            }
            lineCount = MathUtil.ceil(totalSize.getHeight() / ctx.getSize());
        }
        if (hGaps < 0)
            hGaps = 0;

        if (lineCount <= 1 && vGaps < minSpacing)
            vGaps = minSpacing;

        float x;
        float y;

        x = ctx.getLayoutContext().legendArea.getX() + margin;
        // A single row with several columns starts one full gap in, matching the columns + 1
        // split; otherwise half a gap, plus the extra margin when reserved.
        if (singleRow && columns >= 2)
            x = x + hGaps;
        else {
            if (useExtraMargin)
                x += margin;
            x = x + hGaps / 2;
        }

        // A positive gap starts the row half a gap down, less half a pixel.
        if (vGaps > 0)
            y =  ctx.getLayoutContext().legendArea.getY() + (vGaps / 2 - 0.5f);
        else
        {
            y =  ctx.getLayoutContext().legendArea.getY() + vGaps / 2;
            // do not cut numbers by the bottom of a chart area
            if (y + ctx.getSize() > chart.getHeight())
                y -= 0.5f;
        }

        GraphicsState2 state = g.save();

        g.resetTransform();
        g.setClip(ctx.getLayoutContext().legendArea);

        Range2 range = new Range2(Range2.getDefault());

        chart.getChartModel().getLegend().getLegendEntries();
        // No hidden-label check here; row breaks below follow the label index i.
        for (int i = 0; i < labels.getCount(); i++) {
            ChartLabel label = labels.get(i);
            if (y > ctx.getLayoutContext().legendArea.getBottom())
                break;

            // drawLegendEntry assigns this label's symbol geometry inside the symbol rect.
            drawLegendEntry(g, ctx, new RectangleF2(x, y, labelSize.getWidth(), labelSize.getHeight()), label);
            String s = label.getText();
            PointF2 textPos = new PointF2(x + labelSize.getWidth() + spacing, y);

            // shift the text when it is shown as subscript or superscript
            if(label.getTextFormat().isSubscript() || label.getTextFormat().isSuperscript()){
                Font2 numberFont = label.getNumberFont();
                // Line height of the number font, with its ascent, descent and line spacing scaled
                // from font-family units by the em height.
                float numberLineSpacing = (float)Math.ceil(g.getTextMetrics().getHeight(numberFont));
                float aboveStepSize = numberLineSpacing * numberFont.getFamily().getAscent(numberFont.getStyle()) / numberFont.getFamily().getEmHeight(numberFont.getStyle());
                float underStepSize = numberLineSpacing * numberFont.getFamily().getDescent(numberFont.getStyle()) / numberFont.getFamily().getEmHeight(numberFont.getStyle());
                float lineSpacing = numberLineSpacing * numberFont.getFamily().getLineSpacing(numberFont.getStyle()) / numberFont.getFamily().getEmHeight(numberFont.getStyle());
                float numberGap = lineSpacing - aboveStepSize - underStepSize;

                // Baseline of the number font's first line, shifted by half the difference between
                // line spacing and measured height.
                float yFirstString = textPos.getY() - (lineSpacing - numberLineSpacing) / 2 + aboveStepSize;

                Font2 nameFont = label.getFont();
                float nameLineSpacing = (float)Math.ceil(g.getTextMetrics().getHeight(nameFont));
                float nameStepSize = nameLineSpacing * nameFont.getFamily().getDescent(nameFont.getStyle()) / nameFont.getFamily().getEmHeight(nameFont.getStyle());
                float aboveNameSize = nameLineSpacing * nameFont.getFamily().getAscent(nameFont.getStyle()) / nameFont.getFamily().getEmHeight(nameFont.getStyle());
                float underNameSize = nameLineSpacing * nameFont.getFamily().getLineSpacing(nameFont.getStyle()) / nameFont.getFamily().getEmHeight(nameFont.getStyle()) - aboveNameSize - nameStepSize;

                // The text moves up by the name font's ascent, one pixel, and the offset as a
                // percentage of the number line height: an offset of 30 with a 20-pixel line moves
                // it 6 pixels further up.
                textPos.setY(yFirstString - aboveNameSize - 1.0F - (float)(label.getTextFormat().getOffset() / 100.0 * numberLineSpacing));
            }

            if (singleRow) {
                // Single-row rich text gets a rectangle of Integer.MAX_VALUE width and height at
                // the text position.
                if (label.isRichText()) {
                    LayoutAlignment alignment = new LayoutAlignment();
                    alignment.setAlignment(0);
                    alignment.setLineAlignment(0);
                    RectangleF2 rect = new RectangleF2(textPos.getX(), textPos.getY(), Integer.MAX_VALUE, Integer.MAX_VALUE);
                    LineLayouter layouter = new LineLayouter(rect, alignment, label.getRichText(), label.getFont(), label.isComplexScript());
                    TextOptions to = TypeCastHelper.castTo(label.getFontSource(), TextOptions.class);
                    layouter.textOptions = to;
                    layouter.warningCallback = chart.getSettings().getWarningCallback();
                    layouter.draw(g, chart.isRenderForPdf());
                } else {
                    TextOptions to = TypeCastHelper.castTo(label.getFontSource(), TextOptions.class);
                    // Far-east text whose font the registry can render is drawn through a
                    // single-run TextBlock without font fallback; other text goes straight to
                    // drawString.
                    if(to != null && LineLayouter.hasFarEastText(label.getText()) && FontRegistry.getInstance().canRender(to.getFarEastName(), label.getFont().getStyle(), label.getText())) {
                        LayoutAlignment alignment = new LayoutAlignment();
                        alignment.setAlignment(0);
                        alignment.setLineAlignment(0);
                        RectangleF2 rect = new RectangleF2(textPos.getX(), textPos.getY(), Integer.MAX_VALUE, Integer.MAX_VALUE);
                        TextBlock textBlock = new TextBlock();
                        textBlock.addRun(label.getText(), label.getFont(), label.getColor(), label.getTextFormat(), 2);
                        LineLayouter layouter = new LineLayouter(rect, alignment, textBlock, label.getFont(), label.isComplexScript());
                        layouter.textOptions = to;
                        layouter.warningCallback = chart.getSettings().getWarningCallback();
                        layouter.useFontFallback = false;
                        layouter.draw(g, chart.isRenderForPdf());
                    } else
                        g.drawString(label.getText(), label.getFont(), new SolidBrush2(label.getColor()),
                                textPos.getX(), textPos.getY(), range);
                }
                // Measures the drawn text to advance x, with the same one-line minimum height and
                // image-type extra as layoutSeriesLabels.
                LayoutBounds lr = ctx.getLayoutContext().legendArea.getSize();
                if(lr.getHeight() < ctx.getSize())
                    lr.setHeight(MathUtil.round(ctx.getSize() + 1f));
                SizeF2 size = MathUtil.measureString(g, chart.isRenderForPdf(), s, label.getFont(), BitmapDecoder.toSizeF(lr));
                x = (x + (labelSize.getWidth() + size.getWidth() + 2 * spacing));
                if (chart.getSettings().getImageType() == 2 && label.getFont().getSize() <= 8) {
                    // Extra spacing for small fonts with image type 2
                    if (label.getFont().getSize() <= 6)
                        x += (s.length() / 5.0f) * spacing;
                    else if (label.getFont().getSize() <= 8)
                        x += (s.length() / 10.0f) * spacing;
                }
                x = x + hGaps;
            } else {
                // Grid cells use the measuring limit as the text box; its width is rounded up, its
                // height is not.
                float w1 = MathUtil.ceil(maxItemSize.getWidth());
                float h1 = maxItemSize.getHeight();

                RectangleF2 r = new RectangleF2(textPos.getX(), textPos.getY(), w1, h1);

                if (label.isRichText()) {
                    LayoutAlignment alignment = new LayoutAlignment();
                    alignment.setAlignment(0);
                    alignment.setLineAlignment(0);
                    LineLayouter layouter = new LineLayouter(r, alignment, label.getRichText(), label.getFont(), label.isComplexScript());
                    TextOptions to = TypeCastHelper.castTo(label.getFontSource(), TextOptions.class);
                    layouter.textOptions = to;
                    layouter.warningCallback = chart.getSettings().getWarningCallback();
                    layouter.draw(g, chart.isRenderForPdf());
                } else {
                    String str = label.getText();
                    Font2 f = label.getFont();
                    TextOptions to = TypeCastHelper.castTo(label.getFontSource(), TextOptions.class);
                    if(to != null && LineLayouter.hasFarEastText(str) && FontRegistry.getInstance().canRender(to.getFarEastName(), f.getStyle(), str)) {
                        LayoutAlignment alignment = new LayoutAlignment();
                        alignment.setAlignment(0);
                        alignment.setLineAlignment(0);
                        TextBlock textBlock = new TextBlock();
                        textBlock.addRun(str, f, label.getColor(), label.getTextFormat(), 2);
                        LineLayouter layouter = new LineLayouter(r, alignment, textBlock, f, label.isComplexScript());
                        layouter.textOptions = to;
                        layouter.warningCallback = chart.getSettings().getWarningCallback();
                        layouter.useFontFallback = false;
                        layouter.draw(g, chart.isRenderForPdf());
                    } else
                        g.drawStringInRect(str, f, new SolidBrush2(label.getColor()), r, range);
                }

                x = (x + totalSizeWidth + hGaps);
                // Row breaks use the label index, so hidden labels also fill row slots.
                if ((i + 1) % columns == 0) {
                    x = ctx.getLayoutContext().legendArea.getX() + margin + hGaps / 2;
                    y = (y + totalSize.getHeight() + vGaps);
                }

                // Drawing ends when the next row's middle passes the legend area's bottom, as in
                // layoutSeriesLabels.
                if (y + totalSize.getHeight() / 2 > ctx.getLayoutContext().legendArea.getBottom())
                    break;
            }
        }

        // Restores the transform and clip saved before the loop.
        g.restore(state);
    }

    /**
     * Sets symbol geometry for one legend entry; line pen widths are capped by a size index taken
     * from the label's number font.
     */
    static void drawLegendEntry(Canvas g, ChartRenderContext ctx, RectangleF2 rect, ChartLabel label) throws Exception {
        int sizeIndex = getFontSizeIndex(label.getNumberFont());

        // Kind 2 labels only get a horizontal line through the middle of the rect, set on the
        // owner's line renderer.
        if (label.getKind() == 2) {
            PointF2 px = new PointF2(rect.getX(), rect.getY() + rect.getHeight() / 2);
            PointF2 py = new PointF2(rect.getRight(), rect.getY() + rect.getHeight() / 2);

            LineSegment ls = (LineSegment)label.getOwner().getLine().getRenderer();
            // A renderer wider than the size index has its pen narrowed to it, e.g. a width-5 line
            // with an 8-point number font (index 3) becomes 3.
            if (ls.getWidth() > sizeIndex) {
                ls.getPen().setWidth((double) sizeIndex);
            }

            ls.setPoints(px, py);
        } else if(label.getKind() == 1) {
            // Kind 1 labels take their geometry from the label's series point; labels of any other
            // kind get nothing.
            ChartPoint point = label.getPoint();

            LineSegment ls = (LineSegment)point.getLine().getRenderer();
            if (ls.getWidth() > sizeIndex) {
                ls.getPen().setWidth((double) sizeIndex);
            }

            if (point.isFilledSymbol()) {
                // Filled symbols become a square with the context's level as side, centred
                // vertically; the same path goes to the point's border and the line renderer.
                float minimumSize = ctx.getLevel();
                rect = new RectangleF2(rect.getX(), rect.getY() + (rect.getHeight() - minimumSize) / 2.0f, minimumSize, minimumSize);
                GraphicsPath2 path = new GraphicsPath2();
                path.addRectangle(rect);
                point.getBorder().setPath(path);
                ls.setPath(path);
            } else if (point.isLineType()) {
                // set start and end points of the line and place the marker
                if (ls.isVisible()) {
                    ls.setLine(rect.getX(), rect.getY() + rect.getHeight() / 2, rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight() / 2);
                }

                // Symbol 1 gets no marker position.
                if (point.getMarker().getSymbol() != 1) {
                    float x = rect.getX() + rect.getWidth() / 2;
                    float y = rect.getY() + rect.getHeight() / 2;

                    float radius;
                    // The radius is symbolRatio of the rect height by default or when the marker
                    // size is larger, and the marker size when smaller, so it never exceeds that
                    // default.
                    if(point.getMarker().getSize() == 0)
                        radius = rect.getHeight() * ChartConstants.symbolRatio;
                    else if (point.getMarker().getSize() <= rect.getHeight() * ChartConstants.symbolRatio)
                        radius  = point.getMarker().getSize();
                    else
                        radius = rect.getHeight() * ChartConstants.symbolRatio;

                    point.getMarker().setLocation(x, y, radius);
                }
            } else {
                // Other series get a bar the full rect width and the context's level high, centred
                // vertically and rounded.
                float w = rect.getWidth();
                float minimumSize = ctx.getLevel();
                RectangleF2 gr = new RectangleF2(rect.getX(), rect.getY() + rect.getHeight() / 2 - minimumSize / 2f, w, minimumSize);
                gr = MathUtil.roundRect(gr);

                point.getBorder().setRectangle(gr);
                ls.setRectangle(gr);
            }
        }
    }

    /**
     * Maps font size to an index: 11 gives 6, 16 gives 8 and 20 gives 12; above 15 it is the size
     * minus 8, truncated.
     */
    private static int getFontSizeIndex(Font2 font2) {
        int sizeIndex;
        float fontSize = font2.getSize();
        if (fontSize <= 4) {
            sizeIndex = 1;
        } else if (fontSize <= 6) {
            sizeIndex = 2;
        } else if (fontSize <= 8) {
            sizeIndex = 3;
        } else if (fontSize <= 9) {
            sizeIndex = 4;
        } else if (fontSize <= 10) {
            sizeIndex = 5;
        } else if (fontSize <= 12) {
            sizeIndex = 6;
        } else if (fontSize <= 13) {
            sizeIndex = 7;
        } else if (fontSize <= 15) {
            sizeIndex = 8;
        } else {
            sizeIndex = (int) (fontSize - 8);
        }
        return sizeIndex;
    }

    /**
     * Checks whether every row of labels, in measureTotalSize's order, fits the width at the given
     * column count; callers pass the symbol width as spacing.
     */
    private static boolean fitsInWidth(ChartRenderContext ctx, int width, int columns, float spacing) {
        float maxNumberWidth = 0;
        // The widest recorded label, truncated to whole pixels, is the width of every column
        // except the last one in a row.
        for(int i = 0; i < ctx.labelSizes.size(); i++) {
            SizeF2 size = (SizeF2) ctx.labelSizes.get(i);
            if((int)size.getWidth() > maxNumberWidth)
                maxNumberWidth = (int)size.getWidth();
        }
        // Each row adds spacing per column, the widest width for inner columns and the label's own
        // width for the last: widths 50, 60, 40, 70 in 2 columns with spacing 10 give rows of 10 +
        // 70 + 10 + 60 = 150 and 160, so width 155 fails. A short final row counts its last label
        // at the widest width.
        for(int row = 0; row < ctx.labelSizes.size(); row += columns) {
            float totalSpace = 0;
            for(int column = 0; column < columns && row + column < ctx.labelSizes.size(); column++) {
                totalSpace += spacing;
                if(column < columns - 1)
                    totalSpace += maxNumberWidth;
                else
                    totalSpace = totalSpace + ((SizeF2) ctx.labelSizes.get(row + column)).getWidth();
            }
            // Any one row over the width rejects the column count; an empty list accepts it.
            if(totalSpace > width)
                return false;
        }
        return true;
    }

}
