/*
 * Sizes and places a chart's data table. layoutDataTable measures the header text and the legend
 * and stores the results on the view's DataTableLayout. arrangeDataTable relies on those stored
 * values: it grows or shrinks the plot rectangle by the table's height and lays the chart out
 * again. measureLabelHeight, measureListSize and measureText supply the text sizes; measureText
 * uses a throwaway 1×1 bitmap graphics context.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

class LabelStyleHelper {
    //----------------------------------------------------------------------------------------------------------------------------------------------
    //
    //	Layout
    //
    //----------------------------------------------------------------------------------------------------------------------------------------------
    static void layoutDataTable(ChartView view) {
        // Nothing is stored when the plot area is unsized or the chart has no data table.
        if (!ChartValueHelper.isUnsized(view.plotArea.settingsProvider.copy()) && view.getChart().hasDataTable()) {
            DataTableLayout dataTable = view.getDataTableLayout();
            Size2 legendSize = DataTableRenderer.measureLegend(view).copy();
            int seriesHeaderHeight = measureLabelHeight(view.plotArea.settingsProvider.copy(), view);
            int dataTableHeight = seriesHeaderHeight + legendSize.getHeight();

            // If the table would take more than half the chart height, the stored legend height is
            // cut to 90%. Example: header 40 and legend 60 give 100. In a chart 150 high, 200 >
            // 150, so the legend is stored 54 high; in a chart 300 high it stays 60. The settings
            // height is 90% of the total, 90, in both cases.
            if ((dataTableHeight * 2) > view.getChart().getHeight()) {
                dataTable.setLayerIndex(seriesHeaderHeight);
                dataTable.settingsProvider.setHeight(ObjectCasts.toInt32(dataTableHeight
                        * 0.9f, 13));
                dataTable.setStyleRegistry(new Size2(legendSize.getWidth(), ObjectCasts.toInt32(legendSize.getHeight()
                        * 0.9, 14)));
            } else {
                dataTable.setLayerIndex(seriesHeaderHeight);
                dataTable.settingsProvider.setHeight(ObjectCasts.toInt32(dataTableHeight
                        * 0.9f, 13));
                dataTable.setStyleRegistry(legendSize.copy());
            }
        }
    }

    /**
     * viewRect is a one-element array whose rectangle is changed in place. The height below reads
     * the layer index and size that layoutDataTable stored, so that method must run first.
     */
    static void arrangeDataTable(ChartView view, Rectangle2[] viewRect) {
        byte rotX = view.getChart().getRotation3D().getRotationX();
        boolean isBarChart = ChartTypeCharacterizer.isChartTypeBar(view.getChart().getType());
        boolean isLocationAutocalculated = (ObjectCasts.castTo(view.getChart().getPlotArea(), ChartPlotArea.class))
                .isLocationAutocalculated();
        if (!ChartValueHelper.isUnsized(viewRect[0].copy()) && view.getChart().hasDataTable()) {
            DataTableLayout dataTable = view.getDataTableLayout();
            Size2 dataTableSizeKeys = dataTable.getStyleRegistry().copy();
            int seriesHeaderHeight = dataTable.getLayerIndex();
            // Example: a stored header height of 40 and a legend height of 54 give 94.
            int seriesHeight = seriesHeaderHeight + dataTableSizeKeys.getHeight();

            // When the view is rotated about X and the chart is not a bar chart, the rectangle
            // also shifts sideways by the legend width, and the height changes by 2 more units.
            if (rotX > 0 && !isBarChart) {
                // The rectangle grows when the location is not autocalculated and the layout
                // target type is 0; in every other case it shrinks by the same amount.
                if (!isLocationAutocalculated && view.getChart().getPlotArea().getLayoutTargetType() == 0) {
                    viewRect[0].setHeight(viewRect[0].getHeight() + (seriesHeight + 2));
                    viewRect[0].setX(viewRect[0].getX() - dataTableSizeKeys.getWidth());
                    viewRect[0].setWidth(viewRect[0].getWidth() + dataTableSizeKeys.getWidth());
                } else {
                    viewRect[0].setHeight(viewRect[0].getHeight() - (seriesHeight + 2));
                    viewRect[0].setX(viewRect[0].getX() + dataTableSizeKeys.getWidth());
                    viewRect[0].setWidth(viewRect[0].getWidth() - dataTableSizeKeys.getWidth());
                }

                // In this branch the chart is laid out again only for an autocalculated location
                // or for layout target type 1.
                if (isLocationAutocalculated
                        || view.getChart().getPlotArea().getLayoutTargetType() == 1) {
                    ChartLayout3D.layoutChart(view, isBarChart, viewRect[0].copy());
                }
            } else {
                if (!isLocationAutocalculated && view.getChart().getPlotArea().getLayoutTargetType() == 0) {
                    viewRect[0].setHeight(viewRect[0].getHeight() + seriesHeight);
                } else {
                    viewRect[0].setHeight(viewRect[0].getHeight() - seriesHeight);
                }

                // When rotX is not positive, or for bar charts, the chart is always laid out again
                // with the adjusted rectangle.
                ChartLayout3D.layoutChart(view, isBarChart, viewRect[0]
                        .copy());
            }
        }
    }

    //----------------------------------------------------------------------------------------------------------------------------------------------
    //
    //	Defines height of label based on data;
    //
    //----------------------------------------------------------------------------------------------------------------------------------------------
    private static int measureLabelHeight(Rectangle2 viewRect, ChartView view) {
        // The height is the widest scaled first letter plus the tallest wrapped category label.
        // For each series level it adds one more letter width and that level's tallest label. The
        // part before the levels is stored as the group index.
        DataTableLayout dataTable = view.getDataTableLayout();
        FontSpec inheritedStyle = dataTable.resolveTextLayout();
        List<CategoryNode> categories = view.getPrimaryCategories();
        List<CategoryNode>[] seriesHeaders = view.getPrimaryLevels();
        // The width per category is the rectangle width divided by the axis point count when the
        // axis has labels; otherwise it is the category count itself.
        float boxW = (view.getPrimaryAxis().getLabels() != null)
                ? (((float) viewRect.getWidth()) / view.getPrimaryAxis().points.size())
                : categories.size();

        SizeF style = SizeF.EMPTY.copy();
        int textW = 0;

        Iterator iterator = categories.iterator();
        try {
            while (iterator.hasNext()) {
                CategoryNode category = (CategoryNode) iterator.next();
                String labelText = LabelFactory.formatValue(category.getValue(), category.getText(), category
                        .isVisible());

                // Measure label by first symbol;
                if (!StringHelper.isNullOrEmpty(labelText)) {
                    SizeF measures = measureText(CharHelper.charToString(labelText.charAt(0)), dataTable).copy();

                    // The first-character width is scaled by axis resolution over 300, so a glyph
                    // 8 wide counts as 8 at resolution 300 and as 4 at 150. The widest one becomes
                    // textW, and its unscaled size is kept in style.
                    int letterH = ObjectCasts.toInt32(measures.getWidth()
                            * view.getPrimaryAxis().getResolution() / 300.0f, 13
                    );
                    if (letterH > textW) {
                        textW = letterH;
                        measures.copyTo(style);
                    }
                }
            }
        } finally {
            if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        // Define maximum space for labels;
        SizeF minTextSize = new SizeF(boxW - 2.0f * style.getWidth(), viewRect.getHeight() / 2f);

        // Width and height maxima are tracked separately, so they may come from different labels.
        // With boxW 100 and a style width of 8, labels wrap within 84 wide and half the
        // rectangle's height.
        Size2 seriesSize = new Size2(0, 0);
        if (categories.size() > 0) {
            // Seek maximum size of labels;
            for (int i = 0; i < categories.size(); i++) {
                CategoryNode category = categories.get_Item(i);
                Size2 measure = TextMeasurer2.measureWithWrap(LabelFactory.formatValue(category.getValue()
                        , category.getText(), category.isVisible()), 0, inheritedStyle,
                        minTextSize.copy(), 1, 1, true
                ).copy();
                if (measure.getWidth() > seriesSize.getWidth()) {
                    seriesSize.setWidth(measure.getWidth());
                }
                if (measure.getHeight() > seriesSize.getHeight()) {
                    seriesSize.setHeight(measure.getHeight());
                }
            }
        } else {
            // Measure sample text when there are no categories;
            TextMeasurer2.measure("123", 0, inheritedStyle, minTextSize.copy(), 1, 1).copyTo(seriesSize);
        }

        // Example: textW 8 and a tallest label of 20 give 28, which is stored as the group index
        // before any level is added.
        int seriesHeight = textW + seriesSize.getHeight();

        dataTable.setGroupIndex(seriesHeight);

        int levelsHeight = 0;
        // Levels count only when categories exist. With two levels 15 tall each, 28 becomes 28 +
        // 16 + 30 = 74.
        if (seriesHeaders != null && seriesHeaders.length > 0 && categories.size() > 0) {
            seriesHeight += textW * seriesHeaders.length;

            // Measure series levels;
            for (int i = 0; i < seriesHeaders.length; i++) {
                levelsHeight += measureListSize(seriesHeaders[i], 0, dataTable, minTextSize.copy()
                ).copy().getHeight();
            }
        }

        return seriesHeight + levelsHeight;
    }

    //----------------------------------------------------------------------------------------------------------------------------------------------
    //
    //	Determines text sizes
    //
    //----------------------------------------------------------------------------------------------------------------------------------------------
    static Size2 measureListSize(List<CategoryNode> labels, int fontRotation, DataTableLayout chart
            , SizeF availableLimits) {
        // Returns the largest width and the largest height over all labels, measured without
        // wrapping using the table's text style and the given rotation; an empty list gives 0 by
        // 0.
        int textW = 0;
        int h = 0;

        for (int i = 0; i < labels.size(); i++) {
            CategoryNode category = labels.get_Item(i);
            Size2 measure = TextMeasurer2.measure(LabelFactory.formatValue(category.getValue(), category
                    .getText(), category.isVisible()), fontRotation, chart.resolveTextLayout(),
                    availableLimits
                            .copy(), 1, 1).copy();

            if (measure.getWidth() > textW) {
                textW = measure.getWidth();
            }
            if (measure.getHeight() > h) {
                h = measure.getHeight();
            }
        }

        return new Size2(textW, h);
    }

    // Determines text size rounded up to whole units;
    static SizeF measureText(String text, DataTableLayout chart) {
        SizeF measure;

        // The bitmap exists only to supply a graphics context for measuring. The context and then
        // the bitmap are disposed, even if measuring throws.
        Bitmap bitmap = new Bitmap(1, 1);
        try {
            GraphicsContext drawingContext = GraphicsContext.fromImage(bitmap);
            try {
                SizeF size = drawingContext.measureStringSimple(text, chart.resolveTextLayout()).copy();
                // Each dimension is rounded up, so 7.2 by 13.1 becomes 8 by 14.
                measure =
                        new SizeF((float) MathHelper.ceiling((double) size.getWidth()),
                                (float) MathHelper.ceiling((double) size.getHeight()));
            } finally {
                if (drawingContext != null) {
                    drawingContext.dispose();
                }
            }
        } finally {
            if (bitmap != null) {
                bitmap.dispose();
            }
        }

        return measure;
    }
}
