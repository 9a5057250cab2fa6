package com.belvovio.parser.legacy;

/**
 * Corner symbol of plain text table frame.
 */
public final class PlainTableFrameAngle {

    public static final PlainTableFrameAngle SIMPLE = new PlainTableFrameAngle('+', '+', '+', '+');
    public static final PlainTableFrameAngle ASCII = new PlainTableFrameAngle('┌', '┐', '└', '┘');
    private char topLeft;
    private char topRight;
    private char bottomLeft;
    private char bottomRight;

    public PlainTableFrameAngle(char topLeft, char topRight, char bottomLeft, char bottomRight) {
        this.setTopLeft(topLeft);
        this.setTopRight(topRight);
        this.setBottomLeft(bottomLeft);
        this.setBottomRight(bottomRight);
    }

    /**
     * Get top left angle character.
     */
    public char getTopLeft() {
        return topLeft;
    }

    private void setTopLeft(char value) {
        topLeft = value;
    }

    /**
     * Get top right angle character.
     */
    public char getTopRight() {
        return topRight;
    }

    private void setTopRight(char value) {
        topRight = value;
    }

    /**
     * Get bottom left angle character.
     */
    public char getBottomLeft() {
        return bottomLeft;
    }

    private void setBottomLeft(char value) {
        bottomLeft = value;
    }

    /**
     * Get bottom right angle character.
     */
    public char getBottomRight() {
        return bottomRight;
    }

    private void setBottomRight(char value) {
        bottomRight = value;
    }

    /**
     * Returns the angle character for the given line directions, or zero if no angle fits.
     */
    public char checkAngle(boolean left, boolean top, boolean right, boolean bottom) {
        char[] result = new char[]{((char) 0)};
        if (checkTopLeft(left, top, right, bottom, result)
                || checkTopRight(left, top, right, bottom, result)
                || checkBottomLeft(left, top, right, bottom, result)
                || checkBottomRight(left, top, right, bottom, result)) {
            return result[0];
        }
        return '\u0000';
    }

    private boolean checkTopLeft(boolean left, boolean top, boolean right, boolean bottom, char[] result) {
        result[0] = (right && bottom) && (!left && !top) ? getTopLeft() : '\u0000';
        return result[0] != '\u0000';
    }

    private boolean checkTopRight(boolean left, boolean top, boolean right, boolean bottom, char[] result) {
        result[0] = (left && bottom) && (!top && !right) ? getTopRight() : '\u0000';
        return result[0] != '\u0000';
    }

    private boolean checkBottomLeft(boolean left, boolean top, boolean right, boolean bottom, char[] result) {
        result[0] = (top && right) && (!left && !bottom) ? getBottomLeft() : '\u0000';
        return result[0] != '\u0000';
    }

    private boolean checkBottomRight(boolean left, boolean top, boolean right, boolean bottom, char[] result) {
        result[0] = (!right && !bottom) && (left && top) ? getBottomRight() : '\u0000';
        return result[0] != '\u0000';
    }
}
