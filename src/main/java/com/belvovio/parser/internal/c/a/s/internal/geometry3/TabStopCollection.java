package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.IGenericCloneable;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

import java.util.Iterator;

/**
 * Holds a collection of defined tab stop positions in the paragraph.
 */
public final class TabStopCollection implements IGenericCloneable {
    private final List<SizeValue> tabStops = new List<SizeValue>();

    /**
     * Adds a new tab stop to the end of the list of tab stops.
     * @param tabStop Tab stop position
     */
    public void addTabStop(SizeValue tabStop) {
        // The null check runs before the limit check, so null throws ArgumentNullException even on
        // a full collection.
        if (null == tabStop) {
            throw new ArgumentNullException("tabStop");
        }
        // The limit is 32 tab stops. The 33rd add throws TabStopException and leaves the list
        // unchanged.
        if (tabStops.size() == 32) {
            throw new TabStopException("Too many tab stops");
        }

        // Stores tabStop.copy(), not the argument.
        tabStops.addItem(tabStop.copy());
    }

    /**
     * Create a copy of the current instance.
     *
     * @return A new instance which is a copy of the current instance.
     */
    public TabStopCollection copy() {
        return new TabStopCollection(this);
    }

    private TabStopCollection(TabStopCollection anotherCollection) {
        Iterator iterator = anotherCollection.tabStops.iterator();
        try {
            while (iterator.hasNext()) {
                SizeValue sizeValue = (SizeValue) iterator.next();
                // Re-adding through addTabStop copies every entry again. The source never holds
                // more than 32, so the limit cannot trip here.
                addTabStop(sizeValue);
            }
        } finally {
            // This runs even if addTabStop throws. It disposes the iterator only when it
            // implements IDisposable.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    /**
     * Create a new object that is a copy of the current instance
     *
     * @return A new object that is a copy of this instance.
     */
    @Override
    public Object cloneT() {
        return copy();
    }
}
