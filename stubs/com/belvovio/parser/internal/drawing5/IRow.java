package com.belvovio.parser.internal.drawing5;

/**
 * Stand-in for the presentation engine's table row: the cells of one row, one a grid column.
 */
public interface IRow extends Iterable<ICell> {
    int size();

    ICell get_Item(int index);
}
