/*
 * Produces an exponential trendline, y = b·e^(a·x), with a in getMaxPriority()[0] and b in
 * getMaxPriority()[1]. It fits the logarithm of the values with the base class's linear regression
 * and then converts the result back.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

class ExponentialTrendlineSeries extends TrendlineBase
{
    ExponentialTrendlineSeries(final TrendlineLabel trendlineLabel, final ChartSeriesGroup2 chartSeriesGroup2) {
        super(trendlineLabel, chartSeriesGroup2);
        this.markClean();
        // Creates one trendline point per chart context point, using the point's value as x. When
        // data labels show values, x is moved right by 0.5 only after y is computed, so y uses the
        // unshifted value.
        for (int i = 0; i < this.getChartContext().points.size(); ++i) {
            final BoundsPoint boundsPoint = new BoundsPoint();
            this.initPoint(boundsPoint);
            this.points.addItem(boundsPoint);
            boundsPoint.setY(this.getMaxPriority()[1] * MathHelper.pow(2.718281828459045, this.getMaxPriority()[0] * this.getChartContext().points.get_Item(i).getValue()));
            boundsPoint.setX(this.getChartContext().points.get_Item(i).getValue());
            if (this.getChartContext().getChart2().dataLabels.getOptions().isShowValue()) {
                boundsPoint.setX(boundsPoint.getX() + 0.5);
            }
        }
    }
    
    @Override
    protected void computeRegression(final double[] array, final double[] array2) {
        // Fit the logarithm of the values linearly, then map the intercept back
        for (int i = 0; i < array2.length; ++i) {
            // The values array is overwritten in place with its logarithms.
            array2[i] = MathHelper.log(array2[i]);
        }
        if (this.hasIntercept()) {
            // A fixed intercept is moved into log space too, so it matches the transformed values.
            this.setIntercept(MathHelper.log(this.getIntercept2()));
        }
        super.computeRegression(array, array2);
        if (this.hasIntercept()) {
            // With a fixed intercept, b is taken straight from the regression's intercept instead
            // of being exponentiated.
            this.getMaxPriority()[1] = this.collectTree().getRegression().getIntercept();
        }
        else {
            this.getMaxPriority()[1] = MathHelper.exp(this.getMaxPriority()[1]);
        }
    }
}
