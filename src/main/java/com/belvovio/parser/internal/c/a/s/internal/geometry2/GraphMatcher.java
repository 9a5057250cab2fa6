/*
 * Groups the triangles of a SolidModel into regions bounded by its selected edges and returns the
 * result as Polygons. In the model, getEdges() holds the triangles and getFaces() holds the edges.
 * The markers stored on triangles are the state every step shares. countPaths floods regions level
 * by level from a start triangle and counts those at odd depths, and markEdges then detaches the
 * parts that have even markers. With two or more paths, buildPairs relabels each region, copies
 * vertices and selected edges into per-region sets, and builds one Polygon per set.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.Collections.Generic.Queue;

public final class GraphMatcher
{
    private SolidModel graph;

    public GraphMatcher(SolidModel graph)
    {
        this.graph = graph;
    }

    /**
     * Zero or one path gives a single snapshot of the whole model, and a model without a texture
     * gives null. Only two or more paths lead to buildPairs, which runs after markEdges has
     * already made its detach calls.
     */
    public final MatchList matchPairs()
    {
        int[] numCells = new int[1];
        MatchList[] skeletons = new MatchList[1];
        skeletons[0] = findStart(numCells);

        MatchList skeletons_transferVar = skeletons[0];
        if (numCells[0] <= 1)
        {
            return skeletons_transferVar;
        }
        return buildPairs(numCells[0]);
    }

    private MatchList findStart(int[] numCells)
    {
        numCells[0] = runMatching();
        if (numCells[0] == 1 || numCells[0] == 0)
        {
            MatchList skeletons = new MatchList(1);
            skeletons.add(graph.snapshot());
            return skeletons;
        }
        if (numCells[0] == -1)
        {
            return null;
        }
        // Counts above 1 also end here with null, and matchPairs then replaces that result with
        // the output of buildPairs.
        return null;
    }

    // flood-fills the marker over all triangles reachable without crossing a selected edge
    private void labelVertices(Triangle vertex, int marker)
    {
        // Each triangle is marked before it is queued, and only triangles still at -1 are taken,
        // so none is queued twice and the total triangle count is enough capacity.
        TriangleQueue queue = new TriangleQueue(graph.getEdges().getCount());
        Triangle current = vertex;
        current.setMarker(marker);
        int pushed = 0;
        do 
        {
            for (int i = 0; i < 3; i++)
            {
                if (!current.getEdges()[i].isSelected())
                {
                    Triangle next = current.getEdges()[i].getOtherTriangle(current);
                    if (next != null && next.getMarker() == -1)
                    {
                        next.setMarker(marker);
                        queue.enqueue(next);
                        pushed++;
                    }
                }
            }
            // pushed counts the triangles that are queued but not yet taken. With two unmarked
            // neighbours and nothing beyond them, it reads 1, then 0, then -1 after each
            // decrement, so the loop stops exactly when the queue is empty.
            pushed--;
            if (pushed < 0)
            {
                break;
            }
            current = queue.dequeue();
        }while (true);
        vertex.setMarker(marker);
    }

    private MatchList buildPairs(int pathCount)
    {
        int faceCount = graph.getEdges().getCount();
        for (int i = 0; i < faceCount; i++)
        {
            graph.getEdges().get(i).setMarker(-1);
        }
        int marker = 0;
        // Each triangle still at -1 starts a new region, so regions get markers 0, 1, 2 and so on
        // in triangle order; buildEdgeSets uses these markers as list indices, so they must stay
        // below pathCount.
        for (int i = 0; i < faceCount; i++)
        {
            if (graph.getEdges().get(i).getMarker() == -1)
            {
                labelVertices(graph.getEdges().get(i), marker);
                marker++;
            }
        }
        VertexSets vertexLists = buildVertexSets(pathCount);
        EdgeListGroups edgeLists = buildEdgeSets(pathCount);
        MatchList output = new MatchList(pathCount);    
        for (int i = 0; i < pathCount; i++)
        {
            // Each Polygon is run through a matcher of its own, so its markers are set and its
            // parts detached before it is returned.
            Polygon pair = new Polygon(vertexLists.get(i), edgeLists.get(i));
            new GraphMatcher(pair).runMatching();
            output.add(pair);
        }
        return output;
    }

    private VertexSets buildVertexSets(int pathCount)
    {
        VertexSets vertexLists = new VertexSets(pathCount);
        for (int i = 0; i < pathCount; i++)
        {
            vertexLists.add(new VertexList());
        }
        // hits collects the distinct getPoint values of a vertex's bounds. A vertex whose bounds
        // give 0, 2, 0 therefore gets exactly one copy in set 0 and one in set 2.
        List<Integer> hits = new List<Integer>();
        int vertexCount = graph.getVertices().getCount();
        for (int i = 0; i < vertexCount; i++)
        {
            hits.clear();
            int hitCount = graph.getVertices().get(i).getBounds().getCount();
            for (int j = 0; j < hitCount; j++)
            {
                if (hits.indexOf(graph.getVertices().get(i).getBounds().get(j).getPoint()) == -1)
                {
                    hits.addItem(graph.getVertices().get(i).getBounds().get(j).getPoint());
                }
            }
            int hc = hits.size();
            // The neighbours array has pathCount slots, one per set, and stays null for the sets
            // this vertex is not in; this is why getPoint values must be below pathCount.
            graph.getVertices().get(i).setNeighbors(new Vertex[pathCount]);
            for (int j = 0; j < hc; j++)
            {
            	Vertex tempB = new Vertex(graph.getVertices().get(i));
                graph.getVertices().get(i).getNeighbors()[hits.get_Item(j)] = tempB;
                vertexLists.get(hits.get_Item(j)).add(tempB);
            }
        }
        return vertexLists;
    }

    private EdgeListGroups buildEdgeSets(int count)
    {
        EdgeListGroups edgeLists = new EdgeListGroups(count);
        for (int i = 0; i < count; i++)
        {
            edgeLists.add(new EdgeList());
        }
        // Only selected edges are copied. An edge between two triangles of the same region goes to
        // that region once, and an edge between two regions goes to both. An edge with a single
        // triangle goes to that triangle's region, and an edge with no triangle is skipped.
        int faceCount = graph.getFaces().getCount();
        for (int i = 0; i < faceCount; i++)
        {
            if (graph.getFaces().get(i).isSelected())
            {
            	Edge edge = graph.getFaces().get(i);
            	Triangle t1 = edge.getTriangles()[0];
            	Triangle t2 = edge.getTriangles()[1];
                if (t1 != null && t2 != null)
                {
                    if (t1.getMarker() == t2.getMarker())
                    {
                        addEdgeIfNew(edgeLists, edge, t1.getMarker());
                    }
                    else
                    {
                        addEdgeIfNew(edgeLists, edge, t1.getMarker());
                        addEdgeIfNew(edgeLists, edge, t2.getMarker());
                    }
                }
                else if (t1 != null && t2 == null)
                {
                    addEdgeIfNew(edgeLists, edge, t1.getMarker());
                }
                else if (t1 == null && t2 != null)
                {
                    addEdgeIfNew(edgeLists, edge, t2.getMarker());
                }
            }
        }
        return edgeLists;
    }

    private int countPaths()
    {
        EdgeList selectedFaces = new EdgeList();
        int faceCount = graph.getFaces().getCount();
        for (int i = 0; i < faceCount; i++)
        {
            if (graph.getFaces().get(i).isSelected())
            {
                selectedFaces.add(graph.getFaces().get(i));
            }
        }
        // runMatching has already checked that the texture is not null. Marking this triangle 0
        // makes everything reachable from it, without crossing a selected edge, depth 0.
        Triangle startVertex = graph.getTexture().getElements().get(0).getSingleTriangle();
        labelVertices(startVertex, 0);        
        EdgeListGroups unvisited = new EdgeListGroups();
        unvisited.add(new EdgeList());
        unvisited.add(new EdgeList());
        // Selected edges that touch a depth-0 triangle form list 0 and are scanned first; the rest
        // wait in list 1.
        int selectedCount = selectedFaces.getCount();
        for (int i = 0; i < selectedCount; i++)
        {
            if ((selectedFaces.get(i).getTriangles()[0] == null || selectedFaces.get(i).getTriangles()[0].getMarker() != 0)
                && (selectedFaces.get(i).getTriangles()[1] == null || selectedFaces.get(i).getTriangles()[1].getMarker() != 0))
            {
                unvisited.get(1).add(selectedFaces.get(i));
            }
            else
            {
                unvisited.get(0).add(selectedFaces.get(i));
            }
        }
        int level = 0;
        int pathCount = 0;
        // Each pass floods every unmarked side of the current level's edges with marker level + 1,
        // and it counts a path when that marker is odd. So the regions marked 1 are counted, those
        // marked 2 are not, and those marked 3 are.
        while (unvisited.get(level).getCount() > 0)
        {
            for (int i = 0; i < unvisited.get(level).getCount(); i++)
            {
                Triangle vertex = findFreeVertex(unvisited, level, i);
                if (vertex != null)
                {
                    labelVertices(vertex, level + 1);
                    if ((level + 1) % 2 == 1)
                    {
                        pathCount++;
                    }
                }
            }
            // The next level's list is swapped for an empty one and one more list is appended, so
            // index level + 2 always exists. An edge stays at level + 1 if it touches a triangle
            // just marked level + 1; otherwise it moves to level + 2.
            EdgeList nextLevel = unvisited.get(level + 1);
            unvisited.set(level + 1, new EdgeList());
            unvisited.add(new EdgeList());
            for (int i = 0; i < nextLevel.getCount(); i++)
            {
                if ((nextLevel.get(i).getTriangles()[0] != null && nextLevel.get(i).getTriangles()[0].getMarker() == level + 1)
                    || (nextLevel.get(i).getTriangles()[1] != null && nextLevel.get(i).getTriangles()[1].getMarker() == level + 1))
                {
                    unvisited.get(level + 1).add(nextLevel.get(i));
                }
                else
                {
                    unvisited.get(level + 2).add(nextLevel.get(i));
                }
            }
            level++;
        }
        return pathCount;
    }

    private Triangle findFreeVertex(EdgeListGroups unvisited, int level, int index)
    {
        Triangle vertex = null;
        if (unvisited.get(level).get(index).getTriangles()[0] != null && unvisited.get(level).get(index).getTriangles()[0].getMarker() == -1)
        {
            vertex = unvisited.get(level).get(index).getTriangles()[0];
        }
        // When both sides are unmarked, side 1 wins because it is checked last; null means both
        // sides are marked or missing.
        if (unvisited.get(level).get(index).getTriangles()[1] != null && unvisited.get(level).get(index).getTriangles()[1].getMarker() == -1)
        {
            vertex = unvisited.get(level).get(index).getTriangles()[1];
        }
        return vertex;
    }

    private void addEdgeIfNew(EdgeListGroups edgeLists, Edge edge, int marker)
    {
        // The edge is rebuilt between the endpoints' copies for this region, which buildVertexSets
        // must have created. It is not added when those copies are near each other.
        if (!edge.getVertices()[0].getNeighbors()[marker].isNear(edge.getVertices()[1].getNeighbors()[marker]))
        {
            edgeLists.get(marker).add(new Edge(edge.getVertices()[0].getNeighbors()[marker], edge.getVertices()[1].getNeighbors()[marker]));
        }
    }

    private int runMatching()
    {
        int pathCount;
        // Without a texture there is no start triangle, so -1 is returned before any marker is
        // touched.
        if (graph.getTexture() == null)
        {
            return -1;
        }
        pathCount = countPaths();
        markEdges();
        return pathCount;
    }

    private void markEdges()
    {

        // The edges are copied into a queue before any detach call, so the pass visits a fixed set
        // in the original order, whatever detach does to the model's lists.
        Queue<Edge> queue = new Queue<Edge>(graph.getFaces().getCount());
        for (int i = 0; i < graph.getFaces().getCount(); i++)
        {
            queue.enqueue(graph.getFaces().get(i));
        }
        int count = queue.size();
        for (int i = 0; i < count; i++)
        {
        	Edge edge = (Edge)queue.dequeue();
            if (!edge.isSelected())
            {
                // An unselected edge is detached when it has at least one triangle and all of its
                // triangles have even markers. The three tests exclude one another, so each edge
                // gets at most one call.
                if (edge.getTriangles()[0] != null && edge.getTriangles()[1] != null)
                {
                    if (edge.getTriangles()[0].getMarker() % 2 == 0 && edge.getTriangles()[1].getMarker() % 2 == 0)
                    {
                        NodeDetacher.detach(graph, edge, false);
                    }
                }
                if ((edge.getTriangles()[0] == null && edge.getTriangles()[1] != null)
                    && edge.getTriangles()[1].getMarker() % 2 == 0)
                {
                    NodeDetacher.detach(graph, edge, false);
                }
                else if ((edge.getTriangles()[1] == null && edge.getTriangles()[0] != null)
                    && edge.getTriangles()[0].getMarker() % 2 == 0)
                {
                    NodeDetacher.detach(graph, edge, false);
                }
            }
        }
        // On each selected edge between two triangles, the triangle with an even marker is
        // detached, side 0 first when both are even; nothing is detached when both are odd.
        int faceCount = graph.getFaces().getCount();
        for (int i = 0; i < faceCount; i++)
        {
        	Edge edge = graph.getFaces().get(i);
            if (edge.isSelected() && edge.getTriangles()[0] != null && edge.getTriangles()[1] != null)
            {
                if (edge.getTriangles()[0].getMarker() % 2 == 0)
                {
                    NodeDetacher.detach(graph, edge.getTriangles()[0], true);
                }
                else if (edge.getTriangles()[1].getMarker() % 2 == 0)
                {
                    NodeDetacher.detach(graph, edge.getTriangles()[1], true);
                }
            }
        }
    }
}
