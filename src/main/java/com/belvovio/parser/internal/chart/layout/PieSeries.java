/*
 * Lays out a pie or doughnut chart series as LabelEntry slices and draws them, their data labels
 * and their leader lines onto a Canvas. loadFromSeries copies the start angle, per-point
 * explosions, label font and border colour from a ChartSeries, then calls layoutSlices.
 * layoutSlices turns the values into sweep angles and positions, and stores the slices in a
 * drawing order that begins with the slice spanning 270 degrees. The slices field stays unset
 * until layoutSlices runs, so layout must come before draw, drawLabels or dispose. draw fills the
 * slices, draws their sides through arrangeLabels only when a hole ratio is set, and then strokes
 * them; drawLabels measures and places each label and can connect it to its slice with a leader
 * line.
 */
package com.belvovio.parser.internal.chart.layout;

import java.util.ArrayList;

import com.belvovio.parser.internal.engine.chart.layout.system.core.Drawable;
import com.belvovio.parser.internal.engine.chart.layout.system.core.ArrayUtil;
import com.belvovio.parser.internal.engine.chart.layout.system.core.PivotTableRegistry;
import com.belvovio.parser.internal.engine.chart.layout.system.core.collections.ListHelper;
import com.belvovio.parser.internal.engine.chart.layout.system.core.drawing.drawing2d.GraphicsPath2;
import com.belvovio.parser.internal.shape.geometry.model.Font2;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.Range2;
import com.belvovio.parser.internal.engine.chart.layout.system.core.drawing.RectangleF2;
import com.belvovio.parser.internal.shape.geometry.model.SizeF2;
import com.belvovio.parser.internal.engine.chart.layout.platform.util.PointUtil;
import com.belvovio.parser.internal.engine.chart.layout.platform.graphics.Pen;

/**
 * Drawable for one pie series; its protected fields and factory methods let a subclass change how
 * slices are created or laid out.
 */
class PieSeries implements Drawable {
    /**
     * Layout box for the whole pie, including exploded offsets; getPieSize divides its width and
     * height by one plus the largest explosion.
     */
    protected float left;
    protected float top;
    protected float width;
    protected float height;
    /**
     * Fraction of the pie height taken by the hole; getPieSize scales the height by one minus it,
     * and any value above zero makes draw call arrangeLabels.
     */
    protected float holeRatio = 0.0F;
    /**
     * Angle in degrees where the first slice starts; setStartAngle keeps it in the range 0 to just
     * under 360.
     */
    protected float startAngle = 0.0F;
    /**
     * Slices in drawing order, not value order; layoutSlices rebuilds this array and sliceIndices
     * maps each position back to its value index.
     */
    protected LabelEntry[] slices;
    protected ArrayList sliceIndices = new ArrayList();
    protected double values[] = new double[0];
    /**
     * Supplies the ShapeContext for each slice and the chart context read by drawLabels; when
     * null, slices are created without a point and drawLabels cannot run.
     */
    protected PointCollection labels = null;
    /**
     * Palette used in a cycle: the slice for value i gets colors[i % colors.length].
     */
    protected Color colors[] = new Color[]{Color.getRed(), Color.getGreen(), Color.getBlue(), Color.getYellow(), Color.getPurple(), Color.getOlive(), Color.getNavy(), Color.getAqua(), Color.getLime(), Color.getMaroon(), Color.getTeal(), Color.getFuchsia()};
    protected String sliceNames[];
    protected Font2 labelFormat;
    protected Color borderColor;
    /**
     * Explosion per value as a fraction of pie size; when the array is shorter than values, its
     * last entry is reused for every remaining slice.
     */
    protected float explosions[];
    /**
     * gapType, scale and styleIndex are passed unchanged to every slice that layoutSlices creates.
     */
    protected int gapType = 1;
    protected float scale = 1.0F;
    protected int styleIndex = 0;
    /**
     * When true, loadFromSeries rescales the laid-out slices so their union fills the layout box.
     */
    protected boolean fitToBounds = false;
    /**
     * Value index of the slice built with createHighlightedSlice; -1 selects none.
     */
    protected int selectedIndex = -1;
    /**
     * Set by the first disposeSlices call so that later calls do nothing.
     */
    private boolean disposed = false;

    /**
     * A single zero explosion means every slice reuses it through the last-index rule, so nothing
     * is exploded until setExplosions is called.
     */
    protected PieSeries() {
        borderColor = ChartColors.defaultBorder;
        explosions = (new float[]{0.0F});
    }

    /**
     * Stores the box and the values array without copying it; no slices exist until layoutSlices
     * runs.
     */
    public PieSeries(float left, float top, float width, float height, double values[]) {
        this();
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        setValues(values);
    }

    /**
     * Adds a hole ratio on top of the basic constructor.
     */
    public PieSeries(float left, float top, float width, float height, double values[], float holeRatio) {
        this(left, top, width, height, values);
        this.holeRatio = holeRatio;
    }

    /**
     * Replaces the default palette; a zero-length array would make colour selection in
     * layoutSlices fail.
     */
    public PieSeries(float left, float top, float width, float height, double values[], Color[] colors, float holeRatio) {
        this(left, top, width, height, values, holeRatio);
        this.colors = colors;
    }

    /**
     * sliceNames is read by value index in layoutSlices, so it needs at least one entry per value.
     */
    public PieSeries(float left, float top, float width, float height, double values[], Color[] colors, float holeRatio, String[] sliceNames) {
        this(left, top, width, height, values, colors, holeRatio);
        this.sliceNames = sliceNames;
    }

    /**
     * Adds the point collection that provides slice points and the chart context for labels.
     */
    public PieSeries(float left, float top, float width, float height, double values[], Color colors[],
            float holeRatio, String sliceNames[], PointCollection labels) {
        this(left, top, width, height, values, colors, holeRatio, sliceNames);
        this.labels = labels;
    }

    @Override
    protected void finalize() throws Exception {
        disposeSlices(false);
    }

