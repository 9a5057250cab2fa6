package com.belvovio.parser.internal.c.a.e.internal.model;

import com.belvovio.parser.internal.c.a.e.internal.drawing.AffineMatrix;

public class FontRecord extends ObjectRecordBase
{
    /**
     * Initializes a new instance of the {@link FontRecord} class.
     * @param parent The parent.
     */
    public FontRecord(Record parent)
    {
        super(parent);
    }

    /**
     * Stored by reference, so the caller and this record share one matrix.
     */
    private AffineMatrix font;

    public final AffineMatrix getFont()
    {
        return this.font;
    }

    public final void setFont(AffineMatrix value)
    {
        this.font = value;
    }
}
