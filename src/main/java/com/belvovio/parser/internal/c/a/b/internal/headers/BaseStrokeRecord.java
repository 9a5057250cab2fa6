package com.belvovio.parser.internal.c.a.b.internal.headers;

/**
* Represents the base class for a stroke record.
*/
public abstract class BaseStrokeRecord extends SegmentHeader
{
	protected BaseStrokeRecord(SegmentHeader segmentHeader)
	{
		// Passes the header straight to the base; stroke records add no state of their own here.
		super(segmentHeader);
	}
}