    @Override
    public void dispose() {
        disposeSlices(true);
        PivotTableRegistry.unregister(this);
    }

    /**
     * Runs its body once; when disposing is true it also disposes each slice, which needs
     * layoutSlices to have filled the slices array.
     */
    protected void disposeSlices(boolean disposing) {
        if (!disposed) {
            if (disposing) {
                LabelEntry[] arrayOfLabelEntry = slices;
                for (LabelEntry slice : arrayOfLabelEntry) {
                    slice.dispose();
                }
            }
            disposed = true;
        }
    }


    public double[] getValues() {
        return values;
    }

    public void setValues(double[] values) {
        this.values = values;
    }

    public PointCollection getLabels() {
        return labels;
    }

    public void setLabelFormat(Font2 labelFormat) {
        this.labelFormat = labelFormat;
    }

    public void setBorderColor(Color borderColor) {
        this.borderColor = borderColor;
    }

    public void setExplosions(float[] explosions) {
        this.explosions = explosions;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    /**
     * Normalises any angle into [0, 360): -90 % 360 is -90, and adding 360 gives 270; 450 becomes
     * 90.
     */
    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle % 360.0F;
        if (this.startAngle < 0.0F) {
            this.startAngle += 360.0F;
        }
    }

    LabelEntry[] getSlices() {
        return slices;
    }

    /**
     * Settings are copied before layoutSlices runs, because layout reads the start angle and the
     * explosions. Slices are then optionally fitted to the box.
     */
    void loadFromSeries(ChartSeries seriesContext) {
        PointCollection pointContext = seriesContext.getPoints();
        // The series first-slice angle is shifted by -90 degrees for this class's angle system, so
        // a first-slice angle of 0 becomes a start angle of 270.
        setStartAngle(seriesContext.getChartGroup().getFirstSliceAngle() - 90);
        float[] explosions2 = new float[pointContext.getCount()];
        for (int i = 0; i < pointContext.getCount(); i++) {
            // Explosions arrive as percentages; 25 becomes 0.25 of the pie size.
            explosions2[i] = pointContext.getFormat(i).getExplosion() / 100.0f;
        }
        setExplosions(explosions2);
        DataLabel dataLabelContext = seriesContext.getDataLabels();
        setLabelFormat(dataLabelContext.getFormat().getFont());
        setBorderColor(dataLabelContext.getFormat().getColor());
        layoutSlices();
        if (fitToBounds) {
            layoutInBounds(getSlicesBounds());
        }
    }

    /**
     * Fills first, then draws the sides only for a doughnut, then strokes, so the outlines are
     * painted over both.
     */
    public void draw(Canvas canvas) throws Exception {
        fillSlices(canvas);
        if (holeRatio > 0.0F) {
            arrangeLabels(canvas);
        }
        strokeSlices(canvas);

    }

