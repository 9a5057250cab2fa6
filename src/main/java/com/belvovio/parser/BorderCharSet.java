/*
 * Holds the four corner characters of a box style and picks one from the sides of a grid point
 * that are connected. getCornerChar asks each corner matcher in turn. Each matcher writes its
 * candidate into a shared one-slot array and reports whether that candidate is non-zero, so the
 * first match is returned and no match yields char 0. The characters cannot change after
 * construction because every setter is private.
 */
package com.belvovio.parser;

final class BorderCharSet 
{
    /**
     * Every corner is '+', so ASCII output draws all four corners the same.
     */
    public static final BorderCharSet ASCII_STYLE = new BorderCharSet(
            '+', '+', '+', '+');

    public static final BorderCharSet SINGLE_LINE_STYLE = new BorderCharSet(
            '\u250C', '\u2510',
            '\u2514', '\u2518');

    public BorderCharSet(char topLeft, char topRight, char bottomLeft, char bottomRight)
    {
        this.setTopLeft(topLeft);
        this.setTopRight(topRight);
        this.setBottomLeft(bottomLeft);
        this.setBottomRight(bottomRight);
    }

    private char topLeft;

    public final char getTopLeft() {
        return topLeft;
    }

    private void setTopLeft(char value) {
        topLeft = value;
    }

    private char topRight;

    public final char getTopRight() {
        return topRight;
    }

    private void setTopRight(char value) {
        topRight = value;
    }

    private char bottomLeft;

    public final char getBottomLeft() {
        return bottomLeft;
    }

    private void setBottomLeft(char value) {
        bottomLeft = value;
    }

    private char bottomRight;

    public final char getBottomRight() {
        return bottomRight;
    }

    private void setBottomRight(char value) {
        bottomRight = value;
    }

    /**
     * Takes sides in left, top, right, bottom order and matches only when exactly two sides that
     * meet at a corner are set. Example: right and bottom set with left and top clear gives
     * getTopLeft(). All four sides, a single side or two opposite sides give 0.
     */
    public final char getCornerChar(boolean left, boolean top, boolean right, boolean bottom)
    {
        // The matchers write into this slot, and it holds 0 when none of them matched.
        char [] result = {0};
        return matchTopLeft(left, top, right, bottom, result) || matchTopRight(left, top, right, bottom, result) || matchBottomLeft(left, top, right, bottom, result) || matchBottomRight(left, top, right, bottom, result) ? result[0] : ((char)0);
    }

    private boolean matchTopLeft(boolean left, boolean top, boolean right, boolean bottom, char [] result) {
        result[0] = (right && bottom) && (!(left || top)) ? this.getTopLeft() : ((char)0);
        return result[0] != 0;
    }

    private boolean matchTopRight(boolean left, boolean top, boolean right, boolean bottom, char [] result) {
        result[0] = (left && bottom) && (!(top || right)) ? this.getTopRight() : ((char)0);
        return result[0] != 0;
    }

    private boolean matchBottomLeft(boolean left, boolean top, boolean right, boolean bottom, char [] result) {
        result[0] = (top && right) && (!(left || bottom)) ? this.getBottomLeft() : ((char)0);
        return result[0] != 0;
    }

    private boolean matchBottomRight(boolean left, boolean top, boolean right, boolean bottom, char [] result) {
        result[0] = (!(right || bottom)) && (left && top) ? this.getBottomRight() : ((char)0);
        return result[0] != 0;
    }

}
