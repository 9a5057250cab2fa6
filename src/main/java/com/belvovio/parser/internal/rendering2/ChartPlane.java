/*
 * Lays out a chart plane that maps no categories or values to points, working out margins inside
 * fixed bounds and radii for the plot area. layout() applies, in order, a uniform gap (unless
 * autoLayout is set), extra margins for multiple series and data labels, radii that may widen the
 * margins of stacked groups, and a vertical shift by the depth offset. The cached radii are then
 * cleared, so getRadius and getInnerRadius recompute them from the final margins. The point, bar,
 * matrix, ordinate and Z-axis queries all throw UnsupportedOperationException.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.rendering2.AxisTick;
import com.belvovio.parser.internal.chart.render.internal.FixedPoint;
import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.Matrix2;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.RectF;

final class ChartPlane implements Plane
{
    /**
     * Radii are computed on demand and cached here; NaN marks a value that has not been computed
     * yet or was cleared by resetRadii.
     */
    private float radius = Float.NaN;
    private float innerRadius = Float.NaN;
    /**
     * The four offsets are margins inside bounds: getWidth and getHeight subtract them, so any
     * offset change shrinks the plotting area and changes the radii derived from it.
     */
    private float leftOffset;
    private float rightOffset;
    private float topOffset;
    private float bottomOffset;
    private float gap;
    private RectF bounds;
    private boolean autoLayout;
    private ChartModel2 chart;
    private ChartContext context;

    ChartPlane(ChartModel2 chart, ChartContext context, RectF bounds, boolean autoLayout)
    {
        this.chart = chart;
        this.context = context;
        // This only logs a warning when an axis exists and reports isPerspective as false; layout
        // goes on unchanged.
        if(this.chart.getAxis() != null && !this.chart.getAxis().isPerspective())
        {
            this.context.getRenderContext().getLogger().warn
            (
                1,
                2,
                "Perspective view of 3D charts is not supported."
            );
        }

        this.bounds = bounds;
        // The gap is 5 units converted by NodeUtils.toPoints without an axis and 10 with one, and
        // is applied later only when autoLayout is off.
        this.gap = NodeUtils.toPoints((this.chart.getAxis() == null) ? 5 : 10);
        this.autoLayout = autoLayout;
    }

    @Override
    public final void layout()
    {
        applyLayout();
    }

    @Override
    public final long getPoint(double category, double value)
    {
        throw new UnsupportedOperationException("Getting points is not supported for this type of plane.");
    }

    @Override
    public final long getPointOn(double category, double value, boolean offsetToBoundary)
    {
        throw new UnsupportedOperationException("Getting points is not supported for this type of plane.");
    }

    @Override
    public final long[] getSeriesPoints(ChartSeries series)
    {
        throw new UnsupportedOperationException("Getting points is not supported for this type of plane.");
    }

    @Override
    public final int[] getSegmentIndices(ChartSeries series)
    {
        throw new UnsupportedOperationException("Getting segment indices is not supported for this type of plane.");
    }

    @Override
    public final Matrix2 getFrontOffsetMatrix(int seriesIndex, int categoryIndex)
    {
        throw new UnsupportedOperationException("Getting front offset matrix is not supported for this type of plane.");
    }

    @Override
    public final Matrix2 getRearOffsetMatrix(int categoryOffset)
    {
        throw new UnsupportedOperationException("Getting rear offset matrix is not supported for this type of plane.");
    }

    @Override
    public final float getBarWidth(int seriesIndex, int categoryIndex, int count)
    {
        throw new UnsupportedOperationException("Getting bar width is not supported for this type of plane.");
    }

    @Override
    public final long getPointOffset()
    {
        // Packs the centre of the plotting area in bounds coordinates: for bounds 200 wide with
        // left 10 and right 30, the width is 160 and x is 80 + 10 = 90.
        return FixedPoint.pack(getWidth() / 2F + leftOffset, getHeight() / 2F + topOffset);
    }

    @Override
    public final void expandOffsets(float left, float right, float top, float bottom)
    {
        // Offsets only grow here: each becomes the larger of its current and requested value, so a
        // left of 10 followed by a request of 5 stays 10, and the call order does not matter.
        this.leftOffset = Math.max(this.leftOffset, left);
        this.rightOffset = Math.max(this.rightOffset, right);
        this.topOffset = Math.max(this.topOffset, top);
        this.bottomOffset = Math.max(this.bottomOffset, bottom);
    }

    @Override
    public final RectF getDefaultBounds()
    {
        return RectF.EMPTY;
    }

    @Override
    public final void beginLayout()
    {
    }

    @Override
    public final void endLayout()
    {
    }

    @Override
    public final void finishLayout()
    {
    }

    private void setUniformOffset(float value)
    {
        expandOffsets(value, value, value, value);
    }

    private void applyLayout()
    {
        if(!autoLayout)
            setUniformOffset(gap);

        // Margins are reserved before computeRadii because the radii come from the remaining width
        // and height; the stacked-group widening inside computeRadii must happen before the depth
        // shift.
        adjustForSeries();
        computeRadii();

        // The bottom grows and the top shrinks by the same amount, so the height is unchanged and
        // the area only moves down. Both calls return the same value because getDepthOffset reads
        // only the width.
        bottomOffset += getDepthOffset();
        topOffset -= getDepthOffset();
        // Clearing the cache makes later radius queries use the margins as they stand after
        // layout.
        resetRadii();
    }

    private void adjustForSeries()
    {
        if(autoLayout)
            return;

        // Extra margins apply only when the group has more than one series context and is not
        // stacked: 33 units converted to points on the left and right, 23 on the top and bottom.
        if(!(chart.getSeriesGroup().getContexts().size() <= 1 || chart.getSeriesGroup().isStacked()))
        {
            float offset = NodeUtils.toPoints(33);
            float vertical = NodeUtils.toPoints(23);
            expandOffsets(offset, offset, vertical, vertical);
        }

        adjustForDataLabels();
    }

    private void adjustForDataLabels()
    {
        // The scan stops at the first context that has no series or no data labels; otherwise the
        // first series whose placement option is 7, 2 or 0 reserves one margin, and the scan ends.
        for(ChartContext2 item : chart.getSeriesGroup().getContexts())
        {
            ChartContext2 context = item;
            ChartSeries series = context.getSeries();
            if(series == null || series.getDataLabels().getCount() == 0)
                break;

            // Option 2 is unboxed as an Integer, so a missing value throws NullPointerException.
            int placement = (Integer)series.getDataLabels().getOptions().getValue(2);
            if(placement == 7 || placement == 2 || placement == 0)
            {
                float reserve = NodeUtils.toPoints(7);
                // The margin is 7 units in points plus 6.32% of the smaller of the current width
                // and height, then multiplied by 1.6 when an axis exists. For example, a 200x100
                // area gives 7pt + 6.32, before the factor.
                reserve += (float)0.0632 * Math.min(getWidth(), getHeight());
                float padding = (chart.getAxis() == null) ? 1F : (float)1.6;
                reserve *= padding;

                // The reserve goes to all four sides through expandOffsets, so it adds nothing
                // where a side's margin is already larger.
                this.expandOffsets(reserve, reserve, reserve, reserve);
                break;
            }
        }
    }

    private void computeRadii()
    {
        float horizontalRadius = getWidth() / 2F;
        float verticalRadius = getHeight() / 2F;

        // With a flat view, the radius is the smaller half-dimension: a 160 by 100 area gives
        // radius 50 and inner radius 50.
        if(getElevation() == 0)
        {
            this.radius = Math.min(verticalRadius, horizontalRadius);
            this.innerRadius = this.radius;
        }
        else
        {
            // With a tilt, the larger half-dimension times sin(elevation) is the ellipse's
            // vertical reach, capped at the half-height. For 160 by 100 at elevation 30, the reach
            // is 80 × 0.5 = 40, so the radius is 40 and the inner radius is 80 × 40/40 = 80.
            float diagonalRadius = Math.max(verticalRadius, horizontalRadius);
            float ellipseRadius = diagonalRadius * (float)Math.sin(FloatUtil.toRadians(getElevation()));

            this.radius = Math.min(verticalRadius, ellipseRadius);
            this.innerRadius = horizontalRadius * (this.radius / ellipseRadius);
        }

        // Only stacked groups turn the slack between half-dimensions and radii into margins. With
        // a flat 160 by 100 area, 30 goes on the left and on the right, leaving a width of 100.
        if(!chart.getSeriesGroup().isStacked())
            return;

        float horizontalOffset = horizontalRadius - this.innerRadius;
        this.leftOffset += horizontalOffset;
        this.rightOffset += horizontalOffset;

        float verticalOffset = verticalRadius - this.radius;
        this.topOffset += verticalOffset;
        this.bottomOffset += verticalOffset;
    }

    private void resetRadii()
    {
        this.radius = Float.NaN;
        this.innerRadius = Float.NaN;
    }

    @Override
    public final float getRadius()
    {
        if(Float.isNaN(this.radius))
            computeRadii();

        return this.radius;
    }

    @Override
    public final float getInnerRadius()
    {
        if(Float.isNaN(this.innerRadius))
            computeRadii();

        return this.innerRadius;
    }

    @Override
    public final int getOrdinateOrientation()
    {
        throw new UnsupportedOperationException("Getting OrdinateOrientation is not supported for this type of plane.");
    }

    @Override
    public final AxisTick[] getOrdinateRange()
    {
        throw new UnsupportedOperationException("Getting OrdinateRange is not supported for this type of plane.");
    }

    @Override
    public final float getZAxisMin()
    {
        throw new UnsupportedOperationException("Z axis is not available for this type of plane.");
    }

    @Override
    public final float getZAxisMax()
    {
        throw new UnsupportedOperationException("Z axis is not available for this type of plane.");
    }

    @Override
    public final int getDimension()
    {
        return 3;
    }

    @Override
    public final float getWidth()
    {
        // Nothing clamps the width, so offsets wider than the bounds give a negative width.
        return this.bounds.getWidth() - (this.leftOffset + this.rightOffset);
    }

    @Override
    public final float getHeight()
    {
        return this.bounds.getHeight() - (this.topOffset + this.bottomOffset);
    }

    @Override
    public final float getLeftOffset()
    {
        return this.leftOffset;
    }

    @Override
    public final float getRightOffset()
    {
        return this.rightOffset;
    }

    @Override
    public final float getTopOffset()
    {
        return this.topOffset;
    }

    @Override
    public final float getBottomOffset()
    {
        return this.bottomOffset;
    }

    @Override
    public final RectF getBounds()
    {
        return this.bounds;
    }

    @Override
    public final float getDepthOffset()
    {
        if(this.chart.getAxis() == null)
            return 0F;

        // Depth is width × cos(elevation) × depthFactor / 1000: a width of 100 at elevation 0 with
        // factor 100 gives 10, and elevation 90 gives about 0.
        float result = getWidth() * (float)Math.cos(FloatUtil.toRadians(getElevation()));
        result *= this.chart.getAxis().getDepthFactor();
        result /= 1000F;

        return result;
    }

    @Override
    public final ChartAxis2 getChart()
    {
        return this.chart.getAxis();
    }

    private int getElevation()
    {
        // Without an axis the elevation is 0, which sends computeRadii down the flat branch and
        // getDepthOffset to 0.
        if(this.chart.getAxis() == null)
            return 0;

        return this.chart.getAxis().getElevation();
    }
}
