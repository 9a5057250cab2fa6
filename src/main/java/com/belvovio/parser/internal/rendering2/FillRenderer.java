/*
 * Builds, places and draws one chart data label for a series point or pie-style slice. The static
 * factories look up the label, lay out its text and optional legend key inside a new DrawingGroup,
 * and move the group so its top-left sits at the origin. A switch on chart type then moves the
 * group to an anchor. Points travel as packed longs, and each label move multiplies a Matrix2 into
 * the group's transform while transforming labelBounds in step, so both always describe the same
 * placement. applyLayout clamps the label into the chart area and attaches it to group 21, and
 * draw adds a leader line when the label's flags and position call for one.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.Arc2;
import com.belvovio.parser.internal.chart.render.internal.Drawable;
import com.belvovio.parser.internal.chart.render.internal.DrawingGroup;
import com.belvovio.parser.internal.chart.render.internal.FixedPoint;
import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.Matrix2;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.PathConverter;
import com.belvovio.parser.internal.chart.render.internal.RectF;
import com.belvovio.parser.internal.rendering2.ref.RefPointF;

/**
 * Instances come only from the static factories, since the constructor is private. A factory
 * returns null when the label is missing, hidden or invisible, or when it cannot fit and the model
 * does not allow labels outside the chart.
 */
final class FillRenderer {

    private ChartLayoutContext context;
    private ChartDataLabel label;
    private DrawingGroup group;

    /**
     * Slice angles in degrees. Only createForRect passes non-zero values, so for every other
     * factory the arc anchors start at angle zero and applyRadialOffset does nothing.
     */
    private double startAngle;
    private double sweepAngle;
    /**
     * NaN means the mid angle has not been computed yet. getMidAngle fills it once, and the cached
     * value stays valid because startAngle, sweepAngle and markerBounds are never reassigned after
     * construction.
     */
    private double cachedMidAngle = Double.NaN;

    /**
     * labelBounds follows the label content through every translation. markerBounds is the
     * rectangle of the point's marker or shape that the label is placed against.
     */
    private RectF labelBounds;
    private RectF markerBounds;
    /**
     * Packed points, zero when unset. order is only stored and returned by getOrder; createAllCore
     * defaults it to the anchor itself.
     */
    private long startPoint = 0L;
    private long endPoint = 0L;
    private long order = 0L;

    /**
     * leaderLinesShown gates draw for labels without a custom position. fallbackUsed records that
     * bestFitAnchor had to return the resolver's fallback point.
     */
    private boolean leaderLinesShown;
    private boolean fallbackUsed;

    /**
     * Chart type of the series' chart, read by draw, arcAnchor and isOutsidePosition.
     */
    private int labelType;

    /**
     * Vertical shift that createForRect applies to slices whose mid angle lies strictly between 0
     * and 180. applyRadialOffset moves anchors back by the same amount.
     */
    private float radialOffset;

    /**
     * Holds textLayout.isRotated() from createLabelLine and is only read through isEnabled.
     */
    private boolean enabled = false;

    private FillRenderer(ChartLayoutContext context, ChartDataLabel label, int labelType, DrawingGroup group, RectF labelBounds, RectF markerBounds, long startPoint, long endPoint, double startAngle, double sweepAngle, boolean enabled) {
        this.label = label;
        this.group = group;
        this.labelBounds = labelBounds;
        this.context = context;
        this.markerBounds = markerBounds;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.startAngle = startAngle;
        this.sweepAngle = sweepAngle;
        this.labelType = labelType;
        this.enabled = enabled;
    }

    /**
     * Clamping runs before attaching, so the label joins group 21 already inside the chart area. A
     * null group or a missing group 21 leaves the label unattached.
     */
    final void applyLayout() {
        clampToChartArea();
        FillRenderer self = this;
        attachToGroup(context.getRenderContext().getGroupById(21));
    }

    private void attachToGroup(DrawingGroup parent) {
        if (this.group != null && parent != null) {
            parent.addChild(this.group);
        }
    }

    /**
     * The page offset is used only to measure overflow; the correction itself is applied in group
     * coordinates. All four overflows are measured once, before any shift. So for a label wider
     * than the area both horizontal shifts apply and the right edge wins. Example: area 0..100 and
     * label -10..120 is moved +10 and then -20, ending at -20..100. Likewise the bottom edge wins
     * over the top.
     */
    private void clampToChartArea() {
        Matrix2 pageOffset = new Matrix2();
        pageOffset.translate(context.getPageInfo().getX(), context.getPageInfo().getY(), 0);
        RectF pageBounds = pageOffset.transformRect(labelBounds);
        FillRenderer self = this;
        // The chart area spans from the origin to the render context size.
        RectF chartArea = new RectF(0L, context.getRenderContext().getSize());
        float leftOverflow = pageBounds.getLeft() - chartArea.getLeft();
        float rightOverflow = pageBounds.getRight() - chartArea.getRight();
        float topOverflow = pageBounds.getTop() - chartArea.getTop();
        float bottomOverflow = pageBounds.getBottom() - chartArea.getBottom();
        if (leftOverflow < 0) {
            translateLabel(-leftOverflow, 0);
        }
        if (rightOverflow > 0) {
            translateLabel(-rightOverflow, 0);
        }
        if (topOverflow < 0) {
            translateLabel(0, -topOverflow);
        }
        if (bottomOverflow > 0) {
            translateLabel(0, -bottomOverflow);
        }
    }

