/*
 * Exposes a table's size, its value array, an optimized flag, and the code and length stored for
 * each index.
 */
package com.belvovio.parser.internal.c.a.e.internal.render;

public interface HuffmanTable {
    int getSize();

    int[] getValues();

    boolean isOptimized();

    int getCodeFor(int index);

    int getLengthOf(int index);
}