    /**
     * For each slice with non-empty text, measures the label, finds its top-left corner from the
     * data label position code, draws it, and for position 9 with leader lines shown draws a
     * connecting line. Requires labels to be set.
     */
    public void drawLabels(Canvas graphics, ChartSeries seriesContext) throws Exception {
        // Percentages are rounded on the points before any label is measured or drawn.
        PieLabelLayout.roundPercentages(seriesContext.getPoints());
        Range2 range = new Range2();
        range.setLower(1);
        range.setUpper(1);
        ChartContext chartContext = labels.getChart();
        // Total of all values; each label's value is its point's absolute value divided by this
        // total.
        double totalSum = 0;
        for (double val : values) {
            totalSum += val;
        }

        // Bounds of the top and depth-shifted faces of all slices; its centre decides which way
        // drawLeaderLine nudges the anchor point.
        RectangleF2 sliceRegion = PointUtil.getBounds(getSliceRegion());
        for (LabelEntry slice : slices) {
            if (slice == null || slice.getText().length() < 1) {
                continue;
            }
            ShapeContext shapeContext = slice.getPoint();
            ChartSeries serieContext = shapeContext.getOwner().getSeries();
            DataLabel dataLabelContext = shapeContext.getDataLabel();
            float maxLabelWidth;
            // With values {1, 3}, the second slice gets 0.75; a zero total gives 0 instead of
            // dividing by zero.
            double labelValue = (totalSum == 0 ? 0 : Math.abs(shapeContext.getValue()) / totalSum);

            // In both view modes, word-wrapped labels may use 17.5% of the chart width and other
            // labels 20%; a width of 400 gives 70 or 80.
            if (chartContext.getView().isThreeDimensional()) {
                if (dataLabelContext.getFormat().getTextFrame().isWordWrap()) {
                    maxLabelWidth = chartContext.getWidth() * 0.175f;
                } else {
                    maxLabelWidth = chartContext.getWidth() * 0.2f;
                }
            } else {
                if (dataLabelContext.getFormat().getTextFrame().isWordWrap()) {
                    maxLabelWidth = chartContext.getWidth() * 0.175f;
                } else {
                    maxLabelWidth = chartContext.getWidth() * 0.2f;
                }
            }
            float labelSpace = chartContext.getHeight();

            SizeF2 layoutSize = PieLabelLayout.measureLabel(graphics, chartContext.getTextFormat(),
                    serieContext.getSeriesName(),
                    shapeContext.getIndex(),
                    labelValue,
                    maxLabelWidth,
                    labelSpace,
                    0.0);
            RectangleF2.getEmpty();
            PointF2 labelPoint;
            float labelAngle;

            // Each branch produces the label's top-left corner and the angle it was derived from;
            // codes other than 1, 3 and 9 use the default branch.
            switch (dataLabelContext.getPosition()) {
                case 1:
                    // One-element arrays act as out-parameters: getPointAt writes the angle of the
                    // returned point into element 0.
                    float[] r2Array = new float[]{0};
                    // Centres the label on the point getPointAt returns for 0.25.
                    PointF2 midPoint2 = slice.getPointAt(0.25f, r2Array);
                    float pointAngle2 = r2Array[0];
                    midPoint2.setX(midPoint2.getX() - layoutSize.getWidth() / 2.0f);
                    midPoint2.setY(midPoint2.getY() - layoutSize.getHeight() / 2.0f);
                    labelPoint = midPoint2;
                    labelAngle = pointAngle2;
                    break;
                // Starts from the point for 0.5 and pulls the label back by its width times
                // cos(angle) on the right side and by its height times sin(angle) below. At 0
                // degrees it moves left by its full width; at 90 it moves up by its full height
                // only.
                case 3:
                    float[] r1Array = new float[]{0};
                    PointF2 midPoint = slice.getPointAt(0.5f, r1Array);
                    float pointAngle = r1Array[0];

                    double angle = pointAngle * Math.PI / 180.0;
                    if ((pointAngle > 270) || (pointAngle < 90)) {
                        midPoint.setX(midPoint.getX() - (float) (layoutSize.getWidth() * Math.cos(angle)));
                    }
                    if ((pointAngle > 0) && (pointAngle < 180)) {
                        midPoint.setY(midPoint.getY() - (float) (layoutSize.getHeight() * Math.sin(angle)));
                    }
                    labelPoint = midPoint;
                    labelAngle = pointAngle;
                    break;
                // Places the label using the format's own rotation and distance unless those are
                // automatic, and compresses its horizontal offset by the chart's X rotation.
                case 9:
                    int rotation = 0;
                    // Holds the sine of the chart's X rotation: 90 degrees leaves offsets
                    // unchanged and 0 collapses them onto the anchor.
                    float cosRotation = (float) Math.sin(chartContext.getRotationX() * Math.PI / 180.0);
                    if (!dataLabelContext.getFormat().isAutoRotation()) {
                        rotation = dataLabelContext.getFormat().getRotation();
                    }
                    float distance = 0;
                    if (!dataLabelContext.getFormat().isAutoDistance()) {
                        // The distance is divided by 500 and then halved for getPointAt, so a
                        // distance of 100 moves the point from 0.5 to 0.6.
                        distance = dataLabelContext.getFormat().getDistance() / 500.0f;
                    }
                    float[] areaArray = new float[]{0};
                    PointF2 centerArea = slice.getPointAt(0.5f + distance / 2.0f,
                            rotation,
                            areaArray);
                    float areaAngle = areaArray[0];

                    labelPoint = centerArea;

                    //correct the layout point coordinates
                    adjustLabelPosition(slice, new PointF2[]{labelPoint}, areaAngle, layoutSize);
                    // Coordinates are made relative to the box centre so that the sign of Y at the
                    // depth step shows whether the label lies above or below the centre.
                    float sliceCenterX = getLeft() + getWidth() / 2.0f;
                    float sliceCenterY = getTop() + getHeight() / 2.0f;
                    labelPoint.setX(labelPoint.getX()
                            - sliceCenterX);
                    labelPoint.setY(labelPoint.getY()
                            - sliceCenterY);
                    PointF2 anchorPoint;
                    // The default-position label corner, used as the anchor towards which the
                    // horizontal offset is scaled.
                    PointF2 centerPoint = computeLabelPoint(slice, layoutSize);
                    anchorPoint = centerPoint;
                    anchorPoint.setX(anchorPoint.getX() - sliceCenterX);
                    anchorPoint.setY(anchorPoint.getY() - sliceCenterY);

                    // Moves X towards the anchor by the rotation factor: anchor X 10, label X 50
                    // and factor 0.5 give 30.
                    labelPoint.setX(anchorPoint.getX() + (labelPoint.getX() - anchorPoint.getX()) * cosRotation);
                    // For a negative distance on an unexploded slice, pushes the label further
                    // from the centre vertically by depth times the rotation factor.
                    if ((dataLabelContext.getFormat().getDistance() < 0)) {
                        if (explosions[slice.getPoint().getIndex()] == 0) {
                            if (labelPoint.getY() < 0) {
                                labelPoint.setY(labelPoint.getY() - slice.getDepth() * cosRotation);
                            } else {
                                labelPoint.setY(labelPoint.getY()
                                        + slice.getDepth()
                                        * cosRotation);
                            }
                        }
                    }
                    // Restores absolute coordinates after the centre-relative adjustments.
                    labelPoint.setX(labelPoint.getX() + sliceCenterX);
                    labelPoint.setY(labelPoint.getY() + sliceCenterY);

                    labelAngle = areaAngle;
                    break;
                default:
                    // Default placement: the point for 0.5, turned into a label corner by
                    // adjustLabelPosition according to its angle.
                    float[] r0Array = new float[]{0};
                    PointF2 midPoint0 = slice.getPointAt(0.5f, r0Array);
                    float pointAngle0 = r0Array[0];
                    PointF2[] au = new PointF2[]{midPoint0};
                    //correct the layout point coordinates
                    adjustLabelPosition(slice, au, pointAngle0, layoutSize);
                    midPoint0 = au[0];
                    labelPoint = midPoint0;
                    labelAngle = pointAngle0;
                    break;
            }


            // The measured size is placed with its top-left corner at the computed label point.
            RectangleF2 layoutRect = new RectangleF2(labelPoint, layoutSize);
            //Now draw label
            PieLabelLayout.drawLabel(graphics,
                    chartContext,
                    serieContext.getSeriesName(),
                    shapeContext.getIndex(),
                    labelValue,
                    layoutRect,
                    0.0);
            //draw connecting line
            if (!shapeContext.getOwner().getSeries().showLeaderLines()) {
                continue;
            }

            if (dataLabelContext.getPosition() != 9) {
                continue;
            }
            float[] angle = new float[]{labelAngle};
            PointF2 pointOnCircle = slice.getPointAt(0.5f, angle);
            //if angle is in first or second quarter move a bit lower
            if (angle[0] >= 0 && angle[0] <= 180) {
                pointOnCircle.setY(pointOnCircle.getY() + slice.getDepth());
            }
            drawLeaderLine(graphics,
                    sliceRegion,
                    slice,
                    shapeContext.getOwner().getSeries().getLeaderLines(),
                    layoutRect,
                    pointOnCircle);
        }

    }

