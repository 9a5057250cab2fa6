/*
 * Abstract base for shape records; it only hands the given header to SegmentHeader.
 */
package com.belvovio.parser.internal.c.a.b.internal.headers;

/**
* Represents a shape record.
*/
public abstract class BaseShapeRecord extends SegmentHeader
{
	protected BaseShapeRecord(SegmentHeader segmentHeader)
	{
		super(segmentHeader);
	}
}
