/*
 * A plain holder of seven int fields, all set to zero by the constructor. index, offset and length
 * have only setters, so this class can write them but cannot read them back.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

public class GraphicsState2
{




	private int kind;
	private int flags;
	private int mode;
	public GraphicsState2()
	{

		// This explicit zeroing gives the same values as Java's default int initialisation.
		this.setIndex(0);
		this.setOffset(0);
		this.setLength(0);
		this.setLevel(0);
		this.setKind(0);
		this.setFlags(0);
		this.setMode(0);
	}

	private int index;

	public final void setIndex(int value)
	{
		index = value;
	}

	private int offset;

	public final void setOffset(int value)
	{
		offset = value;
	}

	private int length;

	public final void setLength(int value)
	{
		length = value;
	}

	private int level;

	public final int getLevel()
	{
		return level;
	}

	public final void setLevel(int value)
	{
		level = value;
	}

	public final int getKind()
	{
		return kind;
	}

	public final void setKind(int value)
	{
		kind = value;
	}

	public final int getFlags()
	{
		return flags;
	}

	public final void setFlags(int value)
	{
		flags = value;
	}

	public final int getMode()
	{
		return mode;
	}

	public final void setMode(int value)
	{
		mode = value;
	}
}
