/*
 * Keeps one visited flag per item of a LayoutLine, indexed by item position and all cleared at
 * construction.
 */
package com.belvovio.parser.internal.c.a.p.internal.textlayout;

public class VisitedFlags {
	private LayoutLine line;
	private boolean[] flags;
	private int count;
	
	public VisitedFlags(LayoutLine line)
	{
		this.line = line;
		// The count is read once, so items added to the line later get no flag and their indices
		// fall outside the array.
		count = line.getItemCount();
		flags = new boolean[count];
		for (int i = 0; i < count; i++)
			flags[i] = false;
	}

	public LayoutLine getLine(){return line;}

	public boolean isVisited(int index)
	{
		checkIndex(index);
		return flags[index];
	}

	public void markVisited(int index)
	{
		checkIndex(index);
		flags[index] = true;
	}

	private void checkIndex(int index)
	{
	}
}
