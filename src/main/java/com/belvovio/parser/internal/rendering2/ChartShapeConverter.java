/*
 * Converts a shape's parsed chart description into a chart object and can also render that chart
 * to image bytes. convertChartShape finds the source model and builds a chart holder for the main
 * chart kind. It then fills in series, layout, legend and title. renderImage runs that conversion
 * and stores the rendered bytes on the original shape. The warningCallback and shape fields are
 * set at the start of each conversion and read by the helpers, so the helpers depend on
 * convertChartShape having run first. Series values and names come from cell references, such as a
 * column letter plus row number with an optional prefix before a dot, resolved against the model's
 * binding.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.AngleChecks;
import com.belvovio.parser.internal.chart.render.internal.ByteArrayStream;
import com.belvovio.parser.internal.chart.render.internal.CellRange;
import com.belvovio.parser.internal.chart.render.internal.ChartBindingCache;
import com.belvovio.parser.internal.chart.render.internal.DocumentWriterBase;
import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.MatcherWrapper;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.NumberFormatter;
import com.belvovio.parser.internal.chart.render.internal.PatternWrapper;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;

final class ChartShapeConverter implements ShapeRenderer
{
    /**
     * Warning sink of the document being converted; set by convertChartShape and passed to the
     * GeometryUtils mapping calls so unmapped kinds or positions can be reported.
     */
    private IWarningCallback warningCallback;
    /**
     * Shape under conversion; its document supplies the version in createChartModel, and its width
     * and height are the divisors in createManualLayout.
     */
    private Shape shape;

    @Override
    public final void renderImage(Shape s) throws Exception
    {
        // Nothing is rendered when the shape holds no convertible chart, so the image data keeps
        // whatever it had before.
        Shape chart;
        if ((chart = convertChartShape(s)) != null)
            s.getImageData().setImageBytes(renderChartToBytes(chart));
    }

    private byte[] renderChartToBytes(Shape chart) throws Exception
    {
        // Rendering gets its own context, with a warning adapter wrapping the chart's document
        // callback, so layout warnings go to the same place as conversion warnings.
        RenderContext rc = new RenderContext();
        rc.setWarningCallback(new WarningCallbackAdapter(chart.getDocument().getWarningCallback()));
        RenderResult result = ShapeLayoutBuilder.render(chart, rc);

        // When the layout type is empty there is nothing to export, and null is returned instead
        // of an empty image.
        if (AngleChecks.isEmpty(result.getLayout().getType()))
            return null;

        ByteArrayStream stream = new ByteArrayStream();
        try
        {
            // The flag chooses between two save-format codes; the GDI EMF renderer is switched off
            // for both.
            ImageSaveOptions options = new ImageSaveOptions(useAlternateImageFormat ? 101 : 103);
            options.setUseGdiEmfRenderer(false);
            ImageExporter.export(result.getRenderer(), chart.getType(), stream, options, chart.getDocument().getRenderSettings());
            return NodeUtils.toBytes(stream);
        }
        finally
        {
            // The stream is closed in finally so it is released even when export throws; the bytes
            // were already copied out by toBytes on the success path.
            stream.close();
        }
    }

    @Override
    public final Shape convertChartShape(Shape s) throws Exception
    {
        // These two fields must be set before any helper below runs, since createChartModel and
        // createManualLayout read them.
        warningCallback = s.getDocument().getWarningCallback();
        shape = s;

        ChartModel model;
        // Returns null when the shape has no chart model; renderImage then skips rendering.
        if ((model = GeometryUtils.findChartModel(s, new Document(1))) == null)
            return null;

        ChartHolder chartModel = createChartModel(model.getType(), model.getPlotArea().getSpec());
        Shape chartShape = GeometryUtils.createChartShape(s);
        chartShape.setChart(chartModel);

        ChartModel2 chart = chartModel.getChartDocument();
        // The builder fills a fresh chart with default series; clearing and resetting here means
        // only the series added by populateSeries remain.
        chart.getProperties().getSeriesList().clear();
        chart.getProperties().resetSeries();
        populateSeries(model, chartShape.getChart());

        GeometryUtils.copyFormat(model.getStyle(), chartModel.getFrame(), true);
        // Layout is applied after the series are populated, and the plot-area dash is skipped for
        // chart type 9.
        applyLayout(chart.getProperties(), model.getPlotArea(), model.getType());
        applyLegend(model, chartModel);

        // With no source title, the auto title is marked deleted so the target does not make one
        // up.
        if (model.getTitle() != null)
            chart.setTitle(createTitle(model.getTitle(), chartModel.getChartDocument()));
        else
            chartModel.getChartDocument().setAutoTitleDeleted(true);

        return chartShape;
    }

    /**
     * Places the plot area as a manual layout in fractions of the shape size, copies its frame
     * format, and, when the spec has the title flag, sets the outline dash for every chart type
     * except 9.
     */
    private void applyLayout(LayoutTarget target, PlotArea area, int chartType)
    {
        target.setLayout(createManualLayout(area.getX(), area.getY(), area.getWidth(), area.getHeight(), area.getStyle()));
        GeometryUtils.copyFormat(area.getStyle(), target.getFrame());

        if (area.getSpec().hasTitleFlag() && chartType != 9)
            target.getFormat().getOutline().setDash(area.getSpec().getDashValue());
    }

    /**
     * Builds a chart holder for one chart type through ChartModelBuilder and then adjusts its
     * properties from the plot spec. Used both for the main chart and for each per-kind sub-chart
     * in resolveSeriesChart.
     */
    private ChartHolder createChartModel(int chartType, ChartSpec plotSpec) throws Exception
    {
        ChartHolder c = new ChartHolder();
        int kind = GeometryUtils.mapChartKind(chartType, plotSpec, warningCallback);
        Document doc = NodeUtils.castDocument(shape.getDocument(), Document.class);
        // The version is -1 when the shape's document is not a Document, and it is passed to the
        // builder unchanged.
        int version = doc != null ? doc.getBuiltInDocumentProperties().getVersion() : -1;
        new ChartModelBuilder().build(c, kind, version);

        ChartContext2 kindContext = c.getContext();
        ChartProperties cp = kindContext.getProperties();

        // Either flag A or flag B switches on property 17 with value 100 and chooses grouping 2
        // for A or 1 for B; types 7 and 4 are excluded because they get their own property 32
        // values below.
        if ((plotSpec.isFlagA() || plotSpec.isFlagB()) && chartType != 7 && chartType != 4)
        {
            cp.setFlag(17, 100);
            cp.setGrouping(plotSpec.isFlagA() ? 2 : 1);
        }

        if (chartType == 4)
            cp.setFlag(32, 0);
        if (chartType == 7)
            cp.setFlag(32, 2);

        // Unless flag C is set, a series count held in property 2 is moved onto the chart document
        // and then cleared from the context, so it is stored in only one place.
        if (!plotSpec.isFlagC() && kindContext.getProperties().hasProperty(2))
        {
            int seriesCount = (Integer) cp.getValue(2);
            c.getChartDocument().getProperties().setSeriesCount(seriesCount);
            cp.setFlag(2, null);
        }

        return c;
    }

    /**
     * Adds one target series for each source series that has a value reference and a category
     * axis; order and index follow the count of series actually added, not their position in the
     * spec list.
     */
    private void populateSeries(ChartModel model, Chart target) throws Exception
    {
        ChartBindingCache<ChartContext2> dataCache = new ChartBindingCache<>();
        DocumentWriterBase<ChartContext2> groupCache = new DocumentWriterBase<>();

        int index = 0;
        for (ChartSeriesSpec spec : model.getPlotArea().getSeriesSpecs())
        {
            if (!StringHelper.hasText(spec.getRefText()))
                continue;

            // Series of the same kind share one chart context through dataCache, so a second
            // series of a kind reuses the first one's axes and settings.
            ChartContext2 chart = resolveSeriesChart(spec, model, target.getChartContext(), dataCache, groupCache);
            ChartAxisModel categoryAxis;

            if ((categoryAxis = model.getPlotArea().getAxis(spec, 0, true)) == null)
                continue;

            // Y values always allow NaN, so unreadable cells become 0.0 and this array is never
            // null.
            double[] yValues = readNumbers(model.getBinding(), spec.getRefText(), true);
            double[] categoryValues = null;
            double[] bubbleSizes = null;

            // Kind 2 with a second reference uses the three-array form: the second reference gives
            // categoryValues, and the category axis reference gives bubbleSizes.
            if (spec.getKind() == 2 && StringHelper.hasText(spec.getSecondRef()))
            {
                categoryValues = readNumbers(model.getBinding(), spec.getSecondRef(), true);
                // When the axis has no reference, or any of its cells does not parse, bubbleSizes
                // falls back to 1, 2, 3 and so on; for 4 category values it becomes {1, 2, 3, 4}.
                if (!StringHelper.hasText(categoryAxis.getRefText())
                    || (bubbleSizes = readNumbers(model.getBinding(), categoryAxis.getRefText(), false)) == null)
                {
                    bubbleSizes = new double[categoryValues.length];
                    for (int i = 0; i < categoryValues.length; i++)
                        bubbleSizes[i] = i + 1;
                }
            }

            String seriesName = readCellText(model.getBinding(), spec.getNameRef());
            ChartSeries series;
            ChartSeriesCollection seriesCol = target.getSeries();

            // For the two-array form, categories come first from the axis reference as text, then
            // from the second reference as numbers, and otherwise from generated labels.
            if (categoryValues == null)
            {
                if (StringHelper.hasText(categoryAxis.getRefText()))
                    series = seriesCol.add(chart, seriesName, readCellTexts(model.getBinding(), categoryAxis.getRefText()), yValues);
                else if (StringHelper.hasText(spec.getSecondRef()))
                    series = seriesCol.add(chart, seriesName, readNumbers(model.getBinding(), spec.getSecondRef(), true), yValues);
                else
                    series = seriesCol.add(chart, seriesName, buildCategoryLabels(yValues.length), yValues);
            }
            else
            {
                series = seriesCol.add(chart, seriesName, bubbleSizes, categoryValues, yValues);
            }

            applySeriesFormat(spec, series);
            series.setOrder(index);
            series.setIndex(index);
            index++;

            // The default point fill is cleared for every kind that GeometryUtils does not treat
            // as scatter.
            if (!GeometryUtils.isScatterKind(spec.getKind()))
                series.getDefaultPoint().getFrame().setFill(null);
            if (model.getPlotArea().getSpec().getSmoothValue() != 0)
                series.setSmooth(true);
        }

        // Stock naming runs after the loop, because it depends on how many series ended up in the
        // kind-10 context.
        nameStockSeries(dataCache);
    }

    /**
     * Makes placeholder category names numbered from 1; a count of 3 gives "Category 1", "Category
     * 2", "Category 3", and a count of 0 gives an empty array.
     */
    private static String[] buildCategoryLabels(int count)
    {
        String[] labels = new String[count];
        for (int i = 0; i < count; i++)
            labels[i] = MessageFormatter.format("Category {0}", i + 1);
        return labels;
    }

    /**
     * Gives the kind-10 context's series fixed names only when it holds exactly 3 or 4 series,
     * read in that order; any other count keeps the names from the cells.
     */
    private static void nameStockSeries(ChartBindingCache<ChartContext2> cache)
    {
        ChartContext2 stockChart;
        if ((stockChart = cache.get(10)) != null)
        {
            if (stockChart.getSeries().getCount() == 3)
            {
                stockChart.getSeries().get(0).setName("Low");
                stockChart.getSeries().get(1).setName("High");
                stockChart.getSeries().get(2).setName("Close");
            }
            else if (stockChart.getSeries().getCount() == 4)
            {
                stockChart.getSeries().get(0).setName("Open");
                stockChart.getSeries().get(1).setName("Low");
                stockChart.getSeries().get(2).setName("High");
                stockChart.getSeries().get(3).setName("Close");
            }
        }
    }

    /**
     * Returns the cached context for the series kind, creating it on first use. A new context is
     * registered on the fallback holder. The first kind seen in a group name contributes its axes
     * and gets them configured, while later kinds in the same group copy properties 0, 1 and 2
     * from that first context.
     */
    private ChartContext2 resolveSeriesChart(
        ChartSeriesSpec spec, ChartModel model, ChartHolder fallback, ChartBindingCache<ChartContext2> dataCache,
        DocumentWriterBase<ChartContext2> groupCache) throws Exception
    {
        if (!dataCache.containsKey(spec.getKind()))
        {
            ChartHolder c = createChartModel(spec.getKind(), model.getPlotArea().getSpec());
            LayoutTarget doc = c.getChartDocument().getProperties();
            ChartContext2 kindContext = doc.getContext();
            // Each newly created kind replaces the holder's context, so after several kinds the
            // holder points at the last one created.
            fallback.getChartDocument().getProperties().setContext(kindContext);

            // Series without a group name share the empty-string group.
            String groupName = StringHelper.hasText(spec.getGroupName()) ? spec.getGroupName() : "";

            if (!groupCache.containsKey(groupName))
            {
                for (ChartAxis axc : doc.getAxes())
                    fallback.getChartDocument().getProperties().addAxis(axc);

                applyAxes(spec, model, kindContext);
                groupCache.set(groupName, kindContext);
            }
            else
            {
                ChartProperties g = groupCache.get(groupName).getProperties();
                ChartProperties d = kindContext.getProperties();
                d.setFlag(0, g.getValue(0));
                d.setFlag(1, g.getValue(1));
                d.setFlag(2, g.getValue(2));
            }

            // Axes are reset after they have been copied or linked, so the per-kind document does
            // not keep its own copies.
            doc.resetAxes();

            // The builder's placeholder series in the new context are hidden; the real series are
            // added later by seriesCol.add.
            for (ChartContext2 s : doc.getSeriesList())
                s.setVisible(false);

            // Only kind-4 contexts receive up-down bars (property 6) and high-low or drop lines
            // (property 26); each line set is made visible only if its copied format is non-empty.
            if (kindContext.getKind() == 4)
            {
                if (StringHelper.hasText(model.getPlotArea().getUpDownRef()))
                {
                    ChartLines lines = new ChartLines();
                    GeometryUtils.copyFormat(model.getPlotArea().getUpDownStyle(), lines);
                    kindContext.getProperties().setFlag(6, lines);
                }

                if (StringHelper.hasText(model.getPlotArea().getHighLowRef()) || StringHelper.hasText(model.getPlotArea().getDropLinesRef()))
                {
                    ChartMarkerWriter m = new ChartMarkerWriter();
                    GeometryUtils.copyFormat(model.getPlotArea().getHighLowStyle(), m.getHighLow());
                    GeometryUtils.copyFormat(model.getPlotArea().getDropLinesStyle(), m.getDropLines());
                    // Outlines are cleared after copying, so visibility below depends only on what
                    // else the format holds.
                    m.getHighLow().setOutline(null);
                    m.getDropLines().setOutline(null);
                    m.setHighLowVisible(!m.getHighLow().isEmpty());
                    m.setDropLinesVisible(!m.getDropLines().isEmpty());
                    kindContext.getProperties().setFlag(26, m);
                }
            }

            dataCache.set(spec.getKind(), kindContext);
        }

        return dataCache.get(spec.getKind());
    }

    /**
     * Applies the source x, y and z axes (indices 0, 1 and 2) to the matching axes of the context;
     * an axis missing in the source is hidden, and one missing in the target is skipped.
     */
    private void applyAxes(ChartSeriesSpec series, ChartModel model, ChartContext2 kindContext)
    {
        ChartAxisModel xa;
        ChartAxisModel ya;
        ChartAxisModel za;
        PlotArea plot = model.getPlotArea();
        xa = plot.getAxis(series, 0, false);
        ya = plot.getAxis(series, 1, false);
        za = plot.getAxis(series, 2, false);

        ChartAxis cax = GeometryUtils.getAxis(kindContext, 0);
        ChartAxis cay = GeometryUtils.getAxis(kindContext, 1);
        ChartAxis caz = GeometryUtils.getAxis(kindContext, 2);

        applyAxis(xa, cax);
        applyAxis(ya, cay);
        applyAxis(za, caz);

        // For model type 1, the y axis cross value goes into property 11, and its cross mode into
        // property 17 only when neither stacking flag has already set that property in
        // createChartModel.
        if (model.getType() == 1 && ya != null)
        {
            kindContext.getProperties().setFlag(11, ya.getAxisProps().getCrossValue());
            if (!model.getPlotArea().getSpec().isFlagA() && !model.getPlotArea().getSpec().isFlagB())
                kindContext.getProperties().setFlag(17, ya.getAxisProps().getCrossMode());
        }

        // Flag B gives the y axis a fresh percent format, again for every type but 7 and 4, which
        // matches the condition in createChartModel.
        if (plot.getSpec().isFlagB() && model.getType() != 7 && model.getType() != 4)
        {
            cay.setNumberFormat(new NumberFormat());
            cay.getNumberFormatData().setFormatCode("0%");
        }
    }

    private void applyAxis(ChartAxisModel source, ChartAxis target)
    {
        if (target == null)
            return;
        if (source == null)
        {
            target.setHidden(true);
            return;
        }

        // The title is created before AxisHelper.reset runs, and the frame, font and scale
        // settings are copied after it.
        ChartTitle title = createTitle(source.getTitle(), target);
        target.setTitle(title);
        AxisHelper.reset(target);
        GeometryUtils.copyFormat(source.getStyle(), target.getFrame());
        GeometryUtils.copyFont(source.getStyle().getTextStyle(), target.getTextFormatting().getFont());
        AxisProps ap = source.getAxisProps();
        
        target.setHidden(!ap.getVisible());
        target.setTickLabelPosition(GeometryUtils.mapTickLabel(source, warningCallback));
        if (!Double.isNaN(ap.getMajorUnit()))
            target.getMajorUnitValue().setValue(ap.getMajorUnit());
        else
            target.setMajorUnitIsAuto(true);
        // A minor unit is only derived from a fixed major unit: major 10 with a minor count of 5
        // gives 2; with an auto major unit, or a count of 0 or less, it is left unset.
        if (ap.getMinorCount() > 0 && !target.getMajorUnitIsAuto())
            target.setMinorUnit(target.getMajorUnit() / ap.getMinorCount());
        target.setMajorTickMark(toTickMarkType(ap.isMajorOutside(), ap.isMajorInside()));
        target.setMinorTickMark(toTickMarkType(ap.isMinorOutside(), ap.isMinorInside()));
        // Reversed axes get orientation 0 and all others get 1; minimum and maximum are set only
        // when they are not NaN.
        target.getScaling().setOrientation(ap.isReversed() ? 0 : 1);
        if (!Double.isNaN(ap.getMinimum()))
            target.getScaling().setMinimum(new AxisBound(ap.getMinimum()));
        if (!Double.isNaN(ap.getMaximum()))
            target.getScaling().setMaximum(new AxisBound(ap.getMaximum()));

        // The crossing value picks the mode: +MAX_VALUE gives 1, -MAX_VALUE gives 2, NaN or
        // infinity gives 0, and any other number gives 3 with that exact value, for example 5.5.
        if (FloatUtil.equalsValue(ap.getCrossesAt(), Double.MAX_VALUE))
            target.setCrosses(1);
        else if (FloatUtil.equalsValue(ap.getCrossesAt(), -Double.MAX_VALUE))
            target.setCrosses(2);
        else if (FloatUtil.isNaNOrInf(ap.getCrossesAt()))
            target.setCrosses(0);
        else
        {
            target.setCrosses(3);
            target.setCrossesAt(ap.getCrossesAt());
        }

        target.setMajorFormat(toChartFormat(source.getMajorFormat()));
        target.setMinorFormat(toChartFormat(source.getMinorFormat()));

        String formatCode;
        // A null format code leaves the axis number format as it was.
        if ((formatCode = source.getFormatCode()) != null)
            target.getNumberFormat().setFormatCode(formatCode);
    }

    /**
     * Wraps a source style as a gridline format with its frame copied; a null style gives null
     * gridlines.
     */
    private static GridlinesFormat toChartFormat(ChartStyle source)
    {
        if (source == null)
            return null;

        GridlinesFormat format = new GridlinesFormat();
        GeometryUtils.copyFormat(source, format.getFrame());
        return format;
    }

    /**
     * Builds a title attached to the given parent and positions it manually. Width and height are
     * passed as NaN, so only left and top can be set.
     */
    private ChartTitle createTitle(ChartTitleModel source, ChartTitleOwner parent)
    {
        if (source == null)
            return null;

        ChartTitle title = new ChartTitle(parent);

        if (StringHelper.hasText(source.getText()))
            title.setText(source.getText());
        GeometryUtils.copyFormat(source.getStyle(), title.getFrame());

        // When the title has a second frame, the font is taken from its first paragraph's
        // properties instead of the text formatting, and that paragraph must exist.
        TextFont fs = title.getFrame2() == null
            ? title.getTextFormatting().getFont()
            : ((TextParagraph) title.getFrame2().getParagraphs().getList().get(0)).getParagraphProperties().getFont();
        GeometryUtils.copyFont(source.getStyle().getTextStyle(), fs);

        title.setLayout(createManualLayout(source.getX(), source.getY(), Double.NaN, Double.NaN, source.getStyle()));
        return title;
    }

    /**
     * Group 4 holds the column letters and group 5 the row digits. The optional "$" signs and the
     * optional text ending in a dot are matched but not used by parseCellReference.
     */
    private static PatternWrapper CELL_REFERENCE_PATTERN = new PatternWrapper(
        "^(([^\\.]+)?\\.)?(\\$?([A-Z]+)\\$?(\\d+)$)", 66);
    private boolean useAlternateImageFormat;

    /**
     * True only when the property is present and its value is Boolean true; an absent property
     * counts as false.
     */
    private static boolean hasFlag(ChartStyle styleData, int oleId)
    {
        Object value;
        if ((value = styleData.getProperties().getValue(oleId)) != null && (Boolean) value)
            return true;
        return false;
    }

    /**
     * Converts positions and sizes in shape units to fractions of the shape: x 50 on a shape 200
     * wide gives left 0.25. Style flag 1 suppresses position and flag 2 suppresses size. Returns
     * null when nothing could be set, for example when all values are NaN.
     */
    private ManualLayout createManualLayout(double x, double y, double width, double height, ChartStyle style)
    {
        ManualLayout target = new ManualLayout();

        // Each value is skipped separately when it is NaN or the shape dimension is NaN or
        // infinite, so a layout can end up with only some of its fields.
        if (!hasFlag(style, 1))
        {
            if (!Double.isNaN(x) && !FloatUtil.isNaNOrInf(shape.getWidth()))
                target.setLeft(x / shape.getWidth());
            if (!Double.isNaN(y) && !FloatUtil.isNaNOrInf(shape.getHeight()))
                target.setTop(y / shape.getHeight());
        }

        if (!hasFlag(style, 2))
        {
            if (!Double.isNaN(width) && !FloatUtil.isNaNOrInf(shape.getWidth()))
                target.setWidth(width / shape.getWidth());
            if (!Double.isNaN(height) && !FloatUtil.isNaNOrInf(shape.getHeight()))
                target.setHeight(height / shape.getHeight());
        }

        if (target.isEmpty())
            return null;

        target.setXMode(0);
        target.setYMode(0);

        return target;
    }

    /**
     * Removes the legend when the model has none; otherwise rebuilds it from the model's position,
     * layout and chart style.
     */
    private void applyLegend(ChartModel model, ChartHolder target)
    {
        if (model.getLegend() == null)
        {
            target.getChartDocument().setLegend((ChartLegend) null);
            return;
        }

        ChartLegend legend = new ChartLegend(target.getChartDocument());
        target.getChartDocument().setLegend(legend);

        legend.setPosition(GeometryUtils.mapLegendPosition(model.getLegend().getPosition(), warningCallback));

        // Only legend position 0 takes the model's x and y as a manual layout; other positions are
        // left to the mapped position value.
        if (model.getLegend().getPosition() == 0)
            legend.setLayout(createManualLayout(
                model.getLegend().getX(), model.getLegend().getY(), Double.NaN, Double.NaN, model.getLegend().getStyle()));

        if (model.getStyle().getTextStyle() != null)
        {
            GeometryUtils.copyFont(model.getStyle().getTextStyle(), legend.getTextFormatting().getFont());
            // Bold is set only when copying produced some font settings, so an empty text style
            // leaves the paragraph untouched.
            if (!legend.getTextFormatting().getFont().isEmpty())
                legend.getTextFormatting().getParagraph().getParagraphProperties().setBold(true);
        }
        GeometryUtils.copyFormat(model.getStyle(), legend.getFrame());
    }

    /**
     * Formats the series defaults, then creates one data point for each point index covered by a
     * named point style. Point groups span point.getCount() indices, and unnamed groups only
     * advance the index: groups of 2 unnamed then 3 named produce points 2, 3 and 4.
     */
    private void applySeriesFormat(ChartSeriesSpec spec, ChartSeries series)
    {
        ChartContext2 s = series.getContext();

        applyPointStyle(spec.getDefaultPoint(), series.getDefaultPoint());
        // The label text style falls back to the series style when the spec has no label style.
        applyLabelFormat(
            spec.getStyle(),
            spec.getLabelStyle() != null && spec.getLabelStyle().getStyle() != null
                ? spec.getLabelStyle().getStyle() : spec.getStyle(),
            spec, series.getDataLabels().getProperties(), s.getKind());

        // Data labels are switched on only when label formatting set at least one property.
        if (series.getDataLabels().getProperties().getCount() > 0)
            series.hasDataLabels(true);

        // Kind 11 contexts take a symbol index from the default point's marker shape code in
        // property 16.
        if (s.getKind() == 11)
            s.getProperties().setFlag(16, GeometryUtils.toSymbolIndex(spec.getDefaultPoint().getMarkerSpec().getShapeCode()));

        int pointIndex = 0;
        for (DataPoint point : spec.getPoints())
        {
            if (!StringHelper.hasText(point.getStyleName()))
            {
                pointIndex += point.getCount();
                continue;
            }

            // The series style properties are copied into each named point style before it is
            // applied to the points.
            point.getStyle().getProperties().setAll(spec.getStyle().getProperties());

            for (int i = 0; i < point.getCount(); i++)
            {
                ChartDataPoint seriesPoint = new ChartDataPoint(s);
                seriesPoint.setIndex(pointIndex);
                seriesPoint.getProperties().setFlag(5, new ChartLines());
                applyPointStyle(point, seriesPoint);

                series.getDataPoints().add(seriesPoint);
                series.hasDataLabels(true);

                // Each styled point also receives its own label at the same index, formatted from
                // the point's style and label style.
                ChartDataLabel label = series.getDataLabels().get(pointIndex);
                ChartStyle s0 = point.getLabelStyle() != null && point.getLabelStyle().getStyle() != null
                    ? point.getLabelStyle().getStyle() : point.getStyle();
                applyLabelFormat(point.getStyle(), s0, point.getLabelStyle(), label.getProperties(), s.getKind());

                pointIndex++;
            }
        }
    }

    /**
     * Label fonts come from textStyle, label contents from labelStyle, and a number format from
     * labelFormat; the number format is not linked to the source data.
     */
    private void applyLabelFormat(ChartStyle labelStyle, ChartStyle textStyle, LabelFormatSpec labelFormat, LabelProps target, int kind)
    {
        applyLabelOutline(textStyle, target);
        applyLabelContent(labelStyle, target, kind);

        String formatCode;
        if (labelFormat != null && (formatCode = labelFormat.getFormatCode()) != null)
        {
            NumberFormat n = new NumberFormat();
            n.setFormatCode(formatCode);
            n.setSourceLinked(false);
            target.setFlag(5, n);
        }
    }

    /**
     * Adds a bold font block in label property 17 only when the style has text attributes with at
     * least one entry.
     */
    private static void applyLabelOutline(ChartStyle source, LabelProps target)
    {
        if (source == null)
            return;

        TextAttributes fill;
        if ((fill = source.getTextStyle()) == null || fill.getCount() == 0)
            return;

        TextFormatting tf = new TextFormatting();
        GeometryUtils.copyFont(fill, tf.getFont());
        tf.getParagraph().getParagraphProperties().setBold(true);
        target.setFlag(17, tf);
    }

    /**
     * Flag kinds 1, 2 and 3 turn on label property 10, property 12, or both; any other kind sets
     * both explicitly to false. Value, category, separator and position are written afterwards in
     * every case.
     */
    private void applyLabelContent(ChartStyle source, LabelProps target, int kind)
    {
        if (source == null)
            return;

        LabelFlags flags = new LabelFlags(source.getProperties());
        switch (flags.getKind())
        {
            case 1:
                target.setFlag(10, Boolean.TRUE);
                break;

            case 2:
                target.setFlag(12, Boolean.TRUE);
                break;

            case 3:
                target.setFlag(12, Boolean.TRUE);
                target.setFlag(10, Boolean.TRUE);
                break;

            default:
                target.setFlag(12, Boolean.FALSE);
                target.setFlag(10, Boolean.FALSE);
                break;
        }

        target.setFlag(8, flags.getShowValue());
        target.setFlag(9, flags.getShowCategory());

        if (StringHelper.hasText(flags.getSeparator()))
            target.setFlag(6, flags.getSeparator());

        target.setFlag(2, GeometryUtils.mapLabelPosition(flags.getPositionCode(), kind, warningCallback));
    }

    /**
     * Copies the frame and explosion of one point. Marker kind 2 enables markers with an explicit
     * symbol, size and a 1-wide outline, and marker kind 0 disables them with symbol 5. Other
     * marker kinds leave the marker untouched.
     */
    private static void applyPointStyle(DataPoint source, ChartDataPoint target)
    {
        if (source.getStyle() == null)
            return;

        GeometryUtils.copyFormat(source.getStyle(), target.getFrame());
        if (source.getMarkerSpec().getExplosion() > 0)
            target.setExplosion(source.getMarkerSpec().getExplosion());

        ChartMarker marker = target.getMarker();

        if (source.getMarkerSpec().getMarkerKind() == 2)
        {
            target.getContext().getProperties().setFlag(24, Boolean.TRUE);
            marker.setSymbol(GeometryUtils.toMarkerSymbol(source.getMarkerSpec().getSymbolCode()));
            marker.setSize((int) source.getMarkerSpec().getSize());
            marker.getProperties().setFlag(2, new ChartLines());
            GeometryUtils.copyFormat(source.getStyle(), marker.getFrame());
            marker.getFrame().getOutline().setWidth(1);
        }

        if (source.getMarkerSpec().getMarkerKind() == 0)
        {
            target.getContext().getProperties().setFlag(24, Boolean.FALSE);
            marker.setSymbol(5);
        }

        // For kind-6 charts with outline fill type 3 and marker symbol 5, the outline is replaced
        // by a new line that uses the point's own fill.
        if (target.getContext().getKind() == 6
            && target.getFrame().getOutline().getFill().getFillType() == 3
            && target.getMarker().getSymbol() == 5)
        {
            target.getFrame().setOutline(new LineFormat());
            target.getFrame().getOutline().setFill(target.getFrame().getFill());
        }
    }

    /**
     * Maps the two tick flags to mark types: neither gives 3, both give 0, outside only gives 1,
     * and inside only gives 2.
     */
    private static int toTickMarkType(boolean isOutside, boolean isInside)
    {
        if (!isOutside && !isInside)
            return 3;
        if (isOutside && isInside)
            return 0;
        if (isOutside)
            return 1;
        return 2;
    }

    /**
     * Returns the unescaped text of one referenced cell; the high 32 bits of the parsed reference
     * select the row and the low 32 bits select the cell.
     */
    private static String readCellText(ChartBinding binding, String reference) throws Exception
    {
        long sref = parseCellReference(reference);
        long r = sref;
        CellData row = binding.getRow((int) (sref >> 32));
        long c = sref;
        return MessageFormatter.unescape(row.getCell((int) sref).getText().toString(70));
    }

    /**
     * Reads one text value per row for getRowCount()+1 rows, starting at the range start row and
     * always in the start cell's column.
     */
    private static String[] readCellTexts(ChartBinding binding, String reference) throws Exception
    {
        CellRange range = parseRange(reference);
        range.validate();

        String[] texts = new String[range.getRowCount() + 1];
        long ref = range.getStart();

        for (int rref = 0; rref < texts.length; rref++)
        {
            long r = ref;
            CellData row = binding.getRow((int) (ref >> 32) + rref);
            long c = ref;
            texts[rref] = row.getCell((int) ref).getValue();
        }

        return texts;
    }

    /**
     * Parses each cell text as a double. With allowNaN set, unparsable cells become 0.0; without
     * it, the first unparsable cell makes the whole result null, for example {"1", "x"} gives null
     * but {1.0, 0.0} when allowed.
     */
    private static double[] readNumbers(ChartBinding binding, String reference, boolean allowNaN) throws Exception
    {
        String[] texts = readCellTexts(binding, reference);
        double[] numbers = new double[texts.length];

        for (int i = 0; i < numbers.length; i++)
        {
            numbers[i] = NumberFormatter.parseDouble(texts[i]);
            numbers[i] = Double.isNaN(numbers[i]) && allowNaN ? 0.0 : numbers[i];
            if (Double.isNaN(numbers[i]))
                return null;
        }

        return numbers;
    }

    /**
     * Splits "first:last" at the colon; a single reference yields a range whose start and end are
     * the same cell, such as "B3" giving B3:B3.
     */
    private static CellRange parseRange(String reference)
    {
        String[] singers = MessageFormatter.split(reference, ':');
        long r1 = parseCellReference(singers[0]);
        long r2 = singers.length == 1 ? r1 : parseCellReference(singers[1]);
        return CellRange.create((int) r1, (int) (r1 >> 32), (int) r2, (int) (r2 >> 32));
    }

    /**
     * Turns the column letters and the one-based row number into a packed long; the row is stored
     * zero-based, so "B3" gives row 2. A reference that does not match the pattern is not handled
     * here.
     */
    private static long parseCellReference(String reference)
    {
        MatcherWrapper m = CELL_REFERENCE_PATTERN.match(reference);
        return NodeUtils.combine(NumberBase.parseBase(m.group().group(4).getValue()), NumberFormatter.parseInt(m.group().group(5).getValue()) - 1);
    }
}
