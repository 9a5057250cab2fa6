/*
 * Fits and draws a trendline for one series group. markClean gathers x/y pairs from the group's
 * valid series points, runs the regression and stores the coefficients and R-squared. Layout and
 * arrange map each BoundsPoint in the points list to axis coordinates, track an anchor point, and
 * put the optional label beside it with any manual offset added. refresh draws the points, sorted
 * by X, as a curve or a polyline, clipped to the parent's bounds.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.ms.System.Comparison2;
import com.belvovio.parser.internal.drawing5.ms.System.DoubleHelper;
import com.belvovio.parser.internal.drawing5.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChartLayout;

/**
 * A single trendline within a chart group.
 * Handles regression computation, label placement, and drawing.
 */
abstract class TrendlineBase extends ShapeTreeNode {

    /**
     * onArrange reads element 0, so this list must hold at least one point before arrange runs.
     */
    List<BoundsPoint> points = new List<BoundsPoint>();
    private TrendlineLabel model;
    private ChartSeriesGroup2 chartView;
    private TrendLineLabel label;
    private double[] coefficients;
    private double rSquared;
    private double intercept;


    /**
     * The label exists only when the equation or the R-squared display is enabled; every later use
     * of label checks it for null.
     */
    TrendlineBase(TrendlineLabel model, ChartSeriesGroup2 chartView) {
        this.model = model;
        this.chartView = chartView;

        if (model.getTrendline().getDisplayEquation()
                || model.getTrendline().getDisplayRSquaredValue()) {
            this.label = new TrendLineLabel(this);
            addChild(label);
        }

        // The intercept is copied only when the trendline's intercept is not NaN; otherwise the
        // field keeps its default of 0.
        if (hasIntercept()) {
            setIntercept(model.getTrendline().getIntercept());
        }
    }

    protected final void markClean() {
        double[] inputX = null, inputY = null;
        // One-element arrays act as out-parameters: collectValues fills slot 0, so the null locals
        // only seed the arrays.
        double[][] xRef = new double[][]{inputX};
        double[][] yRef = new double[][]{inputY};
        collectValues(xRef, yRef);
        computeRegression(xRef[0], yRef[0]);
    }

    @Override
    protected void onLayout(SizeF2 availableSize) {
        if (label != null) {
            label.layout(availableSize);
        }
        for (BoundsPoint point : points) {
            point.layout(availableSize);
        }
    }

    @Override
    protected void onArrange(SizeF2 finalSize) {
        // The anchor starts at the first point and is replaced as points are positioned; the label
        // is placed relative to it later.
        BoundsPoint anchor = points.get_Item(0);
        for (BoundsPoint point : points) {
            // For bar types the axes swap: the y-value maps onto the horizontal axis and the
            // x-value onto the vertical one, and the anchor is the topmost point (smallest Y).
            // Other types use the rightmost point (largest X).
            if (ChartTypeCharacterizer.isChartTypeBar(getChartContext().getContext().getSeries().getType())) {
                point.setX(getChartContext().getAxes().horizontalAxis.valueToCoordinate(point.getYValue()));
                point.setY(getChartContext().getAxes().verticalAxis.valueToCoordinate(point.getXValue()));
                if (point.getY() < anchor.getY()) anchor = point;
            } else {
                point.setY(getChartContext().getAxes().verticalAxis.valueToCoordinate(point.getYValue()));
                point.setX(getChartContext().getAxes().horizontalAxis.valueToCoordinate(point.getXValue()));

                if (ObjectCasts.isInstanceOf(getChartContext().getAxes().horizontalAxis, AxisLabelLayout4.class)) {
                    // On a category axis the point moves to the middle of its category when values
                    // sit between categories or the chart has a data table: a category width of 40
                    // adds 20.
                    if (getChartContext().getAxes().horizontalAxis.getAxis().isBetweenCategories()
                            || getChartContext().getContext().getChartInfo().getChartModel().hasDataTable()) {
                        point.setX(point.getX()
                                + ObjectCasts.castTo(getChartContext().getAxes().horizontalAxis, AxisLabelLayout4.class).getCategoryWidth() / 2.0F);
                    }
                }
                if (point.getX() > anchor.getX()) anchor = point;
            }
            point.arrange();
        }

        if (label != null) {
            // The label's right edge sits 4 units left of the anchor, centred vertically: an
            // anchor at (300,120) with a 60x20 label gives (236,110).
            label.setX(anchor.getX() - label.getWidth28() - 4);
            label.setY(anchor.getY() - label.getHeight20() / 2.0F);
            ChartLayout manual = collectTree().getTrendline().getDataLabels().getLayout();
            // The manual offset applies only when both X and Y are present; each is a fraction of
            // the chart size, so 0.1 on a 500-wide chart moves the label 50 to the right.
            if (manual != null && manual.getManualLayout() != null && manual.getManualLayout().getX() != null
                    && manual.getManualLayout().getY() != null) {
                double mx = manual.getManualLayout().getX().getValue();
                double my = manual.getManualLayout().getY().getValue();
                float cx = (float) (collectTree().getOwner().getLayoutBuilder().getChartWidth() * mx);
                float cy = (float) (collectTree().getOwner().getLayoutBuilder().getChartHeight() * my);
                label.setX(label.getX() + cx);
                label.setY(label.getY() + cy);
            }
            label.arrange();
        }
    }

