/*
 * Searches a triangulation. findAdjacentEdge finds, in an EdgeList, another Edge object with the
 * same two endpoints in either direction. findContainingTriangle walks from a start triangle
 * across edges until InCircleTest.contains accepts the point.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry2;

/// Utility class for searching triangles.
final class TriangleSearch {

    /// Finds the adjacent edge to a specified edge.
    public static Edge findAdjacentEdge(Edge edge, EdgeList edges) {
        // edges must be sorted so binarySearch works and edges of nearly equal squared length sit
        // next to each other. The scans below stop at the first neighbor whose squared length
        // differs beyond 1e-7.
        int index = edges.binarySearch(edge);
        if (index < 0) {
            return null;
        }

        int i, j;
        boolean found;

        for (i = index, found = true; i >= 0; i++) {
            // Endpoints must match exactly, in the same or reversed order. The match must also be
            // a different object from edge, so edge itself is skipped.
            if ((edges.get(i).getVertices()[0].getX() == edge.getVertices()[0].getX() &&
                    edges.get(i).getVertices()[0].getY() == edge.getVertices()[0].getY() &&
                    edges.get(i).getVertices()[1].getX() == edge.getVertices()[1].getX() &&
                    edges.get(i).getVertices()[1].getY() == edge.getVertices()[1].getY()) ||
                    (edges.get(i).getVertices()[0].getX() == edge.getVertices()[1].getX() &&
                            edges.get(i).getVertices()[0].getY() == edge.getVertices()[1].getY() &&
                            edges.get(i).getVertices()[1].getX() == edge.getVertices()[0].getX() &&
                            edges.get(i).getVertices()[1].getY() == edge.getVertices()[0].getY())) {
                if (edges.get(i) != edge) {
                    found = true;
                    break;
                }
            }

            // Reaching the end of the list, or a neighbor of different length, ends the forward
            // scan with found false.
            if (i + 1 < edges.getCount()) {
                if (!InCircleTest.nearlyEquals(edges.get(i + 1).getLengthSquared(),
                        edge.getLengthSquared(), 1e-7)) {
                    found = false;
                    break;
                }
            } else {
                found = false;
                break;
            }
        }

        if (found) return edges.get(i);


        // The backward scan starts just before index and applies the same match and stop rules. It
        // returns the first other matching edge, or null.
        for (j = index - 1; j >= 0; j--) {
            if ((edges.get(j).getVertices()[0].getX() == edge.getVertices()[0].getX() &&
                    edges.get(j).getVertices()[0].getY() == edge.getVertices()[0].getY() &&
                    edges.get(j).getVertices()[1].getX() == edge.getVertices()[1].getX() &&
                    edges.get(j).getVertices()[1].getY() == edge.getVertices()[1].getY()) ||
                    (edges.get(j).getVertices()[0].getX() == edge.getVertices()[1].getX() &&
                            edges.get(j).getVertices()[0].getY() == edge.getVertices()[1].getY() &&
                            edges.get(j).getVertices()[1].getX() == edge.getVertices()[0].getX() &&
                            edges.get(j).getVertices()[1].getY() == edge.getVertices()[0].getY())) {
                if (edges.get(j) != edge) {
                    return edges.get(j);
                }
            }

            if (j - 1 >= 0) {
                if (!InCircleTest.nearlyEquals(edges.get(j - 1).getLengthSquared(),
                        edge.getLengthSquared(), 1e-7)) {
                    return null;
                }
            } else {
                return null;
            }
        }

        return null;
    }

    /// Delaunay walking algorithm.
    public static Triangle findContainingTriangle(Vertex position, Triangle firstTriangle,
                                                  int maxSteps, int[] contextId) {
        Triangle currentT = firstTriangle;
        int nSteps = 0;
        // The walk allows 6 * maxSteps moves: with maxSteps 10, a 61st step without reaching a
        // containing triangle throws.
        int limit = 6 * maxSteps;

        while (true) {
            if (InCircleTest.contains(position, currentT, contextId)) {
                break;
            }

            // Next triangle.
            for (int i = 0; i < 3; ++i) {
                // Moves across the first edge for which orientation returns -1, given that edge,
                // the vertex opposite it and the position. If no edge does, the same triangle is
                // tested again and the step still counts.
                if (InCircleTest.orientation(currentT.getEdges()[i].getVertices()[0].getPoint().toVector(),
                        currentT.getEdges()[i].getVertices()[1].getPoint().toVector(),
                        currentT.vertexOpposite(i).getPoint().toVector(),
                        position.getPoint().toVector()) == -1) {
                    currentT = currentT.getEdges()[i].getOtherTriangle(currentT);
                    break;
                }
            }

            ++nSteps;
            if (nSteps > limit) {
                throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Infinite loop");
            }
        }

        return currentT;
    }
}
