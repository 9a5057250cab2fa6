/*
 * Holds four flags (visible, enabled, selected, locked) and a format extension for an element,
 * with plain accessors. reset returns it to the state of a freshly built object.
 */
package com.belvovio.parser.internal.drawing5;

class ElementState {
    private boolean visible;
    private boolean enabled;
    private boolean selected;
    private boolean locked;
    private com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionBase format;

    public boolean isLocked() {
        return this.locked;
    }

    public void setLocked(boolean value) {
        this.locked = value;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean value) {
        this.enabled = value;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setVisible(boolean value) {
        this.visible = value;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean value) {
        this.selected = value;
    }

    public com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionBase getFormat() {
        return this.format;
    }

    public void setFormat(com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionBase value) {
        this.format = value;
    }

    public void reset() {
        // The chained assignment clears all four flags at once, and format becomes null, so
        // getFormat returns null until a new format is set.
        this.visible = this.enabled = this.selected = this.locked = false;
        this.format = null;
    }
}
