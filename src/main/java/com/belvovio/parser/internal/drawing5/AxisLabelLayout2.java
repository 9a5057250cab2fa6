/*
 * Sizes and positions axis tick labels around the chart's plot area in two passes. layout first
 * asks the owner to place the plot inside the chart and hands each non-null bounds object (frame,
 * axis, series, legend) an available size. It then decides whether labels overflow the space
 * outside the plot, stores that in the overflow flag, and either re-arranges with room based on
 * the chart width (placeLabelsAtBottom) or limits label room to the gap beside the plot
 * (clampLabelsToPlot). arrange reads the same flag, so layout must run before arrange in a pass.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

class AxisLabelLayout2 extends ChartElement {

    public AxisLabelLayout2(ChartLayoutManager chartLayoutManager, ChartCalculator chartCalculator) {
        super(chartLayoutManager, chartCalculator);
    }

    /**
     * Computes the overflow flag and the available sizes of the label bounds; sizeF2 is the whole
     * space to lay out, while pointF2 and sizeF22 receive the plot's position and size from
     * arrangeWithinPlot through one-element arrays.
     */
    @Override
    void layout(SizeF2 sizeF2) {
        PointF2 pointF2 = new PointF2();
        com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2 sizeF22 = new com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2();
        PointF2[] pointF2Arr = new PointF2[]{pointF2};
        com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2[] sizeF2Arr = new com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2[]{sizeF22};
        getOwner().arrangeWithinPlot(getChart().getPlotArea(), pointF2Arr, sizeF2Arr);
        pointF2Arr[0].set(pointF2);
        sizeF2Arr[0].set(sizeF22);
        if (getFrameBounds() != null) {
            // Frame and axis bounds get half the layout width and the plot height, e.g. a 400-wide
            // layout and a 250-high plot give 200 x 250; series and legend below get the plot
            // width and half the layout height.
            getFrameBounds().setAvailableSize(new SizeF2(sizeF2.getWidth() / 2.0f, sizeF22.getHeight()));
        }
        if (getAxisBounds() != null) {
            getAxisBounds().setAvailableSize(new SizeF2(sizeF2.getWidth() / 2.0f, sizeF22.getHeight()));
        }
        if (getSeriesBounds() != null) {
            getSeriesBounds().setAvailableSize(new SizeF2(sizeF22.getWidth(), sizeF2.getHeight() / 2.0f));
        }
        if (getLegendBounds() != null) {
            getLegendBounds().setAvailableSize(new SizeF2(sizeF22.getWidth(), sizeF2.getHeight() / 2.0f));
        }
        // side indices: 0 bottom, 1 left, 2 right, 3 top
        float topSpace = MathHelper.max(getContext().getMargin(3), getContext().getPadding(3) > 0.0f ? getContext().getPadding(3) + getOwner().plotOffset : 0.0f);
        // Room needed at a vertical edge is the larger of the margin and padding plus plotOffset,
        // with padding counting only when positive; e.g. margin 10, padding 5, plotOffset 8 gives
        // 13, while padding 0 gives 10, and the top value above is computed the same way.
        float bottomSpace = MathHelper.max(getContext().getMargin(0), getContext().getPadding(0) > 0.0f ? getContext().getPadding(0) + getOwner().plotOffset : 0.0f);
        float padding = getContext().getPadding(1);
        float padding2 = getContext().getPadding(2);
        // Overflow is set when the gap between the plot and the chart edge on any side is smaller
        // than the room required there; the two horizontal sides compare raw padding, without
        // plotOffset.
        this.overflow = padding > pointF2.getX() || padding2 > getChart().getWidth() - (pointF2.getX() + sizeF22.getWidth()) || topSpace > pointF2.getY() || bottomSpace > getChart().getHeight() - (pointF2.getY() + sizeF22.getHeight());
        if (getFrameBounds() != null && getFrameBounds().isVisible2()) {
            // Tick label positions 0 and 1 force the overflow path whatever the measured space.
            if (getFrameBounds().getAxis().getFormat().getTickLabelPosition() == 1 || getFrameBounds().getAxis().getFormat().getTickLabelPosition() == 0) {
                this.overflow = true;
            }
            // For a ChartAxisLayout2 frame, a maxExtent wider than the side-1 padding also forces
            // overflow.
            if (ObjectCasts.isInstanceOf(getFrameBounds(), ChartAxisLayout2.class) && ObjectCasts.castTo(getFrameBounds(), ChartAxisLayout2.class).maxExtent(sizeF2) > padding) {
                this.overflow = true;
            }
        }
        if (getAxisBounds() != null && getAxisBounds().isVisible2() && (getAxisBounds().getAxis().getFormat().getTickLabelPosition() == 1 || getAxisBounds().getAxis().getFormat().getTickLabelPosition() == 0)) {
            this.overflow = true;
        }
        // Copies are passed, so each helper works on its own point and size objects.
        if (this.overflow) {
            placeLabelsAtBottom(pointF2.copy(), sizeF22.copy());
        } else {
            clampLabelsToPlot(pointF2.copy(), sizeF22.copy(), sizeF2);
        }
    }

    /**
     * Re-runs the plot arrangement and gives frame and axis half the chart width; if the plot as
     * first measured still crowds the side-1 or side-2 margin, it arranges again and gives series
     * and legend the plot width and the full chart height.
     */
    private void placeLabelsAtBottom(PointF2 pointF2, com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2 sizeF2) {
        PointF2 copy = pointF2.copy();
        com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2 copy2 = sizeF2.copy();
        PointF2[] pointF2Arr = {pointF2};
        com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2[] sizeF2Arr = {sizeF2};
        getOwner().arrangeWithinPlot(getChart().getPlotArea(), pointF2Arr, sizeF2Arr);
        pointF2Arr[0].set(pointF2);
        sizeF2Arr[0].set(sizeF2);
        if (getFrameBounds() != null) {
            getFrameBounds().setAvailableSize(new SizeF2(getChart().getWidth() / 2.0f, sizeF2.getHeight()));
        }
        if (getAxisBounds() != null) {
            getAxisBounds().setAvailableSize(new SizeF2(getChart().getWidth() / 2.0f, sizeF2.getHeight()));
        }
        // copy and copy2 hold the position and size from before this method's first
        // arrangeWithinPlot call.
        if (getContext().getMargin(1) > copy.getX() || getContext().getMargin(2) > getChart().getWidth() - (copy.getX() + copy2.getWidth())) {
            pointF2Arr[0] = pointF2;
            sizeF2Arr[0] = sizeF2;
            getOwner().arrangeWithinPlot(getChart().getPlotArea(), pointF2Arr, sizeF2Arr);
            pointF2Arr[0].set(pointF2);
            sizeF2Arr[0].set(sizeF2);
            if (getSeriesBounds() != null) {
                getSeriesBounds().setAvailableSize(new SizeF2(sizeF2.getWidth(), getChart().getHeight()));
            }
            if (getLegendBounds() != null) {
                getLegendBounds().setAvailableSize(new SizeF2(sizeF2.getWidth(), getChart().getHeight()));
            }
        }
    }

    /**
     * Limits frame and axis label room to the gap beside the plot: x is the gap on side 1 and
     * width the gap on side 2. A bounds object changes only when its position matches that side
     * and its label bounds are wider than the gap.
     */
    private void clampLabelsToPlot(PointF2 pointF2, com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2 sizeF2, SizeF2 sizeF22) {
        PointF2 copy = pointF2.copy();
        com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2 copy2 = sizeF2.copy();
        float x = copy.getX();
        float width = getChart().getWidth() - (copy.getX() + copy2.getWidth());
        if (getFrameBounds() != null) {
            float value = getFrameBounds().getAxis().getLabelMetrics().getValue();
            if (getFrameBounds().getPosition() == 1 && getFrameBounds().getLabelBounds().getWidth() > x) {
                // If the gap is also below the axis label metric value, the room falls back to
                // half the layout width; e.g. gap 30, labels 50 wide, value 40 gives half of
                // sizeF22's width, while gap 45 gives 45.
                if (x < value) {
                    getFrameBounds().setAvailableSize(new SizeF2(sizeF22.getWidth() / 2.0f, copy2.getHeight()));
                } else {
                    getFrameBounds().setAvailableSize(new SizeF2(x, copy2.getHeight()));
                }
            }
            if (getFrameBounds().getPosition() == 2 && getFrameBounds().getLabelBounds().getWidth() > width) {
                if (width < value) {
                    getFrameBounds().setAvailableSize(new SizeF2(sizeF22.getWidth() / 2.0f, copy2.getHeight()));
                } else {
                    getFrameBounds().setAvailableSize(new SizeF2(width, copy2.getHeight()));
                }
            }
        }
        // Same rules as for the frame bounds, using the axis bounds' own metric value.
        if (getAxisBounds() != null) {
            float value2 = getAxisBounds().getAxis().getLabelMetrics().getValue();
            if (getAxisBounds().getPosition() == 1 && getAxisBounds().getLabelBounds().getWidth() > x) {
                if (x < value2) {
                    getAxisBounds().setAvailableSize(new SizeF2(sizeF22.getWidth() / 2.0f, copy2.getHeight()));
                } else {
                    getAxisBounds().setAvailableSize(new SizeF2(x, copy2.getHeight()));
                }
            }
            if (getAxisBounds().getPosition() == 2 && getAxisBounds().getLabelBounds().getWidth() > width) {
                if (width < value2) {
                    getAxisBounds().setAvailableSize(new SizeF2(sizeF22.getWidth() / 2.0f, copy2.getHeight()));
                } else {
                    getAxisBounds().setAvailableSize(new SizeF2(width, copy2.getHeight()));
                }
            }
        }
    }

    /**
     * Adjusts the plot rectangle in pointF2Arr[0] and sizeF2Arr[0], changing it only when layout
     * set overflow; f2 and f3 are the room wanted on sides 1 and 2: plotOffset plus padding when
     * padding is positive, else 0.
     */
    @Override
    void arrange(PointF2[] pointF2Arr, com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2[] sizeF2Arr) {
        float f = getOwner().plotOffset;
        float f2 = getContext().getPadding(1) > 0.0f ? f + getContext().getPadding(1) : 0.0f;
        float f3 = getContext().getPadding(2) > 0.0f ? f + getContext().getPadding(2) : 0.0f;
        if (getFrameBounds() != null && getFrameBounds().isVisible2()) {
            if (getFrameBounds().getAxis().getFormat().getTickLabelPosition() == 1 || getFrameBounds().getAxis().getFormat().getTickLabelPosition() == 0) {
                // With tick labels at position 0 or 1, the margin on the side the frame is aligned
                // to becomes a lower bound for that side's room.
                if (getFrameBounds().getAlignment() == 1) {
                    f2 = MathHelper.max(f2, getContext().getMargin(1));
                }
                if (getFrameBounds().getAlignment() == 2) {
                    f3 = MathHelper.max(f3, getContext().getMargin(2));
                }
            }
        }
        float topSpace = MathHelper.max(getContext().getMargin(3), getContext().getPadding(3) > 0.0f ? f + getContext().getPadding(3) : 0.0f);
        float bottomSpace = MathHelper.max(getContext().getMargin(0), getContext().getPadding(0) > 0.0f ? f + getContext().getPadding(0) : 0.0f);
        // fitWithinChart gets all four side values, then the rectangle is clamped to the side-1
        // and side-2 margins.
        if (this.overflow) {
            fitWithinChart(pointF2Arr, sizeF2Arr, f2, f3, topSpace, bottomSpace);
            float margin = getContext().getMargin(1);
            // The side-1 clamp keeps the far edge fixed: x 12, width 300, margin 20 gives x 20,
            // width 292.
            if (margin > pointF2Arr[0].getX()) {
                sizeF2Arr[0].setWidth(sizeF2Arr[0].getWidth() - (margin - pointF2Arr[0].getX()));
                pointF2Arr[0].setX(margin);
            }
            float margin2 = getContext().getMargin(2);
            // The side-2 clamp only trims width: x 20, width 292, margin 15 in a 320-wide chart
            // ends at 327, so width drops by 7 to 285.
            if (pointF2Arr[0].getX() + sizeF2Arr[0].getWidth() + margin2 > getChart().getWidth()) {
                sizeF2Arr[0].setWidth(sizeF2Arr[0].getWidth() - (pointF2Arr[0].getX() + sizeF2Arr[0].getWidth() + margin2 - getChart().getWidth()));
            }
        }
    }
}
