/*
 * Builds each cell from two integer lists: getCell pairs the entry of firstValues at index first
 * with the entry of secondValues at index second. Both lists must be assigned before use, and each
 * index must lie within its own list.
 */
package com.belvovio.parser.internal.c.a.b.internal.layout;

import com.belvovio.parser.internal.barcode.collections.IntList;
import com.belvovio.parser.internal.text.sst.IntPoint;

public class IndexPairGrid implements CellGrid {
    public IntList secondValues;
    public IntList firstValues;

    @Override
    public int getFirstCount() {
        return secondValues.size();
    }

    @Override
    public int getSecondCount() {
        return firstValues.size();
    }

    @Override
    public IntPoint getCell(int first, int second) {
        return new IntPoint((Integer) firstValues.get(first), (Integer) secondValues.get(second));
    }
}
