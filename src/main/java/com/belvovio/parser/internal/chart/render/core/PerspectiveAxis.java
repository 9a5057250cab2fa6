/*
 * Lays out and draws a series axis for a 3D chart seen in perspective, where each series is pushed
 * back by one depth step (depthX, depthY). applyDepth derives that step from the plot and rotation
 * angles, and shiftDepth and shiftY widen the axis edges by the step times the series count.
 * onBeforeLayout applies those shifts, while onReset and centerPerspectiveBounds remove them with
 * the old depth and reapply them with the new depth, so shifts are replaced rather than stacked.
 * The drawing methods build walls, grid lines, ticks and labels from packed long points moved by
 * depth matrices, and add them to numbered drawing groups in the context. getDepthMatrix caches
 * its translation on first use, so depth changes made after the first drawing call do not reach
 * it.
 */
package com.belvovio.parser.internal.chart.render.core;

import com.belvovio.parser.internal.chart.render.internal.AngleChecks;
import com.belvovio.parser.internal.chart.render.internal.Canvas;
import com.belvovio.parser.internal.chart.render.internal.DrawingGroup;
import com.belvovio.parser.internal.chart.render.internal.Drawable;
import com.belvovio.parser.internal.chart.render.internal.FixedPoint;
import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.Matrix2;
import com.belvovio.parser.internal.chart.render.internal.RectF;

class PerspectiveAxis extends AxisBase {
    /**
     * Built lazily by getDepthMatrix from the depth at that moment, and never cleared in this
     * class.
     */
    private Matrix2 cachedDepthMatrix;
    /**
     * Per-series horizontal depth step; its sign decides which edge shiftX moves and which bound
     * getMinX and getMaxX use.
     */
    protected float depthX;

    protected float depthY;

    /**
     * Set together with cachedMaxLabelHeight by getCachedMaxLabelHeight, so every series label is
     * measured only once.
     */
    private boolean maxLabelCached;

    private float cachedMaxLabelHeight;

    /**
     * Until set, getDepthScale reads the scale as 1; setDepthScale is called only when applyDepth
     * has to shrink the depth.
     */
    private boolean depthScaleSet;

    private float depthScale;

    /**
     * Axis extent per category, or per series when there is one category; set by updateDepthScale
     * and read by centerSingleSeries.
     */
    private float unitExtent;

    PerspectiveAxis(ChartModel2 chartModel, ChartInfo chartInfo, ChartContext context, RectF bounds, boolean hasWalls) throws Exception {
        super(chartModel, chartInfo, context, bounds, hasWalls);
        // The diagnostic is only reported; construction continues either way.
        if (!getSettings().isSupported3D())
        {
            this.context.getDiagnostics().getReporter().report(1, 2, "Perspective view of 3D charts is not supported.");
        }
    }
    
    @Override
    public final void layout() throws Exception {
        super.layout();
        // Runs after the base layout so the edges it produced are raised to at least the
        // depth-based limits.
        clampEdges();
    }
    
    @Override
    public final long[] computeValues(ChartSeries series) throws Exception {
        long[] values = new long[series.getPointCount()];
        for (int i = 0; i < series.getPointCount(); i++) {
            AxisTick yRange = series.getYValues().getAt(i);
            AxisTick xRange;
            // A point with a null X tick or an empty Y tick leaves 0 in its slot.
            if ((xRange = series.getXValues().getAt(i)) != null && !AxisTick.isEmpty(yRange)) {
                double x = yRange.getValue();
                double y = xRange.getValue();
                values[i] = this.toFixedValue(x, y, true);
            }
        }
        return values;
    }
    
