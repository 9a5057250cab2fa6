/*
 * Rectangle record (x, y, width, height) whose first and last flags are fixed at construction.
 * Only the marked flag can change; it starts false and is set through setMarked.
 */
package com.belvovio.parser.internal.c.a.p.internal.font2;

public class GlyphEntry
{
	private final int x;
	private final int y;
	private final int width;
	private final int height;
	private final boolean first;
	private final boolean last;
	private boolean marked;

	public GlyphEntry(int x, int y, int width, int height, boolean first, boolean last)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.first = first;
		this.last = last;
	}

	public int getX()
	{
		return x;
	}

	public int getY()
	{
		return y;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}

	public boolean isFirst()
	{
		return first;
	}

	public boolean isLast()
	{
		return last;
	}

	public boolean isMarked()
	{
		return marked;
	}

	public void setMarked(boolean value)
	{
		marked = value;
	}
}
