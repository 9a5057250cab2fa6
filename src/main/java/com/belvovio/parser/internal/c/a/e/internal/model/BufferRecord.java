package com.belvovio.parser.internal.c.a.e.internal.model;

import com.belvovio.parser.internal.vendor.core.graphics.system.exceptions.ArgumentOutOfRangeException;

/**
 * A record whose raw value is fixed at zero and that carries a byte buffer.
 */
public class BufferRecord extends Record
{
    /**
     * Initializes a new instance of the {@link BufferRecord} class.
     * @param parent The parent.
     */
    public BufferRecord(Record parent)
    {
        super(parent);
    }

    /**
     * Gets the raw value.
     * 
     * @return short value
     */
    @Override
    public short getRawValue()
    {
        return super.getRawValue();
    }

    /**
     * Sets the raw value. Only zero is accepted.
     * 
     * @param value Short value
     */
    @Override
    public void setRawValue( short value )
    {
        // Any nonzero raw value is rejected, so the header value of this record is always zero.
        if( value != 0 )
            throw new ArgumentOutOfRangeException( "value" );

        super.setRawValue( value );
    }

    /**
     * Stored by reference with no length check; null is accepted.
     */
    private byte[] buffer;

    public final void setBuffer(byte[] value)
    {
        this.buffer = value;
    }
}
