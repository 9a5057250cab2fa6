/*
 * Record built on BaseRecord whose raw value may only be zero. It carries a GUID name from a known
 * set, an int length, a byte buffer and an extra AbstractRecordBase. The name is an owned Guid
 * filled by copying, while the other fields are stored as passed.
 */
package com.belvovio.parser.internal.c.a.e.internal.model;

import com.belvovio.parser.internal.c.a.e.internal.guid.Guid;
import com.belvovio.parser.internal.mapi.internal.emfplus.KnownGuids;
import com.belvovio.parser.internal.document.model.AbstractRecordBase;
import com.belvovio.parser.internal.vendor.core.graphics.system.exceptions.ArgumentOutOfRangeException;

public class StringHelper2 extends BaseRecord
{
    public StringHelper2( Record record )
    {
        super( record );
    }

    /**
     * Gets the raw value.
     * 
     * @return Short value
     */
    @Override
    public short getRawValue()
    {
        return super.getRawValue();
    }

    /**
     * Sets the raw value of this instance. Only zero is accepted.
     * 
     * @param value Short value
     */
    @Override
    public void setRawValue( short value )
    {
        // Any nonzero value, such as 1, throws ArgumentOutOfRangeException before the base setter
        // runs.
        if( value != 0 )
            throw new ArgumentOutOfRangeException( "value" );

        super.setRawValue( value );
    }

    private Guid name = new Guid();
    private int length;
    private byte[] data;
    private AbstractRecordBase extra;

    public final Guid getName()
    {
        return this.name;
    }

    public final void setName(Guid value)
    {
        // The GUID is checked by its string form against KnownGuids. An unknown one throws,
        // leaving the current name as it was.
        if (!KnownGuids.isKnown(value.toString()))
            throw new ArgumentOutOfRangeException("value");

        value.copyFields(this.name);
    }

    public final int getLength()
    {
        return this.length;
    }

    public final void setLength(int value)
    {
        this.length = value;
    }

    public final byte[] getData()
    {
        return this.data;
    }

    public final void setData(byte[] value)
    {
        this.data = value;
    }

    public final void setExtra(AbstractRecordBase value)
    {
        this.extra = value;

    }
}
