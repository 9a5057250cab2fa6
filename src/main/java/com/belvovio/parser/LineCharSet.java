/*
 * Holds the vertical and horizontal line characters of a grid style and picks one for a grid point
 * from its connected sides. It uses the same shared-slot, first-match scheme as the corner and
 * junction sets.
 */
package com.belvovio.parser;

final class LineCharSet {
    public static final LineCharSet ASCII_LINES = new LineCharSet('|', '-');

    public static final LineCharSet BOX_LINES = new LineCharSet('\u2502',
            '\u2500');

    public LineCharSet(char vertical, char horizontal) {
        this.setVertical(vertical);
        this.setHorizontal(horizontal);
    }

    private char vertical;

    public final char getVertical() {
        return vertical;
    }

    private void setVertical(char value) {
        vertical = value;
    }

    private char horizontal;

    public final char getHorizontal() {
        return horizontal;
    }

    private void setHorizontal(char value) {
        horizontal = value;
    }

    /**
     * Only two opposite sides match. Top and bottom alone give getVertical(), and left and right
     * alone give getHorizontal(). Any other pattern, including a single side or a corner, gives 0.
     */
    public final char getLineChar(boolean left, boolean top, boolean right,
                                  boolean bottom) {
        char[] result = {0};

        return matchVertical(left, top, right, bottom, result)
                || matchHorizontal(left, top, right, bottom, result) ? result[0]
                : ((char) 0);
    }

    private boolean matchVertical(boolean left, boolean top, boolean right,
                                  boolean bottom, char[] result) {
        result[0] = (top && bottom) && (!(left || right)) ? getVertical()
                : ((char) 0);
        return result[0] != 0;
    }

    private boolean matchHorizontal(boolean left, boolean top, boolean right,
                                    boolean bottom, char[] result) {
        result[0] = (left && right) && (!(top || bottom)) ? getHorizontal()
                : ((char) 0);
        return result[0] != 0;
    }
}
