package com.belvovio.parser.internal.c.a.s.internal.records5;

/**
 Record with a count and flags.

*/
public class CountedFlagsRecord extends StructureBase
{
	private int privateCount;
	public final int getCount()
	{
		return privateCount;
	}
	public final void setCount(int value)
	{
		privateCount = value;
	}
	private short privateFlags;
	public final short getFlags()
	{
		return privateFlags;
	}
	public final void setFlags(short value)
	{
		privateFlags = value;
	}

	/**
	 Initializes a new instance of the {@link CountedFlagsRecord} class.

	@param header Record header.
	*/
	public CountedFlagsRecord(StructureBase header)
	{
		// Count and flags start at zero; only position, size and length come from the header.
		super(header);
	}

}
