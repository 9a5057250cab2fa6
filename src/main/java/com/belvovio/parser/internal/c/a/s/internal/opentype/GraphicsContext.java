/*
 * Holds a transform matrix, a colour-space pair and a path. The constructor starts with a new
 * AffineMatrix2, DoublePair.MIN_VALUE and a new GraphicsPath. The setters replace the stored
 * references.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

class GraphicsContext
{
	private DoublePair colorSpace;
	private AffineMatrix2 matrix;
	private GraphicsPath path;

	public GraphicsContext()
	{
		setMatrix(new AffineMatrix2());
		colorSpace = DoublePair.MIN_VALUE;
		setPath(new GraphicsPath());
	}

	public final DoublePair getColorSpace()
	{
		return colorSpace;
	}

	public final void setColorSpace(DoublePair value)
	{
		colorSpace = value;
	}

	public final AffineMatrix2 getMatrix()
	{
		return matrix;
	}
	
	public final void setMatrix(AffineMatrix2 value)
	{
		matrix = value;
	}
	
	final GraphicsPath getPath()
	{
		return path;
	}
	
	final void setPath(GraphicsPath value)
	{
		path = value;
	}
}
