/*
 * Draws a chart's data table: the border lines, the category header row with any multi-level
 * category labels above it, and one row per legend entry holding a key, the series name and that
 * series' formatted point values. drawDataTable is the entry point and calls the border, category
 * and entry steps in that order, passing each the same flat flag and 3D depth. Every step rebuilds
 * the same table geometry from the data table layout's plot area, series area and category row
 * height. Each step draws either flat 2D text and lines or 3D shapes extruded from depth 0 to the
 * computed depth, depending on the flat flag and whether the axes are right-angled.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.core.office.charts.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.core.office.charts.ms.System.CharHelper;
import com.belvovio.parser.internal.core.office.charts.ms.System.MathHelper;
import com.belvovio.parser.internal.core.office.charts.ms.System.StringHelper;

class DataTableRenderer2 {
    /**
     * Entry point; draws nothing unless the chart has a data table and its X rotation is zero or
     * more. The byte rotation allows -128 to 127, so only the negative tilts are excluded.
     */
    static void drawDataTable(boolean drawFlat, ChartView chartView) {
        byte rotationX = chartView.getChart().getRotation3D().getRotationX();
        if (chartView.getChart().hasDataTable() && rotationX >= 0) {
            IRotation3D rotation3D = chartView.getChart().getRotation3D();
            // The depth percent is masked to its low 16 bits and read as unsigned, then used as a
            // percentage of the plot depth. For example, a plot depth of 100 at 150 percent gives
            // 150.
            float depth = chartView.getPlotLayout().getDepth() * ((rotation3D.getDepthPercents() & 0xffff) / 100.0f);
            // The gap depth is taken from the first series' group, so at least one series must
            // exist. It is added as a further percentage of the depth: depth 150 with a gap of 50
            // gives 150 + 75 = 225, the depth every 3D shape below is extruded to.
            float totalDepth = depth + depth * ((chartView.getChart().getChartData().getSeries().get_Item(0).getParentSeriesGroup().getGapDepth() & 0xffff) / 100.0f);
            float offset = 0.0f;
            // The same entry list sizes the horizontal border rows and the value rows, so the
            // lines and the text stay aligned.
            List<LegendEntryState> entries = ChartLegendLayout.createEntries(true, drawFlat, chartView.getDataTableLayout().getSeriesSource(), chartView);
            // The borders are drawn first, so the category labels and the entry rows come after
            // the lines in drawing order.
            drawDataTableBorders(chartView, drawFlat, entries, totalDepth);
            drawCategoryLabels(chartView, drawFlat, offset, totalDepth);
            drawLegendEntries(chartView, drawFlat, entries, offset, totalDepth);
        }
    }

    /**
     * Draws up to three kinds of border, each gated by its own data table flag: the outline, the
     * lines between entry rows and the lines between category columns.
     */
    private static void drawDataTableBorders(ChartView chartView, boolean drawFlat, List<LegendEntryState> entries, float depth) {
        DataTable dataTable = (DataTable) chartView.getChart().getChartDataTable();
        if (dataTable.hasBorderOutline() || dataTable.hasBorderHorizontal() || dataTable.hasBorderVertical()) {
            IRotation3D rotation3D = chartView.getChart().getRotation3D();
            Size2 headerSize = chartView.getDataTableLayout().getSeriesArea().getSize();
            int left = chartView.getDataTableLayout().plotArea.getX();
            int top = chartView.getDataTableLayout().plotArea.getY();
            int width = chartView.getDataTableLayout().plotArea.getWidth();
            int height = headerSize.getHeight() + chartView.getDataTableLayout().getCategoryRowHeight();
            // tableBounds covers the category row plus the entry rows across the plot width.
            Rectangle2 tableBounds = new Rectangle2(left, top, width, height);
            // rowsBounds starts below the category row and reaches left by the header width to
            // include the series name column. For example, a plot area at (100, 50) that is 400
            // wide, a series area of 80×60 and a category row 20 high give a table of (100, 50,
            // 400, 80) and rows of (20, 70, 480, 60).
            Rectangle2 rowsBounds = new Rectangle2(left - headerSize.getWidth(), top + chartView.getDataTableLayout().getCategoryRowHeight(), width + headerSize.getWidth(), headerSize.getHeight());
            if (dataTable.hasBorderOutline()) {
                GraphicsPath2 outlinePath = new GraphicsPath2();
                try {
                    // The top edge of the table is added only when there are category levels and
                    // primary categories; otherwise the table's top stays open.
                    if (chartView.getPrimaryLevels() != null && chartView.getPrimaryLevels().length > 0 && chartView.getPrimaryCategories().size() > 0) {
                        outlinePath.addLine(tableBounds.getRight(), tableBounds.getTop(), tableBounds.getLeft(), tableBounds.getTop());
                    }
                    // These three lines add the left, bottom and right edges, and the rows
                    // rectangle is then appended as a closed set of lines.
                    outlinePath.addLine(tableBounds.getX(), tableBounds.getY(), tableBounds.getX(), tableBounds.getBottom());
                    outlinePath.addLine(tableBounds.getX(), tableBounds.getBottom(), tableBounds.getRight(), tableBounds.getBottom());
                    outlinePath.addLine(tableBounds.getRight(), tableBounds.getBottom(), tableBounds.getRight(), tableBounds.getY());
                    outlinePath.addLines(rowsBounds.copy());
                    // In the flat case the two rectangles are stroked directly with the data
                    // table's format, and the built path is not drawn. In the 3D case only the
                    // path is drawn, extruded to the given depth.
                    if (drawFlat || !rotation3D.getRightAngleAxes()) {
                        Color2 borderColor = chartView.getDataTableLayout().getBorderColor().copy();
                        LineStyleRenderer.drawLineWithFormat(borderColor.copy(), Color2.EMPTY.copy(), chartView, RectangleF2.fromRectangle(tableBounds).copy(), (Format) dataTable.getFormat());
                        LineStyleRenderer.drawLineWithFormat(borderColor.copy(), Color2.EMPTY.copy(), chartView, RectangleF2.fromRectangle(rowsBounds).copy(), (Format) dataTable.getFormat());
                    } else {
                        chartView.getDataTableLayout().drawPath3D(outlinePath, 0.0f, depth);
                    }
                } finally {
                    // The path is disposed in finally, so its resources are released even when
                    // drawing throws.
                    if (outlinePath != null) {
                        outlinePath.dispose();
                    }
                }
            }
            if (dataTable.hasBorderHorizontal()) {
                // Row height is the series area height split evenly among the entries; 60 over 3
                // entries gives 20. With no entries the division does not throw, because it is a
                // float division, and the loop body never runs.
                float rowHeight = (float) chartView.getDataTableLayout().getSeriesArea().getHeight() / entries.size();
                // Starting at row 1 skips the top of the first row, so the lines fall only between
                // rows; with 3 rows of 20 they sit 20 and 40 below the rows' top.
                for (int row = 1; row < entries.size(); row++) {
                    GraphicsPath2 rowPath = new GraphicsPath2();
                    try {
                        rowPath.addLine(rowsBounds.getLeft(), rowsBounds.getTop() + (rowHeight * row), rowsBounds.getRight(), rowsBounds.getTop() + (rowHeight * row));
                        if (drawFlat || !rotation3D.getRightAngleAxes()) {
                            LineStyleRenderer.applyLineEffectsNoWidth(chartView.getDataTableLayout().getBorderColor().copy().copy(), chartView, rowPath, (LineFormat) dataTable.getFormat().getLine(), null);
                        } else {
                            chartView.getDataTableLayout().drawPath3D(rowPath, 0.0f, depth);
                        }
                    } finally {
                        if (rowPath != null) {
                            rowPath.dispose();
                        }
                    }
                }
            }
            if (dataTable.hasBorderVertical()) {
                int maxCategoryCount = ChartView.getMaxCategoryCount(chartView.getAllSeries());
                // Column width is the plot width over the largest category count of any series. A
                // width of 400 with 4 categories gives 100, so lines fall at left + 100, 200 and
                // 300.
                float columnWidth = (float) width / maxCategoryCount;
                for (int column = 1; column < maxCategoryCount; column++) {
                    GraphicsPath2 columnPath = new GraphicsPath2();
                    try {
                        // Vertical lines span the full table height from the table's top, but not
                        // the series name column to the left of the plot.
                        columnPath.addLine(left + (columnWidth * column), tableBounds.getTop(), left + (columnWidth * column), tableBounds.getTop() + height);
                        if (drawFlat || !rotation3D.getRightAngleAxes()) {
                            LineStyleRenderer.applyLineEffectsNoWidth(chartView.getDataTableLayout().getBorderColor().copy().copy(), chartView, columnPath, (LineFormat) dataTable.getFormat().getLine(), null);
                        } else {
                            chartView.getDataTableLayout().drawPath3D(columnPath, 0.0f, depth);
                        }
                    } finally {
                        if (columnPath != null) {
                            columnPath.dispose();
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws one header cell per category column, then, for multi-level categories, the stacked
     * level labels above the entry rows. The offset argument is not read here.
     */
    private static void drawCategoryLabels(ChartView chartView, boolean drawFlat, float offset, float depth) {
        IRotation3D rotation3D = chartView.getChart().getRotation3D();
        float rotationX = rotation3D.getRotationX();
        Size2 headerSize = chartView.getDataTableLayout().getSeriesArea().getSize();
        int left = chartView.getDataTableLayout().plotArea.getX();
        int top = chartView.getDataTableLayout().plotArea.getY();
        int width = chartView.getDataTableLayout().plotArea.getWidth();
        int height = headerSize.getHeight() + chartView.getDataTableLayout().getCategoryRowHeight();
        Rectangle2 tableBounds = new Rectangle2(left, top, width, height);
        Rectangle2 rowsBounds = new Rectangle2(left - headerSize.getWidth(), top + chartView.getDataTableLayout().getCategoryRowHeight(), width + headerSize.getWidth(), headerSize.getHeight());
        // 1 when labels are formatted with the category's own format instead of the axis format
        int useCategoryFormat = 0;
        // The column count comes from the longest series, which can exceed the number of primary
        // categories.
        int maxCategoryCount = ChartView.getMaxCategoryCount(chartView.getAllSeries());
        List<CategoryNode> primaryCategories = chartView.getPrimaryCategories();
        List<CategoryNode>[] primaryLevels = chartView.getPrimaryLevels();
        if (chartView.getPrimaryAxis().isTextAxis() && primaryCategories.size() > 0) {
            useCategoryFormat = 1;
        }
        if (primaryLevels != null && primaryLevels.length > 0 && primaryCategories.size() > 0) {
            useCategoryFormat = 1;
        }
        float columnWidth = (float) width / maxCategoryCount;
        SizeF2 labelSize = SizeF2.EMPTY.copy();
        int labelOffset = 0;
        // Every column gets a cell, even when its text stays empty.
        for (int column = 0; column < maxCategoryCount; column++) {
            int categoryIndex = column;
            if (chartView.getPrimaryAxis().getAxis().isPlotOrderReversed()) {
                // With reversed plot order the columns are mirrored: with 4 columns, column 0
                // shows category 3.
                categoryIndex = maxCategoryCount - column - 1;
            }
            String text = StringHelper.EMPTY;
            // Columns past the end of the category list keep the empty string.
            if (categoryIndex <= chartView.getPrimaryCategories().size() - 1) {
                CategoryNode categoryNode = primaryCategories.get_Item(categoryIndex);
                if (useCategoryFormat == 0) {
                    // Axis formatting applies only when neither a text axis with categories nor
                    // category levels are present.
                    text = AxisLabelLayout3.formatObjectLabelForAxis(categoryNode.getValue(), chartView.getPrimaryAxis());
                } else {
                    // Otherwise the node's own text serves as the format, together with its
                    // visibility flag.
                    String format = categoryIndex < primaryCategories.size() ? categoryNode.getText() : StringHelper.EMPTY;
                    boolean visible = categoryIndex < primaryCategories.size() && categoryNode.isVisible();
                    text = LabelFactory.formatValue(categoryNode.getValue(), format, visible);
                }
            }
            if (!StringHelper.isNullOrEmpty(text)) {
                // Only the first character is measured. Its width is scaled by the axis resolution
                // over 300: a width of 6 at a resolution of 600 gives 12.
                SizeF2 charSize = LabelStyleHelper.measureText(CharHelper.charToString(text.charAt(0)), chartView.getDataTableLayout()).copy();
                int scaledWidth = ObjectCasts.castToInt(Float.valueOf((charSize.getWidth() * chartView.getPrimaryAxis().getResolution()) / 300.0f), 13);
                // labelOffset keeps the largest scaled width seen so far, and labelSize keeps the
                // character size that produced it. Both are running values, so earlier columns are
                // placed with the offset known when they were drawn.
                if (scaledWidth > labelOffset) {
                    labelOffset = scaledWidth;
                    charSize.copyTo(labelSize);
                }
            }
            // The cell is pushed down by the current labelOffset and is one column wide.
            RectangleF2 cellBounds = new RectangleF2(left + (column * columnWidth), (float) top + labelOffset, columnWidth, chartView.getDataTableLayout().getCategoryLabelHeight());
            if (drawFlat || !rotation3D.getRightAngleAxes()) {
                TextMeasurer2.drawString(cellBounds.copy(), text, 0, chartView.getDataTableLayout().getFont(), chartView.getDataTableLayout().getTextColor().copy(), 1, 2, chartView);
            } else {
                // The 3D cell is narrowed in proportion to how far the X rotation is from 180
                // degrees. A measured width of 6 at a rotation of 30 gives 6 × 150 / 180 = 5,
                // trimmed 2.5 from each side.
                float shrink = (labelSize.getWidth() * (180.0f - MathHelper.abs(rotationX))) / 180.0f;
                Chart3DRenderer.drawTextShape(new RectangleF2(cellBounds.getX() + (shrink / 2.0f), cellBounds.getY(), cellBounds.getWidth() - shrink, cellBounds.getHeight()).copy(), text, 0, chartView.getDataTableLayout().getFont(), chartView.getDataTableLayout().getTextColor().copy(), 1, 2, chartView, depth);
            }
        }
        // Level labels are drawn only when category levels and primary categories exist, which is
        // the same test that adds the table's top border.
        if (primaryLevels == null || primaryLevels.length <= 0 || chartView.getPrimaryCategories().size() <= 0) {
            return;
        }
        // When no header text was measured, the letter "a" is measured and scaled the same way, so
        // the level spacing is never zero because of empty headers.
        if (SizeF2.areEqual(labelSize, SizeF2.EMPTY)) {
            LabelStyleHelper.measureText("a", chartView.getDataTableLayout()).copyTo(labelSize);
            labelOffset = ObjectCasts.castToInt(Float.valueOf((labelSize.getWidth() * chartView.getPrimaryAxis().getResolution()) / 300.0f), 13);
        }
        ChartAxis primaryAxis = chartView.getPrimaryAxis();
        float levelSpacing = labelOffset;
        float levelTop = rowsBounds.getTop();
        float levelStart;
        // Levels start at the table's left edge, or at its right edge with reversed plot order, so
        // they walk in the same direction as the mirrored columns.
        if (!chartView.getPrimaryAxis().getAxis().isPlotOrderReversed()) {
            levelStart = tableBounds.getLeft();
        } else {
            levelStart = tableBounds.getRight();
        }
        // The origin's Y is the top of the entry rows, which is also the bottom of the category
        // row; the levels are stacked upward from it.
        drawSeriesLabels(primaryLevels, new PointF2(levelStart, levelTop), levelSpacing, columnWidth, 2, tableBounds.copy(), primaryAxis, chartView, depth);
    }

    /**
     * Draws one row of labels per category level as 3D text shapes. Each node is centred over the
     * columns its leaves cover, and each later level is placed above the previous one.
     */
    static void drawSeriesLabels(List<CategoryNode>[] levels, PointF2 origin, float spacing, double columnWidth, int verticalAlignment, Rectangle2 bounds, ChartAxis chartAxis, ChartView chartView, float depth) {
        int textAngle = 0;
        float levelBottom = origin.getY();
        StyleProvider styleProvider = chartView.getDataTableLayout();
        // A measured label is capped at one column wide and half the bounds high.
        SizeF2 maxLabelSize = new SizeF2((float) columnWidth, bounds.getHeight() / 2.0f);
        for (List<CategoryNode> level : levels) {
            // Each level is measured once, and every label in it is given that same size.
            Size2 levelSize = LabelStyleHelper.measureLevel(level, textAngle, styleProvider, maxLabelSize.copy()).toSize();
            float x = origin.getX();
            for (int i = 0; i < level.size(); i++) {
                CategoryNode categoryNode = level.get_Item(i);
                String formattedValue = LabelFactory.formatValue(categoryNode.getValue(), categoryNode.getText(), categoryNode.isVisible());
                // A node spans its leaf count times the column width; 2 leaves at a width of 100
                // span 200.
                float span = (float) (AxisLabelLayout3.countLeafLabels(categoryNode) * columnWidth);
                float labelX;
                if (!chartAxis.getAxis().isPlotOrderReversed()) {
                    // The label is centred in the span. With x = 100, a span of 200 and a label
                    // width of 60, labelX = 100 + 100 - 30 = 170. In reversed order the span
                    // extends left from x instead.
                    labelX = (float) ((x + (span / 2.0d)) - (levelSize.getWidth() / 2.0d));
                } else {
                    labelX = (float) ((x - (span / 2.0d)) - (levelSize.getWidth() / 2.0d));
                }
                // Each label sits just above levelBottom, so the first level rests on the origin's
                // Y.
                float labelY = levelBottom - levelSize.getHeight();
                // Passing the rectangle through the integer Rectangle2 type puts it on integer
                // coordinates before it is drawn.
                Chart3DRenderer.drawTextShape(RectangleF2.fromRectangle(Rectangle2.fromRectangleF(new RectangleF2(labelX, labelY, levelSize.getWidth(), levelSize.getHeight()).copy())).copy(), formattedValue, textAngle, styleProvider.getFont(), styleProvider.getTextColor().copy(), 1, verticalAlignment, chartView, depth);
                if (!chartAxis.getAxis().isPlotOrderReversed()) {
                    // x advances past the node's whole span, so the next sibling starts at the
                    // following leaf column.
                    x += span;
                } else {
                    x -= span;
                }
            }
            // levelBottom moves up by the spacing plus the level height, which stacks the next
            // level above this one.
            levelBottom -= spacing + levelSize.getHeight();
        }
    }

    /**
     * Draws each legend entry as one row: an optional key, the series name in the header column
     * and one value per point. An empty or null entry list draws nothing.
     */
    private static void drawLegendEntries(ChartView chartView, boolean drawFlat, List<LegendEntryState> entries, float offset, float depth) {
        if (entries == null || entries.size() == 0) {
            return;
        }
        IRotation3D rotation3D = chartView.getChart().getRotation3D();
        SizeF2 keySize = ChartLegendLayout.getKeySize(chartView).copy();
        Size2 headerSize = chartView.getDataTableLayout().getSeriesArea().getSize();
        // Row height matches the horizontal borders: the series area height over the entry count.
        float rowHeight = (float) headerSize.getHeight() / entries.size();
        int left = chartView.getDataTableLayout().plotArea.getX();
        int top = chartView.getDataTableLayout().plotArea.getY();
        int width = chartView.getDataTableLayout().plotArea.getWidth();
        Rectangle2 rowsBounds = new Rectangle2(left - headerSize.getWidth(), top + chartView.getDataTableLayout().getCategoryRowHeight(), width + headerSize.getWidth(), headerSize.getHeight());
        FontSpec font = chartView.getDataTableLayout().getFont();
        int maxCategoryCount = ChartView.getMaxCategoryCount(chartView.getAllSeries());
        float columnWidth = (float) width / maxCategoryCount;
        // Rows are placed top-down in entry order starting at the top of the entry rows.
        for (int row = 0; row < entries.size(); row++) {
            LegendEntryState legendEntryState = entries.get_Item(row);
            ChartSeries symbolSeries = legendEntryState.getSymbolFormat();
            float rowTop = rowsBounds.getTop() + row * rowHeight;
            float nameOffset = 0.0f;
            // The key sits 4 units inside the header column. When a key is shown, the name is
            // pushed right by the key width plus 4.
            if (chartView.getChart().getChartDataTable().getShowLegendKey()) {
                RectangleF2 keyBounds = new RectangleF2(rowsBounds.getLeft() + 4.0f, rowTop, keySize.getWidth(), rowHeight);
                if (drawFlat || !rotation3D.getRightAngleAxes()) {
                    ChartLegendLayout.drawKey(keyBounds.copy(), legendEntryState, chartView);
                } else {
                    drawLegendKey(chartView, keyBounds.copy(), legendEntryState, depth);
                }
                nameOffset = keySize.getWidth() + 4.0f;
            }
            String name = symbolSeries.getName();
            SizeF2 textSize = TextMeasurer2.measureString(name, chartView.getDataTableLayout().getTextStyle()).copy();
            // The name starts at the header column's left edge plus nameOffset and is vertically
            // centred in its row using its measured height.
            PointF2 namePosition = new PointF2((left - headerSize.getWidth()) + nameOffset, (rowTop + (rowHeight / 2.0f)) - (textSize.getHeight() / 2.0f));
            if (drawFlat || !rotation3D.getRightAngleAxes()) {
                TextMeasurer2.drawString(new RectangleF2(namePosition.copy(), textSize.copy()), name, 0, font, chartView.getDataTableLayout().getTextColor().copy(), 1, 2, chartView);
            } else {
                Chart3DRenderer.drawTextShape(new RectangleF2(namePosition.copy(), textSize.copy()), name, 0, font, chartView.getDataTableLayout().getTextColor().copy(), 2, 2, chartView, depth);
            }
            // The values follow this series' own point count, not the maximum category count. A
            // shorter series leaves the cells of its missing categories empty; with a reversed
            // plot order the cell is mirrored like the category header above it.
            for (int column = 0; column < symbolSeries.getPoints().size(); column++) {
                // Point indexes map to cells in the same way the header cells map to categories,
                // so each value sits under its category label.
                int cell = column;
                if (chartView.getPrimaryAxis().getAxis().isPlotOrderReversed()) {
                    cell = (maxCategoryCount - column) - 1;
                }
                ChartDataPoint chartDataPoint = symbolSeries.getPoints().get_Item(column);
                // Invalid points are skipped, which leaves their cells blank.
                if (!chartDataPoint.isInvalid()) {
                    String numberFormat = chartDataPoint.getNumberFormat();
                    String formattedValue = LabelFactory.formatValue(Double.valueOf(chartDataPoint.getValue()), numberFormat, false);
                    // textSize is reused for each value's measured size.
                    TextMeasurer2.measureString(formattedValue, chartView.getDataTableLayout().getTextStyle()).copyTo(textSize);
                    // The value is centred in its cell. With left = 100, cell 2, a column width of
                    // 100 and a text width of 30, x = 100 + 200 + 50 - 15 = 335.
                    PointF2 valuePosition = new PointF2(left + (cell * columnWidth) + (columnWidth / 2.0f) - (textSize.getWidth() / 2.0f), (rowTop + (rowHeight / 2.0f)) - (textSize.getHeight() / 2.0f));
                    if (drawFlat || !rotation3D.getRightAngleAxes()) {
                        TextMeasurer2.drawString(new RectangleF2(valuePosition.copy(), textSize.copy()), formattedValue, 0, font, chartView.getDataTableLayout().getTextColor().copy(), 1, 2, chartView);
                    } else {
                        Chart3DRenderer.drawTextShape(new RectangleF2(valuePosition.copy(), textSize.copy()), formattedValue, 0, font, chartView.getDataTableLayout().getTextColor().copy(), 1, 2, chartView, depth);
                    }
                }
            }
        }
    }

    /**
     * Draws a legend key as 3D shapes for the non-flat case, chosen by the entry's order value.
     * Order 2 draws a horizontal line through the key's middle using the marker's colour and
     * format. Order 1 picks a shape by the series' chart type. Any other order draws nothing.
     */
    private static void drawLegendKey(ChartView chartView, RectangleF2 keyBounds, LegendEntryState legendEntryState, float depth) {
        if (legendEntryState.getOrder() == 2) {
            PointF2 lineStart = new PointF2(keyBounds.getX(), keyBounds.getY() + (keyBounds.getHeight() / 2.0f));
            PointF2 lineEnd = new PointF2(keyBounds.getRight(), keyBounds.getY() + (keyBounds.getHeight() / 2.0f));
            GraphicsPath2 linePath = new GraphicsPath2();
            try {
                linePath.addLine(lineStart.copy(), lineEnd.copy());
                Color2 lineColor = legendEntryState.getMarker().getColor().copy();
                LineFormat lineFormat = (LineFormat) legendEntryState.getMarker().getMarkerFormat().getFormat().getLine();
                FillFormat fillFormat = (FillFormat) legendEntryState.getMarker().getMarkerFormat().getFormat().getFill();
                Chart3DRenderer.drawLineShape(lineColor.copy(), Color2.EMPTY.copy(), chartView, linePath, lineFormat, fillFormat, 1.0f, depth);
            } finally {
                if (linePath != null) {
                    linePath.dispose();
                }
            }
        } else if (legendEntryState.getOrder() == 1) {
            ChartSeries chartSeries = legendEntryState.getSymbolFormat();
            ChartSeries symbolFormat = legendEntryState.getSymbolFormat();
            // A bubble key is a square of the legend's symbol size at the key's left edge,
            // vertically centred. It is filled first and then stroked, so the outline lies over
            // the fill.
            if (ChartTypeCharacterizer.isChartTypeBubble(chartSeries.getSeries().getType())) {
                float symbolSize = chartView.getLegendLayout().getSymbolSize();
                RectangleF2 bubbleBounds = new RectangleF2(keyBounds.getX(), keyBounds.getY() + ((keyBounds.getHeight() - symbolSize) / 2.0f), symbolSize, symbolSize);
                GraphicsPath2 bubblePath = new GraphicsPath2();
                try {
                    bubblePath.addRectangle(bubbleBounds.copy());
                    chartSeries.fillPath(bubblePath, depth);
                    chartSeries.drawPath(bubblePath, depth);
                } finally {
                    if (bubblePath != null) {
                        bubblePath.dispose();
                    }
                }
            } else if (ChartTypeCharacterizer.isChartTypeLine(chartSeries.getSeries().getType())) {
                if (chartSeries.getSeries().getFormat().getLine().getFillFormat().getFillType() != 0 || chartSeries.getSeries().getFormat().getLine().getFillFormat().getFillType() != -1) {
                    GraphicsPath2 linePath = new GraphicsPath2();
                    try {
                        // A line series' key is a horizontal line across the key's middle.
                        linePath.addLine(keyBounds.getX(), keyBounds.getY() + (keyBounds.getHeight() / 2.0f), keyBounds.getX() + keyBounds.getWidth(), keyBounds.getY() + (keyBounds.getHeight() / 2.0f));
                        chartSeries.drawPath(linePath, depth);
                    } finally {
                        if (linePath != null) {
                            linePath.dispose();
                        }
                    }
                }
                if (symbolFormat.getSeries().getMarker().getSymbol() != 4) {
                    float centerX = keyBounds.getX() + (keyBounds.getWidth() / 2.0f);
                    float centerY = keyBounds.getY() + (keyBounds.getHeight() / 2.0f);
                    // Marker size 0 means half the key height; otherwise the size is capped at
                    // half the key height. For a key 20 high, size 7 stays 7 and size 15 becomes
                    // 10.
                    float markerSize = symbolFormat.getSeries().getMarker().getSize() == 0 ? keyBounds.getHeight() * 0.5f : symbolFormat.getSeries().getMarker().getSize() <= keyBounds.getHeight() * 0.5f ? symbolFormat.getSeries().getMarker().getSize() : keyBounds.getHeight() * 0.5f;
                    // The marker is centred in the key bounds, after the line, so it is drawn over
                    // the line.
                    symbolFormat.getMarker().draw(centerX, centerY, markerSize);
                }
            } else if (!ChartTypeCharacterizer.isChartTypeStock(chartSeries.getSeries().getType())) {
                float keyWidth = keyBounds.getWidth();
                float symbolSize = chartView.getLegendLayout().getSymbolSize();
                RectangleF2 symbolBounds = new RectangleF2(keyBounds.getX() - (keyWidth / 2.0f), keyBounds.getY() + (keyBounds.getHeight() / 2.0f) - (symbolSize / 2.0f), keyWidth, symbolSize);
                GraphicsPath2 symbolPath = new GraphicsPath2();
                try {
                    symbolPath.addClosedRectangle(symbolBounds.copy());
                    chartSeries.fillPath(symbolPath, depth);
                    chartSeries.drawPath(symbolPath, depth);
                } finally {
                    if (symbolPath != null) {
                        symbolPath.dispose();
                    }
                }
            }
        }
    }
}
