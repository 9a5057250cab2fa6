package com.belvovio.parser.internal.c.a.b.internal.headers;

/**
* Represents the base transform record.
*/
public abstract class BaseTransformRecord extends SegmentHeader
{
	protected BaseTransformRecord(SegmentHeader segmentHeader)
	{
		// Passes the header straight to the base; transform records add no state of their own
		// here.
		super(segmentHeader);
	}
}
