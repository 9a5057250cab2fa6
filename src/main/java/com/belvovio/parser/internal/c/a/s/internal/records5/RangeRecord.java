package com.belvovio.parser.internal.c.a.s.internal.records5;

/**
 Record with range.

*/
public class RangeRecord extends StructureBase
{
	private int privateFirst;
	public final int getFirst()
	{
		return privateFirst;
	}
	public final void setFirst(int value)
	{
		privateFirst = value;
	}

	private int privateLast;
	public final int getLast()
	{
		return privateLast;
	}
	public final void setLast(int value)
	{
		privateLast = value;
	}

	/**
	 Initializes a new instance of the {@link RangeRecord} class.

	@param header3 Record header.
	*/
	public RangeRecord(StructureBase header3)
	{
		// First and last start at zero; nothing here checks that first is no greater than last.
		super(header3);
	}

}