    /**
     * Computes the same corner as the default label position, which case 9 uses as its anchor.
     */
    private PointF2 computeLabelPoint(LabelEntry slice, SizeF2 layoutSize) {
        float[] areaArray = new float[]{0};
        PointF2 centerArea = slice.getPointAt(0.5f, areaArray);
        float areaAngle = areaArray[0];
        //correct the layout point coordinates
        PointF2[] centerPoint = new PointF2[]{centerArea};
        adjustLabelPosition(slice, centerPoint, areaAngle, layoutSize);
        return centerPoint[0];
    }

    /**
     * Turns a point on the slice into the label's top-left corner by shifting the element of
     * centerPoint in place according to angle. Between 67.5 and 112.5 degrees the X shift grows
     * from 0 to the full width, and 90 gives half the width, which centres the label. From 112.5
     * to 247.5 the shift is the full width, it shrinks again up to 292.5, and other angles get
     * none.
     */
    private void adjustLabelPosition(LabelEntry slice, PointF2[] centerPoint, float angle,
            SizeF2 layoutSize) {
        if ((angle > 67.5) && (angle < 112.5)) {
            centerPoint[0].setX((float) (centerPoint[0].getX() - (angle - 67.5)
                    * layoutSize.getWidth() / 45));
        } else if ((angle >= 112.5) && (angle <= 247.5)) {
            centerPoint[0].setX(centerPoint[0].getX()
                    - layoutSize.getWidth());
        } else if ((angle > 247.5) && (angle < 292.5)) {
            centerPoint[0].setX((float) (centerPoint[0].getX()
                    - layoutSize.getWidth() + (angle - 247.5)
                    * layoutSize.getWidth() / 45));
        }
        // Vertically, 0 to 180 moves down by the slice depth and 225 to 315 moves up by the full
        // height. Between 180 and 225 the upward shift is (angle-135)*h/90, about 0.5h at 180 and
        // h at 225. Between 315 and 360 it falls from h to 0.5h.
        if ((angle >= 0) && (angle <= 180)) {
            centerPoint[0].setY(centerPoint[0].getY() + slice.getDepth());
        } else if ((angle < 225) && (angle > 180)) {
            centerPoint[0].setY(centerPoint[0].getY()
                    - (angle - 135) * layoutSize.getHeight() / 90);
        } else if ((angle >= 225) && (angle <= 315)) {
            centerPoint[0].setY(centerPoint[0].getY()
                    - layoutSize.getHeight());
        } else if ((angle > 315) && (angle <= 360)) {
            centerPoint[0].setY(centerPoint[0].getY()
                    - layoutSize.getHeight()
                    + (angle - 315) * layoutSize.getHeight() / 90);
        }
    }

