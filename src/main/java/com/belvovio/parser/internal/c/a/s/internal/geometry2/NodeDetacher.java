/*
 * Unlinks a Triangle, or an Edge together with its adjacent triangles, from the mesh held by an
 * EventQueue. Here the queue's getEdges collection holds triangles and its getFaces collection
 * holds edges. Removing a triangle clears its slot in each of its edges' two-element triangle
 * arrays, drops it from each vertex's getBounds collection, and removes it from the queue. An edge
 * whose two slots both end up null is removed as well, unless bKeepEdges is true.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry2;

final class NodeDetacher
{
    /**
     * Only the slot that refers to oNode is cleared; an edge whose two slots both refer to other
     * triangles is left untouched.
     */
    public static void detach(EventQueue oQueue, Triangle oNode, boolean bKeepEdges)
    {
        for (int i = 0; i < 3; i++)
        {
            // remove pointers to triangles on edges
            if (oNode == oNode.getEdges()[i].getTriangles()[0])
            {
                oNode.getEdges()[i].getTriangles()[0] = null;

                // remove this edge
                if (!bKeepEdges && null == oNode.getEdges()[i].getTriangles()[1])
                    oQueue.getFaces().remove(oNode.getEdges()[i]);
            }
            else if (oNode == oNode.getEdges()[i].getTriangles()[1])
            {
                oNode.getEdges()[i].getTriangles()[1] = null;

                // remove this edge
                if (!bKeepEdges && null == oNode.getEdges()[i].getTriangles()[0])
                    oQueue.getFaces().remove(oNode.getEdges()[i]);
            }
        }

        // remove pointers from vertex to triangle
        for (int i = 0; i < 3; i++)
            oNode.getVertices()[i].getBounds().remove(oNode);

        // Removed from the queue last, after its references in edges and vertices are gone.
        oQueue.getEdges().remove(oNode);
    }

    /**
     * For each of the up to two triangles on oNode, repeats the triangle steps from the other
     * overload. The edge itself is then removed from the queue whatever bKeepEdges says.
     */
    public static void detach(EventQueue oQueue, Edge oNode, boolean bKeepEdges)
    {
        for (int j = 0; j < 2; j++)
        {
            // detach the triangles connected with this edge from their other edges
            for (int i = 0; i < 3 && null != oNode.getTriangles()[j]; i++)
            {
                // oNode is skipped here because it is removed at the end regardless.
                if (oNode.getTriangles()[j].getEdges()[i] == oNode)
                    continue;

                // remove pointers to triangles on edges
                if (oNode.getTriangles()[j].getEdges()[i].getTriangles()[0] == oNode.getTriangles()[j])
                {
                    oNode.getTriangles()[j].getEdges()[i].getTriangles()[0] = null;

                    // remove this edge
                    if (!bKeepEdges && null == oNode.getTriangles()[j].getEdges()[i].getTriangles()[1])
                        oQueue.getFaces().remove(oNode.getTriangles()[j].getEdges()[i]);
                }
                else if (oNode.getTriangles()[j].getEdges()[i].getTriangles()[1] == oNode.getTriangles()[j])
                {
                    oNode.getTriangles()[j].getEdges()[i].getTriangles()[1] = null;

                    // remove this edge
                    if (!bKeepEdges && null == oNode.getTriangles()[j].getEdges()[i].getTriangles()[0])
                        oQueue.getFaces().remove(oNode.getTriangles()[j].getEdges()[i]);
                }
            }

            // remove pointers from vertex to triangle
            for (int i = 0; i < 3; i++)
            {
                // Slot j may be null, in which case no vertex is touched.
                if (null != oNode.getTriangles()[j])
                    oNode.getTriangles()[j].getVertices()[i].getBounds().remove(oNode.getTriangles()[j]);
            }

            // remove triangle
            oQueue.getEdges().remove(oNode.getTriangles()[j]);
        }

        // remove the edge itself
        oQueue.getFaces().remove(oNode);
    }
}
