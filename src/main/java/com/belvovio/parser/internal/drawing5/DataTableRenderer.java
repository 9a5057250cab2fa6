/*
 * Draws a chart's data table under the plot area: a header row of category labels, optional rows
 * of grouped multi-level categories, and one row per legend entry holding the series name, an
 * optional legend key and each point's formatted value, with grid lines drawn per the table's
 * border flags. calculateLayoutHeight measures the header and stores its height in the view's data
 * table layout, and drawDataTable reads that stored height to place header text and vertical
 * header lines, so the measurement has to run before drawing. measureLegend derives a label-column
 * size from series names. All drawing goes through static methods with the ChartView passed along,
 * and instances carry no state.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.core.drawing.charts.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.core.drawing.charts.ms.System.ObjectUtils;

class DataTableRenderer extends ObservableBase {
    public DataTableRenderer() {
    }

    /**
     * x and y are the top-left corner of the value grid; the series-name column lies to the left
     * of x, sized by the layout's label size, and chartMaxWidth is split evenly among the
     * categories.
     */
    static void drawDataTable(int x, int y, int chartMaxWidth, boolean hasLegend, ChartView view) {
        if (!view.getChart().hasDataTable()) {
            return;
        }
        DataTable dataTable = (DataTable) view.getChart().getChartDataTable();
        // Spacing scales with the font: the width of "a" times the axis label offset, divided by
        // 300 in integer math; a 6-pixel "a" with offset 100 gives 600 / 300 = 2.
        int lineHeight = TextMeasurer2.measureText("a", view.getDataTableLayout().getFont())
                .copy().getWidth() * view.getPrimaryAxis().getLabelOffset() / 300;
        Size2 dataTableLabelSize = view.getDataTableLayout().getLabelSize().copy();
        int maxWidth = chartMaxWidth;
        // Total table height is the header row (row offset) plus the stacked series rows below it.
        int height = dataTableLabelSize.getHeight() + view.getDataTableLayout().getRowOffset();
        //legend objects
        SizeF2 legendMarkerSize = ChartLegendLayout.computeLayout(view).copy();
        // One entry per row of the table; its count sets the row height used for row lines, legend
        // keys and values below.
        List<LegendEntryState> items = ChartLegendLayout.collectEntries(true, hasLegend, view.getDataTableLayout().isLegendKeysIncluded(), view);
        //the main chart bounds
        Rectangle2 chartBounds = new Rectangle2(x, y, chartMaxWidth, height);
        //data frame and his parts
        Rectangle2 dataBounds = new Rectangle2(x - dataTableLabelSize.getWidth(), y + view.getDataTableLayout().getRowOffset(), maxWidth + dataTableLabelSize.getWidth(), dataTableLabelSize.getHeight());
        //draw outline
        if (dataTable.hasBorderOutline()) {
            // The outline is drawn twice: once around the whole header-and-grid area starting at
            // x, and once around the series rows, which extend left by the label width to include
            // the name column.
            LineStyleRenderer.drawOutline(view.getDataTableLayout().getBorderColor().copy(),
                    Color2.EMPTY.copy(), view, RectangleF2.fromRectangle(chartBounds).copy(), (Format) dataTable.getFormat());
            LineStyleRenderer.drawOutline(view.getDataTableLayout().getBorderColor().copy(),
                    Color2.EMPTY.copy(), view, RectangleF2.fromRectangle(dataBounds).copy(), (Format) dataTable.getFormat());
        }
        //draw the lines over by Y'
        float s = dataTableLabelSize.getHeight() / (float) items.size();
        // Each row gets an equal slice of the label height; with 60 pixels and 3 entries each row
        // is 20 tall, and the loop draws inner separators only at top+20 and top+40 because the
        // outline supplies the outer edges.
        if (dataTable.hasBorderHorizontal()) {
            for (int i = 1; i < items.size(); i++) {
                float x0 = dataBounds.getLeft();
                float y0 = dataBounds.getTop() +  i * s;
                float x1 = dataBounds.getRight();
                float y1 = y0;
                LineStyleRenderer.drawLineSegment(new PointF2(x0, y0), new PointF2(x1, y1), view.getDataTableLayout().getBorderColor().copy(), (LineFormat) dataTable.getFormat().getLine(), view);
            }
        }
        // Columns follow the longest series, so each category column is chartMaxWidth divided by
        // that count; 400 pixels over 8 categories gives 50-pixel columns.
        int count = ChartView.getMaxCategoryCount(view.getAllSeries());
        FontSpec font = view.getDataTableLayout().getTextFont();
        float step = (float) chartMaxWidth / count;

        List<CategoryNode> categories = view.getPrimaryCategories();
        List<CategoryNode>[] levels = view.getPrimaryLevels();

        // Category text is built from node text and visibility when the axis is multi-level or
        // grouped levels exist; otherwise the raw node value is formatted through the axis.
        boolean showLabels = view.getPrimaryAxis().isMultiLevel() && categories.size() > 0;
        if (levels != null && levels.length > 0 && categories.size() > 0) {
            showLabels = true;
        }

        // Header pass: one cell per column with an optional left vertical border spanning the
        // header height.
        for (int i = 0; i < count; i++) {
            //draw lines over by X'
            if (dataTable.hasBorderVertical()) {
                float x0 = x + step * i;
                float y0 = chartBounds.getTop();
                float x1 = x0;
                float y1 = y0 + view.getDataTableLayout().getHeaderHeight();

                LineStyleRenderer.drawLineSegment(new PointF2(x0, y0), new PointF2(x1, y1), view.getDataTableLayout().getBorderColor().copy(), (LineFormat) dataTable.getFormat().getLine(), view);
            }

            // With reversed plot order the column at position i shows the category from the other
            // end; for 4 columns, position 0 shows index 3.
            int index = i;
            if (view.getPrimaryAxis().getScaling().isPlotOrderReversed())
                index = count - i - 1;

            // Stays empty when there are fewer categories than columns, so extra columns get a
            // blank header cell.
            String s3 = "";
            if (index <= view.getPrimaryCategories().size() - 1) {
                CategoryNode node = categories.get_Item(index);
                if (!showLabels)
                    s3 = AxisLabelLayout3.formatObjectLabel(node.getValue(), view.getPrimaryAxis());
                else {
                    String s2 = "";
                    int labelIndex = 0;
                    s2 = (index < categories.size() ? node.getText() : "");
                    boolean visible = index < categories.size() && node.isVisible();

                    s3 = LabelFactory.formatValue(node.getValue(), s2, visible);
                }
            }

            // The header cell is pushed down by lineHeight and shrunk by the same amount so the
            // text keeps a top margin inside the header row.
            TextMeasurer2.drawText(new RectangleF2(x + i * step, y + lineHeight,
                    step, view.getDataTableLayout().getHeaderHeight() - lineHeight).copy(), s3, 0,
                    view.getDataTableLayout().getTextFont(),
                    view.getDataTableLayout().getTextColor().copy(), 1, 2, view);
        }

        // Group rows are drawn upward from the top of the series rows, starting at the left edge
        // or, with reversed order, at the right edge so spans grow in the plotted direction.
        if (levels != null && levels.length > 0 && view.getPrimaryCategories().size() > 0) {
            ChartAxis primaryAxis = view.getPrimaryAxis();
            float outerY = y;
            float outerOffset = lineHeight;
            int anchor = 2;
            boolean downward = false;
            boolean orderReversed = primaryAxis.getScaling().isPlotOrderReversed();
            float startX = (!orderReversed) ? chartBounds.getLeft() : chartBounds.getRight();
            drawSeriesGroups(levels, startX, dataBounds.getTop(), outerOffset, downward, step, anchor, outerY, chartBounds.copy(), false, primaryAxis, view);
        }

        // Body pass: each legend entry is one row that holds its series name followed by the
        // values of its points.
        for (int i = 0; i < items.size(); i++) {
            LegendEntryState legendItem = items.get_Item(i);
            ChartSeries series = legendItem.getSeries();

            float top = dataBounds.getTop() + (float) i * s;
            float left = 0;

            // When legend keys are shown the marker is drawn 4 pixels inside the row's left edge,
            // and the series name is moved right by the marker width plus those 4 pixels.
            if (dataTable.getShowLegendKey()) {
                //draw legend marker
                ChartLegendLayout.drawEntry(new RectangleF2(dataBounds.getLeft() + 4, top, legendMarkerSize.getWidth(), s).copy(), legendItem, view);
                //render legend labels
                left = legendMarkerSize.getWidth() + 4;
            }

            String label = series.getName();
            SizeF2 labelSize = TextMeasurer2.measureString(label, view.getDataTableLayout().getFont()).copy();
            // Name text is centered vertically in the row: top + s/2 - height/2; a 20-pixel row
            // with 12-pixel text puts it 4 pixels below the row top.
            PointF2 labelPoint = new PointF2(x - dataTableLabelSize.getWidth() + left, top + (float) s / 2 - labelSize.getHeight() / 2);
            TextMeasurer2.drawText(new RectangleF2(labelPoint.copy(), labelSize.copy()), label, 0, font, view.getDataTableLayout().getTextColor().copy(), 1, 2, view);

            for (int ui = 0; ui < series.getPoints().size(); ui++) {
                // Separators go only between points, at the right edge of each column except the
                // last, because the outline closes the table on the right.
                if (dataTable.hasBorderVertical() && ui < series.getPoints().size() - 1) {
                    float x0 = x + ((float) ui + 1) * step;
                    float y0 = top;
                    float x1 = x0;
                    float y1 = y0 + s;
                    LineStyleRenderer.drawLineSegment(new PointF2(x0, y0), new PointF2(x1, y1), view.getDataTableLayout().getBorderColor().copy(), (LineFormat) dataTable.getFormat().getLine(), view);
                }

                // Values use the same reversed-column mapping as the header so each value sits
                // under its category label.
                int column = ui;
                if (view.getPrimaryAxis().getScaling().isPlotOrderReversed())
                    column = count - ui - 1;

                ChartDataPoint point = series.getPoints().get_Item(ui);

                // Blank points leave their cell empty; the measured size is written into labelSize
                // so the same object is reused for every value.
                if (!point.isBlank()) {
                    String format = point.getNumberFormat();

                    String res = LabelFactory.formatValue(point.getValue(), format, false);
                    TextMeasurer2.measureString(res, view.getDataTableLayout().getFont()).copyTo(labelSize);
                    // The value is centered both ways in its cell; a 50-pixel column at x=100,
                    // column 2, with 20-pixel text starts at 100 + 100 + 25 - 10 = 215.
                    PointF2 textPoint = new PointF2(x + column * step + step / 2 - labelSize.getWidth() / 2, top + (float) s / 2 - labelSize.getHeight() / 2);
                    TextMeasurer2.drawText(new RectangleF2(textPoint.copy(), labelSize.copy()), res, 0, font, view.getDataTableLayout().getTextColor().copy(), 1, 2, view);
                }
            }
        }
    }

    /**
     * Draws each category level as a band of group labels; y is the baseline where the first band
     * starts, and each band moves by lineHeight plus its tallest label, upward unless downward is
     * true.
     */
    static private void drawSeriesGroups(List<CategoryNode>[] levels, float x, float y, float lineHeight, boolean downward, double step, int alignment, float outerY, Rectangle2 outerRect, boolean drawSingleValue, ChartAxis primaryAxis, ChartView view) {
        float varCoord = y;
        float fixedCoord = outerY;
        int anchor = 0;
        IDataTable dataTable = view.getChart().getChartDataTable();
        StyleProvider layout = view.getDataTableLayout();
        // Labels are measured against a box one column wide and half the outer rectangle high, so
        // long text wraps within that limit.
        SizeF2 rulerSize = new SizeF2((float) step, outerRect.getHeight() / 2.0F);
        for (int i = 0; i < levels.length; i++) {
            List<CategoryNode> level = levels[i];
            // All labels in a level share the tallest and widest label size, which keeps the band
            // height and centering uniform.
            Size2 itemSize = measureSeries(level, anchor, layout, rulerSize.copy()).copy();
            float current = x;
            for (int c = 0; c < level.size(); c++) {
                CategoryNode item = level.get_Item(c);
                String text = LabelFactory.formatValue(item.getValue(), item.getText(), item.isVisible());
                // A group spans one column per leaf beneath it; with 3 leaves and a 40-pixel step
                // it covers 120 pixels.
                float currentLength = (float) (AxisLabelLayout3.countLeafLabels(item) * step);
                float textCoord;
                // Centers the label in its span: going forward from current=100 with a 30-pixel
                // label gives 100 + 60 - 15 = 145; reversed, the span extends to the left of
                // current instead.
                if (!primaryAxis.getScaling().isPlotOrderReversed())
                    textCoord = (float) (current + (currentLength / 2.0) - (itemSize.getWidth() / 2.0));
                else
                    textCoord = (float) (current - (currentLength / 2.0) - (itemSize.getWidth() / 2.0));
                float xc, yc, width, height;
                if (downward) {
                    xc = textCoord;
                    yc = varCoord;
                    width = itemSize.getWidth();
                    height = itemSize.getHeight();
                } else {
                    xc = textCoord;
                    // Upward bands place the label box just above varCoord so it ends where the
                    // band starts.
                    yc = varCoord - itemSize.getHeight();
                    width = itemSize.getWidth();
                    height = itemSize.getHeight();
                }
                RectangleF2 textBounds = new RectangleF2(xc, yc, width, height).copy();

                TextMeasurer2.drawText(RectangleF2.fromRectangle(Rectangle2.round(textBounds)).copy(), text, anchor, layout.getTextFont(), layout.getTextColor().copy(), 1, alignment, view);
                // Each group gets a left border from the outer top (fixedCoord) down to the band,
                // and its children get dividers reaching one band further.
                if (view.getChart().getChartDataTable().hasBorderVertical()) {
                    float x0 = current;
                    float y0 = fixedCoord;
                    float x1 = x0;
                    float y1 = varCoord;

                    LineStyleRenderer.drawLineSegment(new PointF2(x0, y0), new PointF2(x1, y1), view.getDataTableLayout().getBorderColor().copy(), (LineFormat) dataTable.getFormat().getLine(), view);

                    float dividerEnd = downward ? varCoord + (lineHeight + itemSize.getHeight()) : varCoord - (lineHeight + itemSize.getHeight());
                    drawBarDividers(item.getChildren(), current, fixedCoord, dividerEnd, downward, step, primaryAxis, view);
                }

                if (!primaryAxis.getScaling().isPlotOrderReversed())
                    current += currentLength;
                else
                    current -= currentLength;
            }

            // Closes the last group of the level with a border at its far edge.
            if (dataTable.hasBorderVertical()) {
                float x0 = current;
                float y0 = fixedCoord;
                float x1 = x0;
                float y1 = varCoord;
                LineStyleRenderer.drawLineSegment(new PointF2(x0, y0), new PointF2(x1, y1), view.getDataTableLayout().getBorderColor().copy(), (LineFormat) dataTable.getFormat().getLine(), view);
            }

            if (downward)
                varCoord += lineHeight + itemSize.getHeight();
            else
                varCoord -= lineHeight + itemSize.getHeight();
        }
    }

    /**
     * Returns the largest width and largest height over the level's labels, taken independently;
     * an empty level yields 0 by 0.
     */
    static Size2 measureSeries(List<CategoryNode> level, int anchor, StyleProvider layout, SizeF2 rulerSize) {
        int w = 0, h = 0;
        for (int i = 0; i < level.size(); i++) {
            CategoryNode item = level.get_Item(i);

            String text = LabelFactory.formatValue(item.getValue(), item.getText(), item.isVisible());
            Size2 size = TextMeasurer2.measureLayout(text, anchor, layout.getFont(), rulerSize.copy(), 1, 1).copy();
            if (size.getWidth() > w)
                w = size.getWidth();
            if (size.getHeight() > h)
                h = size.getHeight();
        }
        return new Size2(w, h);
    }

    /**
     * Draws one line at the far edge of each child span after advancing by that child's leaf count
     * times step, so the first line sits one child width from x, not at x.
     */
    static private void drawBarDividers(List<CategoryNode> level, float x, float currentFrom, float currentTo, boolean downward, double step, ChartAxis primaryAxis, ChartView view) {
        float current = x;
        for (int i = 0; i < level.size(); i++) {
            CategoryNode item = level.get_Item(i);
            float width = (float) (AxisLabelLayout3.countLeafLabels(item) * step);
            if (!primaryAxis.getScaling().isPlotOrderReversed())
                current += width;
            else
                current -= width;
            LineStyleRenderer.drawLineSegment(new PointF2(current, currentFrom), new PointF2(current, currentTo), view.getDataTableLayout().getBorderColor().copy(), (LineFormat) view.getChart().getChartDataTable().getFormat().getLine(), view);
        }
    }

    /**
     * Width is the widest series name, plus the legend marker width and 4 pixels when keys are
     * shown, plus 1; without keys an all-empty name list still gets 4 extra pixels.
     */
    static Size2 measureLegend(ChartView view) {
        SizeF2 sizeLimit = new SizeF2();
        DataTable dataTable = (DataTable) view.getChart().getChartDataTable();

        int width = 0, height = 0;
        computeMaxLabelSize(view).copyTo(sizeLimit);
        if (dataTable.getShowLegendKey())
            width = ObjectCasts.toInt32(Float.valueOf(ChartLegendLayout.computeLayout(view).copy().getWidth() + sizeLimit.getWidth()),
                    13) + 4 + 1;
        else {
            width = ObjectCasts.toInt32(Float.valueOf(sizeLimit.getWidth()), 13) + 1;
            if (sizeLimit.getWidth() == 0)
                width += 4;
        }

        // When no name has height, the height of "A" measured on a 1x1 bitmap is used instead, so
        // rows keep a text-sized height.
        if (sizeLimit.getHeight() == 0)
            height = ObjectCasts.toInt32(Double.valueOf(GraphicsContext.fromBitmap(new Bitmap2(1, 1)).measureString("A",
                    view.getDataTableLayout().getFont()).copy().getHeight() + 0.5), 14) + 1 + 4;
        else
            height = ObjectCasts.toInt32(Double.valueOf(sizeLimit.getHeight() + 0.5), 14) + 1 + 4;

        // The second check supersedes the first, so any width above chart width minus 16 ends as
        // chart width minus 16; with a 200-pixel chart, 190 becomes 184.
        if (width > view.getChartWidth())
            width = ObjectCasts.toInt32(Float.valueOf(view.getChartWidth()), 13);
        if (width > view.getChartWidth() - 16)
            width = ObjectCasts.toInt32(Float.valueOf(view.getChartWidth()), 13) - 16;
        // The height returned is one row height for each series in the view.
        return new Size2(width, height * view.getAllSeries().size());
    }

    /**
     * Measures every series name in the data table font on a 1x1 bitmap context and keeps the
     * largest width and height; with no series the result stays 0 by 0.
     */
    static private SizeF2 computeMaxLabelSize(ChartView view) {
        List<ChartSeries> rawSeries = view.getAllSeries();
        SizeF2 result = new SizeF2(0, 0);
        SizeF2 itemRect = new SizeF2();
        GraphicsContext gctx = GraphicsContext.fromBitmap(new Bitmap2(1, 1));

        for (int i = 0; i < rawSeries.size(); i++) {
            ChartSeries item = rawSeries.get_Item(i);
            gctx.measureString(item.getName(), view.getDataTableLayout().getFont()).copyTo(itemRect);

            if (result.getWidth() < itemRect.getWidth())
                result.setWidth(itemRect.getWidth());
            if (result.getHeight() < itemRect.getHeight())
                result.setHeight(itemRect.getHeight());
        }
        return result;
    }

    /**
     * Sums the label offset, the tallest primary category label and, when grouped levels exist,
     * one offset plus the tallest label for each level.
     */
    static int calculateLayoutHeight(Rectangle2 rect, ChartView view) {
        StyleProvider layout = view.getDataTableLayout();
        int labelOffset;
        labelOffset = TextMeasurer2.measureText("a", layout.getFont())
                .copy().getWidth() * view.getPrimaryAxis().getLabelOffset() / 300;
        int height = 0;
        height += labelOffset;

        FontSpec font = layout.getFont();
        List<CategoryNode> categories = view.getPrimaryCategories();
        List<CategoryNode>[] levels = view.getPrimaryLevels();

        // With scaling present, each category gets an equal share of the rectangle width as its
        // wrapping limit.
        float width = view.getPrimaryAxis().getScaling() != null
                ? (float) rect.getWidth() / view.getPrimaryAxis().categoryItems.size()
                : categories.size();
        SizeF2 rulerSize = new SizeF2(width, rect.getHeight() / 2.0F);
        Size2 actual = new Size2(0, 0);
        if (categories.size() > 0) {
            //measure primary
            for (int i = 0; i < categories.size(); i++) {
                CategoryNode item = categories.get_Item(i);
                String text = LabelFactory.formatValue(item.getValue(), item.getText(), item.isVisible());
                Size2 itemRect = TextMeasurer2.measureLayoutExact(text, 0, font, rulerSize.copy(), 1, 1, true).copy();
                if (itemRect.getWidth() > actual.getWidth())
                    actual.setWidth(itemRect.getWidth());
                if (itemRect.getHeight() > actual.getHeight())
                    actual.setHeight(itemRect.getHeight());
            }
        } else {
            // With no categories, the header is sized from the text "123" so it keeps one line of
            // text height.
            TextMeasurer2.measureLayout("123", 0, font, rulerSize.copy(), 1, 1).copyTo(actual);
        }
        height += actual.getHeight();

        // Stores only the header part of the height, before group rows are added; drawDataTable
        // reads it for header cells and header borders.
        layout.setHeaderHeight(height);

        int levelHeight = 0;
        // Each level adds one labelOffset of spacing plus its tallest label, matching the band
        // step used by drawSeriesGroups.
        if (levels != null && levels.length > 0 && categories.size() > 0) {
            height += labelOffset * levels.length;
            for (int i = 0; i < levels.length; i++) {
                levelHeight += measureSeries(levels[i], 0, layout, rulerSize.copy()).copy().getHeight();
            }
        }
        height += levelHeight;

        return height;
    }

    /**
     * There are no fields to copy, so a copy is just a new instance.
     */
    public void copyTo(DataTableRenderer target) {
    }

    public DataTableRenderer createCopy() {
        DataTableRenderer deepClone = new DataTableRenderer();
        this.copyTo(deepClone);
        return deepClone;
    }

    @Override
    public Object clone() {
        return createCopy();
    }

    /**
     * With no state to compare, any two DataTableRenderer instances are equal.
     */
    private boolean isEqualTo(DataTableRenderer other) {
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }
        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }
        if (!(obj instanceof DataTableRenderer)) {
            return false;
        }
        return this.isEqualTo((DataTableRenderer) obj);
    }

    @Override
    public Object Clone() {
        return createCopy();
    }

    @Override
    public void CloneTo(Object target) {
        copyTo((DataTableRenderer) target);
    }
}