    @Override
    public final void drawGrid() throws Exception {
        long leftBack = pointAt(chartInfo.getBounds().getLeft(), plotInfo.getBounds().getLeft());
        long rightBack = pointAt(chartInfo.getBounds().getRight(), plotInfo.getBounds().getLeft());
        long leftFront = pointAt(chartInfo.getBounds().getLeft(), plotInfo.getBounds().getRight());
        long rightFront = pointAt(chartInfo.getBounds().getRight(), plotInfo.getBounds().getRight());
        // The four corners at the plot's left and right edges are each moved back by the full
        // depth of all series to give the far corners.
        long leftEnd = getDepthMatrix().transform(leftBack);
        long rightEnd = getDepthMatrix().transform(rightBack);
        long leftBackEnd = getDepthMatrix().transform(leftFront);
        long rightBackEnd = getDepthMatrix().transform(rightFront);
        
        if (chartModel.getMajorGridLines() != null) {
            // The far face is filled using the fill colour at tone 100; the minor face below spans
            // the left side from the near corners to their far ends at tone 50.
            createPolygon(leftEnd, rightEnd, rightBackEnd, leftBackEnd,
                chartModel.getMajorGridLines().getLines(),
                    chartModel.getMajorGridLines().getFontRef(),
                            100, false);
        }
        if (chartModel.getMinorGridLines() != null) {
            createPolygon(leftBack,
                    leftFront, leftBackEnd, leftEnd, chartModel.getMinorGridLines().getLines(),
                    chartModel.getMinorGridLines().getFontRef(), 50, true);
        }

        if (this.hasWalls) {
            // The wall quad sits on the plot's right edge when order is reversed, and on its left
            // edge otherwise.
            if (plotInfo.getReverseOrder()) {
                createPolygon(leftFront,
                        rightFront, rightBackEnd, leftBackEnd, getSeriesSettings()
                                .getLines(), getSeriesSettings().getFontRef(), 75, true);
            } else {
                createPolygon(leftBack,
                        rightBack, rightEnd, leftEnd, getSeriesSettings().getLines(),
                         getSeriesSettings().getFontRef(), 75, true);
            }
        }
        // With walls, a plot origin equal to the plot's left edge means the baseline would
        // coincide with the wall.
        if (hasWalls && FloatUtil.isSameValue(plotInfo.getBounds().getOrigin(), plotInfo.getBounds().getLeft())) {
            return;
        }

        drawBaseline();
    }
    
    @Override
    protected final void drawAxisLine() throws Exception {
        if (isSingleCategory()) {
            return;
        }

        super.drawAxisLine();
    }
    
    private void drawBaseline() throws Exception {
        // With walls, the baseline runs across the chart width at the plot origin; without walls,
        // it runs along the plot at the chart origin.
        long left = hasWalls ? pointAt(chartInfo.getBounds().getLeft(), plotInfo.getBounds().getOrigin()) : pointAt(chartInfo.getBounds().getOrigin(), plotInfo.getBounds().getLeft());
        long right = hasWalls ? pointAt(chartInfo.getBounds().getRight(), plotInfo.getBounds().getOrigin()) : pointAt(chartInfo.getBounds().getOrigin(), plotInfo.getBounds().getRight());

        long gapX = getDepthMatrix().transform(left);
        long gapY = getDepthMatrix().transform(right);

        createPolygon(left, right, gapY, gapX, getSeriesSettings().getLines(), getSeriesSettings().getFontRef(), 75,
                true);
    }
    
    private void createPolygon(long x1, long y1, long x2, long y2, ChartLines lines, FontRef fontRef, int fillTone, boolean keepLines) throws Exception {
        Canvas drawing = createPolygon(x1, y1, x2, y2, lines, fontRef, keepLines);
        // The line width comes from the series shape that ShapeBuilder builds from the polygon's
        // points and the fill tone.
        drawing.setLineWidth(ShapeBuilder.createSeriesShape(drawing.getPoints(), fillTone));
    }
    
    @Override
    protected final void drawLabels() throws Exception {
        if (chartModel.getPlotArea().getFormatting() == null) {
            return;
        }

        context.getGroup(10).add(super.getLabelLayout());
    }

