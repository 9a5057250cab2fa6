/*
 * Builds a 3D mesh for a shape from a flat rectangle and places each vertex by blending a fixed
 * position with the incoming 2D point through a depth ratio. createPath picks the rectangle by
 * orientation and passes a profile point taken from pointList. createFrontVertex and
 * createBackVertex map each 2D point to 3D with the front and back ratios from depthRatios. The
 * vertical branch keeps x fixed, and the horizontal branch keeps y fixed.
 */
package com.belvovio.parser.internal.drawing5;

class ShapeLayout extends PathSurfaceBuilder
{
	public ShapeLayout(com.belvovio.parser.internal.c.a.s.internal.paths.GraphicsPath path, float scaleX, float scaleY, int orientation, PointVector pointList, com.belvovio.parser.internal.c.a.s.ms.System.Nullable<com.belvovio.parser.internal.c.a.s.internal.mesh.ProfilePoint> renderOptions)
	{
		super(path, scaleX, scaleY, orientation, pointList, renderOptions);
	}

	@Override
	protected com.belvovio.parser.internal.c.a.s.internal.mesh.Mesh createPath()
	{
		com.belvovio.parser.internal.c.a.s.internal.paths.GraphicsPath boundsPath = new com.belvovio.parser.internal.c.a.s.internal.paths.GraphicsPath();

		if (OrientationHelper.isHorizontal(orientation))
		{
			boundsPath.addRectangle(new com.belvovio.parser.internal.c.a.s.internal.drawing.Rect(getX(), 0.0F, getWidth(), com.belvovio.parser.internal.c.a.s.ms.System.MathHelper.abs(scaleY)));

			// Without a point, a horizontal layout gets no profile. Unless the orientation also
			// counts as vertical, it falls through to the final build with the rectangle already
			// added.
			if (pointList.hasPoint())
			{
				return com.belvovio.parser.internal.c.a.s.internal.mesh.MeshBuilder.build(boundsPath, renderContext, new com.belvovio.parser.internal.c.a.s.ms.System.Nullable<com.belvovio.parser.internal.c.a.s.internal.mesh.ProfilePoint>(new com.belvovio.parser.internal.c.a.s.internal.mesh.ProfilePoint(pointList.getPoint().getX(), scaleX)));
			}
		}
		if (OrientationHelper.isVertical(orientation))
		{
			boundsPath.addRectangle(new com.belvovio.parser.internal.c.a.s.internal.drawing.Rect(getY(), 0.0F, getHeight(), com.belvovio.parser.internal.c.a.s.ms.System.MathHelper.abs(scaleY)));

			return com.belvovio.parser.internal.c.a.s.internal.mesh.MeshBuilder.build(boundsPath, renderContext, new com.belvovio.parser.internal.c.a.s.ms.System.Nullable<com.belvovio.parser.internal.c.a.s.internal.mesh.ProfilePoint>(new com.belvovio.parser.internal.c.a.s.internal.mesh.ProfilePoint(pointList.getPoint().getY(), scaleX)));
		}

		// Reached when neither branch returns. The path is empty or holds the horizontal
		// rectangle, and no profile point is given.
		return com.belvovio.parser.internal.c.a.s.internal.mesh.MeshBuilder.build(boundsPath, renderContext, new com.belvovio.parser.internal.c.a.s.ms.System.Nullable<com.belvovio.parser.internal.c.a.s.internal.mesh.ProfilePoint>());
	}

	@Override
	protected com.belvovio.parser.internal.c.a.s.internal.mesh.Vertex3D createFrontVertex(float x, float y)
	{
		// t blends a fixed position at 0 with the incoming x and y at 1. For example, in the
		// horizontal branch with t = 0.5, x = 4 and getCenterX() minus the point's x equal to 2,
		// normX = 4 * 0.5 + 2 * 0.5 = 3.
		float t = depthRatios.getFrontRatio();

		if (OrientationHelper.isVertical(orientation))
		{
			float normX = getX() - pointList.getPoint().getX();
			float normY = -(getCenterY() - pointList.getPoint().getY()) * (1 - t) - x * t;
			float normZ = (scaleX - scaleY / 2) * (1 - t) + (2 * scaleX - scaleY - y) * t;

			return new com.belvovio.parser.internal.c.a.s.internal.mesh.Vertex3D(normX, normY, normZ);
		}
		else // Horizontal
		{
			float normX = x * t + (getCenterX() - pointList.getPoint().getX()) * (1 - t);
			float normY = pointList.getPoint().getY() - getEndY();
			float normZ = y * t + (scaleX - scaleY / 2) * (1 - t);
			return new com.belvovio.parser.internal.c.a.s.internal.mesh.Vertex3D(normX, normY, normZ);
		}
	}

	@Override
	protected com.belvovio.parser.internal.c.a.s.internal.mesh.Vertex3D createBackVertex(float x, float y)
	{
		// Same blend as the front vertex but with the back ratio. Only the fixed coordinate
		// changes: getEndX() replaces getX() when vertical, and getY() replaces getEndY() when
		// horizontal.
		float t = depthRatios.getBackRatio();

		if (OrientationHelper.isVertical(orientation))
		{
			float normX = getEndX() - pointList.getPoint().getX();
			float normY = -(getCenterY() - pointList.getPoint().getY()) * (1 - t) - x * t;
			float normZ = (scaleX - scaleY / 2) * (1 - t) + (2 * scaleX - scaleY - y) * t;

			return new com.belvovio.parser.internal.c.a.s.internal.mesh.Vertex3D(normX, normY, normZ);
		}
		else // Horizontal
		{
			float normX = x * t + (getCenterX() - pointList.getPoint().getX()) * (1 - t);
			float normY = pointList.getPoint().getY() - getY();
			float normZ = y * t + (scaleX - scaleY / 2) * (1 - t);
			return new com.belvovio.parser.internal.c.a.s.internal.mesh.Vertex3D(normX, normY, normZ);
		}
	}
}
