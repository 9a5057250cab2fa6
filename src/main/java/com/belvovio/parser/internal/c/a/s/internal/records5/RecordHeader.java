package com.belvovio.parser.internal.c.a.s.internal.records5;

/**
 Record header.

*/
public class RecordHeader extends StructureBase
{

	/**
	 Initializes a new instance of the {@link RecordHeader} class.

	*/
	public RecordHeader()
	{
		// A freshly built header starts with size 0 and position set by initPosition, which here
		// gives 6 / 2 = 3.
		setSize(0);
		initPosition();
	}

	/**
	 Initializes a new instance of the {@link RecordHeader} class.

	@param toCopy Record to copy.
	*/
	public RecordHeader(StructureBase toCopy)
	{
		// Copies position, size and length from another record, so a typed record can be built
		// from a header already read.
		super(toCopy);
	}
}
