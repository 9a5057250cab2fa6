/*
 * Holds a flag that starts true and eight short values with indexed access. setValues stores the
 * caller's array as is, so later index calls follow its length.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg6;

public class BlockState
{
	private boolean flag;
	private short[] values = new short[8];

	public BlockState()
	{
		this.setFlag(true);
	}

	public boolean isFlag()
	{
		return this.flag;
	}

	public void setFlag(boolean value)
	{
		this.flag = value;
	}

	public short[] getValues()
	{
		return this.values;
	}

	public void setValues(short[] value)
	{
		this.values = value;
	}

	public short getValue(int index)
	{
		return this.values[index];
	}

	public void setValue(int index, short value)
	{
		this.values[index] = value;
	}
}