    @Override
    public final RectF getBounds() {
        // Only a negative depthX moves the left edge and only a positive depthY moves the top,
        // each by the full depth of all series. Example: left 10, depthX -4, 3 series gives left
        // -2.
        float left = depthX < 0 ? this.left + depthX * getSeriesCount() : this.left;
        float top = depthY > 0 ? this.top - depthY * getSeriesCount() : this.top;
        float right = getWidth() + Math.abs(depthX) * getSeriesCount();
        float bottom = getHeight() + Math.abs(depthY) * getSeriesCount();
        return new RectF(left, top, right, bottom);
    }
  
    @Override
    public final Matrix2 getTransform(int seriesIndex, int categoryIndex) {
        // segment uses integer division and direction float division. Example: depthX 6,
        // seriesIndex 2, categoryIndex 150 gives segment 1, direction 0.75, and x = 6/2*0.75 + 6*2
        // = 14.25.
        int segment = categoryIndex / 100;
        float direction = categoryIndex / 200.0F;
        float x = this.depthX / (segment + 1) * direction + this.depthX * seriesIndex;
        float y = this.depthY / (segment + 1) * direction + this.depthY * seriesIndex;
        Matrix2 matrix;
        (matrix = new Matrix2()).setTranslation(x, -y, 0);
        return matrix;
    }

    @Override
    public final Matrix2 getSeriesTransform(int categoryIndex) {
        // The same per-segment step as getTransform, without the direction and series terms.
        // Example: categoryIndex 250 gives segment 2, so the step is depth/3.
        int segment = categoryIndex / 100;
        float x = this.depthX / (segment + 1);
        float y = this.depthY / (segment + 1);
        Matrix2 matrix;
        (matrix = new Matrix2()).setTranslation(x, -y, 0);
        return matrix;
    }

    @Override
    protected void layoutAxis() throws Exception {
        if (getSeriesCount() > 1) {
            // Both edges move by half the width lost to the depth scale. Example: width 200 and
            // scale 0.8 give d = 20.
            float d = (getWidth() - getWidth() * getDepthScale()) / 2.0f;
            this.right += d;
            this.left += d;
        }
        centerPerspectiveBounds();
    }

    protected void centerPerspectiveBounds() throws Exception {

        // Nothing is recentred when the angle is near 1, when there is no axis, or when there are
        // no series.
        if (FloatUtil.isNearlyEqual(plotInfo.getAngle(), 1.0F) || this.getChartAxis() == null || this.getSeriesCount() == 0) {
            return;
        }

        // remove the depth offsets, recompute the depth and apply them again
        shiftDepth(-1.0f);
        shiftY(-1.0f);
        this.updateDepthScale();
        this.shiftDepth(1.0f);
        this.shiftY(1.0f);
        
        if (isSingleCategory()) {
            centerSingleSeries();
            return;
        }
        
        // Example: height 100, line height 30 and one series give offsetY = (100 - 10)/2 = 45.
        float factor = this.getSeriesCount() == 1 ? 1.0f / 3.0f : 0.5f;
        float offsetY = (this.getHeight() - (this.fontMetrics.getLineHeight() * factor)) / 2.0f;
        this.top += offsetY;
        this.bottom += offsetY;
        alignToLimit(AngleChecks.normalize(this.getSeriesAngle()) + this.chartInfo.getPadding());

        // A bottom near zero is folded into top, and the depth is then recomputed for the new
        // extent.
        if (FloatUtil.isNearlyEqual(this.bottom, 0)) {
            this.top += this.bottom; 
            this.bottom = 0;          
            updateDepthScale();
        }
    }
    
    @Override
    protected final void onBeforeLayout() throws Exception {
        super.onBeforeLayout();
        // Depth must be computed before shiftDepth, because the shift amount depends on it.
        updateDepthScale();
        shiftDepth(1);
    }

