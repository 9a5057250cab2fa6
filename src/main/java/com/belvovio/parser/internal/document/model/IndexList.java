/*
 * Adds an int indices array to FloatList; its length is not tied to the inherited values array.
 */
package com.belvovio.parser.internal.document.model;

public final class IndexList extends FloatList {
    private int[] indices;

    public final int[] getIndices() {
        return this.indices;
    }

    public final void setIndices(int[] value) {
        this.indices = value;
    }
}
