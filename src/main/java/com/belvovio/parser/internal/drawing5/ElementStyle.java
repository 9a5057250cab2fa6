/*
 * Carries a style kind, a fill and start and end line settings on top of BaseEffect, and copyFrom
 * takes these four values from another style.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.markup.Cell3DProperties;
import com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionBase;

class ElementStyle extends BaseEffect
{
	private byte kind;

	private Cell3DProperties fill;

	private ExtensionBase startLine;

	private ExtensionBase endLine;

	public ElementStyle()
	{
		// A new style starts with kind 0x01 rather than zero.
		this.kind = 0x01;
	}

	public byte getKind()
	{
		return kind;
	}

	public void setKind(byte value)
	{
		kind = value;
	}

	public Cell3DProperties getFill()
	{
		return fill;
	}

	public void setFill(Cell3DProperties value)
	{
		fill = value;
	}

	public ExtensionBase getStartLine()
	{
		return startLine;
	}

	public void setStartLine(ExtensionBase value)
	{
		startLine = value;
	}

	public ExtensionBase getEndLine()
	{
		return endLine;
	}

	public void setEndLine(ExtensionBase value)
	{
		endLine = value;
	}

	public void copyFrom(ElementStyle source)
	{
		// Only these four fields are assigned, so the fill and line objects become shared with
		// source and nothing held by BaseEffect is copied.
		this.kind = source.kind;
		this.fill = source.fill;
		this.startLine = source.startLine;
		this.endLine = source.endLine;
	}
}
