package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.office.charts.rendering.system.runtime.PivotTableRegistry;
import com.belvovio.parser.internal.shape.geometry.model.SizeF2;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * <summary>A series element.</summary>
 */
class ChartSeriesElement extends LayoutElementBase {

    ArrayList series = new ArrayList();

    boolean initialized = false;

    private LabelStyle2 chart;
    private ChartContext seriesData;

    private ItemCollection points;

    private ItemCollection labels;

    private boolean visible = true;

    private boolean disposed = false;

    /**
     * <summary>
     * Initializes a new instance of the <see cref="ChartSeriesElement"/> class.
     * </summary>
     *
     * @param parent The parent.
     */
    ChartSeriesElement(ChartContext parent, Object options, int idx) {
        super();
        this.chart = new LabelStyle2(parent, options, idx);
        this.seriesData = parent;
        elementType = 4;
        //
        this.labels = new ItemCollection(parent);
        this.points = new ItemCollection(parent);
    }

    /**
     * <summary>
     * Gets the parent chart.
     * </summary>
     *
     * <value>
     * The parent chart.
     * </value>
     */
    ChartContext getChart() {
        return this.seriesData;
    }

    /**
     * <summary>
     * Gets the series data.
     * </summary>
     */
    LabelStyle2 getSeriesData() {
        return this.chart;
    }

    /**
     * <summary>Returns the series data object for this series element.
     * </summary>
     *
     * @return The series.
     */
    @Override
    public DataSource getDataSource() {
        return this.getSeriesData();
    }

    /**
     * <summary>Returns the label collection of this series element.</summary>
     */
    @Override
    public LabelSource getLabelSource() {
        return this.labels;
    }

    /**
     * <summary>Gets the data point collection for this series element.
     * </summary>
     */
    ItemCollection getPoints() {
        return this.points;
    }


    /**
     * <summary>
     * Gets the label list.
     * </summary>
     *
     * <value>
     * The label list.
     * </value>
     */
    ItemCollection getLabelList() {
        return this.labels;
    }

    /**
     * <summary>
     * Gets or sets a value indicating whether this <see cref="ChartSeriesElement"/> is visible.
     * </summary>
     *
     * <value>
     * <c>true</c> if visible; otherwise, <c>false</c>.
     * </value>
     */
    boolean isVisible() {
        return this.visible;
    }

    /**
     * <summary>
     * Sets the visible.
     * </summary>
     *
     * @param b The b.
     */
    void setVisible(boolean b) {
        this.visible = b;
    }

    /**
     * <summary>Returns the number of markers for the series.</summary>
     *
     * <returns>The number of markers.</returns>
     */
    int getMarkerCount() {
        int zcount = 0;
        if (chart.getMarker() != null) {
            zcount = MathUtil.roundToInt((double) chart.getHeight());
        }
        return zcount;
    }

    /**
     * <summary>Returns the number of large markers for the series.</summary>
     *
     * <returns>The number of markers.</returns>
     */
    int getLargeMarkerCount() {
        int zcount = 0;
        if (chart.getMarker() != null) {
            // Large markers use a quarter of the height, with a minimum of 3. Without a marker the
            // count is 0.
            zcount = MathUtil.roundToInt((double) (chart.getHeight() * 0.25f));
            if (zcount < 3) {
                zcount = 3;
            }
        }
        return zcount;
    }

    /**
     * <summary>Returns the number of small markers for the series.</summary>
     *
     * <returns>The number of markers.</returns>
     */
    int getSmallMarkerCount() {
        int zcount = 0;
        if (chart.getMarker() != null) {
            // Small markers use a fifth of the height, with a minimum of 2.
            zcount = MathUtil.roundToInt((double) (chart.getHeight() * 0.2f));
            if (zcount < 2) {
                zcount = 2;
            }
        }
        return zcount;
    }


    /**
     * <summary>Returns the number of step bars for the series.</summary>
     *
     * <returns>The number of step bars.</returns>
     */
    int getStepCount() {
        int zcount = 0;

        // Dimensions up to 8 map to fixed counts from 1 to 6. Above 8 the count is 0.465 of the
        // height, with a minimum of 3. For example, a height of 20 gives 9.
        float dimFactor = chart.getDimension().getSize();
        if (dimFactor <= 1) {
            return 1;
        }
        if (dimFactor <= 3) {
            return 2;
        }
        if (dimFactor <= 4) {
            return 3;
        }
        if (dimFactor <= 6) {
            return 4;
        }
        if (dimFactor <= 7) {
            return 5;
        }
        if (dimFactor <= 8) {
            return 6;
        }
        zcount = MathUtil.roundToInt((double) (chart.getHeight() * 0.465f));
        if (zcount < 3) {
            zcount = 3;
        }
        return zcount;
    }

