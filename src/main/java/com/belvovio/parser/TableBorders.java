/*
 * Chooses the characters that draw a plain-text table grid from the cells on either side of each
 * border. The constructor falls back to the ASCII corner, line and junction sets and the default
 * side flags for any null argument. Two positions that show the same merged cell, as isSameCell
 * decides, get no border between them. Whether a line is drawn depends on the isLeft side flag:
 * when set, only the cells' own border flags produce a line; when clear, any edge with a cell on
 * at least one side gets one.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.ObjectExtensions;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;

final class TableBorders {

    private final LineCharSet lineChars;
    private final SideFlags options;
    private final BorderCharSet corners;
    private final JunctionCharSet junctions;

    public TableBorders() {
        this(null, null, null, null);
    }

    public TableBorders(BorderCharSet corners,
                        LineCharSet lineChars,
                        JunctionCharSet junctions,
                        SideFlags options) {
        this.corners = corners != null ? corners : BorderCharSet.ASCII_STYLE;
        this.lineChars = lineChars != null ? lineChars : LineCharSet.ASCII_LINES;
        this.junctions = junctions != null ? junctions : JunctionCharSet.ASCII_JUNCTIONS;
        this.options = options != null ? options : SideFlags.DEFAULT_SIDES;
    }

    public final LineCharSet getLineChars() {
        return lineChars;
    }

    public final SideFlags getOptions() {
        return options;
    }

    /**
     * Cells match when they are the same reference or share row index, row span, column index and
     * column span; two nulls count as the same cell.
     */
    public static boolean isSameCell(TableCell a, TableCell b) {
        if (ObjectExtensions.referenceEquals(a, b)) return true;
        if (a == null || b == null) return false;
        boolean rows = a.getRowIndex() == b.getRowIndex() && a.getRowSpan() == b.getRowSpan();
        boolean columns = a.getColumnIndex() == b.getColumnIndex() && a.getColumnSpan() == b.getColumnSpan();
        return rows && columns;
    }

    public final char getSeparatorChar(TableCell a, TableCell b) {
        // 0 means no separator inside a merged cell; the table renderer writes it as a space.
        if (isSameCell(a, b)) return 0;
        return isVerticalLine(a, b) ? lineChars.getVertical() : ' ';
    }

    public final String getHorizontalRun(TableCell above, TableCell below, int width) {
        if (isSameCell(above, below)) return StringExtensions.Empty;
        return width > 0
                ? StringExtensions.newString(isHorizontalLine(above, below) ? lineChars.getHorizontal() : ' ', width)
                : StringExtensions.Empty;
    }

    public final char getJunctionChar(TableCell abovePrev, TableCell aboveCurr, TableCell prevCell, TableCell currCell) {
        // Each arm is drawn only where the two cells it separates differ and have a line between
        // them. Example: at the table's top-left corner only currCell exists, so at most the right
        // and down arms are set.
        boolean hasLeft = !isSameCell(abovePrev, prevCell) && isHorizontalLine(abovePrev, prevCell);
        boolean hasRight = !isSameCell(aboveCurr, currCell) && isHorizontalLine(aboveCurr, currCell);
        boolean hasUp = !isSameCell(abovePrev, aboveCurr) && isVerticalLine(abovePrev, aboveCurr);
        boolean hasDown = !isSameCell(prevCell, currCell) && isVerticalLine(prevCell, currCell);

        // Each set returns 0 when it has no character for the shape, so the lookup falls through
        // junctions, corners and lines to a space.
        char sep = junctions.getJunctionChar(hasLeft, hasUp, hasRight, hasDown);
        if (sep == 0) sep = corners.getCornerChar(hasLeft, hasUp, hasRight, hasDown);
        if (sep == 0) sep = lineChars.getLineChar(hasLeft, hasUp, hasRight, hasDown);
        if (sep == 0) sep = ' ';
        return sep;
    }

    private boolean isVerticalLine(TableCell a, TableCell b) {
        boolean hasA = a != null && a.getBorders().isRight();
        boolean hasB = b != null && b.getBorders().isLeft();
        boolean hasAnyNotNull = a != null || b != null;
        return getOptions().isLeft() ? hasA || hasB : hasAnyNotNull;
    }

    private boolean isHorizontalLine(TableCell a, TableCell b) {
        boolean hasA = a != null && a.getBorders().isBottom();
        boolean hasB = b != null && b.getBorders().isTop();
        boolean hasAnyNotNull = a != null || b != null;
        return getOptions().isLeft() ? hasA || hasB : hasAnyNotNull;
    }
}
