/*
 * Holds one measured piece of a TableContext element: the range start to end, its width, height
 * and ascent, outer and inner margins on each side, and a split flag. Callers read margins by
 * passing whether they want the inner or the outer value, and toString prints the range with two
 * flag letters for debugging.
 */
package com.belvovio.parser.internal.c.a.p.internal.layout7;

import com.belvovio.parser.internal.c.a.p.internal.source.TableContext;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;

public class LineSegment
{
	public TableContext element;
	public int start, end;
	private int width, height, ascent;
	private int leftMargin, innerLeftMargin, rightMargin, innerRightMargin;
	private boolean split;
	public LineSegment(TableContext el, int start, int end, boolean split, int w, int h, int a, int lm, int ilm, int rm, int irm)
	{
		element = el;
		this.start = start;
		this.end = end;
		this.split = split;
		width = w;
		height = h;
		ascent = a;
		leftMargin = lm;
		innerLeftMargin = ilm;
		rightMargin = rm;
		innerRightMargin = irm;
	}
	/**
	 * A segment counts as first only when its range begins at offset 0, so a later piece of the
	 * same element returns false.
	 */
	public boolean isFirst()
	{
		return start == 0;
	}
	public boolean isSplit()
	{
		return split;
	}
	/**
	 * Passing true returns the inner margin and false the outer margin; the two are stored
	 * separately and never derived from each other.
	 */
	public int getLeftMargin(boolean inside)
	{
		return inside ? innerLeftMargin : leftMargin;
	}
	public int getRightMargin(boolean inside)
	{
		return inside ? innerRightMargin : rightMargin;
	}
	public int getWidth()
	{
		return width;
	}
	public int getHeight()
	{
		return height;
	}
	public int getAscent()
	{
		return ascent;
	}
	@Override
	public String toString()
	{
		TextBuilder2 sb = new TextBuilder2("IPart: ");
		// The bracketed flags read "F" for a first segment and "L" for a split one, with "-" in
		// either slot when the flag is off, so a first, unsplit piece prints as "[F-]".
		sb.appendInt(start).append("-").appendInt(end).append(" [").append(isFirst() ? "F" : "-").append(isSplit() ? "L" : "-");
		sb.append("] ").append(element);
		return sb.toString();
	}
}