    // Placement 0 centers the label on the anchor; 1 to 4 put it left of, right of, above or below the anchor.
    final Matrix2 offsetMatrix(long anchor, int placement) {
        // Assumes labelBounds starts at the origin, as createLabelLine arranges. Example: a 40 by
        // 20 label with padding p and placement 1 is translated by (-(40+p), -10), which leaves
        // its right edge p left of the anchor and its middle at anchor height. Any other placement
        // value puts the top-left corner on the anchor.
        Matrix2 matrix = new Matrix2();
        // A packed point keeps x as float bits in its low 32 bits.
        matrix.translate(Float.intBitsToFloat((int) anchor), FixedPoint.unpackY(anchor), 0);
        switch (placement) {
            case 0:
                matrix.translate(-labelBounds.getWidth() / 2.0f, -labelBounds.getHeight() / 2.0f, 0);
                break;

            case 1:
                matrix.translate(-(labelBounds.getWidth() + NodeUtils.getPadding(3)), -labelBounds.getHeight() / 2.0f, 0);
                break;

            case 2:
                matrix.translate(NodeUtils.getPadding(3), -labelBounds.getHeight() / 2.0f, 0);
                break;

            case 3:
                matrix.translate(-labelBounds.getWidth() / 2.0f, -(labelBounds.getHeight() + NodeUtils.getPadding(3)), 0);
                break;

            case 4:
                matrix.translate(-labelBounds.getWidth() / 2.0f, NodeUtils.getPadding(3), 0);
                break;

            default:
                break;
        }
        return matrix;
    }

    final void translateLabel(float tx, float ty) {
        Matrix2 matrix = new Matrix2();
        matrix.translate(tx, ty, 0);
        applyTransform(matrix);
    }

    /**
     * The transform is created lazily. With a null group neither the transform nor labelBounds
     * changes.
     */
    private void applyTransform(Matrix2 matrix) {
        if (group != null) {
            if (group.getTransform() == null) {
                group.setTransform(new Matrix2());
            }
            group.getTransform().multiply(matrix, 0);
            labelBounds = matrix.transformRect(labelBounds);
        }
    }

    /**
     * The label is built with zero angles and no radial offset, and order is kept only for
     * getOrder.
     */
    static FillRenderer create(ChartLayoutContext context, int labelType, ChartSeries series, RectF markerBounds, long startPoint, long endPoint, long order) throws Exception {
        return createInternal(context, series, labelType, markerBounds, startPoint, endPoint, order, 0.0, 0.0);
    }

    static FillRenderer createFromPoint(ChartLayoutContext context, int index, ChartSeries series, PointSource source) throws Exception {
        // The marker is a square of the source size centred on the point. Example: point (100,50)
        // with size 8 gives the rect (96,46,8,8). The same key serves as start point, end point
        // and order.
        return createInternal(context, series, index, new RectF(Float.intBitsToFloat((int) source.getPointKey()) - source.getSize() / 2.0F, FixedPoint.unpackY(source.getPointKey()) - source.getSize() / 2.0F, source.getSize(), source.getSize()), source.getPointKey(), source.getPointKey(), source.getPointKey(), 0.0, 0.0);
    }

    /**
     * Slice factory. Example: startAngle 30 and sweep 60 give mid angle 60, which lies in (0,180),
     * so with a non-zero radialOffset the marker moves down by that offset before any arc is
     * taken.
     */
    static FillRenderer createForRect(ChartLayoutContext context, int index, ChartSeries series, RectF markerBounds, RectF innerBounds, float radialOffset, double startAngle, double sweepAngle) throws Exception {
        double midAngle = FloatUtil.normalizeAngle(startAngle + sweepAngle / 2.0);
        if (midAngle > 0.0 && midAngle < 180.0 && !FloatUtil.isZero(radialOffset)) {
            Matrix2 shift = new Matrix2();
            shift.translate(0.0F, radialOffset, 0);
            markerBounds = shift.transformRect(markerBounds);
        }
        // Half the sweep makes the arc stop at the slice's mid angle on the marker outline; its
        // start and end become the leader line ends.
        Arc2 outerArc = new Arc2(markerBounds, startAngle, sweepAngle / 2.0);
        long start = outerArc.getStart();
        long end = outerArc.getEnd();
        // With a non-empty inner rectangle, the line starts at the inner outline's mid-angle point
        // instead of the outer arc's start.
        if (!innerBounds.isEmpty()) {
            Arc2 innerArc = new Arc2(innerBounds, startAngle, sweepAngle / 2.0);
            start = innerArc.getEnd();
        }
        // The marker passed on is narrowed by PieSeriesRenderer around the mid angle, and order is
        // zero for slices.
        return createLabelLine(context, series, index, PieSeriesRenderer.narrowRect(markerBounds, midAngle), start, end, 0L, startAngle, sweepAngle, radialOffset);
    }

    /**
     * Wrappers over createAllCore. When an end-point or order array is omitted, the anchors array
     * is used for it, so each label's end point and order equal its anchor.
     */
    static FillRenderer[] createAll(ChartLayoutContext context, ChartSeries series, long[] anchors) throws Exception {
        return createAllCore(context, series, anchors, null, null, null, null);
    }

    static FillRenderer[] createAllWithEnds(ChartLayoutContext context, ChartSeries series, long[] anchors, long[] orders) throws Exception {
        return createAllCore(context, series, anchors, null, orders, null, null);
    }

    static FillRenderer[] createAllWithPoints(ChartLayoutContext context, ChartSeries series, long[] anchors, long[] orders, AxisTick[] values, AxisTick[] axisValues) throws Exception {
        return createAllCore(context, series, anchors, null, orders, values, axisValues);
    }

