/*
 * Lays out and draws a grid of chart values. It has one column per category and one row per label
 * from the context's label provider. A row-header column holds the name and an optional legend
 * key, and nested category levels are optional. measureTable derives the row-header width and
 * total row height from series names. computeTableHeight measures the column headers and stores
 * that height in the context, and drawTable reads it back with the context's header size. Cell
 * text is formatted through LabelLayoutUtil.formatValue and cut down until it fits its column.
 */
package com.belvovio.parser.internal.chart.layout;

import java.util.ArrayList;
import java.util.List;
import com.belvovio.parser.internal.render.chart.layout.port.core.Graphics2;
import com.belvovio.parser.internal.render.chart.layout.port.core.StringHelper;
import com.belvovio.parser.internal.shape.geometry.model.Bounds;
import com.belvovio.parser.internal.render.chart.layout.port.core.drawing.Brush2;
import com.belvovio.parser.internal.shape.geometry.model.Font2;
import com.belvovio.parser.internal.shape.geometry.model.LayoutBounds;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.Range2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.shape.geometry.model.SizeF2;
import com.belvovio.parser.internal.shape.geometry.model.SolidBrush2;
import com.belvovio.parser.internal.render.chart.layout.port.core.drawing.paths.GraphicsState2;

final class TableRenderer {

