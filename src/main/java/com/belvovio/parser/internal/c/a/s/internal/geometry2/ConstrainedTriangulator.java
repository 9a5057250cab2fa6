/*
 * Forces the segments held in the model's normals list into the triangulation kept in its faces
 * and triangle lists, then restores the in-circle property around them. triangulate takes each
 * segment in turn: if TriangleSearch.findMatchingEdge returns an edge for it, that edge is only
 * marked selected. Otherwise a walk, driven by advance, runs from the segment's first vertex to
 * its second. It alternates between PointHolderImpl steps at vertices and TriangleFan steps past
 * crossed edges, and records new vertices, edges, cells, crossed edges and crossed triangles in a
 * MeshBuilder. The built triangles go to legalizeEdges, and findIllegalEdges makes a last sweep;
 * selected edges are skipped by both, so constraint edges stay in place.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry2;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

final class ConstrainedTriangulator {
    /**
     * The model is changed in place: its normals list gains split segments, its faces list gains
     * flipped edges and its triangle list gains new triangles.
     */
    private SolidModel model;

    public ConstrainedTriangulator(SolidModel solidModel) {
        this.model = solidModel;
    }

    public final void triangulate() {
        // Done before any lookup, since findMatchingEdge and the insertSorted call in
        // legalizeEdges both work on this face edge list.
        this.model.getFaces().add(new Edge.LengthComparer());
        int i = 0;
        // The count is read on every pass because splitting a segment inserts a new entry just
        // after the current one.
        while (i < this.model.getNormals().getCount()) {
            Edge edge = this.model.getNormals().get(i);
            Edge findMatchingEdge = TriangleSearch.findMatchingEdge(edge, this.model.getFaces());
            // A segment that already exists as an edge needs no walk, and selecting it keeps it
            // out of both legalizing passes.
            if (findMatchingEdge != null) {
                findMatchingEdge.setSelected(true);
            }
            if (findMatchingEdge == null) {
                MeshBuilder meshBuilder = new MeshBuilder(this.model);
                int i2 = 0;
                // Upper bound on walk steps, guarding against an endless walk through the mesh
                int count = this.model.getVertices().getCount() * 6;
                // The walk starts as a point step at the segment's first vertex; each advance
                // returns a point holder when the walk stands on a vertex, or a fan when it has
                // just crossed an edge into the triangle beyond.
                NodeHolder pointHolderImpl = new PointHolderImpl(edge.getVertices()[0]);
                // The walk stops once it stands on the segment's second vertex, or when advance
                // returns null for a holder that is neither kind.
                do {
                    pointHolderImpl = advance(edge, pointHolderImpl, meshBuilder);
                    i2++;
                    // With 100 vertices in the model the bound is 600, so the 601st step throws.
                    if (i2 > count) {
                        throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Infinite loop");
                    }
                } while (pointHolderImpl != null && pointHolderImpl.getNode() != edge.getVertices()[1]);
                // One-slot array used as an out parameter by findOutsideVertex.
                Vertex[] outsideVertex = new Vertex[]{null};
                // If the walk produced a vertex V missing from the builder's vertex list, the
                // segment is split there: for a list [A-B] entry i becomes A-V and V-B is inserted
                // after it, giving [A-V, V-B], and the i-- cancels the i++ below so A-V is
                // processed next.
                if (findOutsideVertex(meshBuilder.getEdges(), meshBuilder.getVertices(), outsideVertex)) {
                    Edge edge2 = new Edge(edge.getVertices()[0], outsideVertex[0]);
                    findMatchingEdge = new Edge(outsideVertex[0], edge.getVertices()[1]);
                    this.model.getNormals().set(i, edge2);
                    this.model.getNormals().insert(i + 1, findMatchingEdge);
                    i--;
                } else {
                    // Otherwise the triangles built from the recorded cells are legalized, and
                    // legalizeEdges empties that list when it is done.
                    legalizeEdges(meshBuilder.build());
                }
            }
            i++;
        }
        // The final sweep covers every edge in the faces list, not only those around the inserted
        // segments.
        findIllegalEdges();
    }

    /**
     * Dispatches one walk step on the holder's runtime type; a holder that is neither a
     * PointHolderImpl nor a TriangleFan yields null, which ends the walk in triangulate.
     */
    private NodeHolder advance(Edge edge, NodeHolder nodeHolder, MeshBuilder meshBuilder) {
        if (ObjectCasts.isInstanceOf(nodeHolder, PointHolderImpl.class)) {
            return advanceFromPoint((PointHolderImpl) nodeHolder, edge, meshBuilder);
        }
        return ObjectCasts.isInstanceOf(nodeHolder, TriangleFan.class) ? advanceFromFan((TriangleFan) nodeHolder, edge, meshBuilder) : null;
    }

    /**
     * Looks for a builder edge of exactly zero squared length and writes to the slot its first
     * endpoint that is missing from the builder's vertex list, checking endpoint 0 before endpoint
     * 1. Edges of nonzero length, or with both ends listed, are passed over; with no match the
     * slot is set to null and false comes back.
     */
    private boolean findOutsideVertex(EdgeList edgeList, VertexList vertexList, Vertex[] vertexArr) {
        int i = 0;
        while (i < edgeList.getCount()) {
            Edge edge = edgeList.get(i);
            if (edge.getLengthSquared() == 0.0d) {
                if (vertexList.indexOf(edge.getVertices()[0]) < 0) {
                    vertexArr[0] = edge.getVertices()[0];
                    return true;
                } else if (vertexList.indexOf(edge.getVertices()[1]) < 0) {
                    vertexArr[0] = edge.getVertices()[1];
                    return true;
                }
            }
            i++;
        }
        vertexArr[0] = null;
        return false;
    }

    /**
     * Collects both triangles of each unselected face edge that has two triangles and fails the
     * in-circle test, then legalizes them all in one call.
     */
    private void findIllegalEdges() {
        TriangleList triangleList = new TriangleList();
        for (int i = 0; i < this.model.getFaces().getCount(); i++) {
            Edge edge = this.model.getFaces().get(i);
            if (!(edge.isSelected() || edge.getTriangles()[0] == null || edge.getTriangles()[1] == null)) {
                Triangle triangle = edge.getTriangles()[1];
                int indexOfEdge = triangle.indexOfEdge(edge);
                // indexOfEdge gives the slot of triangle 1's vertex opposite the edge, so triangle
                // 0's far vertex is tested against triangle 1's vertices at that slot plus two,
                // that slot, and that slot plus one; for an edge in slot 0 the slot is 2, giving
                // vertices 1, 2, 0.
                if (!InCircleTest.isInCircle(edge.getTriangles()[0].vertexOppositeEdge(edge), triangle.getVertices()[(indexOfEdge + 2) % 3], triangle.getVertices()[indexOfEdge], triangle.getVertices()[(indexOfEdge + 1) % 3])) {
                    // The indexOf checks keep a triangle shared by two failing edges from being
                    // listed twice.
                    if (triangleList.indexOf(edge.getTriangles()[0]) < 0) {
                        triangleList.add(edge.getTriangles()[0]);
                    }
                    if (triangleList.indexOf(edge.getTriangles()[1]) < 0) {
                        triangleList.add(edge.getTriangles()[1]);
                    }
                }
            }
        }
        legalizeEdges(triangleList);
    }

    /**
     * Searches the triangles around the current vertex for the one whose far edge is crossed by
     * the line from this vertex to the segment's second vertex. findCrossing returning 1 means a
     * crossing, with the point written to the slot. The loop stops at the first such triangle, and
     * i then names it.
     */
    private NodeHolder advanceFromPoint(PointHolderImpl pointHolderImpl, Edge edge, MeshBuilder meshBuilder) {
        Vertex node = pointHolderImpl.getNode();
        Vertex vertex = null;
        int i = 0;
        Edge edge2 = null;
        while (i < node.getBounds().getCount()) {
            // getEdgeOpposite gives the edge of this triangle that does not touch the current
            // vertex.
            edge2 = node.getBounds().get(i).getEdgeOpposite(node);
            Vertex[] vertexArr = new Vertex[]{vertex};
            boolean crosses = InCircleTest.findCrossing(node, edge.getVertices()[1], edge2.getVertices()[0], edge2.getVertices()[1], vertexArr) == 1;
            vertex = vertexArr[0];
            if (crosses) {
                break;
            }
            i++;
        }
        Triangle triangle = node.getBounds().get(i);
        // A crossing that lands on an end of the far edge means the segment passes through an
        // existing vertex instead of cutting the edge.
        Vertex endpoint = matchEndpoint(edge2, vertex);
        if (endpoint != null) {
            return passThroughVertex(node, endpoint, triangle);
        }
        return crossEdge(node, edge2, vertex, triangle, meshBuilder);
    }

    /**
     * Records the first cut made by a segment leaving a vertex. The crossing point becomes a new
     * vertex, joined to the start vertex by a selected edge and to both ends of the cut edge by
     * edges that keep the cut edge's selected flag. Two cells fill the start triangle on either
     * side of the new edge, each closed by that triangle's own edge to the matching end. The
     * returned fan points into the triangle on the far side of the cut edge.
     */
    private TriangleFan crossEdge(Vertex vertex, Edge edge, Vertex vertex2, Triangle triangle, MeshBuilder meshBuilder) {
        meshBuilder.getVertices().add(vertex2);
        Edge edge2 = new Edge(vertex2, vertex);
        meshBuilder.getEdges().add(edge2);
        edge2.setSelected(true);
        Edge edge3 = new Edge(vertex2, edge.getVertices()[0]);
        meshBuilder.getEdges().add(edge3);
        edge3.setSelected(edge.isSelected());
        Edge edge4 = new Edge(vertex2, edge.getVertices()[1]);
        meshBuilder.getEdges().add(edge4);
        edge4.setSelected(edge.isSelected());
        meshBuilder.getCells().add(new BoundaryTuple(vertex, vertex2, edge.getVertices()[0], edge2, edge3, triangle.findEdge(vertex, edge.getVertices()[0])));
        meshBuilder.getCells().add(new BoundaryTuple(vertex, vertex2, edge.getVertices()[1], edge2, edge4, triangle.findEdge(vertex, edge.getVertices()[1])));
        meshBuilder.getEdgeIndices().add(edge);
        meshBuilder.getMesh().add(triangle);
        return new TriangleFan(edge, vertex2, edge3, edge4, edge.getOtherTriangle(triangle));
    }

    /**
     * Used when the walk meets an existing vertex from another vertex: the triangle's edge between
     * the two lies on the segment, so it is selected, and the walk resumes as a point step there.
     */
    private PointHolderImpl passThroughVertex(Vertex vertex, Vertex vertex2, Triangle triangle) {
        PointHolderImpl pointHolderImpl = new PointHolderImpl(vertex2);
        Edge findEdge = triangle.findEdge(vertex, pointHolderImpl.getNode());
        findEdge.setSelected(true);
        return pointHolderImpl;
    }

    /**
     * Endpoint 0 wins when both ends are near, and a null edge or crossing gives null.
     */
    private Vertex matchEndpoint(Edge edge, Vertex vertex) {
        // Endpoints are matched by X and Y, with a tolerance of 1e-07; a crossing whose X and Y lie
        // within 1e-07 of an endpoint's X and Y counts as that endpoint.
        if (!(edge == null || vertex == null || !isNear(edge.getVertices()[0], vertex))) {
            return edge.getVertices()[0];
        }
        if (edge == null || vertex == null || !isNear(edge.getVertices()[1], vertex)) {
            return null;
        }
        return edge.getVertices()[1];
    }

    private boolean isNear(Vertex a, Vertex b) {
        return InCircleTest.isEqualWithin(a.getPoint().getX(), b.getPoint().getX(), 1e-07)
                && InCircleTest.isEqualWithin(a.getPoint().getY(), b.getPoint().getY(), 1e-07);
    }

    /**
     * Ends a fan at an existing vertex. A selected edge joins the fan's last crossing point to
     * that vertex, and the fan's triangle is split into two cells on either side of it. The fan
     * half-edge that touches the entry edge's vertex 0 goes with that side's cell, and the other
     * with vertex 1's side. The walk then continues as a point step from the reached vertex.
     */
    private PointHolderImpl closeFanAtVertex(TriangleFan triangleFan, Vertex vertex, MeshBuilder meshBuilder) {
        Vertex vertex2 = vertex;
        Triangle triangle = triangleFan.getTriangle();
        Edge edge = triangleFan.getEdge();
        Vertex vertex3 = triangleFan.getVertex();
        Edge edge2 = new Edge(vertex3, vertex2);
        meshBuilder.getEdges().add(edge2);
        edge2.setSelected(true);
        Edge leftEdge;
        Edge rightEdge;
        if (triangleFan.getLeftEdge().getVertices()[0] == edge.getVertices()[0] || triangleFan.getLeftEdge().getVertices()[1] == edge.getVertices()[0]) {
            leftEdge = triangleFan.getLeftEdge();
            rightEdge = triangleFan.getRightEdge();
        } else {
            leftEdge = triangleFan.getRightEdge();
            rightEdge = triangleFan.getLeftEdge();
        }
        meshBuilder.getCells().add(new BoundaryTuple(vertex2, vertex3, edge.getVertices()[0], edge2, leftEdge, triangle.findEdge(vertex2, edge.getVertices()[0])));
        meshBuilder.getCells().add(new BoundaryTuple(vertex2, vertex3, edge.getVertices()[1], edge2, rightEdge, triangle.findEdge(vertex2, edge.getVertices()[1])));
        meshBuilder.getMesh().add(triangle);
        return new PointHolderImpl(vertex2);
    }

    /**
     * Carries a fan across a second edge of its triangle, which is cut at the new point. The
     * corner opposite the cut edge and the corner opposite the entry edge are found first; the
     * loop then finds the remaining corner, which lies on both edges. The cut edge is split into
     * two pieces that keep its selected flag, and a selected edge joins the previous crossing to
     * the new point.
     */
    private TriangleFan extendFan(TriangleFan triangleFan, Edge edge, Vertex vertex, MeshBuilder meshBuilder) {
        int i;
        Triangle triangle = triangleFan.getTriangle();
        Edge edge2 = triangleFan.getEdge();
        Vertex vertexOppositeEdge = triangle.vertexOppositeEdge(edge);
        Vertex vertexOppositeEdge2 = triangle.vertexOppositeEdge(edge2);
        Vertex vertex2 = null;
        i = 0;
        while (i < 3) {
            if (!(triangle.getVertices()[i] == vertexOppositeEdge || triangle.getVertices()[i] == vertexOppositeEdge2)) {
                vertex2 = triangle.getVertices()[i];
                break;
            }
            i++;
        }
        Edge leftEdge = null;
        Edge rightEdge = null;
        Edge leftEdge2 = triangleFan.getLeftEdge();
        Edge rightEdge2 = triangleFan.getRightEdge();
        // Of the fan's two half-edges, the one touching that shared corner goes into the cell at
        // the corner; if neither touches it, both stay null.
        if (leftEdge2.getVertices()[0] == vertex2 || leftEdge2.getVertices()[1] == vertex2) {
            leftEdge = leftEdge2;
            rightEdge = rightEdge2;
        } else if (rightEdge2.getVertices()[0] == vertex2 || rightEdge2.getVertices()[1] == vertex2) {
            leftEdge = rightEdge2;
            rightEdge = leftEdge2;
        }
        Vertex vertex3 = triangleFan.getVertex();
        meshBuilder.getVertices().add(vertex);
        Edge edge3 = new Edge(vertex2, vertex);
        meshBuilder.getEdges().add(edge3);
        edge3.setSelected(edge.isSelected());
        Edge edge4 = new Edge(vertex3, vertex);
        meshBuilder.getEdges().add(edge4);
        edge4.setSelected(true);
        Edge edge5 = new Edge(vertex, vertexOppositeEdge2);
        meshBuilder.getEdges().add(edge5);
        edge5.setSelected(edge.isSelected());
        // The quadrilateral of the two opposite corners, the new point and the previous crossing
        // is split along the diagonal the in-circle tests pick. When the first test holds, the
        // split runs from the previous crossing to the corner opposite the entry edge. Otherwise,
        // when the second holds, it runs from the new point to the corner opposite the cut edge.
        if (InCircleTest.isInCircle(vertexOppositeEdge, vertexOppositeEdge2, vertex, vertex3)) {
            Edge edge6 = new Edge(vertex3, vertexOppositeEdge2);
            meshBuilder.getEdges().add(edge6);
            meshBuilder.getCells().add(new BoundaryTuple(vertexOppositeEdge, vertexOppositeEdge2, vertex3, triangle.getEdgeOpposite(vertex2), edge6, rightEdge));
            meshBuilder.getCells().add(new BoundaryTuple(vertexOppositeEdge2, vertex, vertex3, edge5, edge4, edge6));
        } else if (InCircleTest.isInCircle(vertexOppositeEdge2, vertexOppositeEdge, vertex3, vertex)) {
            Edge edge7 = new Edge(vertex, vertexOppositeEdge);
            meshBuilder.getEdges().add(edge7);
            meshBuilder.getCells().add(new BoundaryTuple(vertexOppositeEdge, vertexOppositeEdge2, vertex, triangle.getEdgeOpposite(vertex2), edge7, edge5));
            meshBuilder.getCells().add(new BoundaryTuple(vertexOppositeEdge, vertex, vertex3, rightEdge, edge4, edge7));
        }
        meshBuilder.getEdgeIndices().add(edge);
        meshBuilder.getMesh().add(triangle);
        // The triangle at the shared corner is added in every case, bounded by the chosen
        // half-edge, the new constraint piece and the corner's piece of the cut edge.
        meshBuilder.getCells().add(new BoundaryTuple(vertex3, vertex, vertex2, leftEdge, edge4, edge3));
        // The next fan starts at the cut edge with the new point, the two pieces of the cut edge
        // as its half-edges, and the triangle beyond the cut edge.
        TriangleFan triangleFan2 = new TriangleFan(edge, vertex, edge5, edge3, edge.getOtherTriangle(triangle));
        return triangleFan2;
    }

    /**
     * Finds the slot of the fan's entry edge in its triangle, then tests the two edges after it,
     * in slot order, against the whole segment from its first to its second vertex. Whether the
     * crossing lands on an endpoint decides between closing the fan there and extending it across
     * that edge.
     */
    private NodeHolder advanceFromFan(TriangleFan triangleFan, Edge edge, MeshBuilder meshBuilder) {
        Vertex vertex;
        Triangle triangle = triangleFan.getTriangle();
        int i = 0;
        while (i < 3 && triangle.getEdges()[i] != triangleFan.getEdge()) {
            i++;
        }
        int i2 = i;
        Vertex vertex2 = edge.getVertices()[0];
        Edge edge2 = null;
        Vertex crossing = null;
        Vertex vertex3 = edge.getVertices()[1];
        int i3 = 1;
        while (i3 <= 2) {
            edge2 = triangle.getEdges()[(i2 + i3) % 3];
            Vertex[] vertexArr = new Vertex[]{crossing};
            boolean crosses = InCircleTest.findCrossing(vertex2, vertex3, edge2.getVertices()[0], edge2.getVertices()[1], vertexArr) == 1;
            crossing = vertexArr[0];
            if (crosses) {
                break;
            }
            i3++;
        }
        vertex = matchEndpoint(edge2, crossing);
        return vertex != null ? closeFanAtVertex(triangleFan, vertex, meshBuilder) : extendFan(triangleFan, edge2, crossing, meshBuilder);
    }

    /**
     * Flips unselected interior edges of the listed triangles when they fail the in-circle test,
     * changing the model in place. For an edge shared with another triangle, vertex is this
     * triangle's corner opposite it and vertex3 the other triangle's opposite corner. vertex2 and
     * vertex4 are the edge's two ends, and the four outer edges are kept for the replacement
     * triangles.
     */
    private void legalizeEdges(TriangleList triangleList) {
        // Caps the number of step-backs at six times the starting list size; 4 triangles allow 24.
        int count = triangleList.getCount() * 6;
        int i = 0;
        int i2 = 0;
        while (i2 < triangleList.getCount()) {
            int i3 = 0;
            while (i3 < 3) {
                Edge edge = triangleList.get(i2).getEdges()[i3];
                if (!(edge.isSelected() || edge.getTriangles()[0] == null || edge.getTriangles()[1] == null)) {
                    Triangle other = edge.getOtherTriangle(triangleList.get(i2));
                    int indexOfEdge = triangleList.get(i2).indexOfEdge(edge);
                    int indexOfEdge2 = other.indexOfEdge(edge);
                    Vertex vertex = triangleList.get(i2).getVertices()[indexOfEdge];
                    Vertex vertex2 = other.getVertices()[(indexOfEdge2 + 2) % 3];
                    Vertex vertex3 = other.getVertices()[indexOfEdge2];
                    Vertex vertex4 = other.getVertices()[(indexOfEdge2 + 1) % 3];
                    Edge edgeOpposite = triangleList.get(i2).getEdgeOpposite(vertex4);
                    Edge edgeOpposite2 = other.getEdgeOpposite(vertex4);
                    Edge edgeOpposite3 = other.getEdgeOpposite(vertex2);
                    Edge edgeOpposite4 = triangleList.get(i2).getEdgeOpposite(vertex2);
                    if (!InCircleTest.isInCircle(vertex, vertex2, vertex3, vertex4)) {
                        // Replace the shared edge with the other diagonal of the quadrilateral
                        Edge flippedEdge = new Edge(vertex, vertex3);
                        // The old edge and its two triangles leave the model and the list before
                        // the two replacement triangles, which share the flipped edge, are added
                        // to both.
                        NodeDetacher.detach(this.model, edge, true);
                        triangleList.remove(edge.getTriangles()[0]);
                        triangleList.remove(edge.getTriangles()[1]);
                        this.model.getFaces().insertSorted(flippedEdge);
                        Triangle triangle = new Triangle(vertex, vertex2, vertex3, edgeOpposite, edgeOpposite2, flippedEdge);
                        this.model.getEdges().add(triangle);
                        triangleList.add(triangle);
                        triangle = new Triangle(vertex3, vertex4, vertex, edgeOpposite3, edgeOpposite4, flippedEdge);
                        this.model.getEdges().add(triangle);
                        triangleList.add(triangle);
                        // Stepping back two, which is one after the i2++ below, rechecks the
                        // triangle before this position, since a flip can make its edges fail;
                        // once i passes the cap the scan only moves forward.
                        if (i2 > 0 && i <= count) {
                            i2 -= 2;
                        }
                        i++;
                        // The current triangle is no longer in the list, so its remaining edges
                        // are not read.
                        break;
                    }
                }
                i3++;
            }
            i2++;
        }
        // The list passed in comes back empty.
        triangleList.clear();
    }
}
