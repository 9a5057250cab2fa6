/*
 * A layout transform that leaves everything unchanged: positions map to themselves in both
 * directions, and bounds come back as the same object.
 */
package com.belvovio.parser.internal.rendering2;

final class IdentityLayoutTransform extends LayoutTransform
{

	@Override
	public final long mapForward(long position)
	{
		return position;
	}

	@Override
	public final long mapBackward(long position)
	{
		return position;
	}

	@Override
	public final com.belvovio.parser.internal.chart.render.internal.RectF mapBounds(com.belvovio.parser.internal.chart.render.internal.RectF bounds)
	{
		return bounds;
	}

	@Override
	public final LayoutNode createNode(int col, int alignment)
	{
		// Alignment 0 gives a start node, 1 a center node and 2 an end node. Any other value
		// throws.
		switch (alignment)
		{
			case 0:
                            return new StartAlignedNode();
			case 1:
                            return new CenterAlignedNode();
			case 2:
                            return new EndAlignedNode();
			default:
                            throw new IllegalStateException("Unexpected node alignment.");
		}
	}
}