    /**
     * Returns without drawing when the legend is hidden or display is suppressed. Columns start at
     * left, while the row-header column extends the header-size width to the left of that edge.
     */
    static void drawTable(Canvas renderer, TableContext context, int left, int top, int width, boolean isOrdByCol, boolean isOrdCatReverse) throws Exception {
        if (!context.getChart().isLegendVisible() || context.getChart().getDisplaySettings().isSuppressed()) {
            return;
        }
        // Integer arithmetic takes the width of "a" times the axis text scale and divides by 300,
        // truncating: width 7 with scale 100 gives 700 / 300 = 2.
        int fontHeight = TextLayoutHelper.measureTextSize(renderer, "a", context.getFont()).getWidth() * context.getChart().getCategoryAxis().getTextSettings().getScale() / 300;
        ChartDefinition chart = context.getChart();
        boolean hideText = false;
        GraphicsState2 graphicsState = null;
        // When the plot area's render settings are enabled and the render mode is not 4, the
        // surface state is saved and mode 4 is set while drawing. hideText marks that a saved
        // state exists to restore at the end.
        if (chart.getPlotArea().getRenderSettings().isEnabled() && chart.getRenderContext().getRenderMode() != 4) {
            hideText = true;
            graphicsState = chart.getRenderContext().saveState();
            chart.getRenderContext().setRenderMode(4, false);
        }
        chart.getChartType();
        boolean isCategoryReversed = chart.getCategoryAxis().isReversed();
        LayoutBounds tableHeaderSize = context.getHeaderSize();
        int tableHeight = tableHeaderSize.getHeight() + context.getColumnHeaderHeight();
        SizeF2 legendSize = ChartLayout.computeAreaSize(renderer, chart.getDataLabels());
        ArrayList categoryLabels = context.getLabelProvider().collectLabels(true, isOrdByCol, isOrdCatReverse);
        Bounds tableRect = new Bounds(left, top, width, tableHeight);
        // labelRect holds the data rows: it starts below the column header and extends the header
        // width to the left, so left 100 and header width 60 give x 40 and width plus 60.
        Bounds labelRect = new Bounds(left - tableHeaderSize.getWidth(), top + context.getColumnHeaderHeight(),
                width + tableHeaderSize.getWidth(), tableHeaderSize.getHeight());
        // Draw table border
        if (context.hasOutline()) {
            context.getBorderDrawer().drawRectangle(tableRect);
            context.getBorderDrawer().drawRectangle(labelRect);
        }
        // All rows share the row-area height equally: 90 pixels over 3 labels gives rows 30 high.
        float dy = (float) tableHeaderSize.getHeight() / (float) categoryLabels.size();
        // Horizontal lines
        if (context.hasHorizontalBorders()) {
            float dx = labelRect.getLeft();
            float y = labelRect.getTop();
            float dyStep = dy;
            // Starting at 1 draws only the n - 1 lines between rows; the outer edges come from the
            // border rectangles.
            for (int i = 1; i < categoryLabels.size(); i++) {
                float lineY = y + i * dyStep;
                float lineRight = labelRect.getRight();
                context.getBorderDrawer().drawLine(dx, lineY, lineRight, lineY);
            }
        }

        // Fill table cells
        int colCount = chart.getSeriesCollection().getMaxColumnCount();
        Font2 tableFont = context.getFont();
        Brush2 fontBrush = new SolidBrush2(context.getTextColor());
        // Column width is shared equally, so 600 over 4 columns gives 150.
        float dx = (float) width / (float) colCount;
        Axis catAxis = chart.getCategoryAxis();
        ListItem vCategories = chart.getSeriesCollection().getStartMarker();
        ArrayList hCategories = chart.getSeriesCollection().getPrimaryList();
        ArrayList[] nestedCategories = chart.getSeriesCollection().getRowLists();
        AxisTextFormat catTextFormat = catAxis.getTextFormat();
        for (int i = 0; i < colCount; i++) {
            // Draw vertical table lines
            if (context.hasVerticalBorders()) {
                // Header separators are drawn at each column's left edge and are only as tall as
                // the header cell.
                float lineX = left + dx * i;
                float lineY = tableRect.getTop();
                float lineXB = left + dx * i;
                float lineYB = lineY + context.getHeaderCellHeight();
                context.getBorderDrawer().drawLine(lineX, lineY, lineXB, lineYB);
            }
            int colNo = i;
            // With a reversed category axis, column i shows category colCount - 1 - i: with 4
            // columns, column 0 shows category 3.
            if (isCategoryReversed) {
                colNo = colCount - i - 1;
            }
            String txt = "";
            // The start-marker list is used when it covers colNo and no row lists exist; otherwise
            // the primary list is used if it covers colNo. Failing both, the header cell stays
            // empty.
            if (colNo < vCategories.getCount() && chart.getSeriesCollection().getRowLists() == null) {
                DataValue dvalue = vCategories.getItem(colNo);
                txt = LabelLayoutUtil.formatValue(chart.getChartFormat(), dvalue.getValue(), dvalue.getFormatCode(), dvalue.isSourceLinked(), chart.isAutoTitle());
            } else if (colNo < hCategories.size()) {
                CategoryItem citem = (CategoryItem) hCategories.get(colNo);
                txt = LabelLayoutUtil.formatValue(chart.getChartFormat(), citem.getValue(), citem.getFormatCode(), citem.isSourceLinked(), chart.isAutoTitle());
            }
            // The text box starts fontHeight below top and is shortened by the same amount,
            // leaving a fontHeight gap above the header text.
            RectangleF2 mask = new RectangleF2(left + i * dx, (float) (top + fontHeight), dx,
                    (float) (context.getHeaderCellHeight() - fontHeight));

            // Draw text into cell
            Range2 format = new Range2(Range2.getDefault());
            format.setAlignment(0);
            format.setLineAlignment(1);
            renderer.drawString(txt, tableFont, fontBrush, mask, format);
        }

        // Draw nested categories
        if (nestedCategories != null && nestedCategories.length > 0
                && chart.getSeriesCollection().getPrimaryList().size() > 0) {
            Axis yAxis = chart.getCategoryAxis();
            float dy2 = fontHeight;
            float labelHeight = (nestedCategories.length + 1) * dy2;
            CategoryItem sampleItem = (CategoryItem) nestedCategories[0].get(0);
            String sampleText = LabelLayoutUtil.formatValue(chart.getChartFormat(), sampleItem.getValue(), sampleItem.getFormatCode(), sampleItem.isSourceLinked(), chart.isAutoTitle());
            TextLayoutHelper.measureRotatedTextSize(chart.getRenderContext(), sampleText, 0, tableFont,
                    new LayoutBounds(width, context.getColumnHeaderHeight()), 1, 1, catTextFormat.getRotation(), chart.isPrinting());
            float sizeH = top;
            boolean catReversed = false;
            float sizeY = labelRect.getTop();
            float x;
            if (!isCategoryReversed) {
                x = tableRect.getLeft();
            } else {
                x = tableRect.getRight();
            }
            float offset = 0;
            // Passing false for the reverse flag stacks each level above the previous one, moving
            // upward from labelRect's top.
            drawNestedLevels(renderer, nestedCategories, x, sizeY, dy2, catReversed,
                    yAxis, dx, context, 1, sizeH, tableRect, false);
        }

        // Draw table elements
        for (int i = 0; i < categoryLabels.size(); i++) {
            ChartLabel categoryLabel = (ChartLabel) categoryLabels.get(i);
            AxisElement element = categoryLabel.getElement();

            float y = labelRect.getTop() + i * dy;

            // Draw symbol
            float textLeft = 0;
            // The legend key sits maxColumns in from the row header's left edge and is as wide as
            // the legend area; the name then starts after the key plus that gap.
            if (context.isShowLegendKey()) {
                RectangleF2 rect = new RectangleF2(labelRect.getLeft() + ChartLayout.maxColumns, y,
                        legendSize.getWidth(), dy);
                ChartLayout.drawLegendEntry(renderer, chart.getDataLabels(), rect, categoryLabel);
                textLeft += legendSize.getWidth() + ChartLayout.maxColumns;
            }

            // Draw text
            String elementName = element.getName();
            SizeF2 textSize = TextLayoutHelper.measureSingleLineSize(renderer, elementName, tableFont);
            // The name is centred vertically in its row: y + dy / 2 minus half the text height.
            renderer.drawString(elementName, tableFont, fontBrush, new PointF2(left - tableHeaderSize.getWidth() + textLeft,
                    y + dy / 2.0f - textSize.getHeight() / 2.0f));

            // Draw cells
            for (int cellNumber = 0; cellNumber < colCount; cellNumber++) {
                // Draw vertical cell separators
                float lineX, lineY, lineXB, lineYB;
                // Separators go on the right edge of every cell except the last, whose edge is the
                // table border.
                if (context.hasVerticalBorders() && cellNumber < colCount - 1) {
                    lineX = left + (cellNumber + 1) * dx;
                    lineY = y;
                    lineXB = left + (cellNumber + 1) * dx;
                    lineYB = y + dy;
                    context.getBorderDrawer().drawLine(lineX, lineY, lineXB, lineYB);
                }

                int colNo = cellNumber;
                if (isCategoryReversed) {
                    // When reversed, the point index is mirrored against colCount, matching the
                    // column headers.
                    colNo = colCount - cellNumber - 1;
                }

                // Series with fewer points than columns leave the cells beyond their points empty.
                if (colNo > element.getPoints().getCount() - 1) {
                    continue;
                }
                // Get cell value
                DataPoint dataPoint = element.getPoints().getItem(colNo);
                String dataText = "";
                // Blank points and values whose text is #N/A leave the cell empty.
                if (dataPoint.isBlank()) {
                    continue;
                }
                if (dataPoint.getValue() != null && Graphics2.asString(dataPoint.getValue()).equals("#N/A")) {
                    continue;
                }
                String formatString;
                boolean sourceLinked;
                Object rawValue;
                formatString = dataPoint.getFormatCode();
                sourceLinked = dataPoint.isSourceLinked();
                // Value type 4 formats the stored value as it is; every other type formats the
                // numeric value.
                if (dataPoint.getValueType() == 4) {
                    rawValue = dataPoint.getValue();
                } else {
                    rawValue = dataPoint.getNumericValue();
                }
                dataText = LabelLayoutUtil.formatValue(chart.getChartFormat(), rawValue, formatString, sourceLinked, chart.isAutoTitle());
                textSize = TextLayoutHelper.measureSingleLineSize(renderer, dataText, tableFont);

                float rectX = left + cellNumber * dx;
                float rectY = y;
                float rectWidth = dx;
                float rectHeight = dy;

                float minTextLeft = rectX;
                float maxTextLeft = rectWidth;
                // Cut the text until it fits into the cell
                while (rectWidth - fontHeight < textSize.getWidth() && dataText.length() > 0) {
                    dataText = dataText.substring(0, dataText.length() - 1);
                    if (!StringHelper.isNullOrEmpty(dataText) && dataText.charAt(dataText.length() - 1) == '.') {
                        dataText = dataText.substring(0, dataText.length() - 1);
                    }
                    textSize = TextLayoutHelper.measureSingleLineSize(renderer, dataText, tableFont);
                }
                // Text is centred horizontally: a 150-wide cell with 50-wide text starts 50 in
                // from the cell's left.
                float centralMass = rectWidth / 2.0F - textSize.getWidth() / 2.0F;
                minTextLeft += centralMass;
                maxTextLeft -= centralMass;
                renderer.drawString(dataText, tableFont, fontBrush, new PointF2(minTextLeft, rectY + rectHeight / 2.0F - textSize.getHeight() / 2.0F),
                        new Range2(Range2.getDefault()));
            }
        }

        if (fontBrush != null) {
            fontBrush.dispose();
        }

        // The saved state is restored only when it was saved at the start and the plot area
        // setting is still enabled.
        if (chart.getPlotArea().getRenderSettings().isEnabled()) {
            if (hideText) {
                // Restore drawing surface
                chart.getRenderContext().restoreState(graphicsState);
            }
        }
    }

