package com.belvovio.parser.internal.c.a.b.internal.headers;

/**
* Represents the base style record.
*/
public abstract class BaseStyleRecord extends SegmentHeader
{
	protected BaseStyleRecord(SegmentHeader segmentHeader)
	{
		super(segmentHeader);
	}
}
