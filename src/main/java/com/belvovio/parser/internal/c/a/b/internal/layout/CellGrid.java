/*
 * Grid of cells addressed by two indices, each cell yielding an IntPoint.
 */
package com.belvovio.parser.internal.c.a.b.internal.layout;

import com.belvovio.parser.internal.text.sst.IntPoint;

public interface CellGrid {
    int getFirstCount();

    int getSecondCount();

    IntPoint getCell(int first, int second);
}