    /**
     * Draws a two-segment line from the midpoint of one label edge to a short elbow, then to the
     * point on the slice. Nothing is drawn when the border format is hidden.
     */
    private void drawLeaderLine(Canvas graphics, RectangleF2 bounds, LabelEntry slice,
            BorderStyle2 borderFormat, RectangleF2 layoutRect, PointF2 pointOnCircle) {
        if ((!borderFormat.isVisible())) {
            return;
        }
        // Elbow length is 5% of the slice radius: a slice 200 wide gives 5.
        float rx = slice.getRect().getWidth() / 2.0f * 0.05f;
        PointF2 centerPoint = new PointF2(bounds.getX() + bounds.getWidth() / 2,
                bounds.getY() + bounds.getHeight() / 2);
        // Copy of the slice point moved one unit away from the region centre on each axis; only
        // preparePen sees it, while the drawn path ends at pointOnCircle itself.
        PointF2 anchorPoint = MathUtil.copy(pointOnCircle);

        if (pointOnCircle.getX() < centerPoint.getX()) {
            anchorPoint.setX(anchorPoint.getX() - 1);
        } else {
            anchorPoint.setX(anchorPoint.getX() + 1);
        }
        if (pointOnCircle.getY() < centerPoint.getY()) {
            anchorPoint.setY(anchorPoint.getY() - 1);
        } else {
            anchorPoint.setY(anchorPoint.getY() + 1);
        }

        //mid points of the label's edges
        PointF2 ptLeftLabel = new PointF2(layoutRect.getLeft(),
                layoutRect.getTop() + layoutRect.getHeight() / 2);
        PointF2 ptTopLabel = new PointF2(layoutRect.getLeft() + layoutRect.getWidth() / 2,
                layoutRect.getTop());
        PointF2 ptRightLabel = new PointF2(layoutRect.getRight(),
                layoutRect.getTop() + layoutRect.getHeight() / 2);
        PointF2 ptBottomLabel = new PointF2(layoutRect.getLeft() + layoutRect.getWidth() / 2,
                layoutRect.getBottom());

        //determine on which side of the label the point lies
        int quadrant = getQuadrant(pointOnCircle, layoutRect);
        // Filled by preparePen; the pen at index 0 draws the path and is disposed at the end.
        ArrayList shapes = new ArrayList();
        PointF2 p1 = PointF2.getEmpty();
        int sliceIterator = 0;

        //points of the leader line
        ArrayList pts = new ArrayList();
        PointF2 ptStart;
        // get points appropriate to quadrant
        switch (quadrant) {
            case 1:
                ptStart = ptRightLabel;
                p1 = new PointF2(ptStart.getX() + rx,
                        ptStart.getY());
                pts.clear();
                ListHelper.add(pts, ptStart);
                ListHelper.add(pts, p1);
                ListHelper.add(pts, anchorPoint);
                if (ExtentCalculator.preparePen(graphics,
                        pts,
                        borderFormat,
                        slices,
                        shapes)) {
                    if (p1.getX() <= pointOnCircle.getX()) {
                        GraphicsPath2 gp = new GraphicsPath2();
                        gp.addLine(ptStart, p1);
                        gp.addLine(p1, pointOnCircle);
                        graphics.drawPath((Pen) shapes.get(sliceIterator), gp);
                        gp.release();
                        // This break leaves the whole switch, so a successful first attempt skips
                        // any fallback edge.
                        break;
                    }
                }
                break;
            case 2:
                ptStart = ptRightLabel;
                p1 = new PointF2(ptStart.getX() + rx,
                        ptStart.getY());
                pts.clear();
                ListHelper.add(pts, ptStart);
                ListHelper.add(pts, p1);
                ListHelper.add(pts, anchorPoint);
                if (ExtentCalculator.preparePen(graphics,
                        pts,
                        borderFormat,
                        slices,
                        shapes)) {
                    if (p1.getX() <= pointOnCircle.getX()) {
                        GraphicsPath2 gp = new GraphicsPath2();
                        gp.addLine(ptStart, p1);
                        gp.addLine(p1, pointOnCircle);
                        graphics.drawPath((Pen) shapes.get(sliceIterator), gp);
                        gp.release();
                        break;
                    }
                }
                // Fallback for case 2: leave from the bottom edge and go downward.
                ptStart = ptBottomLabel;
                p1 = new PointF2(ptStart.getX(),
                        ptStart.getY() + rx);
                pts.clear();
                ListHelper.add(pts, ptStart);
                ListHelper.add(pts, p1);
                ListHelper.add(pts, anchorPoint);
                if (ExtentCalculator.preparePen(graphics,
                        pts,
                        borderFormat,
                        slices,
                        shapes)) {
                    if (p1.getY() <= pointOnCircle.getY()) {
                        GraphicsPath2 gp = new GraphicsPath2();
                        gp.addLine(ptStart, p1);
                        gp.addLine(p1, pointOnCircle);
                        graphics.drawPath((Pen) shapes.get(sliceIterator), gp);
                        gp.release();
                    }
                }
                break;
            case 3:
                ptStart = ptBottomLabel;
                p1 = new PointF2(ptStart.getX(),
                        ptStart.getY() + rx);
                pts.clear();
                ListHelper.add(pts, ptStart);
                ListHelper.add(pts, p1);
                ListHelper.add(pts, anchorPoint);
                if (ExtentCalculator.preparePen(graphics,
                        pts,
                        borderFormat,
                        slices,
                        shapes)) {
                    if (p1.getY() <= pointOnCircle.getY()) {
                        GraphicsPath2 gp = new GraphicsPath2();
                        gp.addLine(ptStart, p1);
                        gp.addLine(p1, pointOnCircle);
                        graphics.drawPath((Pen) shapes.get(sliceIterator), gp);
                        gp.release();
                    }
                }
                break;
            case 4:
                ptStart = ptLeftLabel;
                p1 = new PointF2(ptStart.getX() - rx,
                        ptStart.getY());
                pts.clear();
                ListHelper.add(pts, ptStart);
                ListHelper.add(pts, p1);
                ListHelper.add(pts, anchorPoint);
                if (ExtentCalculator.preparePen(graphics,
                        pts,
                        borderFormat,
                        slices,
                        shapes)) {
                    if (p1.getX() >= pointOnCircle.getX()) {
                        GraphicsPath2 gp = new GraphicsPath2();
                        gp.addLine(ptStart, p1);
                        gp.addLine(p1, pointOnCircle);
                        graphics.drawPath((Pen) shapes.get(sliceIterator), gp);
                        gp.release();
                        break;
                    }
                }
                // Fallback for case 4: leave from the bottom edge.
                ptStart = ptBottomLabel;
                p1 = new PointF2(ptStart.getX(),
                        ptStart.getY() + rx);
                pts.clear();
                ListHelper.add(pts, ptStart);
                ListHelper.add(pts, p1);
                ListHelper.add(pts, anchorPoint);
                if (ExtentCalculator.preparePen(graphics,
                        pts,
                        borderFormat,
                        slices,
                        shapes)) {
                    if (p1.getY() <= pointOnCircle.getY()) {
                        GraphicsPath2 gp = new GraphicsPath2();
                        gp.addLine(ptStart, p1);
                        gp.addLine(p1, pointOnCircle);
                        graphics.drawPath((Pen) shapes.get(sliceIterator), gp);
                        gp.release();
                    }
                }
                break;
            case 5:
                ptStart = ptLeftLabel;
                p1 = new PointF2(ptStart.getX() - rx,
                        ptStart.getY());
                pts.clear();
                ListHelper.add(pts, ptStart);
                ListHelper.add(pts, p1);
                ListHelper.add(pts, anchorPoint);
                if (ExtentCalculator.preparePen(graphics,
                        pts,
                        borderFormat,
                        slices,
                        shapes)) {
                    if (p1.getX() >= pointOnCircle.getX()) {
                        GraphicsPath2 gp = new GraphicsPath2();
                        gp.addLine(ptStart, p1);
                        gp.addLine(p1, pointOnCircle);
                        graphics.drawPath((Pen) shapes.get(sliceIterator), gp);
                        gp.release();
                    }
                }
                break;
            case 6:
                ptStart = ptLeftLabel;
                p1 = new PointF2(ptStart.getX() - rx,
                        ptStart.getY());
                pts.clear();
                ListHelper.add(pts, ptStart);
                ListHelper.add(pts, p1);
                ListHelper.add(pts, anchorPoint);
                if (ExtentCalculator.preparePen(graphics,
                        pts,
                        borderFormat,
                        slices,
                        shapes)) {
                    if (p1.getX() >= pointOnCircle.getX()) {
                        GraphicsPath2 gp = new GraphicsPath2();
                        gp.addLine(ptStart, p1);
                        gp.addLine(p1, pointOnCircle);
                        graphics.drawPath((Pen) shapes.get(sliceIterator), gp);
                        gp.release();
                        break;
                    }
                }
                // Fallback for case 6: leave from the top edge and go upward.
                ptStart = ptTopLabel;
                p1 = new PointF2(ptStart.getX(), ptStart.getY() - rx);
                pts.clear();
                ListHelper.add(pts, ptStart);
                ListHelper.add(pts, p1);
                ListHelper.add(pts, anchorPoint);
                if (ExtentCalculator.preparePen(graphics,
                        pts,
                        borderFormat,
                        slices,
                        shapes)) {
                    if (p1.getY() >= pointOnCircle.getY()) {
                        GraphicsPath2 gp = new GraphicsPath2();
                        gp.addLine(ptStart, p1);
                        gp.addLine(p1, pointOnCircle);
                        graphics.drawPath((Pen) shapes.get(sliceIterator), gp);
                        gp.release();
                    }
                }
                break;
            case 7:
                ptStart = ptTopLabel;
                p1 = new PointF2(ptStart.getX(), ptStart.getY() - rx);
                pts.clear();
                ListHelper.add(pts, ptStart);
                ListHelper.add(pts, p1);
                ListHelper.add(pts, anchorPoint);
                if (ExtentCalculator.preparePen(graphics,
                        pts,
                        borderFormat,
                        slices,
                        shapes)) {
                    if (p1.getY() >= pointOnCircle.getY()) {
                        GraphicsPath2 gp = new GraphicsPath2();
                        gp.addLine(ptStart, p1);
                        gp.addLine(p1, pointOnCircle);
                        graphics.drawPath((Pen) shapes.get(sliceIterator), gp);
                        gp.release();
                        break;
                    }
                }
                break;
            case 8:
                ptStart = ptRightLabel;
                p1 = new PointF2(ptStart.getX() + rx, ptStart.getY());
                pts.clear();
                ListHelper.add(pts, ptStart);
                ListHelper.add(pts, p1);
                ListHelper.add(pts, anchorPoint);
                if (ExtentCalculator.preparePen(graphics,
                        pts,
                        borderFormat,
                        slices,
                        shapes)) {
                    if (p1.getX() <= pointOnCircle.getX()) {
                        GraphicsPath2 gp = new GraphicsPath2();
                        gp.addLine(ptStart, p1);
                        gp.addLine(p1, pointOnCircle);
                        graphics.drawPath((Pen) shapes.get(sliceIterator), gp);
                        gp.release();
                        break;
                    }
                }
                // Fallback for case 8: leave from the top edge.
                ptStart = ptTopLabel;
                p1 = new PointF2(ptStart.getX(), ptStart.getY() - rx);
                pts.clear();
                ListHelper.add(pts, ptStart);
                ListHelper.add(pts, p1);
                ListHelper.add(pts, anchorPoint);
                if (ExtentCalculator.preparePen(graphics,
                        pts,
                        borderFormat,
                        slices,
                        shapes)) {
                    if (p1.getY() >= pointOnCircle.getY()) {
                        GraphicsPath2 gp = new GraphicsPath2();
                        gp.addLine(ptStart, p1);
                        gp.addLine(p1, pointOnCircle);
                        graphics.drawPath((Pen) shapes.get(sliceIterator), gp);
                        gp.release();
                    }
                }
                break;
        }
        // Only the first pen is disposed, and only when preparePen supplied one.
        if (shapes.size() > 0) {
            if (shapes.get(0) != null) {
                ((Pen) shapes.get(0)).dispose();
            }
        }
    }

