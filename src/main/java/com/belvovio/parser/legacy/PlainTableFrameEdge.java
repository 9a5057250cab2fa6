package com.belvovio.parser.legacy;

/**
 * Edge symbol of plain text table frame.
 */
public final class PlainTableFrameEdge {

    public static final PlainTableFrameEdge SIMPLE = new PlainTableFrameEdge('|', '-');
    public static final PlainTableFrameEdge ASCII = new PlainTableFrameEdge('│', '─');
    private char vertical;
    private char horizontal;

    public PlainTableFrameEdge(char vertical, char horizontal) {
        this.setVertical(vertical);
        this.setHorizontal(horizontal);
    }

    /**
     * Get vertical edge character.
     */
    public char getVertical() {
        return vertical;
    }

    private void setVertical(char value) {
        vertical = value;
    }

    /**
     * Get horizontal edge character.
     */
    public char getHorizontal() {
        return horizontal;
    }

    private void setHorizontal(char value) {
        horizontal = value;
    }

    /**
     * Returns the edge character for the given line directions, or zero if no edge fits.
     */
    public char checkEdge(boolean left, boolean top, boolean right, boolean bottom) {
        char[] result = new char[]{((char) 0)};
        if (checkVerticalEdge(left, top, right, bottom, result)
                || (checkHorizontalEdge(left, top, right, bottom, result))) {
            return result[0];
        }
        return '\u0000';
    }

    private boolean checkVerticalEdge(boolean left, boolean top, boolean right, boolean bottom, char[] result) {
        result[0] = (top && bottom) && (!left && !right) ? getVertical() : '\u0000';
        return result[0] != '\u0000';
    }

    private boolean checkHorizontalEdge(boolean left, boolean top, boolean right, boolean bottom, char[] result) {
        result[0] = (left && right) && (!top && !bottom) ? getHorizontal() : '\u0000';
        return result[0] != '\u0000';
    }
}