    /**
     * The result has one slot per anchor. A slot stays null when the value or axis value is
     * missing or when createLabelLine rejects the label. Any arrays passed in must be at least as
     * long as anchors.
     */
    private static FillRenderer[] createAllCore(ChartLayoutContext context, ChartSeries series, long[] anchors, long[] endPoints, long[] orders, AxisTick[] values, AxisTick[] axisValues) throws Exception {
        FillRenderer[] renderers = new FillRenderer[anchors.length];
        if (orders == null) {
            orders = anchors;
        }
        if (endPoints == null) {
            endPoints = anchors;
        }
        for (int i = 0; i < anchors.length; ++i) {
            AxisTick value = values == null ? series.getValueAt(i) : values[i];
            if (value != null) {
                // Without a supplied array, the axis value is looked up by the tick's own index
                // rather than by i.
                AxisTick axisValue = axisValues == null ? series.getAxisValues().getAt(value.getIndex()) : axisValues[i];
                if (axisValue != null) {
                    ChartDataPoint point = series.getPoint(series.indexOf(value));
                    // The marker rectangle comes from the point's marker placed at this anchor.
                    RectF marker = point.getMarker().getMarkerRect(anchors[i]);
                    renderers[i] = createInternal(context, series, value.getIndex(), marker, anchors[i], endPoints[i], orders[i], 0.0, 0.0);
                }
            }
        }
        return renderers;
    }

    /**
     * Every label shares one end point, while orders fall back to the anchors.
     */
    static FillRenderer[] createAllUniform(ChartLayoutContext context, ChartSeries series, long[] anchors, long endPoint) throws Exception {
        long[] endPoints = new long[anchors.length];
        for (int i = 0; i < anchors.length; ++i) {
            endPoints[i] = endPoint;
        }
        return createAllCore(context, series, anchors, endPoints, null, null, null);
    }

    private static FillRenderer createInternal(ChartLayoutContext context, ChartSeries series, int index, RectF markerBounds, long startPoint, long endPoint, long order, double startAngle, double sweepAngle) throws Exception {
        return createLabelLine(context, series, index, markerBounds, startPoint, endPoint, order, 0.0, 0.0, 0.0F);
    }

    /**
     * Steps run in order: find the label, check that it fits, lay out the text, add the legend
     * key, build the instance, move it to the origin, then position it by chart type.
     */
    private static FillRenderer createLabelLine(ChartLayoutContext context, ChartSeries series, int index, RectF markerBounds, long startPoint, long endPoint, long order, double startAngle, double sweepAngle, float radialOffset) throws Exception {
        RenderContext layout = context.getRenderContext();
        ChartDataLabel label = findLabel(context.getChartContext(), series, index);
        if (label == null || label.isHidden() || !label.isVisible()) {
            return null;
        }
        long fitPoint = endPoint;
        // Stacked bars test the fit against the same anchor that placeRadially would use, not
        // against the raw end point.
        if (context.getChartContext().isBarStacked()) {
            fitPoint = computeAnchor((ChartModel3) series.getChartContext(), label, markerBounds, endPoint, startPoint);
        }
        if (!layout.canFit(fitPoint) && !context.getChartContext().getChartSpace().getModel().isAllowOutside()) {
            return null;
        }
        DrawingGroup labelGroup = new DrawingGroup();
        // The group gets an identity transform so that moveAnchorTo can multiply into it directly.
        labelGroup.setTransform(new Matrix2());
        TextLayoutEngine textLayout = buildLabelLayout(label, layout);
        RectF bounds = adjustedBounds(layout, label, textLayout);
        labelGroup.addChild(textLayout.getDrawingGroup());
        if (label.getShowLegendKey()) {
            PathConverter converter = new PathConverter();
            PointShape legendKey = createLabelMeasure(series.getChartContext(), series, index, label, layout);
            RectF keyBounds = converter.convertBounds((Drawable) legendKey.getDrawable());
            // Spacing depends on isTypeTwo. Example: keyLeft 1, key right edge 10 and gap 1 put
            // the text at x = 12.
            float gap = NodeUtils.toFloat(series.getChartContext().isTypeTwo() ? 0.5 : 1.0);
            float keyLeft = NodeUtils.toFloat(series.getChartContext().isTypeTwo() ? 7.0 : 1.0);
            float textLeft = keyLeft + keyBounds.getRight() + gap;
            textLayout.getDrawingGroup().getTransform().translate(textLeft, 0.0F, 0);
            labelGroup.addChild(legendKey.getDrawable());
            legendKey.getDrawable().setTransform(new Matrix2());
            // Centres the key on half the first line's spacing, shifted by the fixed 19050 and
            // offset from the label's own top.
            float keyTop = ChartHelper.getLineSpacingValue(label.getTextFormatting(), layout) / 2.0F + 19050.0F - legendKey.getHeight() / 2.0F;
            legendKey.getDrawable().getTransform().translate(keyLeft, bounds.getY() + keyTop, 0);
            // Only for type-two charts do the bounds widen to include the key column. Otherwise
            // the key lies outside labelBounds.
            if (series.getChartContext().isTypeTwo()) {
                bounds = new RectF(bounds.getX(), bounds.getY(), bounds.getWidth() + textLeft, bounds.getHeight());
            }
        }
        FillRenderer renderer = new FillRenderer(context, label, series.getChartContext().getChartType(), labelGroup, bounds, markerBounds, startPoint, endPoint, startAngle, sweepAngle, textLayout.isRotated());
        renderer.order = order;
        renderer.radialOffset = radialOffset;
        // Moving the bounds' top-left to the origin is what offsetMatrix and the placement code
        // rely on.
        renderer.translateLabel(-bounds.getX(), -bounds.getY());
        renderer.positionByType(context.getChartContext());
        return renderer;
    }

