/*
 * Int width and height, both write-only; the same shape as Extent but a separate type.
 */
package com.belvovio.parser.internal.document.model;

public class Size2D extends AbstractRecordBase {
    private int width;
    private int height;

    public final void setWidth(int value) {
        this.width = value;
    }

    public final void setHeight(int value) {
        this.height = value;
    }
}
