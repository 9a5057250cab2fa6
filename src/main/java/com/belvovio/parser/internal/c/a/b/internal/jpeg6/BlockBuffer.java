/*
 * Holds an array of ShortTable slots, sized by the constructor and all null until set.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg6;

public class BlockBuffer
{
	private ShortTable[] items;

	public BlockBuffer(int blockCount)
	{
		this.items = new ShortTable[blockCount];
	}

	public ShortTable[] getItems()
	{
		return this.items;
	}

	public void setItems(ShortTable[] value)
	{
		this.items = value;
	}
}