    /**
     * Returns null for an empty category unless emptiness is allowed. Only unstacked type-10
     * charts, type-five charts and chart type 2 allow it.
     */
    private static ChartDataLabel findLabel(ChartContext2 chart, ChartSeries series, int index) {
        AxisTick category = series.getCategories().getAt(index);
        boolean keepEmpty = isFallbackType(chart);
        boolean keepEmptyAxisValue = isFallbackType(chart);
        if (isEmptyValue(category, keepEmpty || chart.isTypeFive() || chart.getChartType() == 2)) {
            return null;
        }
        int pointIndex = series.indexOf(category);
        ChartDataLabel label = null;
        // Lookup order: the series' per-point label, then the series default, then the chart's
        // per-point label, then the chart default. The first match wins.
        if (series.getDataLabels().containsKey(pointIndex)) {
            label = series.getDataLabels().get(pointIndex);
        } else if (series.getDataLabels().hasDefault()) {
            // A default is wrapped in a new ChartDataLabel bound to this series.
            label = new ChartDataLabel(series.getDataLabels().getDefault(), series);
        } else if (chart.getDataLabels().containsKey(pointIndex)) {
            label = chart.getDataLabels().get(pointIndex);
        } else if (chart.getDataLabels().hasDefault()) {
            label = new ChartDataLabel(chart.getDataLabels().getDefault(), series);
        }
        if (label != null) {
            label.setIndex(pointIndex);
            label.setSeriesIndex(category.getIndex());
            // A label whose axis value is empty is dropped, except on unstacked type-10 charts.
            AxisTick axisValue = series.getAxisValues().getAxis().getAxisByIndex(label.getAxisId());
            if (isEmptyValue(axisValue, keepEmptyAxisValue)) {
                label = null;
            } else {
                label.attachTo(series);
            }
        }
        return label;
    }

    private static boolean isFallbackType(ChartContext2 chart) {
        return chart.getChartType() == 10 && !chart.isStackedChart();
    }

    /**
     * A null value is always empty. A value is also empty when its text is "#N/A" or its number is
     * NaN, unless allowEmpty is set. Example: a NaN tick with allowEmpty true counts as present.
     */
    private static boolean isEmptyValue(AxisTick value, boolean allowEmpty) {
        if (value == null) {
            return true;
        }
        if (!"#N/A".equals(value.getStringValue())) {
            if (!Double.isNaN(value.getValue())) {
                return false;
            }
        }
        if (allowEmpty) {
            return false;
        }
        return true;
    }

    private static TextLayoutEngine buildLabelLayout(ChartDataLabel label, RenderContext layout) throws Exception {
        RectF fixedBounds = RectF.EMPTY;
        // By default the text may use the layout width minus padding on both sides; a fixed-size
        // label uses its extent width instead.
        float maxWidth = layout.getWidth() - 2.0F * layout.getLayoutOptions().padding;
        if (label.hasFixedSize()) {
            fixedBounds = labelExtent(layout, label);
            maxWidth = fixedBounds.getWidth();
        }
        TextFormatting style = resolveLabelStyle(label);
        // The chart options font is used when the label has text or its text is empty; otherwise a
        // fresh FontSettings is used.
        FontSettings font = label.hasText() || label.getText().isEmpty() ? layout.getLayoutOptions().getChartOptions().getFontSettings() : new FontSettings();
        LayoutParams params = new LayoutParams(style, label.getTextOffset(), font, layout.getLayoutOptions().getChartOptions().getLineSpacing(), layout.getLayoutOptions().getAlignment(), maxWidth);
        ParsedText text = prepareSeriesLabel(label);
        return TextLayoutEngine.create(text, params, layout, fixedBounds, style.getStyle().getMarginLeft(), style.getStyle().getMarginTop(), style.getStyle().getMarginRight(), style.getStyle().getMarginBottom());
    }

    private static RectF labelExtent(RenderContext layout, ChartDataLabel label) {
        RectF area = new RectF(0L, layout.getSize());
        return ChartHelper.applyInsetRect(area, label.getInset(), layout);
    }

    /**
     * For an area-type chart, an unrotated label without a legend key is shrunk by the same
     * amounts that resolveLabelStyle uses as margins.
     */
    private static RectF adjustedBounds(RenderContext layout, ChartDataLabel label, TextLayoutEngine textLayout) {
        RectF bounds = textLayout.getBounds();
        if (label.getChartContext().isAreaType() && !textLayout.isRotated() && !label.getShowLegendKey()) {
            bounds = RectF.inflate(bounds, -38100.0F, -19050.0F);
        }
        if (label.hasFixedSize()) {
            RectF extent = labelExtent(layout, label);
            // A fixed-size extent is centred on the text bounds. Example: text at x = 10 with
            // width 40 and an extent width of 60 gives x = 10 - 10 = 0.
            float x = textLayout.getBounds().getX() - (extent.getWidth() - textLayout.getBounds().getWidth()) / 2.0F;
            float y = textLayout.getBounds().getY() - (extent.getHeight() - textLayout.getBounds().getHeight()) / 2.0F;
            bounds = new RectF(x, y, extent.getWidth(), extent.getHeight());
        }
        return bounds;
    }