    /**
     * <summary>Returns the number of columns used to create the drawing
     * canvas for the series; fewer when no data point is visible.</summary>
     */
    int getColumnCount() {
        int columns = 36;
        if (!hasVisibleDataPoints()) {
            // With no visible point the canvas narrows to three quarters of its width, from 36
            // columns to 27.
            columns = (int) (columns * (12.0 / (double) 16));
        }
        return columns;
    }

    /**
     * <summary>Create the canvas for the graphical rendering of this series
     * element.</summary>
     *
     * <returns>The new canvas.</returns>
     */
    SizeF2 createCanvas() {
        return new SizeF2(this.getColumnCount(), this.chart.getHeight());
    }

    /**
     * <summary>Gets the left offset of the series in the chart canvas.
     * The offset is negative.</summary>
     */
    float getLeftOffset() {
        float offset = 0;

        if (chart.getMarker() != null) {
            // A margin of a quarter of the height, at least 2, is returned negated. It is used
            // only when a marker exists.
            float margin = chart.getHeight() * 0.25f;
            if (margin < 2) {
                margin = 2;
            }
            offset = -margin;
            return offset;
        }
        return offset;
    }


    /**
     * <summary>Gets the top offset of the series in the chart canvas.
     * The offset is negative.</summary>
     */
    float getTopOffset() {
        float offset = 0;
        float horizontalCoefficient;
        float coef2 = 0;

        horizontalCoefficient = 0.01f;
        // Markers of size 6 or less add no top offset. Larger markers use a coefficient of
        // 0.01+0.02*size, which is multiplied by the height and capped at 10. For example, size 10
        // and height 20 give 4.2.
        if (chart.getMarker() == null || chart.getMarker().getSize() <= 6) {
            horizontalCoefficient = 0;
        } else {
            horizontalCoefficient += chart.getMarker().getSize() * 0.02f;
        }

        if (chart.getMarker() != null) {
            coef2 = chart.getHeight() * (coef2 + horizontalCoefficient);
            //
            if (coef2 > 10) {
                coef2 = 10;
            }
            offset = -coef2;
            return offset;
        }
        return offset;
    }

    /**
     * <summary>
     * Determines whether this instance has visible data points.
     * </summary>
     *
     * @return <c>true</c> if this instance has visible data points; otherwise, <c>false</c>.
     */
    private boolean hasVisibleDataPoints() {
        for (LayoutItem point : (Iterable<LayoutItem>) this.getPoints()) {
            // Kind 1 items are judged by their series and other kinds by their element. Line style
            // type 6 does not count as visible.
            if (point.getKind() == 1) {
                ChartSeries series = point.getSeries();
                if (series != null &&
                        !point.isHidden() &&
                        series.isVisible() &&
                        series.getLineFormat().getStyle().getType() != 6) {
                    return true;
                }
            } else {
                ChartItem element = point.getElement();
                if (element != null &&
                        !point.isHidden() &&
                        element.getLineFormat().getStyle().getType() != 6) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * <summary>
     * Refreshes the series data and resets the point collection.
     * </summary>
     */
    void refresh() throws Exception {
        LabelStyle2 chart = this.getSeriesData();
        chart.refresh();
        //
        this.getPoints().reset();
    }

    @Override
    protected void finalize() throws Exception {
        // The finalizer passes false, so only the disposed flag is set and owned objects are not
        // touched.
        this.disposeResources(false);
    }

    /**
     * <summary>
     * Dispose this instance. The underlying graphics objects are disposed.
     * </summary>
     */
    @Override
    public void dispose() {
        // Dispose of the resources (other objects and unmanaged resources)
        this.disposeResources(true);
        // After explicit disposal the finalizer is suppressed, so it does not run the cleanup
        // again.
        PivotTableRegistry.suppressFinalize(this);
    }

    /**
     * <summary>
     * Disposes the resources.
     * </summary>
     *
     * @param disposing if set to <c>true</c> [disposing].
     */
    protected void disposeResources(boolean disposing) {
        // The disposed flag makes repeated calls do nothing. The series data, the points and the
        // labels are disposed only on the explicit path.
        if (!this.disposed) {
            if (disposing) {
                // Dispose owned resources.
                if (this.chart != null) {
                    this.chart.dispose();
                }
                if (this.points != null) {
                    Iterator iterator = this.points.iterator();
                    while (iterator.hasNext()) {
                        LayoutItem item = (LayoutItem) iterator.next();
                        item.dispose();
                    }
                }
                if (this.labels != null) {
                    Iterator iterator = this.labels.iterator();
                    while (iterator.hasNext()) {
                        LayoutItem item = (LayoutItem) iterator.next();
                        item.dispose();
                    }
                }
            }
            // Indicate that the instance has been disposed.
            this.disposed = true;
        }
    }
}
