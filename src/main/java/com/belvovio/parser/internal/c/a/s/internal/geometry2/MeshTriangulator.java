/*
 * Builds a triangulation of the mesh vertices one vertex at a time. The first unvisited vertex is
 * fanned to the loop taken from the texture; each later one is located in an existing triangle,
 * grown into a cavity by absorbing neighbours that fail InCircleTest.isLegal, and fanned to that
 * cavity's boundary. New triangles go into getEdges() and new spokes into getFaces(), and a vertex
 * that locate reports with code 2 is merged into a near vertex and removed.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry2;

import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;

final class MeshTriangulator {
    private SolidModel mesh;

    public MeshTriangulator(SolidModel mesh) {
        this.mesh = mesh;
    }

    public final void triangulate() {
        Triangle lastTriangle = null;
        EdgeList boundaryEdges = new EdgeList();
        VertexList loop = new VertexList();
        boolean firstTriangle = true;
        int i = 0;
        while (i < this.mesh.getVertices().getCount()) {
            Vertex v = this.mesh.getVertices().get(i);
            if (!v.isVisited()) {
                if (firstTriangle) {
                    boundaryEdges.addRange(this.mesh.getTexture().getEdges());
                    loop.addRange(this.mesh.getTexture().getVertices());
                    firstTriangle = false;
                } else {
                    // One-element arrays act as out parameters so the helper can hand back the
                    // triangle it last touched.
                    Triangle[] tmpLastTriangle = new Triangle[]{lastTriangle};
                    boolean fanSuccessful = extendTriangulation(v, boundaryEdges, loop, tmpLastTriangle);
                    lastTriangle = tmpLastTriangle[0];
                    if (!fanSuccessful) {
                        // the vertex was removed, so the same index now holds the next one
                        continue;
                    }
                }
                Triangle[] tmpLastTriangle2 = new Triangle[]{lastTriangle};
                addFan(v, boundaryEdges, loop, tmpLastTriangle2);
                lastTriangle = tmpLastTriangle2[0];
            }
            i++;
        }
    }

    private void addFan(Vertex v, EdgeList boundaryEdges, VertexList loop, Triangle[] lastTriangle) {
        // boundaryEdges.get(k) must join loop.get(k) and loop.get(k+1), wrapping at the end; a
        // loop a, b, c gives triangles (v,a,b), (v,b,c) and (v,c,a).
        Edge firstEdge = new Edge(v, loop.get(0));
        Edge currentEdge = firstEdge;
        this.mesh.getFaces().add(currentEdge);
        for (int i = 1; i < loop.getCount(); i++) {
            Edge nextEdge = new Edge(v, loop.get(i));
            Triangle tri = new Triangle(v, loop.get(i - 1), loop.get(i), currentEdge, boundaryEdges.get(i - 1), nextEdge);
            currentEdge = nextEdge;
            this.mesh.getEdges().add(tri);
            this.mesh.getFaces().add(currentEdge);
        }
        // The closing triangle reuses firstEdge to seal the fan and becomes the next search start.
        lastTriangle[0] = new Triangle(v, loop.get(loop.getCount() - 1), loop.get(0), currentEdge, boundaryEdges.get(boundaryEdges.getCount() - 1), firstEdge);
        this.mesh.getEdges().add(lastTriangle[0]);
    }

    private boolean extendTriangulation(Vertex v, EdgeList boundaryEdges, VertexList loop, Triangle[] lastTriangle) {
        if (lastTriangle[0] == null) {
            lastTriangle[0] = this.mesh.getEdges().get(0);
        }
        boolean success = true;
        int[] ret = new int[]{0};
        // Search starts from the last fan's closing triangle, or the first stored triangle if none
        // exists yet.
        Triangle located = lastTriangle[0] = TriangleSearch.locate(v, lastTriangle[0], this.mesh.getVertices().getCount(), ret);
        if (ret[0] == 2) {
            removeEdge(v, located);
            success = false;
        } else {
            boundaryEdges.clear();
            boundaryEdges.addRange(located.getEdges());
            loop.clear();
            loop.addRange(ArrayHelper2.box(located.getVertices()));
            int i = 0;
            while (i < boundaryEdges.getCount()) {
                Triangle neighbor = null;
                // Once any neighbour has been absorbed the count exceeds 3, and the edge's single
                // triangle is taken as the neighbour instead.
                if (boundaryEdges.getCount() == 3) {
                    neighbor = boundaryEdges.get(i).getOtherTriangle(located);
                } else {
                    neighbor = boundaryEdges.get(i).getSingleTriangle();
                }
                if (neighbor != null) {
                    int idx = neighbor.indexOfEdge(boundaryEdges.get(i));
                    if (!InCircleTest.isLegal(v, neighbor.getVertices()[(idx + 2) % 3], neighbor.getVertices()[idx], neighbor.getVertices()[(idx + 1) % 3])) {
                        // The opposite vertex goes between the edge's ends and the shared edge is
                        // replaced by the neighbour's other two edges, keeping edges and loop
                        // aligned.
                        loop.insert(i + 1, neighbor.vertexOppositeEdge(boundaryEdges.get(i)));
                        Edge tmpEdge = boundaryEdges.get(i);
                        boundaryEdges.set(i, neighbor.nextEdge(boundaryEdges.get(i)));
                        boundaryEdges.insert(i + 1, neighbor.nextEdge(boundaryEdges.get(i)));
                        located = null;
                        NodeDetacher.detach(this.mesh, tmpEdge, true);
                        // Steps back so the replacement edge now at i is tested too.
                        i--;
                    }
                }
                i++;
            }
            // Three edges remain only if nothing was absorbed, so located is still set here.
            if (boundaryEdges.getCount() == 3) {
                NodeDetacher.detach(this.mesh, located, true);
            }
        }
        return success;
    }

    private void removeEdge(Vertex v, Triangle badTriangle) {
        Vertex nearVertex = null;
        for (int i = 0; i < 3; i++) {
            if (badTriangle.getVertices()[i].isNear(v)) {
                nearVertex = badTriangle.getVertices()[i];
                break;
            }
        }
        // Points each normals entry that used v at the near vertex before v is dropped.
        for (int i2 = 0; i2 < this.mesh.getNormals().getCount(); i2++) {
            if (this.mesh.getNormals().get(i2).getVertices()[0] == v) {
                this.mesh.getNormals().get(i2).getVertices()[0] = nearVertex;
            }
            if (this.mesh.getNormals().get(i2).getVertices()[1] == v) {
                this.mesh.getNormals().get(i2).getVertices()[1] = nearVertex;
            }
        }
        this.mesh.getVertices().remove(v);
    }
}