    private static ParsedText prepareSeriesLabel(ChartDataLabel label) {
        // Labels without text content are returned unchanged. Otherwise the text is reworked on a
        // copy, not on label.getText().
        if (!label.hasText() || label.getText() == null || label.getText().isEmpty() || label.getText().getTextBody() == null) {
            return label.getText();
        }
        ParsedText text = label.getText().copy();
        text.getTextBody().setTextBody(new TextBody());
        // Each paragraph's font is reset, and every run takes the reset paragraph's font name.
        for (TextParagraph paragraph : text.getTextBody().getParagraphs()) {
            paragraph.getFont().setFont(new FontSettings());
            for (TextRun run : paragraph.getRuns()) {
                run.getRunFont().setFontName(paragraph.getFont().getFontName());
            }
        }
        return text;
    }

    /**
     * An empty style is used as is. A non-empty one is copied and given fixed margins.
     */
    private static TextFormatting resolveLabelStyle(ChartDataLabel label) {
        TextFormatting style;
        if (label.getTextFormatting().getStyle().isEmpty()) {
            style = label.getTextFormatting();
        } else {
            style = label.getTextFormatting().deepCopy();
            style.getStyle().setMarginLeft(38100);
            style.getStyle().setMarginTop(19050);
            style.getStyle().setMarginRight(38100);
            style.getStyle().setMarginBottom(19050);
        }
        return style;
    }

    private static PointShape createLabelMeasure(ChartContext2 chart, ChartSeries series, int index, ChartDataLabel label, RenderContext layout) throws Exception {
        // A per-point appearance is used only when the chart holds exactly one series; otherwise
        // the series default point is used.
        boolean singleSeries = chart.getContainer().getSeriesList().size() == 1 && chart.getSeries().getCount() == 1;
        ChartDataPoint point = singleSeries ? series.getPoint(index) : series.getDefaultPoint();
        float rowHeight = GeometryUtils.measureRowHeight(label.getTextFormatting(), layout);
        double fontSize = label.getTextFormatting().getNumbering().getNumberFormat().getSize();
        ChartLegend legend = chart.getContainer().getChartInfo().getChartModel().getModel().getLegend();
        // When a legend exists, its entry's font size, or the legend's own size, replaces the
        // label's size.
        if (legend != null) {
            ChartLegendEntry entry = legend.getEntry(series.getIndex());
            TextFormatting legendStyle = entry != null ? entry.getTextFormatting() : legend.getTextFormatting();
            fontSize = legendStyle.getNumbering().getNumberFormat().getSize();
        }
        int shapeIndex;
        // Types 4, 7, 8, 9 and 12 pick the key shape by point index, all others by series index.
        switch(chart.getChartType()) {
            case 4:
            case 7:
            case 8:
            case 9:
            case 12: {
                shapeIndex = index;
                break;
            }

            default: {
                shapeIndex = series.getIndex();
            }
        }

        return GeometryUtils.buildGeometry(chart, shapeIndex, point, rowHeight, fontSize, layout);
    }

    private void positionByType(ChartContext2 chart) {
        // Types 0 and 1 default to centred labels, and types 2, 3, 4 and 6 to labels right of the
        // marker. Other types have their own placement, and unlisted types stay at the origin.
        switch (chart.getChartType()) {
            case 0:
            case 1:
                placeAlongEdge(3);
                break;
            case 2:
            case 3:
            case 4:
            case 6:
                placeAlongEdge(8);
                break;
            case 5:
                nudgeAlongLine();
                break;
            case 7:
            case 8:
            case 9:
            case 12:
                placeByDirection(chart);
                break;
            case 10:
            case 11:
                placeRadially((ChartModel3) chart);
                break;
            case 15:
                placeOnMarker();
                break;
            default:
                break;
        }

        // Clamping happens before the extent offset is added, so that offset can move the label
        // back past a chart edge. The y offset is mirrored for stacked bars with negative height.
        if (label.isAdjustedPosition()) {
            clampToChartArea();
            FillRenderer self = this;
            RectF extent = labelExtent(context.getRenderContext(), label);
            float direction = label.getChartContext().isBarStacked() && markerBounds.getHeight() < 0 ? -1 : 1;
            translateLabel(extent.getX(), direction * extent.getY());
        }
    }

    private void placeAlongEdge(int defaultPosition) {
        // Position 0 means use the chart type's default. Positions 1, 3, 6 and 9 place the label
        // below, centred, left and above; every other value, including 8, places it to the right.
        switch (label.getPosition() == 0 ? defaultPosition : label.getPosition()) {
            case 1:
                moveAnchorTo(FixedPoint.pack(Float.intBitsToFloat((int) startPoint), markerBounds.getBottom()), 4);
                return;
            case 3:
                moveAnchorTo(startPoint, 0);
                return;
            case 6:
                moveAnchorTo(FixedPoint.pack(markerBounds.getLeft(), FixedPoint.unpackY(startPoint)), 1);
                return;
            case 9:
                moveAnchorTo(FixedPoint.pack(Float.intBitsToFloat((int) startPoint), markerBounds.getTop()), 3);
                return;
            default:
                moveAnchorTo(FixedPoint.pack(markerBounds.getRight(), FixedPoint.unpackY(startPoint)), 2);
                return;
        }
    }