    @Override
    protected final void onReset() throws Exception {
        super.onReset();
        if (this.isFirstLayout()) {
            this.top = this.context.getScreen().top;
            this.bottom = this.context.getScreen().top;
        }
        // The old horizontal shift is removed with the old depth before recomputing, so the later
        // +1 shift does not add on top of it.
        shiftDepth(-1);
        updateDepthScale();
        shiftDepth(1);
        shiftY(1);
    }
    
    @Override
    protected final DrawingGroup createDrawables() throws Exception {
        DrawingGroup group = super.createDrawables();
        // A negative rotation with chart type 0 empties both this group and group 23.
        if (getRotationAngle() < 0 && this.chartInfo.getType() == 0) {
            group.clear();
            this.context.getGroup(23).clear();
        }

        // For chart type 3, the first item's drawable is also placed in group 11, and both groups
        // are pushed back by the full depth.
        if (this.chartInfo.getType() == 3) {
            Drawable topSegment = group.getItem(0).getDrawable();
            context.getGroup(11).add(topSegment);
            DrawingGroup leftSegment = context.getGroup(23);
            appendTransform(group);
            appendTransform(leftSegment);
        }
        return group;
    }

    private void appendTransform(DrawingGroup drawingGroup) {
        // A fresh matrix is added first, and the group's matrix is then combined with the depth
        // matrix.
        drawingGroup.add(new Matrix2());
        Matrix2 matrix = drawingGroup.getMatrix();
        matrix.applyMatrix(getDepthMatrix(), 0);
    }
    
    @Override
    protected final DrawingGroup createBackDrawables() throws Exception {
        DrawingGroup group = super.createBackDrawables();

        // Back drawables are pushed back only for plot type 1 at angles from 180 up, or plot type
        // 2 below 180.
        if ((getSettings().getPlotAngle() >= 180 && this.plotInfo.getType() == 1) || (getSettings().getPlotAngle() < 180 && this.plotInfo.getType() == 2)) {
            DrawingGroup wall1Group = context.getGroup(22);
            appendTransform(group);
            appendTransform(wall1Group);
        }
        return group;
    }
    
    @Override
    protected final void drawSeriesPoints(long left, long right, ChartLines lines, boolean keepLines, boolean showValues) throws Exception {
        long leftDepth = this.getDepthMatrix().transform(left);
        long rightDepth = this.getDepthMatrix().transform(right);
        // With values shown and an angle above 180, the line runs back-left, back-right,
        // front-right; otherwise it runs front-left, back-left, back-right.
        long[] points = showValues && this.getSettings().getPlotAngle() > 180 ? new long[] { leftDepth, rightDepth, right } : new long[] { left, leftDepth, rightDepth };
        drawPolyline(points, lines, keepLines);
    }
    
