/*
 * Places a chart title by choosing an x and a y from either the limits bounds or the target
 * bounds, based on the title position code, and then moves the title there. Codes 2 and 3 put the
 * title left or right of the limits and center it vertically on the target. Code 1 centers it
 * horizontally below the limits, and any other code centers it horizontally above them. Each edge
 * placement is clamped inside the chart and uses the limits edge only while isPartOfConfigBuild()
 * holds, otherwise the plot area edge.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.AngleChecks;
import com.belvovio.parser.internal.chart.render.internal.RectF;

final class ChartTitleLayout extends TitledLayoutBase
{
    ChartTitleLayout(LayoutHost host, ChartContext chartContext, RectF titlePlotBounds)
    {
        super(host, chartContext, titlePlotBounds);
    }

    @Override
    final void layoutTitle(RectF limitsBounds, RectF targetBounds) throws Exception
    {
        float alignedX;
        float alignedY;

        switch (getTitlePosition())
        {
            case 2:
            {
                alignedX = this.alignStart(limitsBounds);
                alignedY = this.alignCenterX(targetBounds);
                break;
            }
            case 1:
            {
                alignedX = this.alignMiddleY(targetBounds);
                alignedY = this.alignCenterY(limitsBounds);
                break;
            }
            case 3:
            {
                alignedX = this.alignEnd(limitsBounds);
                alignedY = this.alignCenterX(targetBounds);
                break;
            }
            default:
            {
                alignedX = this.alignMiddleY(targetBounds);
                alignedY = this.alignBottom(limitsBounds);
                break;
            }
        }

        moveTo(alignedX, alignedY);
    }

    private float alignMiddleY(RectF bounds) throws Exception
    {
        // Horizontal center: bounds x 100, width 200 and title width 50 give 100 + 100 - 25 = 175.
        return bounds.getX() + (bounds.getWidth() / 2.0f) - getWidth() / 2.0f;
    }

    private float alignCenterX(RectF bounds) throws Exception
    {
        float x = bounds.getY();
        // Vertical center, clamped to the bounds top. Top 10, height 100 and title height 20 give
        // 50. A title 120 high would give 0, so max keeps 10.
        return Math.max(x, x + (bounds.getHeight() - getHeight()) / 2.0f);
    }

    private float alignEnd(RectF bounds) throws Exception
    {
        // the low 32 bits of the packed size hold the float bits
        float bottom = Float.intBitsToFloat((int) getChart().getPackedSize()) - getWidth();
        float rectB = isPartOfConfigBuild() ? bounds.getRight() : getPlotArea().getRight() - getWidth();
        // Taking the smaller value keeps the title's right edge within the chart width.
        return Math.min(rectB, bottom);
    }

    private float alignStart(RectF bounds) throws Exception
    {
        float rectT = isPartOfConfigBuild() ? bounds.getLeft() - getWidth() : getPlotArea().getX();
        // A negative position is clamped to the chart's left edge at 0.
        return Math.max(rectT, 0);
    }

    private float alignCenterY(RectF bounds) throws Exception
    {
        float top = (float)AngleChecks.unpackHeight(getChart().getPackedSize()) - getHeight();
        float rectT = isPartOfConfigBuild() ? bounds.getBottom() : getPlotArea().getBottom() - getHeight(); 
        return Math.min(rectT, top);
    }

    private float alignBottom(RectF bounds) throws Exception
    {
        float rectB = isPartOfConfigBuild() ? bounds.getTop() - getHeight() : getPlotArea().getTop();
        return Math.max(rectB, 0);
    }
}
