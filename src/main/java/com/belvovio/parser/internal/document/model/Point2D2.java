/*
 * Two float coordinates that can only be written. No getters exist, and the values are stored
 * unchecked.
 */
package com.belvovio.parser.internal.document.model;

public class Point2D2 extends AbstractRecordBase {
    private float x;
    private float y;

    public final void setX(float value) {
        this.x = value;
    }

    public final void setY(float value) {
        this.y = value;
    }
}
