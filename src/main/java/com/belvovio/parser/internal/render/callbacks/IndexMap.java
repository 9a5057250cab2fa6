package com.belvovio.parser.internal.render.callbacks;

/**
 * Denotes some sequence of index values.
 */
public interface IndexMap {
    /**
     * Number of items in map.
     */
    int getLength();

    /**
     * Gets the array out of this index map.
     */
    int[] getValues();

    /**
     * Gets the value at requested index of the map.
     *
     * @param index The index value.
     */
    int getValueAt(int index);

    /**
     * Gets the target index for a value.
     *
     * @param value The value at source map.
     */
    int getIndexOf(int value);
}
