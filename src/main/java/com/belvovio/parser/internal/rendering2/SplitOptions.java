/*
 * Holds a name that must not be null, an index that can be changed after construction, and flags
 * fixed at construction.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.NodeUtils;

final class SplitOptions
{
	private String name;
	
	private int index;
	
	private int flags;
	
	SplitOptions(String fontName, int index, int flags)
	{
		NodeUtils.requireNonNull(fontName, "name");
		this.name = fontName;
		this.index = index;
		this.flags = flags;
	}

	final String getName()
	{
		return this.name;
	}
	
	final int getIndex()
	{
		return this.index;
	}
	
	final void setIndex(int value)
	{
		this.index = value;
	}
	
	final int getFlags()
	{
		return this.flags;
	}
}