    @Override
    protected final void drawMajorTicks() throws Exception {
        if (this.getRotationAngle() < 0) {
            return;
        }

        if (this.getChartAxis() == null || this.getChartAxis().getHidden()) {
            return;
        }

        long lx = pointAt(chartInfo.getBounds().getLeft(), plotInfo.getBounds().getOrigin());
        long rx = pointAt(chartInfo.getBounds().getRight(), plotInfo.getBounds().getOrigin());

        // the x coordinate of a packed point is the float stored in its low 32 bits
        long start = Float.intBitsToFloat((int) lx) < Float.intBitsToFloat((int) rx) ? lx : rx;
        long end = Float.intBitsToFloat((int) lx) > Float.intBitsToFloat((int) rx) ? lx : rx;
        long tickBasePoint = isReversedAngle() ? end : start;
        float labelDirection = isReversedAngle() ? -1 : 1;
        Matrix2 ty = new Matrix2();
        ty.setTranslation(this.depthX, -this.depthY, 0);
        DrawingGroup group = context.getGroup(13);

        long current = tickBasePoint;
        long last = tickBasePoint;
        // Runs seriesCount + 1 times, each step moving one depth step, so ticks fall on every
        // series boundary; the label for the extra final step is dropped by the range check in
        // positionTickLabel.
        for (int i = 0; i <= this.getSeriesCount(); i++) {
            float x = Float.intBitsToFloat((int) current);
            float outsideSize = x;
            float insideSize;
            switch (this.getChartAxis().getMajorTickMark()) {
                // Mark 0 crosses both sides of the axis, mark 1 extends in the label direction,
                // and other marks extend the other way; mark 3 is skipped in drawMajorTick.
                case 0:
                    insideSize = x + this.plotInfo.getTickLength();
                    outsideSize -= this.plotInfo.getTickLength();
                    break;
                case 1:
                    insideSize = x + labelDirection * this.plotInfo.getTickLength();
                    break;
                
                default:
                    insideSize = x - labelDirection * this.plotInfo.getTickLength();
                    break;
            }
            
            drawMajorTick(insideSize, current, outsideSize, group);
            last = current;
            current = ty.transform(current);
            this.drawTickLabel(i, last, current);
        }

        // The axis line runs from the base to the last tick position reached.
        drawPolyline(tickBasePoint, last, this.getChartAxis().getLineWidth(), group, new ChartLines());
    }

    
    @Override
    protected final void drawMinorTicks() throws Exception {
        if (this.getChartAxis() == null || this.getChartAxis().getHidden()) {
            return;
        }
        // Auto units default to 1 for major and half the major unit for minor.
        double majorUnit = this.getChartAxis().getMajorUnitIsAuto() ? 1 : this.getChartAxis().getMajorUnit();
        double minorUnit = this.getChartAxis().getMinorUnitIsAuto() ? majorUnit / 2 : this.getChartAxis().getMinorUnit();

        if (this.getChartAxis().getMinorGridLines() != null) {
            drawGridLines(this.getChartAxis().getMinorGridLines().getLines(), minorUnit, false);
        }
        if (this.getChartAxis().getMajorGridLines() != null) {
            drawGridLines(this.getChartAxis().getMajorGridLines().getLines(), majorUnit, true);
        }
        super.drawMinorTicks();
    }
    

    protected void updateDepthScale() {
        // Divides by the series count for a single category and by the category count otherwise.
        this.unitExtent = this.getAxisExtent() / (this.isSingleCategory() ? (float) this.getSeriesCount() : this.chart.getCategoryCount());
        applyDepth(ChartHelper.computeDepthScale(chart, unitExtent, getSettings().getScale()));
    }
    
    protected final void applyDepth(float scale) {
        this.depthX = scale * (float) Math.sin(FloatUtil.toRadians(getSettings().getPlotAngle()));
        this.depthY = scale * (float) Math.sin(FloatUtil.toRadians(getRotationAngle()));
        // The vertical depth is capped at three quarters of the height shared among the series,
        // and both components are scaled by the same factor. Example: height 120, 3 series and
        // depthY 40 give a cap of 30, a scale of 0.75 and depthY 30.
        if (Math.abs(getMaxDepthRatio()) < Math.abs(depthY)) {
            this.setDepthScale(getMaxDepthRatio() / Math.abs(depthY));
            this.depthY *= this.getDepthScale();
            this.depthX *= this.getDepthScale();
        }
    }

    private void drawMajorTick(float left, long top, float right, DrawingGroup drawable) throws Exception {
        if (this.getChartAxis().getMajorTickMark() == 3) {
            return;
        }

        // A horizontal segment at the y of the packed point, from the inner x to the outer x.
        this.drawPolyline(FixedPoint.fromPoint(left, FixedPoint.getY(top)), FixedPoint.fromPoint(right, FixedPoint.getY(top)), 
                this.getChartAxis().getLineWidth(), drawable, this.getChartAxis().getLines());
    }

    private void drawTickLabel(int i, long a, long b) throws Exception {

        // A single category labels every step; otherwise only every labelInterval-th step gets a
        // label.
        if (this.isSingleCategory() || i % this.getLabelInterval() == 0) {
            this.positionTickLabel(this.chart.getSeriesIndex(i), a, b);
        }

    }

