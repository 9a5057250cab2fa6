package com.belvovio.parser.internal.c.a.s.internal.records5;

/**
 Record with an index.

*/
public class IndexRecord2 extends StructureBase
{
	private int privateIndex;
	public final int getIndex()
	{
		return privateIndex;
	}
	public final void setIndex(int value)
	{
		privateIndex = value;
	}

	/**
	 Initializes a new instance of the {@link IndexRecord2} class.

	@param header Record header.
	*/
	public IndexRecord2(StructureBase header)
	{
		// The index starts at zero until setIndex is called.
		super(header);
	}
}
