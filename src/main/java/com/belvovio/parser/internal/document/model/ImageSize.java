/*
 * Holds three int dimensions, width, height and depth, each zero until set; the explicit
 * no-argument constructor adds no setup of its own.
 */
package com.belvovio.parser.internal.document.model;

public final class ImageSize extends Node2 {

    public ImageSize() {
    }

    private int width;

    public final int getWidth() {
        return this.width;
    }

    public final void setWidth(int value) {
        this.width = value;
    }

    private int height;

    public final int getHeight() {
        return this.height;
    }

    public final void setHeight(int value) {
        this.height = value;
    }

    private int depth;

    public final int getDepth() {
        return this.depth;
    }

    public final void setDepth(int value) {
        this.depth = value;
    }
}
