package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;

/**
 * Draws the chart axes, delegating to the axis renderers depending on
 * whether the chart is a bar chart.
 */
class ChartRenderer2
{
    /**
     * Draws the visible axes of the chart view.
     */
    static void render(ChartView view)
    {
        // A copy of the plot bounds is used, so the category axis renderer never receives the plot
        // area's own rectangle.
        Rectangle2 plotRect = view.plotArea.bounds.copy();
        
        boolean isBar = ChartTypeCharacterizer.isChartTypeBar(view.getChart().getType());
        
        // This is computed once and shared by the category axis and the second series axis.
        int maxCategoryCount = ChartView.getMaxCategoryCount(view.getAllSeries());

        // Draw primary value axis
        if (view.getPrimaryValueAxis().getFormat() != null
                && view.getPrimaryValueAxis().getFormat().isVisible())
        {
            if (isBar)
            {
                Axis3DRenderer.renderValueAxisLabels(view.getPrimaryValueAxis());
            }
            else
            {
                AxisRenderer.drawAxis(view.getPrimaryValueAxis(), view);
            }
        }

        // Draw primary category axis
        if (view.getPrimaryAxis().getFormat() != null
                && view.getPrimaryAxis().getFormat().isVisible()
                && !view.getChart().hasDataTable())
        {
            // The category axis is drawn only when the chart has no data table, even if its format
            // is visible.
            if (isBar)
            {
                Axis3DRenderer.renderCategoryAxisLabels(maxCategoryCount, view.getPrimaryAxis(), view);
            }
            else
            {
                // isBar is always false at this point, because the bar case takes the other
                // branch.
                AxisRenderer.drawCategoryAxis(maxCategoryCount, plotRect.copy(), isBar, view.getPrimaryAxis(), view);
            }
        }

        // Draw second series axis
        if (view.getSeriesAxis2().getFormat() != null
                && view.getSeriesAxis2().getFormat().isVisible())
        {
            // The second series axis always goes through AxisRenderer, whether or not the chart is
            // a bar chart.
            AxisRenderer.drawSideAxisLabels(view.getSeriesAxis2(), view, maxCategoryCount);
        }
    }
}
