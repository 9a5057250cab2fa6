package com.belvovio.parser.internal.drawing5;

/**
 * Stand-in for the presentation engine's table.
 */
public interface ITable extends IShape {
    ItemList<IRow> getRows();
}
