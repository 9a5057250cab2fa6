/*
 * A Shape2 giving four int edges, an index, and an AbstractMetafileItem source such as a Blob or
 * BufferSource.
 */
package com.belvovio.parser.internal.document.model;

public final class Rectangle2 extends Shape2 {
    /**
     * source may be any AbstractMetafileItem, so callers that need its buffer must check the
     * concrete type first.
     */
    private AbstractMetafileItem source;
    /**
     * The edges are independent. Nothing orders left against right or top against bottom, so right
     * minus left can come out negative.
     */
    private int left;
    private int top;
    private int right;
    private int bottom;
    private int index;

    public final AbstractMetafileItem getSource() {
        return this.source;
    }

    public final void setSource(AbstractMetafileItem value) {
        this.source = value;
    }

    public final int getLeft() {
        return this.left;
    }

    public final void setLeft(int value) {
        this.left = value;
    }

    public final int getTop() {
        return this.top;
    }

    public final void setTop(int value) {
        this.top = value;
    }

    public final int getRight() {
        return this.right;
    }

    public final void setRight(int value) {
        this.right = value;
    }

    public final int getBottom() {
        return this.bottom;
    }

    public final void setBottom(int value) {
        this.bottom = value;
    }

    public final int getIndex() {
        return this.index;
    }

    public final void setIndex(int value) {
        this.index = value;
    }
}
