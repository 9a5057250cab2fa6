/*
 * Record based on BaseRecordA that adds a single integer size with a plain getter and setter.
 */
package com.belvovio.parser.internal.c.a.e.internal.model;

public class SizedElement extends BaseRecordA
{
	public SizedElement(Record recordA)
	{
		super(recordA);
	}

	private int size4;

	public final int getSize()
	{
		return size4;
	}

	public final void setSize(int value)
	{
		size4 = value;
	}
}
