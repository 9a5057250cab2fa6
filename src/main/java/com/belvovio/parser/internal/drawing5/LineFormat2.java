/*
 * Holds a line's style code, fill, enabled flag, shape and length as plain mutable values, each
 * with a getter and a setter that stores its argument without any check.
 */
package com.belvovio.parser.internal.drawing5;

class LineFormat2 extends BaseEffect {
    public byte getLineStyle() {
        return lineStyle;
    }

    public void setLineStyle(byte value) {
        lineStyle = value;
    }

    public com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionBase getFill() {
        return fill;
    }

    public void setFill(com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionBase value) {
        fill = value;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean value) {
        enabled = value;
    }

    public IShape getShape() {
        return shape;
    }

    public void setShape(IShape value) {
        shape = value;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long value) {
        length = value;
    }

    /**
     * Until set, the style is 9 and the line is disabled, while fill and shape stay null and
     * length stays 0.
     */
    private byte lineStyle = 9;
    private com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionBase fill;
    private boolean enabled = false;
    private IShape shape;
    private long length;
}
