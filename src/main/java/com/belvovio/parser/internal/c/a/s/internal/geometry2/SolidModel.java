/*
 * Holds a model as a VertexList, two EdgeLists named faces and normals, a TriangleList named edges
 * and an optional DualStore texture. A model is built from a vertex list plus an EdgeList, or from
 * a GraphicsPath2 whose points and point types go to ModelBuilder; in both, ContourFixer.fix runs
 * after the builder. snapshot copies everything into a new Polygon and rebuilds the references
 * between vertices, edges and triangles by recording each copy on its source object.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry2;

import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;

// Holds the vertices, edges and triangles of a polygon model.
public class SolidModel {

    VertexList vertices;

    public final VertexList getVertices() {
        return vertices;
    }

    EdgeList faces;

    public final EdgeList getFaces() {
        return faces;
    }

    public final EdgeList getNormals() {
        return normals;
    }

    EdgeList normals;

    public final void setNormals(EdgeList value) {
        normals = value;
    }

    TriangleList edges;

    public final TriangleList getEdges() {
        return edges;
    }

    DualStore texture;

    public final DualStore getTexture() {
        return texture;
    }

    public final void setTexture(DualStore value) {
        texture = value;
    }

    public SolidModel() {
        vertices = new VertexList();
        faces = new EdgeList();
        edges = new TriangleList();
        setNormals(null);
        texture = null;
    }

    public SolidModel(VertexList data, EdgeList transform) {

        // This constructor does not call this(), so with fewer than 3 vertices it returns before
        // assigning anything and every field stays null.
        if (data.getCount() < 3) {
            return;
        }

        // fill holder
        vertices = data;
        faces = new EdgeList();
        edges = new TriangleList();

        setNormals(transform);

        // The ModelBuilder instance is discarded; it is created only to work on this model, and
        // that work finishes before ContourFixer.fix runs.
        new ModelBuilder(this);

        ContourFixer.fix(this);

    }

    public SolidModel(GraphicsPath2 path) {
        // Because this() runs first, a path with fewer than 3 points still leaves empty lists,
        // with normals and texture null.
        this();

        // convert the path points
        PointF2[] points = path.getPoints();
        PointList data = new PointList(path.getPoints().length);

        for (int index = 0; index < path.getPoints().length; index++) {
            data.addItem(new PointD2(points[index].getX(), points[index].getY()));
        }
        byte[] operations = path.getPointTypes();

        if (data.getCount() < 3) {
            return;
        }

        new ModelBuilder(this, data, operations);

        ContourFixer.fix(this);
    }

    public final Polygon snapshot() {

        Polygon that = new Polygon();

        // vertices
        that.vertices.setCapacity(getVertices().getCapacity());
        for (int index = 0; index < getVertices().getCount(); index++) {
            // Each source vertex's neighbors array is replaced by a one-element array holding its
            // copy. Later loops map any source vertex to its copy through getNeighbors()[0], so
            // snapshot overwrites the neighbors of the source vertices.
            getVertices().get(index).setNeighbors(new Vertex[1]);
            Vertex it = new Vertex(getVertices().get(index));
            getVertices().get(index).getNeighbors()[0] = it;
            that.vertices.add(it);
        }

        // faces
        that.faces.setCapacity(faces.getCapacity());
        for (int index = 0; index < getFaces().getCount(); index++) {
            Edge relateTo = new Edge(getFaces().get(index).getVertices()[0].getNeighbors()[0], getFaces().get(index).getVertices()[1].getNeighbors()[0]);
            // setLink records the copy on the source edge so that triangles and texture can map
            // edges the same way. The selected flag is carried over for faces but not for normals.
            getFaces().get(index).setLink(relateTo);
            that.faces.add(relateTo);
            getFaces().get(index).getLink().setSelected(getFaces().get(index).isSelected());
        }

        // edges
        if (normals != null) {
            that.normals = new EdgeList(normals.getCapacity());
            for (int index = 0; index < normals.getCount(); index++) {
                Edge relateTo = new Edge(normals.get(index).getVertices()[0].getNeighbors()[0], normals.get(index).getVertices()[1].getNeighbors()[0]);
                normals.get(index).setLink(relateTo);
                that.normals.add(relateTo);
            }
        }

        // triangles
        that.edges.setCapacity(edges.getCapacity());
        for (int index = 0; index < edges.getCount(); index++) {
            // Triangles find their vertices through neighbors and their edges through getLink, so
            // they must be copied after the vertices, faces and normals loops.
            Triangle triangle = new Triangle(edges.get(index).getVertices()[0].getNeighbors()[0], edges.get(index).getVertices()[1].getNeighbors()[0], edges.get(index).getVertices()[2].getNeighbors()[0], edges.get(index).getEdges()[0].getLink(), edges.get(index).getEdges()[1].getLink(), edges.get(index).getEdges()[2].getLink());
            triangle.setMarker(edges.get(index).getMarker());
            that.edges.add(triangle);
        }

        // texture
        if (getTexture() != null) {
            that.texture = new DualStore();

            // vertices
            that.texture.getPrimary().setCapacity(texture.getPrimary().getCapacity());
            for (int index = 0; index < getTexture().getPrimary().getCount(); index++) {
                // Texture entries are mapped to the copies as well: primary vertices through
                // neighbors, secondary edges through getLink.
                that.texture.getPrimary().add(getTexture().getPrimary().get(index).getNeighbors()[0]);
            }

            // triangles
            that.texture.getSecondary().setCapacity(texture.getSecondary().getCapacity());
            for (int index = 0; index < getTexture().getSecondary().getCount(); index++) {
                that.texture.getSecondary().add(getTexture().getSecondary().get(index).getLink());
            }
        }

        return that;
    }
}
