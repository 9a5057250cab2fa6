/*
 * Models one axis tick as an index plus a value-type code, with subclasses supplying the numeric
 * and string value and, optionally, span, visibility and emptiness. Ticks sort through compareTo,
 * first by value and then by index. A change of index is reported to an attached DataCacheSettings
 * listener through notifyChanged. copy produces a detached clone, and resizeTo either keeps the
 * tick or swaps in an EmptyTick.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.NodeUtils;

abstract class AxisTick implements Cloneable, Comparable
{
    private int valueType;
    private int index;

    private DataCacheSettings listener;

    protected AxisTick(int index, int valueType)
    {
        this.index = index;
        this.valueType = valueType;
    }

    private int compareByValue(AxisTick other)
    {
        // A null tick compares as the lowest value; equal values are ordered by index, descending.
        int n = NodeUtils.compareDoubles(this.getValue(), other == null ? -Double.MAX_VALUE : other.getValue());
        if (n != 0)
        {
            return n;
        }
        return NodeUtils.compareInts(other.index, this.index);
    }

    static boolean isNullOrNaN(AxisTick tick)
    {
        return tick == null || Double.isNaN(tick.getValue());
    }

    static boolean isNullOrPlainValue(AxisTick tick)
    {
        return tick == null || tick.valueType == 0;
    }

    AxisTick copy()
    {
        // copy without listener
        AxisTick tick = (AxisTick) this.memberwiseClone();
        // The clone would otherwise share the listener, so changing the copy's index would
        // invalidate the original's cache.
        tick.listener = null;
        return tick;
    }

    AxisTick resizeTo(int newSpan)
    {
        // Returns this only for a span from 0 up to and including the current span. Any other
        // span gives an EmptyTick with the same index and value.
        if (newSpan >= 0 && newSpan <= getSpan())
        {
            return this;
        }

        // With the default span of 1, resizeTo(0) and resizeTo(1) keep this tick, while
        // resizeTo(2) or resizeTo(-1) get a new EmptyTick.
        return new EmptyTick(this.index, this.getValue());
    }

    protected final void notifyChanged()
    {
        if (listener != null)
        {
            listener.invalidate();
        }
    }

    final int getIndex()
    {
        return index;
    }

    final void setIndex(int value)
    {
        // Setting the same index returns early, so the listener is not invalidated for a change
        // that did nothing.
        if (index == value)
        {
            return;
        }

        this.index = value;
        notifyChanged();
    }

    final int getValueType()
    {
        return valueType;
    }

    int getSpan()
    {
        return 1;
    }

    abstract double getValue();

    boolean isVisible()
    {
        return true;
    }

    abstract String getStringValue();

    boolean isEmpty()
    {
        return false;
    }

    final void setListener(DataCacheSettings listeners)
    {
        listener = listeners;
    }

    private Object memberwiseClone()
    {
        try
        {
            return this.clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int compareTo(Object theOther)
    {
        // Any argument that is not an AxisTick makes this cast throw ClassCastException.
        final AxisTick other = (AxisTick) theOther;
        return compareByValue(other);
    }
}
