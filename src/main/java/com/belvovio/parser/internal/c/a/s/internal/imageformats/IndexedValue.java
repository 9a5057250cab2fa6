/*
 * Holds an int index paired with a Dimensions value.
 */
package com.belvovio.parser.internal.c.a.s.internal.imageformats;

class IndexedValue {
    int index;
    Dimensions value;

    public IndexedValue(int i, Dimensions val) {
        index = i;
        value = val;
    }
}
