package com.belvovio.parser.internal.c.a.s.internal.records5;

/**
 Header-only record.

*/
public class SimpleRecord extends StructureBase
{

	/**
	 Initializes a new instance of the {@link SimpleRecord} class.

	@param header Record header.
	*/
	public SimpleRecord(StructureBase header)
	{
		// Only the header fields are copied; this record carries no data beyond them.
		super(header);
	}
}
