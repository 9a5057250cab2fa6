package com.belvovio.parser.internal.c.a.s.internal.geometry2;

import java.util.Comparator;

/**
 Represents an edge of a triangle.
*/
public final class Edge implements Comparable
{
	/** 
	 Edge vertices.
	*/
	private Vertex[] vertices;
	/** 
	 Edge's triangles.
	*/
	private Triangle[] triangles;
	/** 
	 State flag indicating whether the edge is selected or not.
	*/
	private boolean selected;
	/** 
	 Edge length squared.
	*/
	private double lengthSquared;
	/**
	 * Next edge in a chain built elsewhere in the package; only package members read or set it.
	 */
	private Edge link;

	/** 
	Initializes a new instance of the Edge class.
	 
	 @param a The first vertex of the edge.
	 @param b The second vertex of the edge.
	*/
	public Edge(Vertex a, Vertex b)
	{
		this.vertices = new Vertex[]{a, b};
		this.triangles = new Triangle[]{null, null};
		this.selected = false;
		// Computed once here; the length comparisons depend on the vertices not moving afterward.
		this.lengthSquared = computeLengthSquared(a, b);
	}

	private double computeLengthSquared(Vertex a, Vertex b)
	{
		double x = b.getX() - a.getX();
		double y = b.getY() - a.getY();
		return x * x + y * y;
	}

	/** 
	 Gets the edge vertices.
	*/
	public final Vertex[] getVertices()
	{
		return this.vertices;
	}

	/** 
	 Gets the edge's triangles.
	*/
	public final Triangle[] getTriangles()
	{
		return this.triangles;
	}

	/** 
	 Gets the state flag indicating whether the edge is selected or not.
	*/
	public final boolean isSelected()
	{
		return this.selected;
	}

	public final void setSelected(boolean value)
	{
		// The guard keeps the edge from being added to or removed from a vertex tag twice when the
		// state does not change.
		if (this.selected != value)
		{
			if (value)
			{
				// A selected edge is registered in the tag of both of its vertices, and
				// deselecting removes it from both.
				this.getVertices()[0].getTag().add(this);
				this.getVertices()[1].getTag().add(this);
			}
			else
			{
				this.getVertices()[0].getTag().remove(this);
				this.getVertices()[1].getTag().remove(this);
			}

			this.selected = value;
		}
	}

	/** 
	 Gets the squared length of the edge.
	*/
	public final double getLengthSquared()
	{
		return this.lengthSquared;
	}

	/** 
	 Returns the triangle connected to this edge which is not t1.
	 
	 @param t1 The triangle to disregard.
	 @return Other triangle connected to the edge.
	*/
	public final Triangle getOtherTriangle(Triangle t1)
	{
		// Returns null when t1 is neither attached triangle.
		if (this.getTriangles()[0] == t1)
		{
			return this.getTriangles()[1];
		}

		if (this.getTriangles()[1] == t1)
		{
			return this.getTriangles()[0];
		}

		if ((this.getTriangles()[0] == null && this.getTriangles()[1] == null) || t1 == null)
		{
		}

		return null;
	}

	/** 
	 Gets the single triangle bound to the edge.
	*/
	public final Triangle getSingleTriangle()
	{
		// Returns a triangle only when exactly one slot is filled; returns null for none or two.
		if (this.getTriangles()[0] == null && this.getTriangles()[1] != null)
		{
			return this.getTriangles()[1];
		}

		if (this.getTriangles()[0] != null && this.getTriangles()[1] == null)
		{
			return this.getTriangles()[0];
		}

		if (this.getTriangles()[0] == null && this.getTriangles()[1] == null)
		{
			return null;
		}

		if (this.getTriangles()[0] != null && this.getTriangles()[1] != null)
		{
		}

		return null;
	}

	/** 
	 Compares edge lengths.
	 
	 @param e Other edge to compare against.
	 @return Returns 1,-1 or 0 to indicate whether this edge should be placed before or after the e edge according to their lengths.
	*/
	public final int compareLengthTo(Edge e)
	{
		// Lengths within the tolerance compare as equal, so the natural order treats near-equal
		// edges as ties.
		if (InCircleTest.isNearlyEqual(this.getLengthSquared(), e.getLengthSquared(), 0.0000001))
		{
			return 0;
		}

		return (this.getLengthSquared() > e.getLengthSquared()) ? 1 : -1;
	}

	final Edge getLink()
	{
		return this.link;
	}

	final void setLink(Edge value)
	{
		 this.link = value;
	}

	@Override
	public int compareTo(Object o) {
		return compareLengthTo((Edge) o);
	}

	static final class LengthComparer implements Comparator
	{
		/** 
		 Compares edge lengths.
		 
		 @param e1 Edge to compare, i.e. x.
		 @param e2 Edge to compare, i.e. y.
		 @return Returns 1,-1 or 0 to indicate whether e1 should be placed before or after the e2 edge according to their lengths.
		*/
		public final int compareLengths(Edge e1, Edge e2)
		{
			// Unlike compareTo, this comparer uses exact equality, so near-equal lengths still get
			// a strict order.
			if (e1.getLengthSquared() == e2.getLengthSquared())
			{
				return 0;
			}

			return (e1.getLengthSquared() > e2.getLengthSquared()) ? 1 : -1;
		}

		@Override
		public int compare(Object o1, Object o2)
		{
			return this.compareLengths((Edge) o1, (Edge) o2);
		}

	}
}