    @Override
    public int getDrawOrder() {
        return 4;
    }

    final TrendlineLabel collectTree() {
        return model;
    }

    /**
     * Bounds are updated in place only when a value lies outside the current range, so the caller
     * must seed both slots. NaN values are skipped. Bar types measure y-values instead, because
     * their axes are swapped.
     */
    final void computeValueRange(double[] outMinValue, double[] outMaxValue) {
        if (ChartTypeCharacterizer.isChartTypeBar(getChartContext().getContext().getSeries().getType())) {
            computeCategoryRange(outMinValue, outMaxValue);
        } else {
            for (BoundsPoint pt : points) {
                if (DoubleHelper.isNaN(pt.getXValue())) continue;
                if (pt.getXValue() > outMaxValue[0]) outMaxValue[0] = pt.getXValue();
                if (pt.getXValue() < outMinValue[0]) outMinValue[0] = pt.getXValue();
            }
        }
    }

    final void computeCategoryRange(double[] outMinValue, double[] outMaxValue) {
        for (BoundsPoint pt : points) {
            if (DoubleHelper.isNaN(pt.getYValue())) continue;
            if (pt.getYValue() > outMaxValue[0]) outMaxValue[0] = pt.getYValue();
            if (pt.getYValue() < outMinValue[0]) outMinValue[0] = pt.getYValue();
        }
    }

    protected void computeRegression(double[] inputX, double[] inputY) {
        // Each x becomes a one-column row for the regression; inputX must be at least as long as
        // inputY.
        double[][] data = new double[inputY.length][];
        for (int i = 0; i < inputY.length; i++) {
            data[i] = new double[]{inputX[i]};
        }

        double[][] stats = null;

        if (hasIntercept()) {
            // With a fixed intercept, the intercept is subtracted from each y in the caller's
            // array: an intercept of 2 turns y=5 into 3. The fit then goes through the origin.
            for (int i = 0; i < inputY.length; i++) {
                inputY[i] = inputY[i] - getIntercept2();
            }
            stats = RegressionCalculator.fitThroughOrigin(inputY, data);
        } else {
            stats = RegressionCalculator.fit(inputY, data);
        }

        // Row 0 of the result holds the coefficients and element [2][0] the R-squared. When an
        // intercept is fixed, the last coefficient is overwritten with it.
        double[] coeff = new double[stats[0].length];
        for (int k = 0; k < coeff.length; k++) {
            coeff[k] = stats[0][k];
            if (k == coeff.length - 1 && hasIntercept()) {
                coeff[k] = getIntercept2();
            }
        }

        setRSquared(stats[2][0]);
        setCoefficients(coeff);
    }