    /**
     * Returns the row-header width and the total height. left holds the width, and right holds the
     * height per series row, which is multiplied by the series count. Without a legend key, widest
     * name 80 and tallest 12.4 give width 81 and row height (int)(12.9) + 2 = 14, so three series
     * give 42.
     */
    static LayoutBounds measureTable(Canvas renderer, TableContext context) throws Exception {
        SizeF2 maxTextSize = measureMaxText(renderer, context);
        int left;
        int right;
        // Table size
        if (context.isShowLegendKey()) {
            left = (int) (ChartLayout.computeAreaSize(renderer,
                    context.getChart().getDataLabels()).getWidth() + maxTextSize.getWidth()) + ChartLayout.maxColumns + 1;
        } else {
            left = (int) maxTextSize.getWidth() + 1;
            // When the widest name has zero width, the width becomes 1 + maxColumns.
            if (maxTextSize.getWidth() == 0) {
                left = left + ChartLayout.maxColumns;
            }
        }

        // A zero maximum height, as with no series, falls back to the rounded height of "A" plus 1
        // and maxColumns.
        if (maxTextSize.getHeight() == 0) {
            right = (int) (renderer.measureString("A", context.getFont()).getHeight() + 0.5) + 1 + ChartLayout.maxColumns;
        } else {
            right = (int) (maxTextSize.getHeight() + 0.5) + 2;
        }
        // The width is capped at the chart width and then at the plot area width minus 20; the
        // later cap wins when it is smaller.
        if (left > context.getChart().getWidth()) {
            left = context.getChart().getWidth();
        }
        if (left > (context.getChart().getPlotArea().getWidth() - 20)) {
            left = context.getChart().getPlotArea().getWidth() - 20;
        }

        return new LayoutBounds(left, right * context.getChart().getSeriesCollectionModel().getCount());
    }

