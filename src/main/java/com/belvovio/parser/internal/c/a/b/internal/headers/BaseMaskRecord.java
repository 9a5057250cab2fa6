package com.belvovio.parser.internal.c.a.b.internal.headers;

/**
* Represents the base mask record.
*/
public abstract class BaseMaskRecord extends SegmentHeader
{
	protected BaseMaskRecord(SegmentHeader segmentHeader)
	{
		// Passes the header straight to the base; mask records add no state of their own here.
		super(segmentHeader);
	}
}
