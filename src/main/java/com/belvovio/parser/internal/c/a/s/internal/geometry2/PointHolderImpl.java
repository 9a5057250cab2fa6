/*
 * Node holder whose node field is set to the given Vertex.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry2;

class PointHolderImpl extends NodeHolder {
    public PointHolderImpl(Vertex vertex) {
        this.node = vertex;
    }
}