    private void alignToLimit(float maxY) {
       
        float start;
        float delta;
        // Left to right, a top below maxY is raised to maxY and bottom drops by the same amount.
        // Example: top 10, maxY 25 gives top 25 and bottom reduced by 15.
        if (this.chartInfo.isRightToLeft()) {
            start = this.bottom;
            delta = this.bottom - maxY;
        } else {
            start = this.top;
            delta = maxY - this.top;
        }
        
        if (start < maxY) {
            this.top += delta;
            this.bottom -= delta;
        }
    }

    private void drawGridLines(ChartLines baseLines, double periodicity, boolean isMajor) throws Exception {
        if (baseLines == null) {
            return;
        }
        Matrix2 step = new Matrix2();
        step.setTranslation(this.depthX * (float) periodicity, -this.depthY * (float) periodicity, 0);
        long startLeft = pointAt(chartInfo.getBounds().getLeft(), plotInfo.getBounds().getOrigin());
        long startRight = pointAt(chartInfo.getBounds().getRight(), plotInfo.getBounds().getOrigin());
        long frontBase = pointAt(chartInfo.getBounds().getOrigin(), plotInfo.getBounds().getLeft());
        long frontTip = pointAt(chartInfo.getBounds().getOrigin(), plotInfo.getBounds().getRight());

        // The inclusive loop draws lineCount + 1 pairs. Example: 3 series with a 0.5 unit gives 6,
        // so 7 pairs.
        int lineCount = (int)(this.getSeriesCount() / periodicity);

        for (int i = 0; i <= lineCount; i++) {
            // Each pass draws one line across the chart width and one along the plot, then moves
            // all four points back by depth times the unit.
            this.drawPolyline(startLeft, startRight, baseLines, isMajor);
            this.drawPolyline(frontBase, frontTip, baseLines, isMajor);

            startLeft = step.transform(startLeft);
            startRight = step.transform(startRight);
            frontBase = step.transform(frontBase);
            frontTip = step.transform(frontTip);
        }
    }

    
    private float getAxisExtent() {
        float result;
        if (!hasWalls) {
            result = this.getHeight();
        } else if (this.isFirstLayout() && this.isSingleCategory()) {
            // On the first layout of a single category, the extent is widened to at least 1.3
            // times the height.
            result = Math.max(this.getWidth(), this.getHeight() * 1.3f);
        } else {
            result = this.getWidth();
        }
        return result;
    }

    private void shiftDepth(float direction) throws Exception {
        // Moves the horizontal edge and the label reserve together, so callers can undo with -1
        // and redo with +1.
        shiftX(direction);
        shiftAxisOffset(direction);
    }

  
    private void shiftAxisOffset(float direction) throws Exception {
        // Label space is not reserved while the axis is invisible or on the first layout.
        if (!this.isVisible() || this.isFirstLayout()) {
            return;
        }
        if (this.isReversedAngle()) {
            // A reversed angle reserves the tallest label's height on the right; otherwise on the
            // left.
            this.right += direction * getCachedMaxLabelHeight();
        } else {
            this.left += direction * getCachedMaxLabelHeight();
        }
    }

    private void centerSingleSeries() {
        if (!this.isSingleCategory()) {
            return;
        }
        
        // Centres one unit of extent within the width by moving both edges.
        float offset = (this.getWidth() - this.unitExtent) / 2.0f;
        this.right += offset;
        this.left += offset;
    }
    
    private void shiftX(float direction) {
        if (this.depthX > 0) {
            // A positive depthX grows right; otherwise left changes by -direction*depthX*count.
            // Example: depthX -2, 4 series and direction 1 give left += 8.
            this.right += direction * this.depthX * this.getSeriesCount();
        } else {
            this.left -= direction * this.depthX * this.getSeriesCount();
        }
    }

    private void shiftY(float direction) {
        // Mirrors shiftX: a positive depthY changes top, otherwise bottom.
        if (this.depthY > 0) {
            this.top += direction * this.depthY * this.getSeriesCount();
        } else {
            this.bottom -= direction * this.depthY * this.getSeriesCount();
        }
    }
    
