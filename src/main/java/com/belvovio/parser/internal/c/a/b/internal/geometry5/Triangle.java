package com.belvovio.parser.internal.c.a.b.internal.geometry5;

import com.belvovio.parser.internal.c.a.b.internal.geometry7.RegionGroup;
import com.belvovio.parser.internal.text.sst.IntPoint;

/**
 * Represents a triangular region in the image, described by two edge segments
 * and three vertices.
 * <p>
 * The vertex {@code pointA} is shared by both legs of the triangle
 * ({@code pointA-pointB} and {@code pointA-pointC}).
 * <p>
 * A triangle is turned into a {@link Transform} by {@link TriangleBuilder}.
 */
public class Triangle {

    /**
     * First edge segment.
     */
    public RegionGroup firstChain;

    /**
     * Second edge segment.
     */
    public RegionGroup secondChain;

    /**
     * First triangle vertex, shared by both legs.
     */
    public IntPoint pointA;

    /**
     * Second triangle vertex.
     */
    public IntPoint pointB;

    /**
     * Third triangle vertex.
     */
    public IntPoint pointC;

    /**
     * Create triangle with specified edges and vertices.
     *
     * @param chainA First edge segment;
     * @param chainB Second edge segment;
     * @param p1     First triangle vertex;
     * @param p2     Second triangle vertex;
     * @param p3     Third triangle vertex.
     */
    public Triangle(RegionGroup chainA, RegionGroup chainB, IntPoint p1, IntPoint p2, IntPoint p3) {
        // The chains are stored by reference and shared with the caller; only the vertices get
        // fresh copies.
        firstChain = chainA;
        secondChain = chainB;
        // Vertices are copied into new points so later edits to the caller's points do not move
        // this triangle, and edits here do not leak back.
        pointA = new IntPoint();
        pointB = new IntPoint();
        pointC = new IntPoint();
        p1.copyTo(pointA);
        p2.copyTo(pointB);
        p3.copyTo(pointC);
    }

    /**
     * Create deep copy of specified triangle.
     *
     * @param other Source triangle.
     */
    public Triangle(Triangle other) {
        // Unlike the first constructor, the copy constructor also duplicates both chains, so
        // refining the copy leaves the source triangle's chains intact.
        firstChain = new RegionGroup(other.firstChain);
        secondChain = new RegionGroup(other.secondChain);
        pointA = new IntPoint();
        pointB = new IntPoint();
        pointC = new IntPoint();
        other.pointA.copyTo(pointA);
        other.pointB.copyTo(pointB);
        other.pointC.copyTo(pointC);
    }
}
