/*
 * Holds a chart series marker: its symbol, size, a format created on demand, and a fill created
 * with the object. Changing the symbol notifies the owning series. Changing the size does not.
 */
package com.belvovio.parser.internal.drawing5;

public class Marker implements IMarker, ParentContainer
{
    private ParentContainer parentImmediate;
    private ChartSeries parentSeries;
    private MarkerFill fill = new MarkerFill();
    int size;
    /**
     * Starts at -1, the same number as MarkerStyleType.NotDefined.
     */
    int symbol = -1;
    Format format;

    @Override
    public final int getSymbol() {
        return symbol;
    }

    @Override
    public final void setSymbol(int value) {
        // Notifies the series only when the value actually changes, so setting the same symbol
        // twice triggers no notification. parentSeries must be non-null here.
        if (symbol != value) {
            symbol = value;
            parentSeries.notifyChanged();
        }
    }

    @Override
    public final IFormat getFormat() {
        if (format == null) {
            // Created on first access with this marker as its parent container, then reused.
            format = new Format(this);
        }
        return format;
    }

    @Override
    public final int getSize() {
        return size;
    }

    @Override
    public final void setSize(int value) {
        // Stores the value without notifying parentSeries, unlike setSymbol.
        size = value;
    }

    Marker(ParentContainer parentImmediate, ChartSeries parentSeries) {
        this.parentImmediate = parentImmediate;
        this.parentSeries = parentSeries;
    }

    final MarkerFill getFill() {
        return fill;
    }

    @Override
    public final ParentContainer getParent_Immediate() {
        return parentImmediate;
    }
}
