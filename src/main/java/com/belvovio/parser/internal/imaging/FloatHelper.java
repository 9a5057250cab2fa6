/*
 * Adds width and height, both zero until set, to the count and ratio inherited from ValueHolder.
 */
package com.belvovio.parser.internal.imaging;

class FloatHelper extends ValueHolder {
    private int width;
    private int height;

    public final int getWidth() {
        return this.width;
    }

    public final void setWidth(int value) {
        this.width = value;
    }

    public final int getHeight() {
        return this.height;
    }

    public final void setHeight(int value) {
        this.height = value;
    }
}
