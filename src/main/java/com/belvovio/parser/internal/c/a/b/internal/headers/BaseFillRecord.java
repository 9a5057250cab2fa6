package com.belvovio.parser.internal.c.a.b.internal.headers;

/**
* Base class for a fill record.
*/
public abstract class BaseFillRecord extends SegmentHeader
{
	protected BaseFillRecord(SegmentHeader segmentHeader)
	{
		// Passes the header straight to the base; fill records add no state of their own here.
		super(segmentHeader);
	}
}