    /**
     * The placement comes from the label position. It is mirrored when the bar runs backwards,
     * except when centred. It switches to the marker's base edge when the label would not fit
     * beside the bar.
     */
    private void placeRadially(ChartModel3 chart) {
        boolean vertical = chart.getDirection() == 1;
        boolean stacked = chart.isStackedChart();
        long anchor = computeAnchor(chart, label, markerBounds, endPoint, startPoint);
        int position = label.hasCustomPosition() ? 7 : label.getPosition();
        int placement = placeAt(position, vertical, stacked);
        if (position != 3) {
            placement = flipPosition(startPoint, endPoint, vertical, placement);
        }
        if (needsRelocation(anchor, placement, vertical, stacked)) {
            // Vertical bars move to the bottom edge and horizontal bars to the left edge. A
            // negative height or width reverses which side of that edge is used.
            if (vertical) {
                anchor = FixedPoint.pack(Float.intBitsToFloat((int) anchor), markerBounds.getBottom());
                placement = markerBounds.getHeight() < 0 ? 4 : 3;
            } else {
                anchor = FixedPoint.pack(markerBounds.getLeft(), FixedPoint.unpackY(anchor));
                placement = markerBounds.getWidth() < 0 ? 1 : 2;
            }
        }
        moveAnchorTo(anchor, placement);
    }

    /**
     * Positions 3, 4 and 5 anchor at the centre, at the start point and at the end point along the
     * value axis. Any other position anchors at the end point for unstacked bars and at the centre
     * for stacked bars. Example: an unstacked vertical bar uses (centreX, endY).
     */
    private static long computeAnchor(ChartModel3 chart, ChartDataLabel label, RectF bounds, long endPoint, long startPoint) {
        int vertical = chart.getDirection() == 1 ? 1 : 0;
        boolean stacked = chart.isStackedChart();
        float centerX = bounds.getX() + bounds.getWidth() / 2;
        float centerY = bounds.getY() + bounds.getHeight() / 2;
        bounds.getWidth();
        bounds.getHeight();
        long anchor;
        switch (label.hasCustomPosition() ? 7 : label.getPosition()) {
            case 3:
                anchor = FixedPoint.pack(centerX, centerY);
                break;
            case 4:
                if (vertical != 0) {
                    anchor = FixedPoint.pack(centerX, FixedPoint.unpackY(startPoint));
                } else {
                    anchor = FixedPoint.pack(Float.intBitsToFloat((int) startPoint), centerY);
                }
                break;
            case 5:
                if (vertical != 0) {
                    anchor = FixedPoint.pack(centerX, FixedPoint.unpackY(endPoint));
                } else {
                    anchor = FixedPoint.pack(Float.intBitsToFloat((int) endPoint), centerY);
                }
                break;
            default: {
                float x;
                if (!stacked && vertical == 0) {
                    x = Float.intBitsToFloat((int) endPoint);
                } else {
                    x = centerX;
                }
                anchor = FixedPoint.pack(x, !stacked && vertical != 0 ? FixedPoint.unpackY(endPoint) : centerY);
                break;
            }
        }

        return anchor;
    }

    /**
     * Maps a label position to an offsetMatrix placement: 3 becomes 0 (centred), and 4 becomes
     * above or right. 5 becomes below or left, and the others become centred when stacked, else
     * above or right.
     */
    private static int placeAt(int position, boolean vertical, boolean stacked) {
        switch (position) {
            case 3:
                return 0;
            case 4:
                return vertical ? 3 : 2;
            case 5:
                return vertical ? 4 : 1;
            default:
                return stacked ? 0 : vertical ? 3 : 2;
        }
    }

    private void nudgeAlongLine() {
        float step = NodeUtils.getPadding(15);
        FillRenderer self = this;
        long end = endPoint;
        FillRenderer self1 = this;
        // The shift equals step times (dx, dy) divided by the length, because the sign factors
        // cancel. So the anchor moves one step beyond startPoint, directly away from endPoint.
        // Example: start (10,0) and end (0,0) give the anchor (10+step, 0). A zero length gives no
        // shift.
        float dx = Float.intBitsToFloat((int) startPoint) - Float.intBitsToFloat((int) end);
        float signX = dx > 0 ? 1 : -1;
        FillRenderer self2 = this;
        float dy = FixedPoint.unpackY(startPoint) - FixedPoint.unpackY(end);
        float signY = dy > 0 ? 1 : -1;
        float length = (float) Math.sqrt(dx * dx + dy * dy);
        float unitX = length == 0.0F ? 0.0F : dx / length * signX;
        float unitY = length == 0.0F ? 0.0F : dy / length * signY;
        float shiftX = step * unitX * signX;
        float shiftY = step * unitY * signY;
        FillRenderer self3 = this;
        float x = Float.intBitsToFloat((int) startPoint) + shiftX;
        FillRenderer self4 = this;
        moveAnchorTo(FixedPoint.pack(x, FixedPoint.unpackY(startPoint) + shiftY), 0);
    }

    /**
     * Stacked charts and position 7 never relocate. A bar of zero length along the value axis
     * always does. Otherwise the label is placed tentatively: no overlap with the marker keeps it,
     * partial overlap along the value axis relocates it, and full overlap keeps it.
     */
    private boolean needsRelocation(long anchor, int placement, boolean vertical, boolean stacked) {
        if (stacked) {
            return false;
        }
        if (label.getPosition() == 7) {
            return false;
        }
        if (FloatUtil.isZero(markerBounds.getHeight()) && vertical || FloatUtil.isZero(markerBounds.getWidth()) && !vertical) {
            return true;
        }
        Matrix2 matrix = offsetMatrix(anchor, placement);
        RectF placed = matrix.transformRect(labelBounds);
        RectF overlap = RectF.intersect(markerBounds, placed);
        if (overlap.isEmpty()) {
            return false;
        }
        if (vertical) {
            if (overlap.getHeight() < placed.getHeight()) {
                return true;
            }
            return false;
        }
        if (overlap.getWidth() < placed.getWidth()) {
            return true;
        }
        return false;
    }