    /**
     * Numbers the point's position relative to the label, going clockwise with Y growing downward:
     * 1 right, 2 below-right, 3 below, 4 below-left, 5 left, 6 above-left, 7 above, 8 above-right.
     * It returns 0 when the point lies within both spans.
     */
    private int getQuadrant(PointF2 pointOnCircle, RectangleF2 layoutRect) {
        int quadrant = 0;
        //determine on which side of the label the point lies
        if (layoutRect.getRight() < pointOnCircle.getX()) {
            if (layoutRect.getBottom() < pointOnCircle.getY()) {
                quadrant = 2;
            } else if (layoutRect.getTop() > pointOnCircle.getY()) {
                quadrant = 8;
            } else {
                quadrant = 1;
            }
        } else if (layoutRect.getLeft() > pointOnCircle.getX()) {
            if (layoutRect.getBottom() < pointOnCircle.getY()) {
                quadrant = 4;
            } else if (layoutRect.getTop() > pointOnCircle.getY()) {
                quadrant = 6;
            } else {
                quadrant = 5;
            }
        } else {
            if (layoutRect.getBottom() < pointOnCircle.getY()) {
                quadrant = 3;
            } else if (layoutRect.getTop() > pointOnCircle.getY()) {
                quadrant = 7;
            }
        }
        return quadrant;
    }

    /**
     * Adds every slice's wedge twice, at its rectangle and again shifted down by its depth, so the
     * bounds cover the top and bottom faces.
     */
    private GraphicsPath2 getSliceRegion() {
        GraphicsPath2 path = new GraphicsPath2();
        for (LabelEntry slice : slices) {
            path.addPie(
                    slice.getRect().getX(),
                    slice.getRect().getY(),
                    slice.getRect().getWidth(),
                    slice.getRect().getHeight(),
                    slice.getStartAngle(),
                    slice.getSweepAngle());

            path.addPie(
                    slice.getRect().getX(),
                    slice.getRect().getY() + slice.getDepth(),
                    slice.getRect().getWidth(),
                    slice.getRect().getHeight(),
                    slice.getStartAngle(),
                    slice.getSweepAngle());


        }
        return path;
    }

    /**
     * Union of all slice bounds; needs at least one slice, since it starts from slices[0].
     */
    protected RectangleF2 getSlicesBounds() {
        RectangleF2 bounds = slices[0].getBounds();
        for (int i = 1; i < slices.length; i++) {
            bounds = RectangleF2.union(bounds, slices[i].getBounds());
        }
        return bounds;
    }