    /**
     * Stores the column header height in the context before nested levels are counted; the
     * returned total also includes them. With fontHeight 4 and tallest header label 14 it stores
     * 18, and two nested levels with tallest labels 12 and 10 then return 18 + 8 + 22 = 48.
     */
    static int computeTableHeight(Canvas renderer, TableContext context, Bounds rect) throws Exception {
        ChartDefinition chart = context.getChart();
        int fontHeight = TextLayoutHelper.measureTextSize(renderer, "a", context.getFont()).getWidth() * context
                .getChart().getCategoryAxis().getTextSettings().getScale() / 300;
        int labelsHeight = fontHeight;

        Font2 tableFont = context.getFont();
        ArrayList hCategories = chart.getSeriesCollection().getPrimaryList();
        ArrayList[] vCategories = chart.getSeriesCollection().getRowLists();

        // Each category label is fitted into a box one column wide and half the rectangle high.
        float dx = (float) rect.getWidth() / (float) hCategories.size();
        SizeF2 borderSize = new SizeF2(dx, rect.getHeight() / 2.0f);

        LayoutBounds tableHeaderSize = new LayoutBounds(0, 0);
        if (hCategories.size() > 0) {
            // Width and height maxima are tracked independently, so they may come from different
            // labels.
            for (int i = 0; i < hCategories.size(); i++) {
                CategoryItem catItem = (CategoryItem) hCategories.get(i);
                String catText = LabelLayoutUtil.formatValue(chart.getChartFormat(), catItem.getValue(), catItem.getFormatCode(),
                        catItem.isSourceLinked(), chart.isAutoTitle());
                LayoutBounds bounds = TextLayoutHelper.measureRotatedTextFit(renderer, catText, 0,
                        tableFont, borderSize, 1, 1, 0, chart.isPrinting());
                if (bounds.getWidth() > tableHeaderSize.getWidth()) {
                    tableHeaderSize.setWidth(bounds.getWidth());
                }
                if (bounds.getHeight() > tableHeaderSize.getHeight()) {
                    tableHeaderSize.setHeight(bounds.getHeight());
                }
            }
        } else {
            // With no categories, the header is sized from the text 123.
            tableHeaderSize = TextLayoutHelper.measureRotatedTextFit(renderer, "123", 0, tableFont,
                    borderSize, 1, 1, 0, chart.isPrinting());
        }

        labelsHeight += tableHeaderSize.getHeight();
        context.setColumnHeaderHeight(labelsHeight);

        // Nested categories
        int nestedHeight = 0;
        // Each nested level adds one fontHeight gap plus the height of its tallest label.
        if (vCategories != null && vCategories.length > 0 && hCategories.size() > 0) {
            labelsHeight += fontHeight * vCategories.length;
            for (int i = 0; i < vCategories.length; i++) {
                LayoutBounds levelBounds = measureLevel(renderer, vCategories[i], 0, context, borderSize);
                nestedHeight += levelBounds.getHeight();
            }
        }
        labelsHeight += nestedHeight;
        return labelsHeight;
    }

