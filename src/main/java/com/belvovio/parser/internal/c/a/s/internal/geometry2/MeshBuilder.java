/*
 * Collects pending changes to a SolidModel and applies them in build. The edges listed in
 * edgeIndices are detached, the new vertices and edges are added, and each item in cells becomes a
 * Triangle that is added to the model. Callers fill the lists through the getters before calling
 * build.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry2;

final class MeshBuilder
{
    public final VertexList getVertices()
    {
        return vertices;
    }

    public final EdgeList getEdges()
    {
        return edges;
    }

    public final ItemList getCells()
    {
        return cells;
    }

    public final EdgeList getEdgeIndices()
    {
        return edgeIndices;
    }

    public final TriangleList getMesh()
    {
        return mesh;
    }

    private SolidModel source;

    private VertexList vertices;

    private EdgeList edges;

    private ItemList cells;

    private EdgeList edgeIndices;

    private TriangleList mesh;

    public MeshBuilder(SolidModel source)
    {
        this.source = source;
        this.vertices = new VertexList();
        this.edges = new EdgeList();
        this.cells = new ItemList();
        this.edgeIndices = new EdgeList();
        this.mesh = new TriangleList();
    }

    public final TriangleList build()
    {
        for (int i = 0; i < getEdgeIndices().getCount(); i++)
        {
            NodeDetacher.detach(source, getEdgeIndices().get(i), true);
        }
        for (int i = 0; i < getVertices().getCount(); i++)
        {
            source.getVertices().add(getVertices().get(i));
        }
        for (int i = 0; i < getEdges().getCount(); i++)
        {
            // insertSorted keeps the model's face list in binary-search order, so that list must
            // already be sorted.
            source.getFaces().insertSorted(getEdges().get(i));
        }
        // The returned list holds only the triangles created here, while the model's triangle list
        // also keeps its earlier ones.
        TriangleList cells_inst = new TriangleList();
        for (int i = 0; i < getCells().getCount(); i++)
        {
            Triangle e = new Triangle(getCells().getItem(i).vertexA, getCells().getItem(i).vertexB, getCells().getItem(i).vertexC, getCells().getItem(i).edgeA, getCells().getItem(i).edgeB, getCells().getItem(i).edgeC);
            source.getEdges().add(e);
            cells_inst.add(e);
        }
        return cells_inst;
    }
}
