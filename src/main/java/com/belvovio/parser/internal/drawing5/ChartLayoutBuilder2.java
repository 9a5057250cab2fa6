/*
 * Builds the plot-area layout node for a chart and hands placement to one child node per series
 * group. The constructor splits all series into primary-axis and secondary-axis sets, groups each
 * set by a normalized chart-type code, and adds one layout node per group to both layoutItems and
 * the child list. onLayout and onArrange pass a bounds rectangle to those nodes; when the plot
 * area location is auto-calculated, that rectangle is first shrunk for pie and doughnut data
 * labels. refresh pushes the first node's placement into the plot area or draws the pie frame,
 * getAxisRange merges the ranges of groups that share an axis, and onDetached writes the final
 * position and size back to the plot area.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.ported.engine.drawing.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.ported.engine.drawing.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.ported.engine.drawing.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.ported.engine.drawing.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.ported.engine.drawing.ms.System.IDisposable;
import com.belvovio.parser.internal.ported.engine.drawing.ms.System.MathHelper;
import com.belvovio.parser.internal.ported.engine.drawing.ms.System.ObjectUtils;

import java.util.Iterator;

class ChartLayoutBuilder2 extends ShapeTreeNode {
    /**
     * Source of the chart, its plot area and the full series list; read by every layout step and
     * by refresh and onDetached.
     */
    private final ChartLayoutBuilder chartModel;
    /**
     * Supplies the primary, secondary and radar axes that createGroupItem assigns to each group.
     */
    private final ChartLayoutManager chartContext;
    /**
     * Group nodes in creation order, with primary-axis groups before secondary ones; refresh
     * treats index 0 as the representative node.
     */
    private final List<ShapeTreeNode> layoutItems;

    public ChartLayoutBuilder2(ChartLayoutBuilder chartModel, ChartLayoutManager chartContext) {
        this.chartModel = chartModel;
        this.chartContext = chartContext;
        this.layoutItems = new List<>();

        // Primary groups are collected first so that, when any exist, they come first in
        // layoutItems.
        List primaryGroups = groupSeriesByAxis(chartModel.getAllSeries(), true);
        List secondaryGroups = groupSeriesByAxis(chartModel.getAllSeries(), false);

        collectDescendants(primaryGroups);
        collectDescendants(secondaryGroups);
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    protected void onLayout(TextEventArgs args) {
        // Precondition: args is a SizedRect, otherwise the cast throws ClassCastException.
        SizedRect rectangleF = adjustBounds((SizedRect) args);
        Iterator<ShapeTreeNode> iterator2 = layoutItems.iterator();
        try {
            while (iterator2.hasNext()) {
                iterator2.next().applyLayout(rectangleF);
            }
        } finally {
            // Disposes the iterator only when it implements IDisposable; the same pattern closes
            // every loop in this class.
            if (ObjectCasts.isAssignable(iterator2, IDisposable.class)) {
                ((IDisposable) iterator2).dispose();
            }
        }
    }

    @Override
    protected void onArrange(TextEventArgs args) {
        SizedRect rectangleF = (SizedRect) args;
        // rectangleF keeps the incoming bounds so each child's offset can be measured against it.
        SizedRect rectangleF2 = adjustBounds(rectangleF);
        Iterator<ShapeTreeNode> iterator = layoutItems.iterator();
        try {
            while (iterator.hasNext()) {
                ShapeTreeNode child = iterator.next();
                // The offset is the shift of the adjusted rectangle's corner from the incoming
                // one; it is zero on both axes when adjustBounds returns its input unchanged.
                child.setOffsetX(rectangleF2.getLeft() - rectangleF.getLeft());
                child.setOffsetY(rectangleF2.getTop() - rectangleF.getTop());
                child.markDirty();
            }
        } finally {
            if (ObjectCasts.isAssignable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        // Every child is marked dirty, not only the nodes in layoutItems.
        for (ShapeTreeNode node : getChildrenArray()) {
            node.markDirty();
        }
    }

    @Override
    protected void refresh() {
        if (layoutItems.size() > 0) {
            // Nothing is drawn or updated until the first group node has a non-zero width or
            // height.
            ShapeTreeNode layoutManager = layoutItems.get_Item(0);
            if (layoutManager.getLayoutWidth() == 0.0f && layoutManager.getLayoutHeight() == 0.0f) {
                return;
            }

            // The branch depends on the chart's type, not on the type of any single series.
            if (ChartTypeCharacterizer.isChartTypePie(chartModel.getChart().getType()) || ChartTypeCharacterizer.isChartTypeDoughnut(chartModel.getChart().getType())) {
                RectangleF2 rectangleF = new RectangleF2(layoutManager.getAbsoluteX(), layoutManager.getAbsoluteY(), layoutManager.getLayoutWidth(), layoutManager.getLayoutHeight());
                ChartPlotArea plotArea = (ChartPlotArea) chartModel.getChart().getPlotArea();
                // When tryDrawShape returns false, the plot-area effects and lines are drawn
                // through the two calls below instead.
                if (!LineStyleRenderer.tryDrawShape(rectangleF.getBounds(), rectangleF.getBounds(), chartModel, plotArea.getFormat().getEffect3D(), (FillFormat) plotArea.getFormat().getFill(), (LineFormat) plotArea.getFormat().getLine(), Color2.defaultColor.getColor(), Color2.defaultColor.getColor())) {
                    LineStyleRenderer.applyLineEffectsIfVisible(Color2.defaultColor.getColor(), Color2.defaultColor.getColor(), chartModel, rectangleF.getBounds(), (LineFormat) plotArea.getFormat().getLine(), (FillFormat) plotArea.getFormat().getFill(), plotArea.getFormat().getEffect());
                    LineStyleRenderer.drawLineWithEffects(Color2.defaultColor.getColor(), Color2.defaultColor.getColor(), chartModel, rectangleF.getBounds(), (LineFormat) plotArea.getFormat().getLine(), (FillFormat) plotArea.getFormat().getFill(), plotArea.getFormat().getEffect());
                }
            } else {
                // For other chart types the first node's absolute rectangle becomes the plot-area
                // bounds, and updateLayout runs with them.
                chartModel.plotArea.bounds = new RectangleF2(layoutManager.getAbsoluteX(), layoutManager.getAbsoluteY(), layoutManager.getLayoutWidth(), layoutManager.getLayoutHeight());
                chartModel.plotArea.updateLayout();
            }
        }
    }

    /**
     * Group codes that createGroupItem does not handle yield null and are skipped, so they get
     * neither a layout item nor a child.
     */
    private void collectDescendants(List<KeyValuePair<Integer, List<SeriesWrapper>>> groups) {
        Iterator iterator = groups.iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair pair = (KeyValuePair) iterator.next();
                ShapeTreeNode layoutManager = createGroupItem((Integer) pair.getKey(), (SeriesWrapper[]) ((List) pair.getValue()).toArray(new SeriesWrapper[0]));
                if (layoutManager != null) {
                    layoutItems.addItem(layoutManager);
                    addChild(layoutManager);
                }
            }
        } finally {
            if (ObjectCasts.isAssignable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    // primaryAxis == true keeps the series not plotted on the secondary axis
    private static List<KeyValuePair<Integer, List<SeriesWrapper>>> groupSeriesByAxis(IGenericEnumerable<SeriesWrapper> iterable, boolean primaryAxis) {
        // The dictionary finds an existing list by code, while groups keeps each code in the order
        // it first appears.
        Dictionary dictionary = new Dictionary();
        List groups = new List();

        Iterator<SeriesWrapper> iterator = iterable.iterator();
        try {
            while (iterator.hasNext()) {
                SeriesWrapper seriesWrapper = iterator.next();
                // XOR keeps a series when exactly one side is true. With primaryAxis true, series
                // where getPlotOnSecondAxis is false pass; with primaryAxis false, only series on
                // the second axis pass.
                if (primaryAxis ^ seriesWrapper.getSeries().getPlotOnSecondAxis()) {
                    int mapChartType = mapChartType(seriesWrapper.getSeries().getType());
                    List seriesList;
                    // The KeyValuePair holds the same list object that the dictionary holds, so
                    // series added later still appear in the returned group.
                    if (dictionary.containsKey(mapChartType)) {
                        seriesList = (List) dictionary.get_Item(mapChartType);
                    } else {
                        seriesList = new List();
                        dictionary.addItem(mapChartType, seriesList);
                        groups.addItem(new KeyValuePair(mapChartType, seriesList));
                    }

                    seriesList.addItem(seriesWrapper);
                }
            }
        } finally {
            if (ObjectCasts.isAssignable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        return groups;
    }

    /**
     * Folds some type codes onto another one so their series share a group. For example, 22
     * becomes 19, 29 becomes 26 and 67 becomes 66; any other code is returned as is.
     */
    private static int mapChartType(int i) {
        switch (i) {
            case 22:
                return 19;
            case 23:
                return 20;
            case 24:
                return 21;
            case 29:
                return 26;
            case 67:
                return 66;
            default:
                return i;
        }
    }

    /**
     * Precondition: seriesGroup holds at least one series. Its first series decides the axis side
     * and whether the radar axes are used.
     */
    private ShapeTreeNode createGroupItem(int i, SeriesWrapper[] seriesGroup) {
        AxisBase valueAxis;
        AxisBase categoryAxis;
        boolean isChartTypeRadar = ChartTypeCharacterizer.isChartTypeRadar(seriesGroup[0].getSeries().getType());
        // Secondary side: it starts from the secondary category axis and the axis from
        // collectTree, and falls back to the markClean axis when the secondary category axis is
        // null or its line is hidden.
        if (seriesGroup[0].getSeries().getPlotOnSecondAxis()) {
            categoryAxis = getChartContext().getSecondaryCategoryAxis();
            valueAxis = getChartContext().collectTree();

            if (getChartContext().getSecondaryCategoryAxis() == null || !getChartContext().getSecondaryCategoryAxis().getFormat().getLine().isVisible()) {

                if (getChartContext().markClean() != null) {
                    categoryAxis = getChartContext().markClean();
                }
            }

            // The value axis reverts to getValueAxis when collectTree is null, or when that axis's
            // line is hidden and it has the same runtime type as a non-null primary value axis.
            if (getChartContext().collectTree() == null) {
                valueAxis = getChartContext().getValueAxis();
            } else if (getChartContext().getValueAxis() != null && !getChartContext().collectTree().getFormat().getLine().isVisible() && ObjectUtils.getType(getChartContext().collectTree()) == ObjectUtils.getType(getChartContext().getValueAxis())) {

                valueAxis = getChartContext().getValueAxis();
            }

            // Radar groups ignore the choices above and take the isEffectivelyVisible and
            // getSecondaryScatterAxis axes.
            if (isChartTypeRadar) {
                categoryAxis = getChartContext().isEffectivelyVisible();
                valueAxis = getChartContext().getSecondaryScatterAxis();
            }
        } else {
            // Primary side mirrors the secondary logic. It swaps to the secondary category axis
            // only when that axis is visible, and to the collectTree axis when the primary value
            // axis is absent or hidden.
            categoryAxis = getChartContext().markClean();
            valueAxis = getChartContext().getValueAxis();

            if (getChartContext().markClean() == null || !getChartContext().markClean().getFormat().getLine().isVisible()) {

                if (getChartContext().getSecondaryCategoryAxis() != null && getChartContext().getSecondaryCategoryAxis().getFormat().getLine().isVisible()) {
                    categoryAxis = getChartContext().getSecondaryCategoryAxis();
                }
            }

            if (getChartContext().getValueAxis() == null || !getChartContext().getValueAxis().getFormat().getLine().isVisible()) {

                if (getChartContext().collectTree() != null) {
                    valueAxis = getChartContext().collectTree();
                }
            }

            if (isChartTypeRadar) {
                categoryAxis = getChartContext().isEffectivelyVisible();
                valueAxis = getChartContext().getMaxPriority();
            }
        }

        // For non-radar primary groups whose primary value axis and secondary category axis are
        // both absent or hidden, the value axis is reset to getValueAxis, overriding the
        // collectTree swap above.
        if (!isChartTypeRadar && (getChartContext().getValueAxis() == null || !getChartContext().getValueAxis().getFormat().getLine().isVisible()) && (getChartContext().getSecondaryCategoryAxis() == null || !getChartContext().getSecondaryCategoryAxis().getFormat().getLine().isVisible()) && !seriesGroup[0].getSeries().getPlotOnSecondAxis()) {
            valueAxis = getChartContext().getValueAxis();
        }

        // Dispatches on the mapped code. Layouts built from seriesGroup[0] use only the first
        // series, and any unlisted code returns null.
        switch (i) {
            case 0:
            case 1:
            case 2:
                return new ColumnSeriesLayout(seriesGroup, valueAxis, categoryAxis);
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
                return new LineSeriesLayout(seriesGroup, valueAxis, categoryAxis);
            case 26:
            case 29:
                return new ShapeGeometryBuilder(seriesGroup[0]);
            case 28:
                return new PieOfPieLayout(seriesGroup[0]);
            case 31:
                return new OfPieChartLayout(seriesGroup[0]);
            case 32:
            case 34:
            case 35:
                return new BarSeriesLayout(seriesGroup, valueAxis, categoryAxis);
            case 47:
            case 48:
            case 49:
                return new ByteCodec(seriesGroup, valueAxis, categoryAxis);
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
                return new ScatterSeriesLayout(seriesGroup, valueAxis, categoryAxis);
            case 58:
            case 59:
            case 60:
            case 61:
                return new StockSeriesLayout(seriesGroup, valueAxis, categoryAxis);
            case 66:
            case 67:
                return new DoughnutChartLayout(seriesGroup);
            case 68:
            case 69:
                return new SeriesValueRange(seriesGroup, valueAxis, categoryAxis);
            case 70:
            case 71:
            case 72:
                return new RadarSeriesLayout(seriesGroup, valueAxis, categoryAxis);
            case 74:
                return new TreemapLayout(seriesGroup[0]);
            case 75:
                return new CircularLayoutAdapter(seriesGroup[0]);
            case 76:
                return new HistogramLayout(seriesGroup, valueAxis, categoryAxis);
            case 77:
                return new ParetoLayout(seriesGroup, valueAxis, categoryAxis);
            case 78:
                return new BoxWhiskerLayout(seriesGroup, valueAxis, categoryAxis);
            case 79:
                return new WaterfallLayout(seriesGroup, valueAxis, categoryAxis);
            case 80:
                return new BarLayout(seriesGroup[0], valueAxis);
            default:
                return null;
        }
    }

    /**
     * When the plot-area location is set manually, the bounds pass through untouched.
     */
    private SizedRect adjustBounds(SizedRect rectangleF) {
        if (!((ChartPlotArea) chartModel.getChart().getPlotArea()).isLocationAutocalculated()) {
            return rectangleF;
        }

        // Starts from the full size and keeps the smallest width and height that any series asks
        // for. For example, a 300x200 area with one shrunk pie series of 256x256 ends as 256x200.
        float width = rectangleF.getWidth();
        float height = rectangleF.getHeight();

        Iterator<SeriesWrapper> iterator = chartModel.getAllSeries().iterator();
        try {
            while (iterator.hasNext()) {
                SizedRect rectangleF2 = adjustSeriesBounds(iterator.next().getSeries(), rectangleF);
                width = MathHelper.min(width, rectangleF2.getWidth());
                height = MathHelper.min(height, rectangleF2.getHeight());
            }
        } finally {
            if (ObjectCasts.isAssignable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        // A zero-series chart keeps the original size, centred through centeredAt.
        return rectangleF.centeredAt(width, height);
    }

    private SizedRect adjustSeriesBounds(ChartSeries chartSeries, SizedRect rectangleF) {
        // Only pie and doughnut series are shrunk; every other series type returns the rectangle
        // unchanged and so never lowers the minimum.
        return ChartTypeCharacterizer.isChartTypePie(chartSeries.getType()) || ChartTypeCharacterizer.isChartTypeDoughnut(chartSeries.getType()) ? shrinkForLabels(chartSeries, rectangleF) : rectangleF;
    }

    private SizedRect shrinkForLabels(ChartSeries chartSeries, SizedRect rectangleF) {
        float width = rectangleF.getWidth();
        float height = rectangleF.getHeight();

        boolean shrink = false;
        IDataLabelCollection labels = chartSeries.getLabels();

        // Shrinking needs visible labels. Codes 66 and 67 always shrink in that case, and other
        // types shrink only when the default label position is 6, 1 or -1.
        if (labels.isVisible()) {
            if ((chartSeries.getType() == 66) || (chartSeries.getType() == 67)) {
                shrink = true;
            } else {
                int position = labels.getDefaultDataLabelFormat().getPosition();
                if ((position == 6) || (position == 1) || (position == -1)) {
                    shrink = true;
                }
            }
        }

        if (shrink) {
            // Removes 6.4% from each side. For example, a width of 200 becomes 200 - 2*200*0.064 =
            // 174.4.
            float insetPercent = 0.064f;
            width -= 2.0f * width * insetPercent;
            height -= 2.0f * height * insetPercent;
        }

        // Clamps each dimension to at least 4, so tiny or negative results still give a usable
        // rectangle.
        int minSize = 4;
        if (width < (float) minSize) {
            width = (float) minSize;
        }

        if (height < (float) minSize) {
            height = (float) minSize;
        }

        SizedRect result = rectangleF.centeredAt(width, height);

        // Codes 28 and 31 keep the centred rectangle as it is; all other pie and doughnut series
        // are passed through toSquare.
        if ((chartSeries.getType() == 28) || (chartSeries.getType() == 31)) {
            return result;
        }

        return result.toSquare();
    }

    final ChartLayoutManager getChartContext() {
        return chartContext;
    }

    /**
     * Collects only ChartSeriesGroup3 nodes whose category or value axis is this exact axis
     * instance, compared by reference.
     */
    private List<ChartSeriesGroup3> getAxisItems(AxisBase axisBase) {
        List axisItems = new List();

        Iterator<ShapeTreeNode> iterator = layoutItems.iterator();
        try {
            while (iterator.hasNext()) {
                ShapeTreeNode node = iterator.next();
                if (ObjectCasts.isInstanceOf(node, ChartSeriesGroup3.class)) {
                    ChartSeriesGroup3 group = (ChartSeriesGroup3) node;
                    if (group.categoryAxis == axisBase || group.valueAxis == axisBase) {
                        axisItems.addItem(group);
                    }
                }
            }
        } finally {
            if (ObjectCasts.isAssignable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        return axisItems;
    }

    /**
     * minValue and maxValue act as out-parameters and need at least one element. When no group
     * uses the axis, both are set to 0.
     */
    final void getAxisRange(AxisBase axisBase, double[] minValue, double[] maxValue) {
        List axisItems = getAxisItems(axisBase);
        if (axisItems.size() == 0) {
            minValue[0] = 0.0d;
            maxValue[0] = 0.0d;
            return;
        }

        // A group whose category axis is this axis supplies calculateStackedRange; otherwise it
        // supplies calculateValueRange.
        if (((ChartSeriesGroup3) axisItems.get_Item(0)).categoryAxis == axisBase) {
            ((ChartSeriesGroup3) axisItems.get_Item(0)).calculateStackedRange(minValue, maxValue);
        } else {
            ((ChartSeriesGroup3) axisItems.get_Item(0)).calculateValueRange(minValue, maxValue);
        }

        // The remaining groups can only widen the first group's range.
        if (axisItems.size() > 1) {
            double rangeMin = 0.0d;
            double rangeMax = 0.0d;
            for (int i = 1; i < axisItems.size(); i++) {
                if (((ChartSeriesGroup3) axisItems.get_Item(i)).categoryAxis == axisBase) {
                    // The holders are seeded with the previous group's result rather than the
                    // running overall range.
                    double[] minHolder = {rangeMin};
                    double[] maxHolder = {rangeMax};
                    ((ChartSeriesGroup3) axisItems.get_Item(i)).calculateStackedRange(minHolder, maxHolder);
                    rangeMin = minHolder[0];
                    rangeMax = maxHolder[0];
                } else {
                    double[] minHolder = {rangeMin};
                    double[] maxHolder = {rangeMax};
                    ((ChartSeriesGroup3) axisItems.get_Item(i)).calculateValueRange(minHolder, maxHolder);
                    rangeMin = minHolder[0];
                    rangeMax = maxHolder[0];
                }

                // For example, a first range of [0, 50] and a later group giving [-10, 40] produce
                // [-10, 50].
                if (rangeMin < minValue[0]) {
                    minValue[0] = rangeMin;
                }

                if (rangeMax > maxValue[0]) {
                    maxValue[0] = rangeMax;
                }
            }
        }
    }

    @Override
    protected void onDetached() {
        // The position is stored relative to the parent node, so this needs a non-null parent;
        // width and height are copied as laid out.
        ObjectCasts.castTo(chartModel.getChart().getPlotArea(), ChartPlotArea.class).setX(getAbsoluteX() - getParent().getAbsoluteX());
        ObjectCasts.castTo(chartModel.getChart().getPlotArea(), ChartPlotArea.class).setY(getAbsoluteY() - getParent().getAbsoluteY());
        ObjectCasts.castTo(chartModel.getChart().getPlotArea(), ChartPlotArea.class).setWidth(getLayoutWidth());
        ObjectCasts.castTo(chartModel.getChart().getPlotArea(), ChartPlotArea.class).setHeight(getLayoutHeight());
    }
}
