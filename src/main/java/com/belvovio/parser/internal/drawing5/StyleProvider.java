/*
 * Supplies styling for drawing a chart's data table: its series entries, background and text
 * colors, fonts, and the pen and brushes used to draw a series shape. Everything is read from the
 * ChartView given at construction. The DataTable is stored by populateSeries, which the
 * constructor calls only when the chart has a data table. Both color methods take the dark1 color
 * from the override theme when override support and the theme manager both enable it, and
 * otherwise from the slide's effective theme.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;

class StyleProvider {
    Rectangle2 settingsProvider = Rectangle2.EMPTY.copy();
    private List<LegendEntryState> seriesList;
    private Size2 styleRegistry = Size2.EMPTY.copy();
    private int layerIndex;
    private int groupIndex;
    private ChartView chartContext;
    private DataTable chartDataTable;

    // Series are collected only when the chart has a data table
    StyleProvider(DataTable elementData, ChartView renderContext) {
        chartContext = renderContext;
        // Without a data table the constructor stops here, so getSeries returns null and
        // chartDataTable stays unset.
        if (!renderContext.getChart().hasDataTable()) {
            return;
        }
        setGroupIndex(0);
        setLayerIndex(0);
        seriesList = new List<LegendEntryState>();
        populateSeries(elementData);
    }

    final Color2 resolveBackgroundColor() {
        Color2 dict = (this.chartContext.getChart().getOverrideThemeSupport().isEnabled()
                && this.chartContext.getChart().getThemeManager().isOverrideThemeEnabled()
                ? ((ColorFormat) this.chartContext.getChart().getThemeManager().getOverrideTheme().getColorScheme()
                .getDark1()).getColorInternal()
                : ((ThemeColorScheme) ((EffectiveColorScheme) this.chartContext.getChart().getSlide().createThemeEffective())
                .colorSchemeOf(Color2.BLACK.copy())).dark1Color()).copy();
        // The chosen dark color has its brightness adjusted by 0.75 and is then made fully opaque
        // with alpha 255.
        LineStyleRenderer.adjustBrightness(dict.copy(), 0.75).copyTo(dict);
        return Color2.fromArgb(255, dict.copy());
    }

    final List<LegendEntryState> getSeries() {
        return seriesList;
    }

    // Initializes series collection from table data
    final void populateSeries(DataTable elementData) {
        this.chartDataTable = elementData;

        // Series come from the chart view rather than from the table. One entry is added per
        // series, each with order 1 and with its series as the symbol format.
        List<ChartSeries> seriesToProcess = this.chartContext.getAllSeries();

        for (int seriesIndex = 0; seriesIndex < seriesToProcess.size(); seriesIndex++) {
            ChartSeries activeSeriesIterator = seriesToProcess.get_Item(seriesIndex);
            // Each entry is bound to the chart that owns the data table.
            LegendEntryState seriesInfo = new LegendEntryState((Chart) elementData.getChart());
            seriesInfo.setName(activeSeriesIterator.getName());
            seriesInfo.setOrder(1);
            seriesInfo.setSymbolFormat(activeSeriesIterator);
            seriesList.addItem(seriesInfo);
        }
    }

    public final void drawSeriesShape(GraphicsPath2 elementPath, float elementRatio,
                                      float rotationPlaceholder) {
        Color2 backgroundColor =
                this.resolveBackgroundColor().copy();
        // The line pen and the line brush start from the theme background color, while the fill
        // brush starts from black.
        Color2 shapeColor = Color2.BLACK.copy();
        float pixelsPerPoint = 1.0f;

        LineFormat lineFormat =
                ((LineFormat) (this.chartDataTable.getFormat().getLine()));
        FillFormat fillFormat =
                ((FillFormat) (this.chartDataTable.getFormat().getFill()));

        LineFormatSettings drawingPen =
                LineStyleRenderer.createPen(backgroundColor.copy(), lineFormat, this.chartContext,
                        (float) lineFormat.getEffective().getWidth());
        drawingPen.fill =
                LineStyleRenderer.createLineBrush(backgroundColor.copy(),
                        ((LineFillFormat) (lineFormat.getFillFormat())), this.chartContext,
                        pixelsPerPoint, elementPath);
        FillOptions fillBrush =
                LineStyleRenderer.createFillBrush(shapeColor.copy(), fillFormat,
                        this.chartContext, 1.0f, elementPath);


        // Drawing happens only for charts that are not bar charts and whose 3D rotation uses
        // right-angle axes. For every other chart the pen and brushes are built but nothing is
        // drawn.
        if (!ChartTypeCharacterizer.isChartTypeBar(this.chartContext.getChart().getType())
                && this.chartContext.getChart().getRotation3D().getRightAngleAxes()) {

            RectangleF2 renderingBounds = this.chartContext.getPlotBounds().copy();
            // The renderer receives a deep clone of the path, and the clone is disposed
            // afterwards, so the caller's path object is not handed to the renderer.
            GraphicsPath2 drawingPath = (GraphicsPath2) elementPath.deepClone();
            try {
                this.chartContext.getRenderer3D().fillAndStroke(renderingBounds.copy(), fillBrush,
                        drawingPen, drawingPath, elementRatio, rotationPlaceholder);
            } finally {
                if (drawingPath != null) {
                    drawingPath.dispose();
                }
            }
        }

    }

    public final FontSpec resolveTextStyle() {
        Chart elementData = this.chartContext.getChart();

        // The font is built from the text format of the chart's data table, after casting it to
        // DataTable.
        return elementData.createFont(ObjectCasts.castTo(

                elementData.getChartDataTable(), DataTable.class)
                .getTextFormat());
    }

    public final FontSpec resolveTextLayout() {
        // Takes 0.75 of the text style's size and divides it by the DPI scale: a size of 16 gives
        // 12 at scale 1.0 and 6 at scale 2.0. Family and style are kept.
        float scaledSize = this.resolveTextStyle().getSize() * 0.75F / LineStyleRenderer.getDpiScale();
        return FontSpec.create(this.resolveTextStyle().getFamily(), scaledSize,
                this.resolveTextStyle().getStyle());
    }

    public final Color2 resolveLabelTextColor() {

        Color2 backdropColor2;


        Chart targetData = this.chartContext.getChart();
        backdropColor2 = ((targetData.getOverrideThemeSupport().isEnabled() && targetData.getThemeManager().isOverrideThemeEnabled())
                ? ((ColorFormat) targetData.getThemeManager().getOverrideTheme().getColorScheme().getDark1()).getColorInternal()
                : ((ThemeColorScheme) ((EffectiveColorScheme) targetData.getSlide().createThemeEffective()).colorSchemeOf(Color2
                .BLACK.copy())).dark1Color()).copy();

        // The dark1 color serves as the backdrop from which the chart picks the text color for the
        // data table's text format.
        return targetData.getTextColor(ObjectCasts.castTo(targetData.getChartDataTable(),
                DataTable.class).getTextFormat(), backdropColor2.copy());
    }

    final Size2 getStyleRegistry() {
        return styleRegistry;
    }

    final void setStyleRegistry(Size2 value) {
        // The value is copied into the existing styleRegistry instance instead of replacing the
        // reference.
        value.copyTo(styleRegistry);
    }

    public final ChartView getChartContext() {
        return chartContext;
    }


    final int getLayerIndex() {
        return layerIndex;
    }

    final void setLayerIndex(int value) {
        layerIndex = value;
    }

    final int getGroupIndex() {
        return groupIndex;
    }

    final void setGroupIndex(int value) {
        groupIndex = value;
    }

}
