package com.belvovio.parser.internal.c.a.p.internal.textlayout3;

import com.belvovio.parser.internal.c.a.p.internal.style.TextStyle;

/**
 * Represents text line.
 */
class TextLine {
    /**
     * Style of text line contents.
     */
    private TextStyle style;

    /**
     * Line text.
     */
    private StringBuilder text;
    /**
     * Line column.
     */
    private int column;
    /**
     * Line row.
     */
    private int row;

    /**
     * Holds the built text until the next append clears it, so that getText does not rebuild the
     * string each call.
     */
    private String cachedText;

    // cached line width
    private boolean measured = false;
    /**
     * The width is measured once, from the last content offset at the line column, and never
     * measured again. Later changes to the column or style do not update it.
     */
    private double width = -Double.MAX_VALUE;

    public TextLine() {
        this.style = new TextStyle();
        this.text = new StringBuilder();
        this.column = 0;
        this.row = 0;
    }

    /**
     * Appends the character to the line and resets memoized text.
     *
     * @param ch Character to append
     */
    void appendChar(char ch) {
        this.text.append(ch);
        this.cachedText = null;
    }

    /**
     * Appends the text to the line and resets memoized text.
     *
     * @param value Text to append
     */
    void appendText(String value) {
        this.text.append(value);
        this.cachedText = null;
    }

    /**
     * Gets the line's text.
     */
    String getText() {
        // The text is rebuilt only after an append has cleared the cache.
        if (this.cachedText == null) {
            this.cachedText = text.toString();
        }
        return this.cachedText;
    }

    /**
     * Style of text line contents.
     */
    TextStyle getStyle() {
        return this.style;
    }

    /**
     * Sets the style of text line contents.
     */
    void setStyle(TextStyle value) {
        this.style = value;
    }

    /**
     * Gets the line column.
     */
    int getColumn() {
        return this.column;
    }

    /**
     * Sets the line column.
     */
    void setColumn(int value) {
        this.column = value;
    }

    /**
     * Gets the line row.
     */
    int getRow() {
        return this.row;
    }

    /**
     * Sets the line row.
     */
    void setRow(int value) {
        this.row = value;
    }

    /**
     * Line width
     */
    public double getWidth() {
        if (!this.measured) {
            this.width = this.getStyle().getLastContent().getOffset(this.getColumn());
            this.measured = true;
        }
        return this.width;
    }
}
