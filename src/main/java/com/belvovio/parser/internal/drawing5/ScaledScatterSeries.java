/*
 * Computes a logarithmic trendline. The regression is fit on MathHelper.log of each x value, and
 * one point is built per series data point at y = c0 * log(x) + c1.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

class ScaledScatterSeries extends TrendlineBase {
    ScaledScatterSeries(TrendlineLabel label, ChartSeriesGroup2 group) {
        super(label, group);
        // One point is made for each data point in the series, in the series' order.
        markClean();
        for (int i = 0; i < getSeries().dataPoints.size(); i++) {
            BoundsPoint pt = new BoundsPoint();
            initPoint(pt);
            points.addItem(pt);
            pt.setY(getCoefficients()[0] * MathHelper.log(getSeries().dataPoints.get_Item(i).getXValue()) +
                    getCoefficients()[1]);
            pt.setX(getSeries().dataPoints.get_Item(i).getXValue());
            if (getSeries().getChart().categoryAxis.getSettings().isBetweenCategories()) {
                // The plotted x moves by half a category when the category axis places points
                // between categories, so x 3 is drawn at 3.5. y is still computed from the
                // unshifted x.
                pt.setX(pt.getX() + .5);
            }
        }
    }

    @Override
    protected void computeRegression(double[] xData, double[] yData) {
        for (int j = 0; j < xData.length; j++) {
            // Replaces each x in the caller's array with its log before calling the base
            // regression, so the array no longer holds the original values afterward.
            xData[j] = MathHelper.log(xData[j]);
        }
        super.computeRegression(xData, yData);
    }
}
