/*
 * Fits a polynomial in x by least squares and evaluates coefficients at each chart point.
 * computeRegression builds power features from x, fits them with or without a fixed intercept, and
 * stores the coefficients and R squared.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

class PowerTrendline extends TrendlineBase {
  PowerTrendline(TrendlineLabel labelObj, ChartSeriesGroup2 cht) {
    super(labelObj, cht);
    markClean();
    for (int i = 0; i < getChartContext().points.size(); i++) {
      BoundsPoint bp = new BoundsPoint();
      initPoint(bp);
      this.points.addItem(bp);
      double sum = 0.0D;
      for (int j = 0; j < (getMaxPriority()).length; j++)
        sum += getMaxPriority()[j] * MathHelper.pow(getChartContext().points.get_Item(i).getValue(), ((getMaxPriority()).length - 1) - j); 
      bp.setTargetValue(sum);
      bp.setCurrentValue(getChartContext().points.get_Item(i).getValue());
      if (getChartContext().getChartData().labels.getSettings().isEnabled())
        bp.setCurrentValue(bp.markClean() + 0.5D); 
    } 
  }
  
  @Override
  protected void computeRegression(double[] x, double[] y) {
    int order = collectTree().getModel().getOrder() & 0xFF;
    double[][] feature = new double[x.length][];
    if (order > x.length - 1)
      order = x.length - 1; 
    for (int i = 0; i < x.length; i++) {
      feature[i] = new double[order];
      // Row i holds x, x², and so on up to the power order. For x = 2 and order 3 the row is [2,
      // 4, 8].
      feature[i][0] = x[i];
      for (int j = 1; j < order; j++)
        feature[i][j] = x[i] * feature[i][j - 1]; 
    } 
    double[][] coeff = (double[][])null;
    if (hasIntercept()) {
      // A fixed intercept is subtracted from y in place, which changes the caller's array, and the
      // fit then runs through the origin.
      for (int i = 0; i < y.length; i++)
        y[i] = y[i] - getIntercept2(); 
      coeff = RegressionCalculator.fitThroughOrigin(y, feature);
    } else {
      coeff = RegressionCalculator.fitWithIntercept(y, feature);
    } 
    double[] parameters = new double[coeff[0].length];
    for (int j = 0; j < parameters.length; j++) {
      parameters[j] = coeff[0][j];
      // When a fixed intercept is used, it replaces the last parameter.
      if (j == parameters.length - 1 && hasIntercept())
        parameters[j] = getIntercept2(); 
    } 
    setRSquared(coeff[2][0]);
    setCoefficients(parameters);
  }
}
