/*
 * Groups several chart series that share one category axis and one value axis into a single node
 * of the shape tree. The series list must be filled before use, because most methods read the
 * first series. createSeriesElements adds cross-series elements for each point index, built from
 * the points that getSeriesPoints gathers. Each element goes into the private elements list and
 * into the child nodes. During layout every series is laid out first, then those elements. The two
 * range methods merge the bounds of every series into out-parameters that the caller supplies.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;

abstract class ChartSeriesGroup3 extends ShapeTreeNode
{
    /**
     * Holds only the elements built by createSeriesElements. Each one is also a child node, so
     * onArrange and onLoaded reach it through the child array, while onLayout reaches it through
     * this list.
     */
    private List<ShapeTreeNode> elements;
    List<ChartSeriesGroup2> series;
    AxisBase categoryAxis;
    AxisBase valueAxis;
    
    /**
     * Both lists start empty. Code that reads the first series will throw until the series list is
     * filled.
     */
    public ChartSeriesGroup3(final AxisBase categoryAx, final AxisBase valueAx) {
        this.elements = new List<ShapeTreeNode>();
        this.series = new List<ChartSeriesGroup2>();
        this.valueAxis = valueAx;
        this.categoryAxis = categoryAx;
    }
    
    /**
     * Calls buildLayout on each series in list order. The derived elements get no call here.
     */
    protected final void collectTree() {
        for (ChartSeriesGroup2 element : this.series) {
        	element.buildLayout();
        }
    }
    
    /**
     * The loop count comes from the first series only. Indices past its last point get no
     * elements, and a shorter series just adds fewer points at an index. Each enabled flag adds
     * one element per index. For example, 3 points with both connecting lines and up/down bars
     * gives 6 elements.
     */
    protected final void createSeriesElements(final ChartSeries chartSeries) {
        for (int i = 0; i < this.series.get_Item(0).points.size(); ++i) {
            if (chartSeries.hasConnectingLines()) {
                final LineElement connection = new LineElement(this.series.get_Item(0).getContext(), this.getSeriesPoints(i), this.categoryAxis);
                this.elements.addItem(connection);
                this.addChild(connection);
            }
            if (chartSeries.hasPointBounds()) {
                final DataPointBounds dataPointBounds = new DataPointBounds(this.series.get_Item(0).getContext(), this.getSeriesPoints(i));
                this.elements.addItem(dataPointBounds);
                this.addChild(dataPointBounds);
            }
            if (chartSeries.hasUpDownBars()) {
                final CandlestickElement candlestickElement = new CandlestickElement(this.series.get_Item(0).getContext(), this.getSeriesPoints(i), this.valueAxis);
                this.elements.addItem(candlestickElement);
                this.addChild(candlestickElement);
            }
        }
    }
    
    @Override
    protected void onLayout(final LayoutParameters layoutParameters) {
        // Series are laid out before the elements derived from their points.
        for (ChartSeriesGroup2 element : this.series) {
        	element.applyLayout(layoutParameters);
        }
        for (ShapeTreeNode element2 : this.elements) {
        	element2.applyLayout(layoutParameters);
        }
    }
    
    @Override
    protected void onArrange(final LayoutParameters layoutParameters) {
        // Arrange does no positioning here. It only marks every child dirty, including the
        // elements added by createSeriesElements.
        for (ShapeTreeNode child : this.getChildrenArray()) {
            child.markDirty();
        }
    }
    
    /**
     * Takes point n from each series that has more than n points, keeping series order. For
     * example, series with 4, 2 and 5 points and n = 3 give two points, from the first and third
     * series.
     */
    final SeriesPoint[] getSeriesPoints(final int n) {
        final List<SeriesPoint> list = new List<SeriesPoint>();
        for (int i = 0; i < this.series.size(); ++i) {
            if (n < this.series.get_Item(i).points.size()) {
                list.addItem(this.series.get_Item(i).points.get_Item(n));
            }
        }
        return list.toArray(new SeriesPoint[0]);
    }
    
    /**
     * Results come back in array[0] (lowest) and array2[0] (highest). The first series sets the
     * starting range. A later series widens it only if it has chart-level data with a non-zero
     * count, or, for other chart types, has points that are not all hidden. v and v2 pass the
     * previous contributing series' bounds into the next calculateBounds call. For example, a
     * range of -2..5 followed by a series giving 1..8 ends as -2..8.
     */
    final void calculateStackedRange(final double[] array, final double[] array2) {
        double v = 0.0;
        double v2 = 0.0;
        // When the first series' chart type has no chart-level data and the series has no points,
        // the range starts at 0..0 instead of calling calculateBounds.
        if (!ChartTypeCharacterizer.hasChartLevelData(this.series.get_Item(0).getContext().getChart().getType()) && this.series.get_Item(0).points.size() == 0) {
            array[0] = 0.0;
            array2[0] = 0.0;
        }
        else {
            this.series.get_Item(0).calculateBounds(array, array2);
        }
        if (this.series.size() > 1) {
            for (int i = 1; i < this.series.size(); ++i) {
                final boolean b = ChartTypeCharacterizer.hasChartLevelData(this.series.get_Item(i).getContext().getChart().getType()) ? (this.series.get_Item(i).getContext().getChart().getChartLevelData().getCount() != 0) : (this.series.get_Item(i).points.size() != 0 && !this.series.get_Item(i).allPointsHidden());
                if (b) {
                    final double[] array3 = { v };
                    final double[] array4 = { v2 };
                    this.series.get_Item(i).calculateBounds(array3, array4);
                    v = array3[0];
                    v2 = array4[0];
                    if (v < array[0]) {
                        array[0] = v;
                    }
                    if (v2 > array2[0]) {
                        array2[0] = v2;
                    }
                }
            }
        }
    }
    
    /**
     * Works like calculateStackedRange but with secondary bounds. The first series always sets the
     * starting range. A later series is skipped only when it has no points; hidden points are not
     * checked.
     */
    final void calculateValueRange(final double[] array, final double[] array2) {
        double v = 0.0;
        double v2 = 0.0;
        this.series.get_Item(0).calculateSecondaryBounds(array, array2);
        if (this.series.size() > 1) {
            for (int i = 1; i < this.series.size(); ++i) {
                if (this.series.get_Item(i).points.size() != 0) {
                    final double[] array3 = { v };
                    final double[] array4 = { v2 };
                    this.series.get_Item(i).calculateSecondaryBounds(array3, array4);
                    v = array3[0];
                    v2 = array4[0];
                    if (v < array[0]) {
                        array[0] = v;
                    }
                    if (v2 > array2[0]) {
                        array2[0] = v2;
                    }
                }
            }
        }
    }
    
    @Override
    void onLoaded() {
        // An invisible group returns at once, so none of its children receive onLoaded.
        if (!this.isVisible2()) {
            return;
        }
        for (ShapeTreeNode child : this.getChildrenArray()) {
            child.onLoaded();
        }
    }
}
