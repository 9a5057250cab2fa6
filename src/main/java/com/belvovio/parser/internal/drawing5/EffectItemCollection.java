/*
 * Keeps one AxisRange entry for each combination of axis object and index, found by a linear scan
 * and created on first request. The new entry is seeded from the axis's minimum and current values
 * for that index.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

class EffectItemCollection implements IGenericEnumerable<AxisRange> {
    private List<AxisRange> items = new List<AxisRange>();

    // returns the entry for the axis and index, adding a new one when none exists yet
    public final AxisRange findOrCreate( LayoutNode4 axis, int subAxisIX ) {
        Iterator iterator = items.iterator();
        try {
            while ( iterator.hasNext() ) {
                AxisRange item = (AxisRange) iterator.next();
                // The axis is matched by reference, not by equals, and the index is compared
                // against the entry's kind.
                if ( item.getAxis() == axis && ( item.getKind() == subAxisIX ) ) {
                    return item;
                }
            }
        } finally {
            // Runs whether the scan returns a match or finishes, and disposes the iterator when it
            // supports disposal.
            if ( ObjectCasts.isIteratorInstanceOf( iterator, IDisposable.class ) ) {
                ( (IDisposable) iterator ).dispose();
            }
        }

        // A new entry starts from the axis's minimum and current value for that index.
        AxisRange item = new AxisRange( axis, subAxisIX, axis.getMinimumValue( subAxisIX ), axis.getCurrentValue( subAxisIX ) );
        // The entry is stored so that a later call with the same axis and index returns this
        // object.
        items.addItem( item );
        return item;
    }


    @Override
    public final IGenericEnumerator<AxisRange> iterator() {
        return items.iterator();
    }
}
