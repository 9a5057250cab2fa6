/*
 * Pairs a FontValue2 source with a position and its own GraphicsState2, which each constructor
 * creates fresh. The source and position can be replaced later, but the state object stays the
 * same instance.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

public class ObjectCursor
{
	private FontValue2 source;
	private GraphicsState2 stateInfo;

	public ObjectCursor(FontValue2 source)
	{
		// Without a position argument, the position keeps its default of 0.
		this.source = source;
		stateInfo = new GraphicsState2();
	}

	public ObjectCursor(FontValue2 source, long position)
	{
		this.source = source;
		stateInfo = new GraphicsState2();
		setPosition(position);
	}

	public final FontValue2 getSource()
	{
		return source;
	}

	public final void setSource(FontValue2 value)
	{
		source = value;
	}

	public final GraphicsState2 getStateInfo()
	{
		return stateInfo;
	}

	private long position;

	public final long getPosition()
	{
		return position;
	}

	public final void setPosition(long value)
	{
		position = value;
	}
}
