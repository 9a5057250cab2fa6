/*
 * Draws every series of a line chart as a closed outline followed by its fill. Each series' values
 * are copied with the first point appended. Mode 0 draws the whole outline as one smoothed path
 * inside a group, and any other mode splits it into segment runs. In every mode the closed values
 * feed FillRenderer, and createPoint also branches on the mode.
 */
package com.belvovio.parser.internal.rendering2;

import java.util.ArrayList;

final class LineChartRenderer extends ChartRendererBase {
    private LineChartContext lineChart;

    public LineChartRenderer(ChartContext2 chartContext) {
        super(chartContext);
        lineChart = (LineChartContext)chartContext;
    }

    @Override
    protected final void draw(Plane plane, ChartContext _chartContext) throws Exception {
        for (ChartSeries chartSeries : lineChart.getSeries()) {
            long[] xY = plane.getSeriesValues(chartSeries);
            // Example: values [a, b, c] become [a, b, c, a], so the outline and the fill return to
            // the start point.
            long[] _xY = new long[xY.length + 1];
            System.arraycopy(xY, 0, _xY, 0, xY.length);
            _xY[_xY.length - 1] = _xY[0];

            if (isDefaultMode()) {
                _chartContext.beginGroup(_chartContext.createGroup(2));
                LineSeriesRenderer.drawPath(_xY, true, _chartContext, chartSeries, true, chartSeries.getSmooth());
                _chartContext.endGroup();
            } else
                drawSegments(plane, _chartContext, chartSeries, xY.length, _xY);

            renderFill(FillRenderer.drawFill(getFillContext(), chartSeries, _xY, plane.getBounds()));
        }
    }

    private void drawSegments(Plane plane, ChartContext _chartContext, ChartSeries chartSeries, int length, long[] _xY)
            throws Exception {
        int[] segmentCounts;
        // With a single segment count nothing is drawn here, and only the fill follows.
        if ((segmentCounts = plane.getSegmentCounts(chartSeries)).length > 1) {
            int commonPathLength = segmentCounts[segmentCounts.length - 2] + segmentCounts[segmentCounts.length - 1];
            // When the last two segments span every value and the first is empty, the last segment
            // grows by one to take in the closing point. For example, counts [0, 4, 3] with 7
            // values become [0, 4, 4].
            boolean fillHoles = commonPathLength == length && segmentCounts[0] == 0;
            segmentCounts[segmentCounts.length - 1] += fillHoles ? 1 : 0;
            ArrayList segmentRuns;

            segmentRuns = ChartHelper.splitRuns(_xY, segmentCounts);
            ChartHelper.drawRuns(segmentRuns, _chartContext, chartSeries, isDefaultMode(), isAlternateMode(), true);
        }
    }

    @Override
    protected final PointShape createPoint(int index, ChartDataPoint chartDataPoints, PointInfo pointInfo,
            ChartContext _chartContext) throws Exception {
        return isDefaultMode() ? super.createPoint(index, chartDataPoints, pointInfo, _chartContext) : NumberListParser
                .createPoint(true, isAlternateMode(), index, chartDataPoints, pointInfo.getValue(),
                        pointInfo.getOffset(), _chartContext);
    }

    /**
     * Any mode other than 0 or 1 leaves both mode flags false.
     */
    private boolean isAlternateMode() {
        return (lineChart.getMode() == 1);
    }

    private boolean isDefaultMode() {
        return (lineChart.getMode() == 0);
    }
}
