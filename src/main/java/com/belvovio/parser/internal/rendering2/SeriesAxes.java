/*
 * Exposes series settings stored under fixed keys in the property store, and resolves the series
 * axes from the chart space. The primary axis lookup uses both the axis index and the category
 * index, while the secondary lookup uses only the axis index. Each getter casts and unboxes the
 * stored object, so a missing entry throws NullPointerException and a wrongly typed entry throws
 * ClassCastException.
 */
package com.belvovio.parser.internal.rendering2;

/**
 * Represents a series axes.
 */
class SeriesAxes extends ChartContext2 implements AxisProvider {
    @Override
    int getSeriesTypeCode() {
        return 2;
    }

    private int getCategoryIndex() {
        return (Integer) getPropertyStore().getProperty(0);
    }

    private int getAxisIndex() {
        return (Integer) getPropertyStore().getProperty(1);
    }

    @Override
    public final ChartAxis getPrimaryAxis() {
        return getChartSpace().findPrimaryAxis(getAxisIndex(), getCategoryIndex());
    }

    @Override
    public final ChartAxis getSecondaryAxis() {
        return getChartSpace().findSecondaryAxis(getAxisIndex());
    }

    final boolean isVaryColors() {
        return (Boolean) getPropertyStore().getProperty(5);
    }

    final boolean isShowLabels() {
        return (Boolean) getPropertyStore().getProperty(7);
    }

    final boolean isShowLeaderLines() {
        return (Boolean) getPropertyStore().getProperty(24);
    }

    final boolean getSmooth() {
        return (Boolean) getPropertyStore().getProperty(25);
    }

    final ChartMarkerWriter getMarkerFormat() {
        return (ChartMarkerWriter) getPropertyStore().getProperty(26);
    }
}
