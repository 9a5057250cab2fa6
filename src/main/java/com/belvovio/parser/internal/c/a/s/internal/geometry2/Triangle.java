/*
 * Stores a triangle as three vertices in a fixed winding and three edges in a matching order: edge
 * 0 joins vertices 0 and 1, edge 1 joins 1 and 2, and edge 2 joins 2 and 0. The constructor links
 * the triangle into each vertex's bounds list and each edge's triangle slots. The lookups rely on
 * this layout, in which the edge in slot i is opposite the vertex in slot (i + 2) % 3.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry2;

public final class Triangle {
    private Vertex[] vertices = new Vertex[3];
    private Edge[] edges;

    public final Vertex[] getVertices() {
        return this.vertices;
    }

    public final Edge[] getEdges() {
        return this.edges;
    }

    private TriangleOwner owner;
    private int marker;

    public final int getMarker() {
        return this.marker;
    }

    public final void setMarker(int value) {
        this.marker = value;
    }

    public Triangle(Vertex vertex, Vertex vertex2, Vertex vertex3, Edge edge, Edge edge2, Edge edge3) {
        // Keeps the given order when the orientation determinant is negative and otherwise swaps
        // the last two, so the stored order has a determinant of zero or less; for (0,0), (1,0),
        // (0,1) the value is 1, so they are stored as (0,0), (0,1), (1,0).
        if (((vertex.getX() - vertex3.getX()) * (vertex2.getY() - vertex3.getY())) - ((vertex2.getX() - vertex3.getX()) * (vertex.getY() - vertex3.getY())) < 0.0d) {
            getVertices()[0] = vertex;
            getVertices()[1] = vertex2;
            getVertices()[2] = vertex3;
        } else {
            getVertices()[0] = vertex;
            getVertices()[1] = vertex3;
            getVertices()[2] = vertex2;
        }
        for (int i = 0; i < 3; i++) {
            getVertices()[i].getBounds().add(this);
        }
        this.edges = new Edge[3];
        getEdges()[0] = edge;
        getEdges()[1] = edge2;
        getEdges()[2] = edge3;
        // The triangle takes each edge's first empty triangle slot, and an edge whose two slots
        // are both filled is left unchanged.
        for (int i2 = 0; i2 < 3; i2++) {
            if (getEdges()[i2].getTriangles()[0] == null) {
                getEdges()[i2].getTriangles()[0] = this;
            } else if (getEdges()[i2].getTriangles()[1] == null) {
                getEdges()[i2].getTriangles()[1] = this;
            }
        }
        // Reorder edges so that edge 0 joins vertices 0 and 1, and edge 1 joins vertices 1 and 2
        for (int i3 = 1; i3 < 3; i3++) {
            if (!((getVertices()[0] == getEdges()[0].getVertices()[0] && getVertices()[1] == getEdges()[0].getVertices()[1]) || (getVertices()[0] == getEdges()[0].getVertices()[1] && getVertices()[1] == getEdges()[0].getVertices()[0]))) {
                edge = getEdges()[0];
                getEdges()[0] = getEdges()[i3];
                getEdges()[i3] = edge;
            }
        }
        if (!((getVertices()[1] == getEdges()[1].getVertices()[0] && getVertices()[2] == getEdges()[1].getVertices()[1]) || (getVertices()[1] == getEdges()[1].getVertices()[1] && getVertices()[2] == getEdges()[1].getVertices()[0]))) {
            edge = getEdges()[1];
            getEdges()[1] = getEdges()[2];
            getEdges()[2] = edge;
        }
        this.owner = null;
        // A marker of -1 is the starting value.
        setMarker(-1);
    }

    /**
     * Returns the edge joining the two given vertices, in either order, by finding the vertex that
     * is neither of them and taking the edge opposite it; gives null when the pair is not two
     * corners of this triangle.
     */
    public final Edge findEdge(Vertex vertex, Vertex vertex2) {
        if (getVertices()[0] != vertex && getVertices()[0] != vertex2) {
            if ((getVertices()[1] == vertex && getVertices()[2] == vertex2) || (getVertices()[2] == vertex && getVertices()[1] == vertex2)) {
                return getEdges()[1];
            }
        } else if (getVertices()[1] != vertex && getVertices()[1] != vertex2) {
            if ((getVertices()[0] == vertex && getVertices()[2] == vertex2) || (getVertices()[2] == vertex && getVertices()[0] == vertex2)) {
                return getEdges()[2];
            }
        } else if (getVertices()[2] != vertex && getVertices()[2] != vertex2) {
            if ((getVertices()[1] == vertex && getVertices()[0] == vertex2) || (getVertices()[0] == vertex && getVertices()[1] == vertex2)) {
                return getEdges()[0];
            }
        }
        return null;
    }

    /**
     * Edge (i + 1) % 3 joins the two vertices other than the item; for a vertex not in the
     * triangle i reaches 3, and edges[1] comes back.
     */
    public final Edge getEdgeOpposite(Vertex item) {
        int i = 0;
        while (i < 3 && getVertices()[i] != item) {
            i++;
        }
        return getEdges()[(i + 1) % 3];
    }

    public final Vertex vertexOpposite(int edgeIndex) {
        return getVertices()[(edgeIndex + 2) % 3];
    }

    /**
     * Returns the corner that is not on the edge; an edge not in the triangle yields vertex 2.
     */
    public final Vertex vertexOppositeEdge(Edge item) {
        int i = 0;
        while (i < 3 && getEdges()[i] != item) {
            i++;
        }
        return getVertices()[(i + 2) % 3];
    }

    /**
     * Returns the slot of the vertex opposite the edge, not the edge's own slot: an edge in slot 0
     * gives 2, slot 1 gives 0 and slot 2 gives 1, and an edge not found also gives 2.
     */
    public final int indexOfEdge(Edge item) {
        int i = 0;
        while (i < 3 && getEdges()[i] != item) {
            i++;
        }
        return (i + 2) % 3;
    }

    /**
     * Next edge in slot order, wrapping from 2 to 0.
     */
    public final Edge nextEdge(Edge item) {
        int i = 0;
        while (i < 3 && getEdges()[i] != item) {
            i++;
        }
        return getEdges()[(i + 1) % 3];
    }
}
