/*
 * Holds the five junction characters of a grid style, four tees and a cross, and picks one from
 * the sides of a grid point that are connected. getJunctionChar tries the cross first and then
 * each tee. Each matcher writes its candidate into a shared one-slot array, and the first non-zero
 * candidate is returned; if none matches, the result is char 0. The set cannot change after
 * construction because every setter is private.
 */
package com.belvovio.parser;

final class JunctionCharSet {
    /**
     * All five junctions are '+', so ASCII output draws every junction the same.
     */
    public static final JunctionCharSet ASCII_JUNCTIONS = new JunctionCharSet(
            '+', '+', '+', '+', '+');

    public static final JunctionCharSet BOX_JUNCTIONS = new JunctionCharSet(
            '\u251C', '\u252C', '\u2524', '\u2534', '\u253C');

    public JunctionCharSet(char teeLeft, char teeTop, char teeRight,
                           char teeBottom, char cross) {
        this.setTeeLeft(teeLeft);
        this.setTeeTop(teeTop);
        this.setTeeRight(teeRight);
        this.setTeeBottom(teeBottom);
        this.setCross(cross);
    }

    private char teeLeft;

    public final char getTeeLeft() {
        return teeLeft;
    }

    private void setTeeLeft(char value) {
        teeLeft = value;
    }

    private char teeTop;

    public final char getTeeTop() {
        return teeTop;
    }

    private void setTeeTop(char value) {
        teeTop = value;
    }

    private char teeRight;

    public final char getTeeRight() {
        return teeRight;
    }

    private void setTeeRight(char value) {
        teeRight = value;
    }

    private char teeBottom;

    public final char getTeeBottom() {
        return teeBottom;
    }

    private void setTeeBottom(char value) {
        teeBottom = value;
    }

    private char cross;

    public final char getCross() {
        return cross;
    }

    private void setCross(char value) {
        cross = value;
    }

    /**
     * Takes sides in left, top, right, bottom order. Example: top, right and bottom set with left
     * clear gives getTeeLeft(), so each tee is named after its missing side, and all four sides
     * set gives getCross(). Two or fewer sides give 0. BorderCharSet and LineCharSet match the
     * two-side patterns, and none of the three sets matches a single side.
     */
    public final char getJunctionChar(boolean left, boolean top,
                                      boolean right, boolean bottom) {
        char[] result = {0};
        return (matchCross(left, top, right, bottom, result)
                || matchTeeLeft(left, top, right, bottom, result)
                || matchTeeRight(left, top, right, bottom, result)
                || matchTeeTop(left, top, right, bottom, result)
                || matchTeeBottom(left, top, right, bottom, result)) ? result[0]
                : ((char) 0);
    }

    /**
     * Each tee needs exactly one side clear, so no tee overlaps the cross or another tee, and the
     * order of the checks does not change the result.
     */
    private boolean matchCross(boolean left, boolean top, boolean right,
                               boolean bottom, char[] result) {
        result[0] = (left && right) && (top && bottom) ? this.getCross()
                : ((char) 0);
        return result[0] != 0;
    }

    private boolean matchTeeLeft(boolean left, boolean top, boolean right,
                                 boolean bottom, char[] result) {
        result[0] = (!left) && (top && right && bottom) ? this.getTeeLeft()
                : ((char) 0);
        return result[0] != 0;
    }

    private boolean matchTeeTop(boolean left, boolean top, boolean right,
                                boolean bottom, char[] result) {
        result[0] = (!top) && (left && right && bottom) ? this.getTeeTop()
                : ((char) 0);
        return result[0] != 0;
    }

    private boolean matchTeeRight(boolean left, boolean top, boolean right,
                                  boolean bottom, char[] result) {
        result[0] = (!right) && (left && top && bottom) ? this.getTeeRight()
                : ((char) 0);
        return result[0] != 0;
    }

    private boolean matchTeeBottom(boolean left, boolean top, boolean right,
                                   boolean bottom, char[] result) {
        result[0] = (!bottom) && (left && top && right) ? this.getTeeBottom()
                : ((char) 0);
        return result[0] != 0;
    }
}
