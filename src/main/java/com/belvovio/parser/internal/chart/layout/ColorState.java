/*
 * Holds a color, a font name, alternative text and a border, together with a modified flag that
 * callers set separately from the values themselves.
 */
package com.belvovio.parser.internal.chart.layout;

class ColorState {

    Color color;
    String fontName;
    String altText;
    BorderInfo border;

    private boolean modified;

    ColorState() {

        super();

        modified = false;
        color = Color.getEmpty();

        fontName = null;
        altText = null;
        border = new BorderInfo();
    }

    Color getColor() {
        return color;
    }

    /**
     * Assigning a color clears the modified flag, so any flag set earlier is lost.
     */
    void setColor(Color value) {
        color = value;
        modified = false;
    }

    boolean isModified() {
        return modified;
    }

    void setModified(boolean value) {
        modified = value;
    }

    /**
     * Copies every field except border, which stays this instance's own object.
     */
    void copyFrom(ColorState other) {
        fontName = other.fontName;

        modified = other.modified;
        color = other.color;
        altText = other.altText;
    }

}
