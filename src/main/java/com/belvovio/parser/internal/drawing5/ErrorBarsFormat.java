package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.InvalidOperationException;

/**
 * Class representing the error bars of a chart series.
 */
public class ErrorBarsFormat extends DomObject<ChartSeries> implements IErrorBarsFormat {
    private final ErrorBarsValueStore valueStore = new ErrorBarsValueStore();
    private int type = 0;
    /**
     * The default StandardError makes getValue return NaN and setValue throw until the value type
     * is changed.
     */
    private int valueType = ErrorBarValueType.StandardError;
    private boolean endCap = true;
    private float value;
    private Format format = new Format(this);
    private boolean visible;

    ErrorBarsFormat(ChartSeries parentImmediate) {
        super(parentImmediate);
    }

    /**
     *  Gets the type of error bars.
     */
    @Override
    public final int getType() {
        return type;
    }

    /**
     *  Sets the type of error bars.
     */
    @Override
    public final void setType(int value) {
        type = value;
    }

    /**
     *  Gets and sets the type of value to calculate error amount.
     *  The default value is StandardError.
     */
    @Override
    public final int getValueType() {
        return valueType;
    }

    @Override
    public final void setValueType(int value) {
        valueType = value;
    }

    /**
     *  Gets and sets whether the error bar has an end cap. True if cap is
     *  displayed; otherwise false.
     *  The default value is true
     */
    @Override
    public final boolean hasEndCap() {
        return endCap;
    }

    @Override
    public final void setEndCap(boolean value) {
        endCap = value;
    }

    /**
     *  Gets and sets the value of error bars in series.
     */
    @Override
    public final float getValue() {
        // Custom and StandardError have no single numeric amount, so NaN is returned even if a
        // value was stored earlier.
        return getValueType() == ErrorBarValueType.Custom || getValueType() == ErrorBarValueType.StandardError
                ? Float.NaN : value;
    }

    @Override
    public final void setValue(float value) {
        // The check uses the current value type, so set the value type before the value.
        if (getValueType() == ErrorBarValueType.Custom || getValueType() == ErrorBarValueType.StandardError) {
            throw new InvalidOperationException(
                "Value of ValueType property must be Fixed, Percentage or StandardDeviation");
        }

        this.value = value;
    }

    /**
     *  Gets the series format of the error bar.
     */
    @Override
    public final IFormat getFormat() {
        return format;
    }

    @Override
    public final void setFormat(IFormat value) {
        // The cast throws ClassCastException for any IFormat that is not a Format.
        format = (Format) value;
    }

    /**
     * Gets the parent chart.
     */
    @Override
    public final IChart getChart() {
        return parent.getChart();
    }

    /**
     * Gets the value indicating whether the error bars are visible.
     */
    @Override
    public final boolean isVisible() {
        return visible;
    }

    @Override
    public final void setVisible(boolean value) {
        visible = value;
    }

    @Override
    public final IBaseSlide getSlide() {
        // Null when the series parent is absent.
        return parent != null ? ((ISlideComponent) parent).getSlide() : null;
    }

    @Override
    public final IPresentation getPresentation() {
        return parent != null ? ((IPresentationComponent) parent).getPresentation() : null;
    }
    
    final ErrorBarsValueStore getValueStore() {
        return valueStore;
    }
}