    /**
     * Draws each nested level's labels centred over the columns they span, with optional boundary
     * lines. Each item spans its leaf count times dx, and x advances right by that span, or left
     * on a reversed axis. Levels are spaced by dy plus the level's label height, downward when
     * reverseCat is set and upward otherwise.
     */
    private static void drawNestedLevels(Canvas renderer, ArrayList[] levels, float levelX,
                                         float firstLevelY, float dy, boolean reverseCat,
                                         Axis element, double dx, TableContext context,
                                         int valuesCount, float y, Bounds rect, boolean innerLevel) throws Exception {
        ChartDefinition chart = context.getChart();
        int iLevel = 0;
        float levelY = firstLevelY;
        SizeF2 size = new SizeF2((float) dx, rect.getHeight() / 2.0f);
        for (int i = 0; i < levels.length; i++) {
            List level = levels[i];
            LayoutBounds levelBounds = measureLevel(renderer, level, iLevel, context, size);
            float x = levelX;
            for (int j = 0; j < level.size(); j++) {
                CategoryItem item = (CategoryItem) level.get(j);
                String levelText = LabelLayoutUtil.formatValue(chart.getChartFormat(), item.getValue(), item.getFormatCode(), item.isSourceLinked(),
                        chart.isAutoTitle());
                // With x 100, 3 leaves and dx 50 the span is 150, so a 40-wide label starts at 100
                // + 75 - 20 = 155.
                float linksCount = (float) (AxisScaleMath.getLeafCount(item) * dx);
                float textX;
                if (!element.isReversed()) {
                    textX = x + linksCount / 2.0f - levelBounds.getWidth() / 2;
                } else {
                    textX = x - linksCount / 2.0f - levelBounds.getWidth() / 2;
                }
                float textY;
                if (reverseCat) {
                    textY = levelY;
                } else {
                    // Without reverseCat the label sits just above levelY.
                    textY = levelY - levelBounds.getHeight();
                }
                RectangleF2 rectF = new RectangleF2(textX, textY, levelBounds.getWidth(), levelBounds.getHeight());
                Bounds drawRect = Bounds.fromRectangleF(rectF);
                AxisScaleMath.drawText(renderer,
                        drawRect, levelText, iLevel, context.getFont(), context.getTextColor(), 1, valuesCount);
                // With category lines visible, a line marks each item's starting edge from y to
                // levelY, and its children's edges are drawn down to the next level.
                if (element.getCategoryLines().getLineFormat().isVisible()) {
                    context.getBorderDrawer().drawLine(x, y, x, levelY);
                }
                if (element.getCategoryLines().getLineFormat().isVisible()) {
                    float newLevelY = levelY;
                    if (reverseCat) {
                        newLevelY = levelY + (dy + levelBounds.getHeight());
                    } else {
                        newLevelY = levelY - (dy + levelBounds.getHeight());
                    }
                    drawLevelLines(renderer, item.getChildren(), x, y, newLevelY, reverseCat, element, dx);
                }
                if (!element.isReversed()) {
                    x = x + linksCount;
                } else {
                    x = x - linksCount;
                }
            }
            // Closes the level with a line at the edge after its last item.
            if (element.getCategoryLines().getLineFormat().isVisible()) {
                context.getBorderDrawer().drawLine(x, y, x, levelY);
            }
            if (reverseCat) {
                levelY += dy + levelBounds.getHeight();
            } else {
                levelY -= (dy + levelBounds.getHeight());
            }
        }
    }