    /**
     * Collects the X and Y values of all valid series points.
     */
    protected final void collectValues(double[][] inputX, double[][] inputY) {
        List xv = new List();
        List yv = new List();
        // Invalid models are skipped for x and y together, so the two lists stay paired. The
        // x-values come through getOffset, so the one-based index fallback applies here.
        for (SeriesPoint pt : getChartContext().points) {
            if (pt.getSeriesModel().isInvalid()) continue;
            xv.addItem(pt.getOffset());
            yv.addItem(pt.getPosition());
        }
        inputX[0] = MiscUtils.toDoubleArray(xv);
        inputY[0] = MiscUtils.toDoubleArray(yv);
    }

    /**
     * Point values are replaced in place, so each call applies the log conversion again to values
     * that are already converted.
     */
    final void isEffectivelyVisible() {
        for (BoundsPoint pt : points) {
            if (getChartContext().getAxes().verticalAxis.getAxis().getScaling().isLogarithmic()) {
                pt.setYValue(getChartContext().getAxes().verticalAxis.getAxis().toLogValue(pt.getYValue()));
            }
            if (getChartContext().getAxes().horizontalAxis.getAxis().getScaling().isLogarithmic()) {
                pt.setXValue(getChartContext().getAxes().verticalAxis.getAxis().toLogValue(pt.getXValue()));
            }
        }
    }

    final double[] getMaxPriority() {
        return coefficients;
    }

    final void setCoefficients(double[] x) {
        this.coefficients = x;
    }

    final double getRSquared() {
        return rSquared;
    }

    final void setRSquared(double x) {
        this.rSquared = x;
    }

    protected final ChartSeriesGroup2 getChartContext() {
        return chartView;
    }

    protected final boolean hasIntercept() {
        // A NaN intercept on the trendline means no fixed intercept.
        return !DoubleHelper.isNaN(collectTree().getTrendline().getIntercept());
    }

    final double getIntercept2() {
        return intercept;
    }

    final void setIntercept(double x) {
        this.intercept = x;
    }

    @Override
    protected void refresh() {
        // Draws the trendline through its points, clipped to the parent's bounds
        List<PointF2> linePoints = new List<PointF2>();
        // Each point's bounds location is used, sorted by ascending X so the path runs left to
        // right.
        for (BoundsPoint pt : points) {
            linePoints.addItem(pt.getBounds().getLocation());
        }
        linePoints.sort(new Comparison2<PointF2>() {
            @Override
            public int compare(PointF2 a, PointF2 b) {
                return FloatHelper.compare(a.getX(), b.getX());
            }
        });

        RectangleF2 bounds = new RectangleF2(getParent().getAbsoluteX(),
                getParent().getAbsoluteY(),
                getParent().getWidth28(),
                getParent().getHeight20());

        ShapeAdjuster clipper = new ShapeAdjuster(collectTree().getOwner().getLayoutBuilder());
        // The clip is the parent's rectangle; the finally block restores the previous clip even
        // when drawing throws.
        clipper.setClip(bounds.toRectangle());
        try {
            // Trendline type 3 is drawn as straight segments; every other type is drawn as a
            // smoothed curve.
            boolean transform = collectTree().getTrendline().getTrendlineType() != 3;
            drawPoints(linePoints, collectTree(), transform, collectTree().getOwner().getLayoutBuilder());
        } finally {
            clipper.restoreClip();
        }
    }

    private void drawPoints(List<PointF2> points, TrendlineLabel trendlineLabel, boolean reverse,
                            ChartLayoutBuilder chartContext) {
        PointF2[] pts = points.toArray(new PointF2[0]);
        // With fewer than two points nothing is drawn.
        if (pts.length > 1) {
            GraphicsPath2 graphicsPath = new GraphicsPath2();
            if (reverse) {
                graphicsPath.addCurve(pts);
            } else {
                graphicsPath.addLines(pts);
            }
            // The stroke colour comes from the label model; Color2.EMPTY is passed as the second
            // colour, and the format is the trendline's own.
            LineStyleRenderer.drawFormatted(trendlineLabel.getColor().toArgb(),
                    Color2.EMPTY.toArgb(), chartContext, graphicsPath,
                    (Format) trendlineLabel.getTrendline().getFormat());
        }
    }
}
