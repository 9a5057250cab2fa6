package com.belvovio.parser.internal.drawing5;

/**
 * Stand-in for the presentation engine's table cell. A cell covered by a merge reports the
 * indexes and spans of the cell that covers it. Offsets are in points from the table's top left.
 */
public interface ICell {
    ITextFrame getTextFrame();

    int getFirstRowIndex();

    int getFirstColumnIndex();

    int getRowSpan();

    int getColSpan();

    double getOffsetX();

    double getOffsetY();
}
