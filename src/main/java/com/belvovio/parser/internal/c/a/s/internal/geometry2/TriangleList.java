/*
 * Wraps a generic List of Triangle, forwarding count, capacity, indexed access, add, remove,
 * indexOf and clear to it.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;

public final class TriangleList {

    private List<Triangle> triangles;

    public TriangleList() {
        triangles = new List<Triangle>();
    }

    public final int getCount() {
        return triangles.size();
    }

    public final int getCapacity() {
        return triangles.getCapacity();
    }

    public final void setCapacity(int value) {
        triangles.setCapacity(value);
    }

    public final Triangle get(int index) {
        return triangles.get_Item(index);
    }

    public final void add(Triangle item) {
        triangles.addItem(item);
    }

    /**
     * Removes the given item rather than an entry at an index.
     */
    public final void remove(Triangle item) {
        triangles.removeItem(item);
    }

    public final int indexOf(Triangle item) {
        return triangles.indexOf(item);
    }

    public final void clear() {
        triangles.clear();
    }
}
