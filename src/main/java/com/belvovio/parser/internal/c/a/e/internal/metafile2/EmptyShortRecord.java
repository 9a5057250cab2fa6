/*
 * Short-valued record that adds nothing but its fixed type code.
 */
package com.belvovio.parser.internal.c.a.e.internal.metafile2;

public final class EmptyShortRecord extends ShortRecordBase
{

    @Override
    public int getRecordType()
    {
        return 263;
    }
}
