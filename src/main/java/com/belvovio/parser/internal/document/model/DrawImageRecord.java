/*
 * Holds the fields of an image drawing record: an integer position, source and destination sizes,
 * attributes of type ImageAttributes2 and float bounds. Most fields are plain stored values; the
 * bounds are the exception, owned by the record and overwritten in place rather than replaced.
 */
package com.belvovio.parser.internal.document.model;

import com.belvovio.parser.internal.mapi.internal.drawing.RectangleF2;

public final class DrawImageRecord extends Node2 {

    private int imageX;

    public final int getImageX() {
        return this.imageX;
    }

    public final void setImageX(int value) {
        this.imageX = value;
    }

    private int imageY;

    public final int getImageY() {
        return this.imageY;
    }

    public final void setImageY(int value) {
        this.imageY = value;
    }

    private ImageAttributes2 imageAttributes;

    public final ImageAttributes2 getImageAttributes() {
        return this.imageAttributes;
    }

    public final void setImageAttributes(ImageAttributes2 value) {
        this.imageAttributes = value;
    }

    /**
     * Created with the record so setImageBounds always has a target; getImageBounds returns this
     * same instance, so changes made through it affect the record.
     */
    private RectangleF2 imageBounds = new RectangleF2();

    public final RectangleF2 getImageBounds() {
        return this.imageBounds;
    }

    // Copies the given value into the stored image bounds.
    public final void setImageBounds(RectangleF2 value) {
        // A null argument throws NullPointerException; the field keeps its own instance and never
        // points at the argument.
        value.copyTo(this.imageBounds);
    }

    private int srcWidth;

    /**
     * srcWidth and srcHeight have setters only; nothing here reads them back.
     */
    public final void setSrcWidth(int value) {
        this.srcWidth = value;
    }

    private int srcHeight;

    public final void setSrcHeight(int value) {
        this.srcHeight = value;
    }

    private int destWidth;

    public final int getDestWidth() {
        return this.destWidth;
    }

    public final void setDestWidth(int value) {
        this.destWidth = value;
    }

    private int destHeight;

    public final int getDestHeight() {
        return this.destHeight;
    }

    public final void setDestHeight(int value) {
        this.destHeight = value;
    }
}
