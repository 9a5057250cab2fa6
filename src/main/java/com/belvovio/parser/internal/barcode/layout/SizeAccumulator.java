/*
 * Holds a measured text box size together with leading and trailing widths. The size passes
 * through Size2.copy() on both get and set. Leading and trailing are plain ints that default to 0.
 */
package com.belvovio.parser.internal.barcode.layout;

import com.belvovio.parser.internal.text.sst.Size2;

public class SizeAccumulator
{
	private Size2 size = new Size2();
	private int leading;
	private int trailing;

	public Size2 getSize()
	{
		return this.size.copy();
	}

	public void setSize( Size2 value )
	{
		this.size = value.copy();
	}

	public int getLeading()
	{
		return this.leading;
	}

	public void setLeading( int leading )
	{
		this.leading = leading;
	}

	public int getTrailing()
	{
		return this.trailing;
	}

	public void setTrailing( int trailing )
	{
		this.trailing = trailing;
	}
}
