/*
 * Bitfield record with no fields of its own beyond the inherited four-bit accessors.
 */
package com.belvovio.parser.internal.c.a.b.internal.headers;

/**
*  An Empty Bitfield Record.
*/
public class EmptyBitfieldRecord extends BaseBitfieldRecord
{
    public EmptyBitfieldRecord(SegmentHeader header)
	{
        super(header);
    }
}
