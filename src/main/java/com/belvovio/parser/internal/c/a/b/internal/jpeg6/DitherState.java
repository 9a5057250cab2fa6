/*
 * Plain holder pairing an integer id with a byte array, both set through accessors.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg6;

public class DitherState
{
	private int id;
	private byte[] data;

	public int getId()
	{
		return this.id;
	}

	public void setId(int value)
	{
		this.id = value;
	}

	public byte[] getData()
	{
		return this.data;
	}

	public void setData(byte[] value)
	{
		this.data = value;
	}
}