    /**
     * Mirrors left and right, or above and below, when a vertical bar's start lies above its end
     * or a horizontal bar's start lies right of its end. Centred placement is unchanged.
     */
    private static int flipPosition(long startPoint, long endPoint, boolean vertical, int placement) {
        if ((vertical && FixedPoint.unpackY(startPoint) < FixedPoint.unpackY(endPoint)) || (!vertical && Float.intBitsToFloat((int) startPoint) > Float.intBitsToFloat((int) endPoint))) {
            switch (placement) {
                case 1:
                    return 2;
                case 2:
                    return 1;
                case 3:
                    return 4;
                case 4:
                    return 3;
                default:
                    return placement;
            }
        }
        return placement;
    }

    private void placeOnMarker() {
        // The ring around the marker keeps outside labels clear of it. Positions 1, 6, 8 and 9 go
        // below, left, right and above; every other position is centred on the marker.
        float margin = NodeUtils.toFloat(2.25);
        RectF outer = RectF.inflate(markerBounds, margin, margin);
        long anchor;
        int placement;
        switch (label.getPosition()) {
            case 1:
                anchor = FixedPoint.pack(markerBounds.getX() + markerBounds.getWidth() / 2, outer.getBottom());
                placement = 4;
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
            default:
                anchor = FixedPoint.pack(markerBounds.getX() + markerBounds.getWidth() / 2, markerBounds.getY() + markerBounds.getHeight() / 2);
                placement = 0;
                break;
            case 6:
                anchor = FixedPoint.pack(outer.getLeft(), markerBounds.getY() + markerBounds.getHeight() / 2);
                placement = 1;
                break;
            case 8:
                anchor = FixedPoint.pack(outer.getRight(), markerBounds.getY() + markerBounds.getHeight() / 2);
                placement = 2;
                break;
            case 9:
                anchor = FixedPoint.pack(markerBounds.getX() + markerBounds.getWidth() / 2, outer.getTop());
                placement = 3;
        }

        moveAnchorTo(anchor, placement);
    }

    private void placeByDirection(ChartContext2 chart) {
        // Type 9 is always centred between the start and end points. Adjusted labels skip the
        // position switch.
        int centered = chart.getChartType() == 9 ? 1 : 0;
        long anchor;
        if (label.isAdjustedPosition()) {
            anchor = centered != 0 ? midpointAnchor() : cornerAnchor();
        } else {
            int position;
            if (centered != 0) {
                position = 3;
            } else {
                position = label.getPosition();
            }

            switch (position) {
                case 3:
                    anchor = midpointAnchor();
                    break;
                case 5:
                    anchor = arcAnchor();
                    break;
                case 7:
                    anchor = cornerAnchor();
                    break;
                default:
                    FillRenderer self = this;
                    // Any position other than 3, 5 or 7 uses best fit, and a warning is logged for
                    // it.
                    context.getRenderContext().getDiagnostics().getWarnings().warn(2, 2, "Best Fit position of data labels is not fully supported, labels might be rendered on incorrect positions.");
                    anchor = bestFitAnchor();
            }
        }

        moveAnchorTo(anchor, 0);
    }

    /**
     * A leader line needs leader lines enabled and some visible content. Bubble size alone counts
     * only for type 15. Without a custom position it also needs an outside-position type and the
     * leader-line flag. The line is skipped when the label still overlaps the marker, unless the
     * type is an outside-position type.
     */
    final void draw() throws Exception {
        if (!label.getShowLeaderLines()) {
            return;
        }
        if (!label.getShowCategoryName() && !label.getShowValue() && !label.getShowSeriesName() && !label.getShowPercentage() && !label.getShowDataLabelsRange()) {
            FillRenderer self = this;
            if (labelType != 15 || !label.getShowBubbleSize()) {
                return;
            }
        }
        if (!label.hasCustomPosition()) {
            if (!isOutsidePosition()) {
                return;
            }
            FillRenderer self = this;
            if (!leaderLinesShown) {
                return;
            }
        }
        if (overlapsLabel() && !isOutsidePosition()) {
            return;
        }
        clampToChartArea();
        GeometryUtils.drawLeaderLine(this);
    }

    private boolean overlapsLabel() {
        FillRenderer self = this;
        float padding = context.getRenderContext().getLayoutOptions().padding;
        float top = markerBounds.getTop();
        float bottom = markerBounds.getBottom();
        float left = markerBounds.getLeft();
        float right = markerBounds.getRight();
        // Except for stacked bars, the marker collapses to its centre point, so only a label
        // covering that point, widened by padding, counts as overlapping.
        if (!context.getChartContext().isBarStacked()) {
            top = bottom = top + markerBounds.getHeight() / 2;
            left = right = left + markerBounds.getWidth() / 2;
        }
        if (labelBounds.getBottom() + padding > top && labelBounds.getTop() - padding < bottom && labelBounds.getRight() + padding > left && labelBounds.getLeft() - padding < right) {
            return true;
        }
        return false;
    }

    private long midpointAnchor() {
        // Halfway between the start and end points, then corrected for the radial shift.
        return applyRadialOffset(FixedPoint.pack((Float.intBitsToFloat((int) startPoint) + Float.intBitsToFloat((int) endPoint)) / 2.0F, (FixedPoint.unpackY(startPoint) + FixedPoint.unpackY(endPoint)) / 2.0F));
    }

