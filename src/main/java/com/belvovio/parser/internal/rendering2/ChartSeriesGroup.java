/*
 * Represents a chart group whose settings sit in numbered slots of its property bag. Two slots
 * hold the axis ids it resolves through the owning chart, and others hold bubble options. It also
 * finds the largest value among the non-empty points of all its series, computing it on first
 * request and caching it in a field.
 */
package com.belvovio.parser.internal.rendering2;

class ChartSeriesGroup extends ChartContext2 implements AxisProvider {
    /**
     * NaN means the maximum has not been computed yet; after the first getMaxValue call the cached
     * value is kept.
     */
    private float maxValue = Float.NaN;

    @Override
    final int getChartType() {
        return 15;
    }

    private int getCrossAxisId() {
        return (Integer) getProperties().getProperty(0);
    }

    private int getAxisId() {
        return (Integer) getProperties().getProperty(1);
    }

    @Override
    public final ChartAxis getPrimaryAxis() {
        // The primary axis is looked up with both the axis id and the cross-axis id, the secondary
        // with the axis id alone.
        return getChart().getAxis(getAxisId(), getCrossAxisId());
    }

    @Override
    public final ChartAxis getSecondaryAxis() {
        return getChart().getAxis(getAxisId());
    }

    final boolean getBubble3D() {
        return (Boolean) getProperties().getProperty(18);
    }

    final int getBubbleScale() {
        return (Integer) getProperties().getProperty(19);
    }

    final int getSizeRepresents() {
        return (Integer) getProperties().getProperty(21);
    }

    private void computeMaxValue() {
        // Starting from 0 keeps the result from going below 0, so series with no points or only
        // negative values give 0.
        this.maxValue = 0;
        for (ChartSeries series : getSeries()) {
            for (int i = 0; i < series.getPointCount(); ++i) {
                AxisTick point = series.getValues().getPoint(i);
                if (!AxisTick.isEmpty(point)) {
                    this.maxValue = Math.max(this.maxValue, (float) point.getValue());
                }
            }
        }
    }

    final float getMaxValue() {
        if (Float.isNaN(this.maxValue)) {
            computeMaxValue();
        }
        return this.maxValue;
    }
}