    private void clampEdges() throws Exception {
        // Math.max only ever raises each edge toward its depth-based bound.
        this.left = Math.max(this.left, this.getMinX());
        this.right = Math.max(this.right, this.getMaxX());
        this.top = Math.max(this.top, this.getMinY());
        this.bottom = Math.max(this.bottom, this.getMaxY());
    }
    
    private Canvas createPolygon(long x1, long y1, long x2, long y2, ChartLines lines, FontRef fontRef, boolean keepLines) throws Exception {
        // A closed four-point polygon added to group 0; keepLines picks the draw colour, and
        // otherwise the fill colour is used.
        Canvas drawing = Canvas.create(new long[] { x1, y1, x2, y2 }, false, true);

        if (keepLines) {
            ChartHelper.applyLineStyle(drawing, lines, fontRef, context.getScreen().getDrawColor(), 0);
        } else {
            ChartHelper.applyLineStyle(drawing, lines, fontRef, context.getScreen().getFillColor(), 0);
        }
        this.context.getGroup(0).add(drawing);
        return drawing;
    }
    
    private void positionTickLabel(int index, long a, long b) throws Exception {
        if (!this.isVisible()) {
            return;
        }

        // Mapped series indexes outside the series list get no label.
        if (index >= chart.getSeries().getCount() || index < 0) {
            return;
        }

        TextLayoutEngine text = this.createSeriesLabel(chart.getSeries().get(index));
        // A reversed angle places the label a padding to the right; otherwise it is placed its own
        // height plus padding to the left.
        float offset = (isReversedAngle() ? this.getChartAxis().getPadding() : -(text.getLayout().getHeight() + this.getChartAxis().getPadding()));
        // Non-centred labels sit at the midpoint between the tick and the next tick.
        long aligned = this.isTickCentered()
           ? FixedPoint.fromPoint(Float.intBitsToFloat((int) a) + offset, FixedPoint.getY(a))
           : FixedPoint.fromPoint((Float.intBitsToFloat((int) a) + Float.intBitsToFloat((int) b)) / 2.0f + offset, (FixedPoint.getY(a) + FixedPoint.getY(b)) / 2.0f);   

        Matrix2 matrix2 = text.getCanvas().getMatrix();
        // The label is raised by half its font size so its middle lines up with the anchor.
        matrix2.setTranslation(Float.intBitsToFloat((int) aligned), FixedPoint.getY(aligned) - text.getLayout().getFontSize() / 2.0f, 0);
        context.getGroup(21).add(text.getCanvas());
    }
    
    private float getMaxLabelHeight() throws Exception {
        float maxHeight = 0;
        for (ChartSeries series : this.chart.getSeries()) {
            // A full label layout is built per series only to measure it; with no series the
            // result is 0.
            maxHeight = Math.max(maxHeight, this.createSeriesLabel(series).getLayout().getHeight());
        }
        return maxHeight;
    }

    private TextLayoutEngine createSeriesLabel(ChartSeries info) throws Exception {
        return TextLayoutEngine.create(
            ChartHelper.toLabelText(info.getName()),
            new LayoutParams(
                getChartAxis().getOrientation(),
                getChartAxis().getLines(),
                context.getScreen().getFont().getFontSize(),
                context.getScreen().getFont().getStyle(),
                context.getScreen().getDpi(),
                getLabelOffset()),
                    this.context, false);
    }

    private float getLabelOffset() {
        if (this.isFirstLayout() && isSingleCategory()) {
            if (isReversedAngle()) {
                // Reads the anchor's x from the packed point's low 32 bits.
                return Float.intBitsToFloat((int) context.getLabelAnchor()) - this.fontMetrics.getBaseline() + this.right;
            }
            return this.fontMetrics.getAscent() + this.left;
        }
        return context.getDefaultLabelOffset();
    }

