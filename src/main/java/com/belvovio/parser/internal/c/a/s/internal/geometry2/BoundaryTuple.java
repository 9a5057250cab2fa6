/*
 * Groups three vertices and three edges in one mutable record; the constructor stores each
 * argument unchanged in a public field that callers read and reassign directly.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry2;

/**
 * Holds three vertices together with three edges.
 */
final class BoundaryTuple {
    public Vertex vertex1;
    public Vertex vertex2;
    public Vertex vertex3;

    public Edge edge1;
    public Edge edge2;
    public Edge edge3;

    public BoundaryTuple(Vertex v1, Vertex v2, Vertex v3, Edge e1, Edge e2, Edge e3) {
        this.vertex1 = v1;
        this.vertex2 = v2;
        this.vertex3 = v3;

        this.edge1 = e1;
        this.edge2 = e2;
        this.edge3 = e3;
    }
}
