package com.belvovio.parser.internal.c.a.s.internal.geometry2;

import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;

/// <summary>
/// This class represents a vertex, 
/// </summary>
public final class Vertex {
    /// <summary>
    /// X-coordinate of vertex on a plane
    /// </summary>
    private double x ;
    /// <summary>
    /// X-coordinate of vertex on a plane
    /// </summary>
    public final double getX() {
        return x;
    }

    /// <summary>
    /// Y-coordinate of the vertex on a plane
    /// </summary>
    private double y;

    /// <summary>
    /// Y-coordinate of the vertex on a plane
    /// </summary>
    public final double getY() {
        return y;
    }

    /**
     * 2 dimenasional vertice
     */
    private PointD2 point =  new PointD2();

    /// <summary>
    /// Vertex
    /// </summary>
    public final PointD2 getPoint() {
        return point;
    }

    /// <summary>
    /// List of triangles that vortex related to
    /// </summary>
    private TriangleList bounds;

    /// <summary>
    /// List of triangles that vortex related to
    /// </summary>
    public final TriangleList getBounds() {
        return bounds;
    }

    /// <summary>
    /// Vertices around
    /// </summary>
    private Vertex[] neighbors;

    /// <summary>
    /// Special tag for algorithms
    /// </summary>
    private boolean visited ;

    /// <summary>
    /// Special tag for algorithms
    /// </summary>
    private EdgeList tag ;

    /// <summary>
    /// Special tag for algorithms
    /// </summary>
    public final EdgeList getTag() {
        return tag;
    }

    /// <summary>
    /// Constructs Vertext by X,Y-coordinates
    /// </summary>
    /// <param name="x">X-coordinate</param>
    /// <param name="y">Y-coordinate</param>
    public Vertex(double x, double y)
    {
        this.x = x;
        this.y = y;
        // The double coordinates are stored twice, as fields and as a PointD2, and nothing in this
        // class keeps the two in step.
        this.point = new PointD2(x, y);

        // The float copy narrows the doubles, so it can lose precision that the double fields
        // keep.
        this.vector = new PointF2((float)this.x, (float)this.y);

        // Each vertex starts with an empty triangle list, an empty edge tag and no neighbors, so
        // getNeighbors returns null until setNeighbors is called.
        this.bounds = new TriangleList();
        this.neighbors = null;
        this.visited = false;
        this.tag = new EdgeList();
    }

    /// <summary>
    /// Compy constructor
    /// </summary>
    /// <param name="vertex">Vertext to copy</param>
    public Vertex(Vertex vertex)
    {
        // Constructs vertex by coordinates of input vertex
        this(vertex.getX(), vertex.getY());
    }

    /// <summary>
    /// Checks vertex position
    /// </summary>
    /// <param name="vertex">Vertex to chceck</param>
    /// <returns>true if two vertices placed really near each to another (delta is 10^-5), otherwise false.</returns>
    public final boolean isNear ( Vertex vertex)
    {
        // Each axis is compared separately with a tolerance of about 1e-5, so this is a square
        // test rather than a distance check. The relation is not transitive: A near B and B near C
        // does not make A near C.
        return
                NumericUtils.isZero(this.getX() - vertex.getX(), 9.999999747378752e-06)
                        &&
                        NumericUtils.isZero(this.getY() - vertex.getY(), 9.999999747378752e-06)
                ;
    }

    /// <summary>
    /// Gets neighbors
    /// </summary>
    /// <returns>Array of neighbors</returns>
    final Vertex[] getNeighbors()
    {
        return this.neighbors;
    }

    /// <summary>
    /// Sets neighbors
    /// </summary>
    /// <param name="value">Neighbors</param>
    final void setNeighbors(Vertex[] value)
    {
        // Stores the caller's array as given, so later changes to that array are seen through
        // getNeighbors.
        this.neighbors = value;
    }

    /// <summary>
    /// Gets visited value
    /// </summary>
    /// <returns>True if vertext has been visited, otherwise false</returns>
    final boolean isVisited()
    {
        return visited;
    }

    /// <summary>
    /// Sets visited value
    /// </summary>
    /// <param name="value">Value to set</param>
    final void setVisited( boolean value)
    {
        this.visited = value;
    }

    /// <summary>
    /// Vertex coordinates as a float point
    /// </summary>
    private PointF2 vector = new PointF2();
}
