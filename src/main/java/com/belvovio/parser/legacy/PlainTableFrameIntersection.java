package com.belvovio.parser.legacy;

/**
 * Intersection symbol of plain text table frame.
 */
public final class PlainTableFrameIntersection {

    public static final PlainTableFrameIntersection SIMPLE = new PlainTableFrameIntersection('+', '+', '+', '+', '+');
    public static final PlainTableFrameIntersection ASCII = new PlainTableFrameIntersection('├', '┬', '┤', '┴', '┼');
    private char left;
    private char top;
    private char right;
    private char bottom;
    private char cross;

    public PlainTableFrameIntersection(char left, char top, char right, char bottom, char cross) {
        this.setLeft(left);
        this.setTop(top);
        this.setRight(right);
        this.setBottom(bottom);
        this.setCross(cross);
    }

    /**
     * Get left side intersection character.
     */
    public char getLeft() {
        return left;
    }

    private void setLeft(char value) {
        left = value;
    }

    /**
     * Get top side intersection character.
     */
    public char getTop() {
        return top;
    }

    private void setTop(char value) {
        top = value;
    }

    /**
     * Get right side intersection character.
     */
    public char getRight() {
        return right;
    }

    private void setRight(char value) {
        right = value;
    }

    /**
     * Get bottom side intersection character.
     */
    public char getBottom() {
        return bottom;
    }

    private void setBottom(char value) {
        bottom = value;
    }

    /**
     * Get internal cross character.
     */
    public char getCross() {
        return cross;
    }

    private void setCross(char value) {
        cross = value;
    }

    /**
     * Returns the intersection character for the given line directions, or zero if no intersection fits.
     */
    public char checkIntersection(boolean left, boolean top, boolean right, boolean bottom) {
        char[] result = new char[]{((char) 0)};

        if (checkCross(left, top, right, bottom, result)
                || checkLeft(left, top, right, bottom, result)
                || checkRight(left, top, right, bottom, result)
                || checkTop(left, top, right, bottom, result)
                || checkBottom(left, top, right, bottom, result)) {
            return result[0];
        }
        return '\u0000';
    }

    private boolean checkCross(boolean left, boolean top, boolean right, boolean bottom, char[] result) {
        result[0] = (left && right) && (top && bottom) ? getCross() : '\u0000';
        return result[0] != '\u0000';
    }

    private boolean checkLeft(boolean left, boolean top, boolean right, boolean bottom, char[] result) {
        result[0] = (!left) && (top && right && bottom) ? getLeft() : '\u0000';
        return result[0] != '\u0000';
    }

    private boolean checkTop(boolean left, boolean top, boolean right, boolean bottom, char[] result) {
        result[0] = (!top) && (left && right && bottom) ? getTop() : '\u0000';
        return result[0] != '\u0000';
    }

    private boolean checkRight(boolean left, boolean top, boolean right, boolean bottom, char[] result) {
        result[0] = (!right) && (left && top && bottom) ? getRight() : '\u0000';
        return result[0] != '\u0000';
    }

    private boolean checkBottom(boolean left, boolean top, boolean right, boolean bottom, char[] result) {
        result[0] = (!bottom) && (left && top && right) ? getBottom() : '\u0000';
        return result[0] != '\u0000';
    }
}
