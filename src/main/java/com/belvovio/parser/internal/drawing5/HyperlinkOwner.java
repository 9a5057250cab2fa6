/*
 * Plain mutable holder for a text string, a float size and enabled, visible and locked flags, with
 * a getter and setter per field and no validation or logic linking the fields.
 */
package com.belvovio.parser.internal.drawing5;

class HyperlinkOwner {
    /**
     * Fields start at Java defaults: null text, zero size and all flags false.
     */
    private String text;
    private float size;
    private boolean enabled;
    private boolean visible;
    private boolean locked;

    public final String getText() {
        return text;
    }

    public final void setText(String value) {
        text = value;
    }

    public final float getSize() {
        return size;
    }

    public final void setSize(float value) {
        size = value;
    }

    public final boolean getEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean value) {
        enabled = value;
    }

    public final boolean getVisible() {
        return visible;
    }

    public final void setVisible(boolean value) {
        visible = value;
    }

    public final boolean getLocked() {
        return locked;
    }

    public final void setLocked(boolean value) {
        locked = value;
    }
}