    @Override
    public final float getDepthX() {
        return this.depthX;
    }

    @Override
    public final float getDepthY() {
        return this.depthY;
    }

    private ChartAxis getChartAxis() {
        // Assumes the chart is an AxisChart; a cast failure surfaces as an exception.
        return ((AxisChart)this.chart).getAxis();
    }

    private Matrix2 getDepthMatrix() {
        if (this.cachedDepthMatrix == null) {
            this.cachedDepthMatrix = new Matrix2();
            // One translation covering the depth of all series, used to extrude near points to far
            // ones.
            this.cachedDepthMatrix.setTranslation(this.depthX * this.getSeriesCount(), -this.depthY * this.getSeriesCount(), 0);
        }
        return this.cachedDepthMatrix;
    }

    protected int getSeriesCount() {
        // Falls back to 1 without an axis, so the divisions that use the count do not see zero
        // from a missing axis.
        if (this.getChartAxis() == null) {
            return 1;
        }
        return this.chart.getSeries().getCount();
    }
    
    protected boolean isTickCentered() {
        // False places tick labels between ticks; subclasses can override it to place them at the
        // tick.
        return false;
    }
    
    protected int getRotationAngle() {
        return getSettings().getRotationAngle();
    }
    
    private float getMaxDepthRatio() {
        // Example: height 120 with 3 series gives 30.
        return this.getHeight() * 3.0f / 4.0f / this.getSeriesCount();
    }
    
    private float getMinX() {
        // getMinX, getMaxX, getMinY and getMaxY each return either the base maximum or the
        // absolute total depth, chosen by the sign of the depth component.
        if (this.depthX > 0) {
            return this.getMaxLeft();
        } else {
            return Math.abs(this.depthX * this.getSeriesCount());
        }
    }
    
    private float getMaxX() {
        if (this.depthX < 0) {
            return this.getMaxLeft();
        } else {
            return Math.abs(this.depthX * this.getSeriesCount());
        }
    }

    private float getMinY() throws Exception {
        if (this.depthY < 0) {
            return this.getMaxBottom();
        } else {
            return Math.abs(this.depthY * this.getSeriesCount());
        }
    }

    private float getMaxY() throws Exception {
        if (this.depthY > 0) {
            return this.getMaxBottom();
        } else {
            return Math.abs(this.depthY * this.getSeriesCount());
        }
    }

    private ChartSeriesSettings getSeriesSettings() {

        if (chartModel.getSeriesSettings() == null) {
            return new ChartSeriesSettings();
        }
        return chartModel.getSeriesSettings();
    }

    private boolean isReversedAngle() {
        return getSettings().getPlotAngle() < 180;
    }

    private boolean isVisible() {
        // Visible only with a non-negative rotation and an axis that is present, non-empty and not
        // hidden.
        return this.getRotationAngle() >= 0 && this.getChartAxis() != null && !this.getChartAxis().isEmpty() && !this.getChartAxis().getHidden();
    }

    private int getLabelInterval() throws Exception {
        if (!this.getChartAxis().getTickLabelSpacingIsAuto()) {
            return this.getChartAxis().getTickLabelSpacing();
        }
        // The auto interval is computed from the absolute vertical depth step.
        return ChartHelper.computeInterval(Math.abs(this.depthY), this.getChartAxis().getOrientation(), context);
    }

    private float getCachedMaxLabelHeight() throws Exception {
        if (!this.maxLabelCached) {
            this.cachedMaxLabelHeight = this.getMaxLabelHeight();
            this.maxLabelCached = true;
        }
        return this.cachedMaxLabelHeight;
    }

    private float getDepthScale() {
        if (!this.depthScaleSet) {
            this.depthScale = 1;
            this.depthScaleSet = true;
        }
        return this.depthScale;
    }

    private void setDepthScale(float value) {
        this.depthScale = value;
        this.depthScaleSet = true;
    }

    private boolean isSingleCategory() {
        return chart.getCategoryCount() == 1;
    }
}
