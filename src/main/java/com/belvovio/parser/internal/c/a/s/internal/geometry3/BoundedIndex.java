package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.drawing5.IGenericCloneable;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;

/**
 * Holds an index in the range from 0 to 8.
 */
public class BoundedIndex implements IGenericCloneable {
    private final int index;

    public BoundedIndex(int index) {
        // Bounds are inclusive, so 0 and 8 are accepted; anything else throws and no instance is
        // created.
        if (0 <= index && 8 >= index) {
            this.index = index;
        } else {
            throw new ArgumentOutOfRangeException("value", "Value should be between 0 and 8.");
        }
    }

    public int getIndex() {
        return index;
    }

    /**
     * Creates a copy of the BoundedIndex.
     *
     * @return The BoundedIndex that is a copy of the BoundedIndex.
     */
    public BoundedIndex copy() {
        // The index is already in range, so the constructor check always passes here.
        return new BoundedIndex(index);
    }

    @Override
    public Object cloneT() {
        return copy();
    }
}