    /**
     * Returns the largest label width and the largest label height in a level, taken
     * independently; an empty level gives 0 by 0.
     */
    static LayoutBounds measureLevel(Canvas renderer, List level, int iLevel, TableContext context, SizeF2 borderSize) throws Exception {
        ChartDefinition chart = context.getChart();
        int _width = 0;
        int _height = 0;
        for (int i = 0; i < level.size(); i++) {
            CategoryItem item = (CategoryItem) level.get(i);
            String labelText = LabelLayoutUtil.formatValue(chart.getChartFormat(), item.getValue(), item.getFormatCode(),
                    item.isSourceLinked(), chart.isAutoTitle());
            LayoutBounds bounds = TextLayoutHelper.measureRotatedTextFit(renderer, labelText, iLevel,
                    context.getFont(), borderSize, 1, 1, 0, chart.isPrinting());
            if (bounds.getWidth() > _width) {
                _width = bounds.getWidth();
            }
            if (bounds.getHeight() > _height) {
                _height = bounds.getHeight();
            }
        }
        return new LayoutBounds(_width, _height);
    }

    /**
     * Draws a line at the far edge of each child: from x 100 with spans 50 and 100, lines fall at
     * 150 and 250, or at 50 and -50 on a reversed axis. These lines use the axis category lines'
     * own border drawer.
     */
    private static void drawLevelLines(Canvas renderer, ListItem items, float x, float y,
                                       float y2, boolean reverseCat, Axis element, double dx) {
        float prevX = x;
        for (int i = 0; i < items.getCount(); i++) {
            CategoryItem item = (CategoryItem) items.getItem(i);
            float linksCount = (float) (AxisScaleMath.getLeafCount(item) * dx);
            if (!element.isReversed()) {
                prevX += linksCount;
            } else {
                prevX += -linksCount;
            }
            float curX = prevX;
            element.getCategoryLines().getDrawingContext().getBorderDrawer().drawLine(curX, y, curX, y2);
        }
    }

    /**
     * Returns the widest and tallest series name sizes independently; an empty collection gives 0
     * by 0, which measureTable handles with its fallbacks.
     */
    private static SizeF2 measureMaxText(Canvas renderer, TableContext context) {
        ShapeCollection2 collection = context.getChart().getSeriesCollection();
        SizeF2 maxTextSize = new SizeF2(0, 0);
        for (int i = 0; i < collection.getCount(); i++) {
            SizeF2 textSize = renderer.measureString(collection.getShapeAt(i).getName(), context.getFont());
            if (maxTextSize.getWidth() < textSize.getWidth()) {
                maxTextSize.setWidth(textSize.getWidth());
            }
            if (maxTextSize.getHeight() < textSize.getHeight()) {
                maxTextSize.setHeight(textSize.getHeight());
            }
        }
        return maxTextSize;
    }
}
