/*
 * Lays out a chart's plot area against the labels and titles of its axes. layout measures the
 * frame, axis, series and legend bounds and decides whether labels and titles fit in the margins
 * around the plot area, storing the result in labelsOverlap. arrange later reads that flag and
 * shrinks or moves the plot area to keep titles inside the chart. Edge numbers are 0 bottom, 1
 * left, 2 right and 3 top, as the margin comparisons in layout show. Bounds that may be absent are
 * null-checked before each use.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.drawing5.internal.drawing.SizeF2;

class PlotAreaLayout extends ChartElement {
    /**
     * Padding added to a nonzero title extent in getAxisSpan.
     */
    private float labelPadding = 1.5f;

    public PlotAreaLayout(ChartLayoutManager owner, ChartCalculator context) {
        super(owner, context);
    }

    @Override
    void layout(ChartSize availableSize) {
        PointF2 location = new PointF2();
        SizeF2 size = new SizeF2();
        // getPlotAreaBounds returns location and size through one-slot arrays, and the results are
        // copied back into the local objects.
        PointF2[] tempVar = new PointF2[]{location};
        SizeF2[] tempVar2 = new SizeF2[]{size};
        getOwner().getPlotAreaBounds(getChart().getPlotArea(), tempVar, tempVar2);
        tempVar[0].copyTo(location);
        tempVar2[0].copyTo(size);

        if (getFrameBounds() != null) {
            // Frame and axis bounds get half the available width and the plot height; series and
            // legend bounds get the plot width and half the chart height.
            getFrameBounds().measure(new ChartSize(availableSize.getWidth() / 2, size.getHeight()));
        }
        if (getAxisBounds() != null) {
            getAxisBounds().measure(new ChartSize(availableSize.getWidth() / 2, size.getHeight()));
        }
        if (getSeriesBounds() != null) {
            getSeriesBounds().measure(new ChartSize(size.getWidth(), getChart().getHeight() / 2));
        }
        if (getLegendBounds() != null) {
            getLegendBounds().measure(new ChartSize(size.getWidth(), getChart().getHeight() / 2));
        }

        // Example on the left edge: title extent 50 plus padding gives 51.5, and a vertical axis
        // extent of 40 plus 12 gives 52. So a plot area at x 40 overlaps on the left.
        float topSpan = getContext().getLabelExtent(3);
        float bottomSpan = getAxisSpan(0);
        // The plot area overlaps labels when a side's span exceeds the free margin on that side.
        labelsOverlap = (getAxisSpan(1) > location.getX())
                || (getAxisSpan(2) > getChart().getWidth() - (location.getX() + size.getWidth()))
                || (topSpan > location.getY())
                || (bottomSpan > getChart().getHeight() - (location.getY() + size.getHeight()));

        if (getSeriesBounds() != null && getSeriesBounds().isVisible()) {
            // tick labels placed at positions 1 and 0 always take the overlapping layout
            if ((getSeriesBounds().getAxisInfo().getAxis().getTickLabelPosition() == 1)
                    || (getSeriesBounds().getAxisInfo().getAxis().getTickLabelPosition() == 0)) {
                labelsOverlap = true;
            }

            // labels next to the axis overlap when there is no room below the plot area
            // or when the longest label exceeds the label extent
            if (getSeriesBounds().getAxisInfo().getAxis().getTickLabelPosition() == 2) {
                // The second test applies only to AxisLabelLayout4 bounds that both show and wrap
                // tick labels.
                if ((getChart().getHeight() - (location.getY() + size.getHeight()) < getOwner().labelGap)
                        || (ObjectCasts.isInstanceOf(getSeriesBounds(), AxisLabelLayout4.class)
                        && getSeriesBounds().getAxisInfo().showsTickLabels()
                        && getSeriesBounds().getAxisInfo().wrapsTickLabels()
                        && ObjectCasts.castTo(getSeriesBounds(), AxisLabelLayout4.class).getMaxLabelWidth(availableSize) > getContext().getLabelExtent(0))) {
                    labelsOverlap = true;
                }
            }
        }

        if (getLegendBounds() != null && getLegendBounds().isVisible()) {
            // Legend bounds check only positions 1 and 0; position 2 does not set the flag for
            // them.
            if ((getLegendBounds().getAxisInfo().getAxis().getTickLabelPosition() == 1)
                    || (getLegendBounds().getAxisInfo().getAxis().getTickLabelPosition() == 0)) {
                labelsOverlap = true;
            }
        }

        // Both helpers receive copies, so location and size here are not changed by them.
        if (labelsOverlap) {
            layoutAxisBottom(location.copy(), size.copy());
        } else {
            layoutAxisWithLabels(location.copy(), size.copy(), availableSize);
        }
    }

    @Override
    void arrange(PointF2[] location, SizeF2[] size) {
        float topOverflow = getContext().getLabelExtent(3);
        float bottomOverflow = getContext().getLabelExtent(0);

        // Without overlap, arrange leaves location and size unchanged; otherwise the one-slot
        // arrays are changed in place.
        if (labelsOverlap) {
            // fitWithinChart gets the left and right spans and the top and bottom label extents,
            // and the title checks below then adjust its result.
            fitWithinChart(location, size, getAxisSpan(1), getAxisSpan(2), topOverflow, bottomOverflow);

            // check limits for axis' overflow at the top of the chart
            topOverflow = getContext().getTitleExtent(3);
            // Example: y 10 with a top title extent of 25 moves the top to 25 and cuts 15 from the
            // height, so the bottom edge stays where it was.
            if (topOverflow > location[0].getY()) {
                size[0].setHeight(size[0].getHeight() - (topOverflow - location[0].getY()));
                location[0].setY(topOverflow);
            }

            // check limits for axis' overflow at the bottom of the chart
            bottomOverflow = getContext().getTitleExtent(0);
            // When the series bounds are an AxisLabelLayout with positive height, the bottom title
            // extent is reduced by the smaller of their desired height and contentExtent.
            if (getSeriesBounds() != null && getSeriesBounds().getDesiredSize().getHeight() > 0
                    && ObjectCasts.isInstanceOf(getSeriesBounds(), AxisLabelLayout.class)) {
                bottomOverflow -= MathHelper.min(getSeriesBounds().getDesiredSize().getHeight(),
                        ObjectCasts.castTo(getSeriesBounds(), AxisLabelLayout.class).contentExtent);
            }

            // Example: y 20, height 300, bottom overflow 40 and chart height 350 give 360 > 350.
            // The height is then cut by 10 plus the label offset for the 30 units left below the
            // plot.
            if (location[0].getY() + size[0].getHeight() + bottomOverflow > getChart().getHeight()) {
                size[0].setHeight(size[0].getHeight() - (location[0].getY() + size[0].getHeight() + bottomOverflow
                        + getLabelOffset(getChart().getHeight() - (location[0].getY() + size[0].getHeight()))
                        - getChart().getHeight()));
            }
        }
    }

    /**
     * Performs layout of chart when the axis labels overlap the plot area.
     *
     * @param location   Location of plot area.
     * @param size       Size of plot area.
     */
    private void layoutAxisBottom(PointF2 location, SizeF2 size) {
        // The original bounds are kept for the margin test below, because location and size are
        // overwritten by the recomputed bounds.
        PointF2 oldLocation = location.copy();
        SizeF2 oldSize = size.copy();

        PointF2[] tempVar = new PointF2[]{location};
        SizeF2[] tempVar2 = new SizeF2[]{size};
        getOwner().getPlotAreaBounds(getChart().getPlotArea(), tempVar, tempVar2);
        tempVar[0].copyTo(location);
        tempVar2[0].copyTo(size);


        if (getSeriesBounds() != null) {
            // Series bounds may use up to half the height below the plot's top.
            getSeriesBounds().measure(new ChartSize(size.getWidth(), (getChart().getHeight() - location.getY()) / 2));
        }

        if (getLegendBounds() != null) {
            getLegendBounds().measure(new ChartSize(size.getWidth(), getChart().getHeight() / 2));
        }

        // check the space to accommodate the labels at top and bottom axes
        if (getContext().getTitleExtent(3) > oldLocation.getY()
                || getContext().getTitleExtent(0) > getChart().getHeight() - (oldLocation.getY() + oldSize.getHeight())) {
            // if no then recalculating the plot area
            tempVar[0] = location;
            tempVar2[0] = size;
            getOwner().getPlotAreaBounds(getChart().getPlotArea(), tempVar, tempVar2);
            tempVar[0].copyTo(location);
            tempVar2[0].copyTo(size);

            // Frame and axis are remeasured at full chart width only on this path, taken when a
            // top or bottom title extent does not fit in the original margin.
            if (getFrameBounds() != null) {
                getFrameBounds().measure(new ChartSize(getChart().getWidth(), size.getHeight()));
            }

            if (getAxisBounds() != null) {
                getAxisBounds().measure(new ChartSize(getChart().getWidth(), size.getHeight()));
            }

        }
    }

    /// <summary>
    /// Performs layout of chart with the axis labels below/beside the series.
    /// </summary>
    private void layoutAxisWithLabels(PointF2 location, SizeF2 size, ChartSize availableSize) {
        PointF2 oldLocation = location.copy();
        SizeF2 oldSize = size.copy();
        // These are the free margins above and below the plot area before any remeasure.
        float topSize = oldLocation.getY();
        float bottomSize = getChart().getHeight() - (oldLocation.getY() + oldSize.getHeight());
        if (getSeriesBounds() != null) {
            // A bound taller than its margin is remeasured. It is capped at the margin, or allowed
            // half the available height when the margin is smaller than one text line. Example: a
            // margin of 8 with text height 12 gives half the height, while a margin of 20 caps it
            // at 20.
            float panelTextHeight = getSeriesBounds().getTextHeight();
            // axis above the plot area
            if (getSeriesBounds().getPosition() == 3 && getSeriesBounds().getDesiredSize().getHeight() > topSize) {
                if (topSize < panelTextHeight) {
                    getSeriesBounds().measure(new ChartSize(oldSize.getWidth(), availableSize.getHeight() / 2));
                } else {
                    getSeriesBounds().measure(new ChartSize(oldSize.getWidth(), topSize));
                }
            }

            // axis below the plot area
            if (getSeriesBounds().getPosition() == 0 && getSeriesBounds().getDesiredSize().getHeight() > bottomSize) {
                if (bottomSize < panelTextHeight) {
                    getSeriesBounds().measure(new ChartSize(oldSize.getWidth(), availableSize.getHeight() / 2));
                } else {
                    getSeriesBounds().measure(new ChartSize(oldSize.getWidth(), bottomSize));
                }
            }
        }

        if (getLegendBounds() != null) {
            // The legend uses its axis font height as the line height instead of getTextHeight.
            float panelTextHeight = getLegendBounds().getAxisInfo().getTextProperties().getFontHeight();
            // axis above the plot area
            if (getLegendBounds().getPosition() == 3 && getLegendBounds().getDesiredSize().getHeight() > topSize) {
                if (topSize < panelTextHeight) {
                    getLegendBounds().measure(new ChartSize(oldSize.getWidth(), availableSize.getHeight() / 2));
                } else {
                    getLegendBounds().measure(new ChartSize(oldSize.getWidth(), topSize));
                }
            }

            // axis below the plot area
            if (getLegendBounds().getPosition() == 0 && getLegendBounds().getDesiredSize().getHeight() > bottomSize) {
                if (bottomSize < panelTextHeight) {
                    getLegendBounds().measure(new ChartSize(oldSize.getWidth(), availableSize.getHeight() / 2));
                } else {
                    getLegendBounds().measure(new ChartSize(oldSize.getWidth(), bottomSize));
                }
            }
        }

    }

    /**
     * Retrieves the maximum single-side span on specified page edge.
     *
     * @param edge The edge for which to retrieve layout span.
     * @return Maximum single-side span.
     */
    private float getAxisSpan(int edge) {
        // Example: title extent 10 gives 11.5, and label extent 8 with a gap of 4 gives 12, so the
        // result is 12. On edge 1 with a vertical axis extent of 5 it becomes 17. A zero extent
        // adds no padding or gap.
        float top = getContext().getTitleExtent(edge);
        if (top > 0) {
            top += labelPadding;
        }
        float bottom = getContext().getLabelExtent(edge);
        if (bottom > 0) {
            bottom += (float) getOwner().labelGap;
        }
        float result = MathHelper.max(top, bottom);

        // edge 1 is also limited by the vertical axis extent
        if ((edge == 1) && (getContext().getVerticalAxis() != null)) {
            result = MathHelper.max(getContext().getVerticalAxis().getExtent() + 12, result);
        }

        return result;
    }

    /**
     * Returns the offseted label location for an axis.
     *
     * @param maxHeight Maximum height of the labels.
     * @return the offset, at most 10
     */
    private float getLabelOffset(float maxHeight) {
        if (getSeriesBounds() != null) {
            float availableHeight = getSeriesBounds().getDesiredSize().getHeight();
            if (ObjectCasts.isInstanceOf(getSeriesBounds(), AxisLabelLayout.class)) {
                availableHeight -= ObjectCasts.castTo(getSeriesBounds(), AxisLabelLayout.class).contentExtent;
            }
            // An offset is returned only when maxHeight is below the series height left after
            // contentExtent.
            if (maxHeight >= availableHeight) {
                // no need to layout
                return 0;
            }

            if (getSeriesBounds().getPosition() == 0)
            {
                // For series bounds at the bottom, the last label sits one 'X' height plus the
                // text height down. Example: 12 + 10 = 22, so maxHeight 30 returns 8, and
                // maxHeight 40 would give 18 but is capped at 10.
                float lastLabelLocation = getSeriesBounds().measureChar('X').getHeight() + getSeriesBounds().getTextHeight();

                if (lastLabelLocation < maxHeight) {
                    // move up
                    return (maxHeight - lastLabelLocation > 10) ? 10 : maxHeight - lastLabelLocation;
                }
            }
        }

        return 0;
    }
}
