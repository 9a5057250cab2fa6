/*
 * Builds a java.awt.geom.GeneralPath from path commands: each move, line, quadratic and cubic call
 * is forwarded to the one path held in the field, and getShape hands that path back once the
 * caller has finished emitting commands.
 */
package com.belvovio.parser.internal.common.graphics.imaging.internal.paths;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * Represents a Java geometry sink that accumulates a product GeneralPath.
 */
public class GeneralPathSink implements AccumulatingPixelWriter
{
	private GeneralPath path = new GeneralPath();

	@Override
	public void moveTo(float x, float y)
	{
		path.moveTo(x, y);
	}

	@Override
	public void lineTo(float x, float y)
	{
		path.lineTo(x, y);
	}

	@Override
	public void quadTo(float x1, float y1, float x2, float y2)
	{
		path.quadTo(x1, y1, x2, y2);
	}

	@Override
	public void curveTo(float x1, float y1, float x2, float y2, float x3, float y3)
	{
		path.curveTo(x1, y1, x2, y2, x3, y3);
	}

	@Override
	public void closePath()
	{
		// GeneralPath has no current point until a moveTo, and closing such a path makes it throw
		// an IllegalPathStateException, so a close with nothing drawn is ignored.
		if (path.getCurrentPoint() != null)
			path.closePath();
	}

	@Override
	public void endPath()
	{
	}

	public Shape getShape()
	{
		// Returns the field itself, not a copy, so commands sent after this call still change the
		// returned shape.
		return path;
	}
}