    /**
     * Scales each slice so the union of slices matches the layout box: a box 200 wide with bounds
     * 250 wide gives 0.8. Each rectangle is also shifted by the gap between the bounds' corner and
     * the box corner, and depth follows the Y scale.
     */
    protected void layoutInBounds(RectangleF2 slicesBounds) {
        float scaleX;
        float scaleY;

        scaleX = width / slicesBounds.getWidth();
        scaleY = height / slicesBounds.getHeight();
        float offsetX;
        float offsetY;
        offsetX = slicesBounds.getX() - left;
        offsetY = slicesBounds.getY() - top;
        for (LabelEntry slice : slices) {
            slice.setLayout(
                    slice.getRect().getX() - offsetX,
                    slice.getRect().getY() - offsetY,
                    slice.getRect().getWidth() * scaleX,
                    slice.getRect().getHeight() * scaleY,
                    slice.getDepth() * scaleY);
        }

    }

    /**
     * Looks only at explosions that have a matching value; it starts at 0, so negative or empty
     * input gives 0.
     */
    protected float getMaxExplosion() {
        float maxExplosion = 0;
        for (int counter = 0; counter < explosions.length; counter++) {
            if (counter >= values.length) {
                break;
            }
            if (explosions[counter] > maxExplosion) {
                maxExplosion = explosions[counter];
            }
        }
        return maxExplosion;
    }

    /**
     * Pie diameter after room is reserved for explosions: a width of 300 with a maximum explosion
     * of 0.5 gives 200. A height of 300 with a hole ratio of 0.25 gives 200 * 0.75 = 150.
     */
    protected SizeF2 getPieSize() {
        float additionalSize = 1 + getMaxExplosion();
        float externalWidth;
        float externalHeight;
        externalWidth = width / additionalSize;
        externalHeight = height / additionalSize * (1 - holeRatio);
        return new SizeF2(externalWidth, externalHeight);
    }

    /**
     * Extra room the largest explosion needs; layoutSlices adds half of it to left and top so an
     * unexploded pie sits in the middle.
     */
    protected SizeF2 getExplodedSize() {
        float maxExplosion = getMaxExplosion();
        float pieWidth = getPieSize().getWidth() * maxExplosion;
        float pieHeight = getPieSize().getHeight() * maxExplosion;
        return new SizeF2(pieWidth, pieHeight);
    }

    /**
     * Hole height handed to each slice: a height of 300, a maximum explosion of 0.5 and a hole
     * ratio of 0.25 give 200 * 0.25 = 50.
     */
    protected float getHoleSize() {
        float additionalSize = 1 + getMaxExplosion();
        float externalHeight = height / additionalSize;
        return externalHeight * holeRatio;
    }

    /**
     * Walks the values in order, giving each slice a sweep in proportion to its value, a colour,
     * an explosion offset along its middle angle and a position. The result is stored in drawing
     * order.
     */
    protected void layoutSlices() {
        double sum = 0;
        for (double val : values) {
            sum += val;
        }
        SizeF2 explodedSize = getPieSize();
        SizeF2 sliceOffset = getExplodedSize();
        int explosionsLastIndex = explosions.length - 1;
        float maxExplosion = getMaxExplosion();
        int currentColor = 0;
        int currentExplosion = 0;
        double currentAngle = startAngle;
        // Cleared so that repeated layouts do not add stale indices; the local list below replaces
        // the slices field at the end.
        sliceIndices.clear();
        ArrayList<LabelEntry> slices = new ArrayList<LabelEntry>();
        int indexOfSelectedSlice = -1;
        for (int i = 0; i < values.length; i++) {
            // Values {1, 1, 2} sum to 4 and give sweeps of 90, 90 and 180. A zero sum would give
            // NaN, so each sweep is set to 0 instead.
            double sweepAngle = values[i] / sum * 360;
            if (sum == 0) {
                sweepAngle = 0;
            }

            // With no explosion both offsets stay 0; otherwise they become the X and Y offset
            // along the slice's middle angle.
            float sliceOffsetX = explosions[currentExplosion];
            float sliceOffsetY = explosions[currentExplosion];
            if (sliceOffsetX > 0.0f) {
                SizeF2 sliceOffset0 = (getExplosionOffset((float) (currentAngle + sweepAngle / 2), explosions[currentExplosion]));
                sliceOffsetX = sliceOffset0.getWidth();
                sliceOffsetY = sliceOffset0.getHeight();
            }
            LabelEntry slice = null;
            if (i == selectedIndex) {
                ShapeContext point = null;
                if ((labels != null) && (i < labels.getCount())) {
                    point = labels.getPoint(i);
                }
                // The position is the box corner plus half the reserved explosion room plus this
                // slice's own explosion offset.
                slice = createHighlightedSlice(left + sliceOffset.getWidth() / 2
                                + sliceOffsetX,
                        top + sliceOffset.getHeight() / 2
                                + sliceOffsetY,
                        explodedSize.getWidth(),
                        explodedSize.getHeight(),
                        getHoleSize(),
                        (float) (currentAngle % 360),
                        (float) sweepAngle,
                        colors[currentColor],
                        styleIndex, gapType, scale, point);
            } else {
                ShapeContext point = null;
                if ((labels != null) && (i < labels.getCount())) {
                    point = labels.getPoint(i);

                }

                slice = createSlice(left + sliceOffset.getWidth() / 2 + sliceOffsetX, top + sliceOffset.getHeight() / 2 + sliceOffsetY, explodedSize.getWidth(), explodedSize.getHeight(), getHoleSize(), (float) (currentAngle % 360), (float) sweepAngle, colors[currentColor], styleIndex, gapType, scale, point);

            }
            // Names are taken by value index, not by drawing position.
            slice.setName(sliceNames[i]);
            //insert slice based on angle
            if ((indexOfSelectedSlice > -1) || (((currentAngle <= 270)) && ((currentAngle + sweepAngle) > 270)) || (((currentAngle >= 270)) && ((currentAngle + sweepAngle) > 270 + 360))) {
                indexOfSelectedSlice++;
                slices.add(indexOfSelectedSlice, slice);
                sliceIndices.add(indexOfSelectedSlice, i);
            } else {
                ListHelper.add(slices, slice);
                ListHelper.add(sliceIndices, i);
            }

            // Once the last explosion entry is reached, it is reused for every remaining slice.
            if (currentExplosion < explosionsLastIndex) {
                currentExplosion++;
            }
            currentColor++;
            if (currentColor >= colors.length) {
                currentColor = 0;
            }
            currentAngle += sweepAngle;
            // Keeps the running angle within one turn after each slice.
            if (currentAngle > 360) {
                currentAngle -= 360;
            }
        }

        // Copies the ordered list into the array that drawing and disposal read.
        this.slices = new LabelEntry[slices.size()];
        for (int i = 0; i < slices.size(); i++) {
            ArrayUtil.set(this.slices, slices.get(i), i);
        }
    }

