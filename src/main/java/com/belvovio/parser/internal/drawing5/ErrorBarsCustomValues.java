/*
 * Holds the custom amounts for one chart data point's X and Y error bars and turns them into plain
 * doubles. Each of the four getters checks the owning series' X or Y error-bar format. Only when
 * that format exists with value type Custom does a getter build a DoubleChartValue, seeded from
 * the collection's data-source-type object, and cache it; otherwise it returns null. The
 * package-private resolve methods then take a number from one of three sources in a fixed order: a
 * literal from the getter, a value stored on the parent point, or the getter's value with a zero
 * fallback.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

/// <summary>
/// Class containing settings of error bars of a chart data point.
/// </summary>
public class ErrorBarsCustomValues extends DomObject<ChartDataPoint> implements IErrorBarsCustomValues {
    /**
     * Each of these four is created by its matching getter on first use while the axis format is
     * Custom, and kept after that even if the value type later changes.
     */
    private DoubleChartValue xMinusValue;
    private DoubleChartValue xPlusValue;
    private DoubleChartValue yMinusValue;
    private DoubleChartValue yPlusValue;
    /**
     * Read from the parent at construction, so the parent point must already belong to a
     * collection; every getter reaches the series through it.
     */
    private final ChartDataPointCollection dataPointCollection;

    ErrorBarsCustomValues(ChartDataPoint parentImmediate) {
        super(parentImmediate);
        this.dataPointCollection = parentImmediate.getParentCollection();
    }

    /// <summary>
    /// Get the custom value of the XMinus error bar of this data point.
    /// </summary>
    @Override
    public final IDoubleChartValue getXMinus() {
        // Both conditions must hold: a missing X format, or any value type other than Custom,
        // yields null, so callers of this getter must handle null.
        if (dataPointCollection.getSeries().getErrorBarsXFormat() != null
                && dataPointCollection.getSeries().getErrorBarsXFormat().getValueType() == ErrorBarValueType.Custom) {
            if (xMinusValue == null) {
                // The cast assumes the collection returns a
                // DataSourceTypeForErrorBarsCustomValues; its XMinus state seeds a value that is
                // built once and then reused.
                DataSourceTypeForErrorBarsCustomValues dataSourceTypeForErrorBarsCustomValues = (DataSourceTypeForErrorBarsCustomValues) dataPointCollection.getDataSourceTypeForErrorBarsCustomValues();
                xMinusValue = new DoubleChartValue(this, dataSourceTypeForErrorBarsCustomValues.getXMinusState(), true);
            }
            return xMinusValue;
        }

        return null;
    }

    /// <summary>
    /// Get the custom value of the YMinus error bar of this data point.
    /// </summary>
    @Override
    public final IDoubleChartValue getYMinus() {
        // Y counterpart of getXMinus, gated by the series' Y error-bar format instead of the X
        // one.
        if (dataPointCollection.getSeries().getErrorBarsYFormat() != null
                && dataPointCollection.getSeries().getErrorBarsYFormat().getValueType() == ErrorBarValueType.Custom) {
            if (yMinusValue == null) {
                DataSourceTypeForErrorBarsCustomValues dataSourceTypeForErrorBarsCustomValues = (DataSourceTypeForErrorBarsCustomValues) dataPointCollection.getDataSourceTypeForErrorBarsCustomValues();
                yMinusValue = new DoubleChartValue(this, dataSourceTypeForErrorBarsCustomValues.getYMinusState(), true);
            }
            return yMinusValue;
        }

        return null;
    }

    /// <summary>
    /// Get the custom value of the XPlus error bar of this data point.
    /// </summary>
    @Override
    public final IDoubleChartValue getXPlus() {
        // Shares the X-format gate with getXMinus, so both X values appear or vanish together.
        if (dataPointCollection.getSeries().getErrorBarsXFormat() != null
                && dataPointCollection.getSeries().getErrorBarsXFormat().getValueType() == ErrorBarValueType.Custom) {
            if (xPlusValue == null) {
                DataSourceTypeForErrorBarsCustomValues dataSourceTypeForErrorBarsCustomValues = (DataSourceTypeForErrorBarsCustomValues) dataPointCollection.getDataSourceTypeForErrorBarsCustomValues();
                xPlusValue = new DoubleChartValue(this, dataSourceTypeForErrorBarsCustomValues.getXPlusState(), true);
            }
            return xPlusValue;
        }

        return null;
    }

    /// <summary>
    /// Get the custom value of the YPlus error bar of this data point.
    /// </summary>
    @Override
    public final IDoubleChartValue getYPlus() {
        // Shares the Y-format gate with getYMinus.
        if (dataPointCollection.getSeries().getErrorBarsYFormat() != null
                && dataPointCollection.getSeries().getErrorBarsYFormat().getValueType() == ErrorBarValueType.Custom) {
            if (yPlusValue == null) {
                DataSourceTypeForErrorBarsCustomValues dataSourceTypeForErrorBarsCustomValues = (DataSourceTypeForErrorBarsCustomValues) dataPointCollection.getDataSourceTypeForErrorBarsCustomValues();
                yPlusValue = new DoubleChartValue(this, dataSourceTypeForErrorBarsCustomValues.getYPlusState(), true);
            }
            return yPlusValue;
        }

        return null;
    }

    /**
     * Resolution order: if the collection's data source type for XMinus values equals 2 and the
     * getter gives a non-NaN literal, that literal is returned. Otherwise, when the chart data's
     * own data source type is not 2, the parent's text store supplies the number, with null read
     * as 0.0. Only when the chart data's type is 2 does it fall back to
     * DoubleChartValue.valueOrZero on the getter's result. Example: XMinus type 2 with literal 1.5
     * returns 1.5; literal NaN, chart type 1 and an empty store return 0.0.
     */
    final double resolveXMinus() {
        if (parent.getParentCollection().getDataSourceTypeForErrorBarsCustomValues().getDataSourceTypeForXMinusValues() == 2
                && getXMinus() != null && !com.belvovio.parser.internal.drawing5.ms.System.DoubleHelper.isNaN(getXMinus().getAsLiteralDouble())) {
            return getXMinus().getAsLiteralDouble();
        }

        // The cast assumes the chart's data object is a ChartData.
        if (((ChartData) parent.getParentCollection().getSeries().getChart().getChartData())
                .getDataSource().getDataSourceType() != 2) {
            return parent.getTextStore().getValue() == null ? 0.0
                    : ObjectCasts.requireNonNull(parent.getTextStore().getValue(), double.class).doubleValue();
        }

        return DoubleChartValue.valueOrZero(getXMinus());
    }

    /**
     * Same order as resolveXMinus, but it checks the XPlus data source type and reads the parent's
     * effect store in the middle step.
     */
    final double resolveXPlus() {
        if (parent.getParentCollection().getDataSourceTypeForErrorBarsCustomValues().getDataSourceTypeForXPlusValues() == 2
                && getXPlus() != null && !com.belvovio.parser.internal.drawing5.ms.System.DoubleHelper.isNaN(getXPlus().getAsLiteralDouble())) {
            return getXPlus().getAsLiteralDouble();
        }

        if (((ChartData) parent.getParentCollection().getSeries().getChart().getChartData())
            .getDataSource().getDataSourceType() != 2) {
            return parent.getEffectStore().getValue() == null ? 0.0
                    : ObjectCasts.requireNonNull(parent.getEffectStore().getValue(), double.class).doubleValue();
        }

        return DoubleChartValue.valueOrZero(getXPlus());
    }

    /**
     * Same order as resolveXMinus, using the YMinus data source type and the parent's scene3d
     * store.
     */
    final double resolveYMinus() {
        if (parent.getParentCollection().getDataSourceTypeForErrorBarsCustomValues().getDataSourceTypeForYMinusValues() == 2
                && getYMinus() != null && !com.belvovio.parser.internal.drawing5.ms.System.DoubleHelper.isNaN(getYMinus().getAsLiteralDouble())) {
            return getYMinus().getAsLiteralDouble();
        }

        if (((ChartData) parent.getParentCollection().getSeries().getChart().getChartData())
                .getDataSource().getDataSourceType() != 2) {
            return parent.getScene3dStore().getValue() == null ? 0.0
                    : ObjectCasts.requireNonNull(parent.getScene3dStore().getValue(), double.class).doubleValue();
        }

        return DoubleChartValue.valueOrZero(getYMinus());
    }

    /**
     * Same order as resolveXMinus, using the YPlus data source type and the parent's spacing
     * store.
     */
    final double resolveYPlus() {
        if (parent.getParentCollection().getDataSourceTypeForErrorBarsCustomValues().getDataSourceTypeForYPlusValues() == 2
                && getYPlus() != null && !com.belvovio.parser.internal.drawing5.ms.System.DoubleHelper.isNaN(getYPlus().getAsLiteralDouble())) {
            return getYPlus().getAsLiteralDouble();
        }

        if (((ChartData) parent.getParentCollection().getSeries().getChart().getChartData())
                .getDataSource().getDataSourceType() != 2) {
            return parent.getSpacingStore().getValue() == null ? 0.0
                    : ObjectCasts.requireNonNull(parent.getSpacingStore().getValue(), double.class).doubleValue();
        }

        return DoubleChartValue.valueOrZero(getYPlus());
    }
}
