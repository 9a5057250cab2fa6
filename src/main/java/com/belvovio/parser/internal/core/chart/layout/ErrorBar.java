package com.belvovio.parser.internal.core.chart.layout;

import com.belvovio.parser.internal.core.chart.layout.platform.system.AngleConverter;
import com.belvovio.parser.internal.core.chart.layout.platform.system.collections.ListHelper;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a chart error bar.
 */
class ErrorBar implements IErrorBar {
    private LineSegment segment;
    private ChartPoint point;
    private double value;
    private int type;
    /**
     * Custom values are appended by the setters, never replaced, so repeated calls accumulate.
     */
    private List positiveValues = new ArrayList();
    private List negativeValues = new ArrayList();
    private int endStyle;
    private boolean visible;
    private boolean enabled = true;
    List points = new ArrayList();

    void addPoint(PointF2 p, float x, float y) {
        final ErrorBarPoint ep = new ErrorBarPoint(p, x, y);
        this.points.add(ep);
    }

    /**
     * Initializes a new instance of the ErrorBar class.
     *
     * @param def The Chart definition.
     * @param point The Chart point.
     */
    public ErrorBar(ChartDefinition def, ChartPoint point) {
        // The error bar's line format is this segment; getLineFormat returns it too.
        this.segment = new LineSegment(def, 18);
        this.point = point;
        value = 0.0F;
        type = 2;
        endStyle = 1;
        visible = true;
    }

    LineSegment getLineSegment() {
        return this.segment;
    }

    @Override
    public ILineFormat getLineFormat() {
        return this.segment;
    }

    /**
     * Gets the error bar value.
     *
     * @return the value
     */
    public double getValue() {
        return value;
    }

    /**
     * Sets the error bar value.
     *
     * @param value The value.
     */
    @Override
    public void setValue(double value) {
        this.value = value;
    }

    /**
     * Gets the error bars type.
     *
     * @return The type
     */
    public int getType() {
        return this.type;
    }

    /**
     * Sets the error bars type.
     *
     * @param type The type.
     */
    @Override
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Gets the list of the positive values for custom error bar type.
     *
     * @return The positive values list.
     */
    public List getPositiveValues() {
        return positiveValues;
    }

    /**
     * Gets the list of the negative values for custom error bar type.
     *
     * @return The negative values list.
     */
    public List getNegativeValues() {
        return negativeValues;
    }

    /**
     * Gets the error bars end style.
     *
     * @return The end style.
     */
    public int getEndStyle() {
        return endStyle;
    }

    /**
     * Sets the error bars end style.
     *
     * @param style The value.
     */
    @Override
    public void setEndStyle(int style) {
        endStyle = style;
    }

    /**
     * Gets a value indicating whether the error bar is visible.
     *
     * @return The visible.
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * Sets a value indicating whether the error bar is visible.
     *
     * @param value The value.
     */
    @Override
    public void setVisible(boolean value) {
        visible = value;
    }

    /**
     * Gets a value indicating whether the error bar is enabled.
     *
     * @return The enabled.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Sets a value indicating whether the error bar is enabled.
     *
     * @param value The value.
     */
    @Override
    public void setEnabled(boolean value) {
        enabled = value;
    }

    /**
     * Sets the positive values for custom error bar type.
     *
     * @param values The value.
     */
    @Override
    public void setPositiveValues(ArrayList values) {
        for (Object o : values) {
            positiveValues.add(o);
        }
    }

    /**
     * Sets the negative values for custom error bar type.
     *
     * @param values The value.
     */
    @Override
    public void setNegativeValues(ArrayList values) {
        for (Object o : values) {
            negativeValues.add(o);
        }
    }

    /**
     * Only the three listed type codes are converted; null and all other types give 0.
     */
    double toDouble(Object value) {
        double result = 0.0;
        if (value == null) {
            return result;
        }

        switch (TypeCodeHelper.getTypeCode(value.getClass())) {
            case 3:
            case 9:
            case 14:
                result = AngleConverter.toDouble(value);
                break;
        }

        return result;
    }

    LabelStyle getLabelStyle() {
        if (this.point == null) {
            return null;
        }
        ChartDefinition def = this.point.getChartDefinition();
        if (this.point.isHorizontal()) {
            return this.visible ? def.getHorizontalVisibleStyle() : def.getHorizontalHiddenStyle();
        } else {
            return this.visible ? def.getVerticalVisibleStyle() : def.getVerticalHiddenStyle();
        }
    }

    /**
     * Collects values of non-null, non-empty points among the first count entries; empties are
     * skipped, so the array can be shorter than count.
     */
    private double[] toArray(PointList list, int count) {
        ArrayList<Double> data = new ArrayList<Double>();
        for (int i = 0; i < count; i++) {
            DataPoint2 p = list.getPoint(i);
            if (p == null || p.isEmpty()) {
                continue;
            }
            ListHelper.add(data, p.getValue());
        }
        double[] values = new double[data.size()];
        for (int i = 0; i < data.size(); i++) {
            values[i] = data.get(i);
        }
        return values;
    }


    /**
     * Standard error is the standard deviation divided by the square root of the sample count;
     * example: deviation 2 over 4 values gives 1. An array with no values divides by zero.
     */
    double getStandardError(PointList xValues, int count) {
        double standardError = 0.0;
        double[] x = toArray(xValues, count);
        standardError = Statistics.standardDeviation(x, 0, x.length);
        standardError /= Math.sqrt(x.length);
        return standardError;
    }
}