    /**
     * Factory for a plain slice; a subclass can override it. The start angle is reduced modulo 360
     * again here.
     */
    protected LabelEntry createSlice(float left, float top, float width, float height, float holeRatio, float startAngle, float sweepAngle, Color color, int styleIndex, int gapType, float scale, ShapeContext point) {
        return new LabelEntry(left, top, width, height, holeRatio, (startAngle % 360), sweepAngle, color, styleIndex, gapType, scale, point);

    }

    /**
     * Builds the selected slice with its colour lightened by 0.3, and attaches the point
     * afterwards through setPoint.
     */
    protected LabelEntry createHighlightedSlice(float left, float top, float width, float height, float holeRatio, float startAngle, float sweepAngle, Color color, int styleIndex, int gapType, float scale, ShapeContext point) {
        Color highlightColor = ColorUtil.highlight(color, 0.3F);
        LabelEntry slice = new LabelEntry(left, top, width, height, holeRatio, (startAngle % 360), sweepAngle, highlightColor, styleIndex, gapType, scale);
        slice.setPoint(point);
        return slice;

    }

    /**
     * Offset from the pie centre along the given angle, equal to half the pie size times the
     * explosion. A pie 200 wide with an explosion of 0.5 at 0 degrees gives (50, 0); at 90 degrees
     * X is about 0 and Y is a quarter of the height.
     */
    protected SizeF2 getExplosionOffset(float angle, float explodeScale) {
        if (explodeScale == 0) {
            return SizeF2.getEmpty();
        }
        float tx = (float) ((getPieSize().getWidth()
                * explodeScale / 2) * Math.cos(angle * Math.PI / 180));
        float ty = (float) ((getPieSize().getHeight()
                * explodeScale / 2) * Math.sin(angle * Math.PI / 180));
        return new SizeF2(tx, ty);
    }

    /**
     * Draws the slice sides in an order chosen by angle: a slice that wraps around is first split
     * in two, then entries are taken from both ends of the list. Requires at least one slice.
     */
    protected void arrangeLabels(Canvas graphics) throws Exception {
        ArrayList sortedSlices = new ArrayList();
        for (int i = 0; i < slices.length; i++) {
            ListHelper.add(sortedSlices, slices[i]);
        }

        LabelEntry[] newEntries;
        //split the first slice when it wraps around so its parts are drawn in order
        if ((slices[0].getStartAngle() > 90) && (slices[0].getStartAngle() <= 270) && ((slices[0].getStartAngle() + slices[0].getSweepAngle()) > 450)) {
            newEntries = ((LabelEntry) sortedSlices.get(0)).split(0);
            sortedSlices.set(0, newEntries[0]);
            if (newEntries[1].getSweepAngle() > 0) {
                sortedSlices.add(1, newEntries[1]);
            }
        } else if (((slices[0].getStartAngle() > 270) && ((slices[0].getStartAngle() + slices[0].getSweepAngle()) > 450)) || ((slices[0].getStartAngle() < 90) && ((slices[0].getStartAngle() + slices[0].getSweepAngle()) > 270))) {
            newEntries = ((LabelEntry) sortedSlices.get(0)).split(180);
            sortedSlices.set(0, newEntries[1].getSweepAngle() > 0 ? newEntries[1] : newEntries[0]);
            if (newEntries[1].getSweepAngle() > 0) {
                ListHelper.add(sortedSlices, newEntries[0]);
            }
        }
        ((LabelEntry) sortedSlices.get(0)).drawSides(graphics);
        //walk the entries from both ends towards the front
        int leftIndex = 1;
        int rightIndex = sortedSlices.size() - 1;
        while (leftIndex < rightIndex) {
            LabelEntry rightSlice = (LabelEntry) sortedSlices.get(rightIndex);
            // Room for each candidate is clamped to 0..180, and the side with more room is drawn
            // next, with ties going to the left. A right slice starting at 200 gets 110; a left
            // slice ending at 120 gives (450-120)%360 = 330, which clamps to 0, so the right slice
            // is drawn.
            float availableRight = rightSlice.getStartAngle() - 90;
            if ((availableRight > 180) || (availableRight
                    < 0)) {
                availableRight = 0;
            }
            LabelEntry leftSlice = (LabelEntry) sortedSlices.get(leftIndex);
            float availableLeft = (450 - leftSlice.getEndAngle()) % 360;
            if ((availableLeft > 180)
                    || (availableLeft < 0)) {
                availableLeft = 0;
            }
            if (availableLeft >= availableRight) {
                leftSlice.drawSides(graphics);
                leftIndex++;
                continue;
            }
            if (availableLeft < availableRight) {
                rightSlice.drawSides(graphics);
                rightIndex--;
            }
        }

        //the last remaining slice is not drawn in the loop
        ((LabelEntry) sortedSlices.get(rightIndex)).drawSides(graphics);
    }

    /**
     * Fills every slice in drawing order, so later entries paint over earlier ones.
     */
    protected void fillSlices(Canvas graphics) throws Exception {

        for (LabelEntry slice : slices) {
            slice.fill(graphics);
        }

    }

    /**
     * Strokes every slice in drawing order, after the fills and sides.
     */
    protected void strokeSlices(Canvas graphics) throws Exception {
        for (LabelEntry slice : slices) {
            slice.stroke(graphics);
        }

    }
}
