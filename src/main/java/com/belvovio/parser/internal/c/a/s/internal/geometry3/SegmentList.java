package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;

/**
 * Ordered list of segment offsets that keeps null out of its items.
 */
public class SegmentList implements IGenericEnumerable<SegmentOffset> {

    private final List<SegmentOffset> items = new List<>();

    /**
     * Gets the total number of segments.
     *
     * @return The total number of segments in the collection.
     */
    public int count() {
        return this.items.size();
    }

    /**
     * Appends a new segment to the end of the collection.
     *
     * @param value The segment to append.
     */
    public void add(SegmentOffset value) {
        // Null is refused here, so get and the iterator never return null.
        if (null == value) {
            throw new ArgumentNullException("value");
        }
        this.items.addItem(value);
    }

    /**
     * Removes all segments from the collection.
     */
    public void clear() {
        this.items.clear();
    }

    /**
     * Gets a segment from the collection.
     *
     * @param index A index from which to take a segment.
     * @return A segment.
     */
    public SegmentOffset get(int index) {
        // No range check here; an out-of-range index fails in the underlying list.
        return this.items.get_Item(index);
    }

    @Override
    public IGenericEnumerator<SegmentOffset> iterator() {
        return this.items.iterator();
    }
}