    private long arcAnchor() {
        // A zero-angle type-12 label sits half its height below the start point, without radial
        // correction.
        if (FloatUtil.isNearZero(startAngle) && FloatUtil.isNearZero(sweepAngle)) {
            FillRenderer self = this;
            if (labelType == 12) {
                return FixedPoint.pack(Float.intBitsToFloat((int) startPoint), FixedPoint.unpackY(startPoint) + labelBounds.getHeight() / 2.0F);
            }
        }
        // Shrinking the marker by half the label size keeps the centred label inside it at the mid
        // angle.
        RectF inner = RectF.inflate(markerBounds, -labelBounds.getWidth() / 2, -labelBounds.getHeight() / 2);
        return applyRadialOffset(new Arc2(inner, 0.0, getMidAngle()).getEnd());
    }

    /**
     * The arc end is taken on a ring 4.5 units outside the marker. The label is then pushed
     * outward by half its width or height, depending on the angle turned by 90 degrees.
     */
    private long cornerAnchor() {
        float margin = NodeUtils.toFloat(4.5);
        RectF outer = RectF.inflate(markerBounds, margin, margin);
        Arc2 arc = new Arc2(outer, 0.0, getMidAngle());
        long arcEnd = arc.getEnd();
        double angle = FloatUtil.normalizeAngle(getMidAngle() + 90.0);
        float offsetX = horizontalOffset(angle, labelBounds.getWidth());
        float offsetY = verticalOffset(angle, labelBounds.getHeight());
        return FixedPoint.pack(Float.intBitsToFloat((int) arcEnd) + offsetX, FixedPoint.unpackY(arcEnd) + offsetY);
    }

    /**
     * Example: angle 90 gives width/2, angle 270 gives -width/2, and angles near 0 or 180 give 0.
     */
    private static float horizontalOffset(double angle, float width) {
        float offset = 0;
        if (FloatUtil.isGreaterOrEqual(angle, 0.0) && angle < 10 || angle > 350 || angle > 165 && angle < 195) {
            offset = 0;
        } else if (angle > 0 && angle < 180) {
            offset = width / 2;
        } else if (angle > 180 && angle < 360) {
            offset = -width / 2;
        }
        return offset;
    }

    /**
     * Example: angle 30 gives -height/2, angle 200 gives height/2, and angles near 100 or 275 give
     * 0.
     */
    private static float verticalOffset(double angle, float height) {
        float offset = 0;
        if (angle > 75 && angle < 125 || angle > 265 && angle < 285) {
            offset = 0;
        } else if (FloatUtil.isGreaterOrEqual(angle, 0.0) && angle < 90 || angle > 270 && FloatUtil.isLessOrEqual(angle, 360.0)) {
            offset = -height / 2;
        } else if (angle > 90 && angle < 270) {
            offset = height / 2;
        }
        return offset;
    }

    /**
     * The fallback point is returned without radial correction. A successful best fit gets the
     * correction.
     */
    private long bestFitAnchor() {
        RefPointF bestPoint = new RefPointF(0L);
        RefPointF fallbackPoint = new RefPointF(0L);
        int failed = !BestFitResolver.resolve(this, bestPoint, fallbackPoint) ? 1 : 0;
        long best = bestPoint.get();
        long fallback = fallbackPoint.get();
        if (failed != 0) {
            fallbackUsed = true;
            return fallback;
        }
        return applyRadialOffset(best);
    }

    /**
     * Uses the same mid-angle test as createForRect and translates by the opposite amount, so
     * anchors end up relative to the unshifted slice.
     */
    private long applyRadialOffset(long point) {
        double midAngle = FloatUtil.normalizeAngle(startAngle + sweepAngle / 2.0);
        if (midAngle > 0.0 && midAngle < 180.0 && !FloatUtil.isZero(radialOffset)) {
            Matrix2 shift = new Matrix2();
            shift.translate(0.0F, -radialOffset, 0);
            return shift.transformPoint(point);
        }
        return point;
    }

    /**
     * Relies on the transform that createLabelLine installs, and updates labelBounds with the same
     * matrix so it keeps matching the group.
     */
    private void moveAnchorTo(long anchor, int placement) {
        Matrix2 matrix = offsetMatrix(anchor, placement);
        group.getTransform().multiply(matrix, 0);
        labelBounds = matrix.transformRect(labelBounds);
    }

    final void setShowLeaderLines(boolean value) {
        leaderLinesShown = true;
    }

    final long getMarkerKey() {
        return NodeUtils.toPointKey(markerBounds);
    }

    final RectF getMarkerBounds() {
        return markerBounds;
    }

    final RectF getLabelBounds() {
        return labelBounds;
    }

    final double getStartAngle() {
        return startAngle;
    }

    final double getSweepAngle() {
        return sweepAngle;
    }

    /**
     * The first call computes and caches the value; later calls return the cached angle.
     */
    final double getMidAngle() {
        if (Double.isNaN(cachedMidAngle)) {
            cachedMidAngle = PieSeriesRenderer.findMedianAngle(startAngle, sweepAngle, markerBounds);
        }
        return cachedMidAngle;
    }

    final boolean isFallbackUsed() {
        return fallbackUsed;
    }

    final RenderContext getChartLayout() {
        return context.getRenderContext();
    }

    final ChartDataLabel getLabel() {
        return label;
    }

    final int getLabelType() {
        return labelType;
    }

    /**
     * Chart types 7, 8, 9 and 12 count as outside positions; every other type does not.
     */
    final boolean isOutsidePosition() {
        FillRenderer self = this;
        switch (labelType) {
            case 7:
            case 8:
            case 9:
            case 12: {
                return true;
            }

            default: {
                return false;
            }
        }
    }

    final boolean isEnabled() {
        return enabled;
    }

    final long getStartPoint() {
        return startPoint;
    }

    final long getEndPoint() {
        return endPoint;
    }

    final long getOrder() {
        return order;
    }
}
