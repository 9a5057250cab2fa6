/*
 * Collects styling values: six bytes, three shorts, an AffineMatrix and a PaletteRecord, each
 * assigned through its own setter with no validation. A visible state comes from hasFlag(0). Only
 * isVisible reads state back; the other members are setters.
 */
package com.belvovio.parser.internal.c.a.e.internal.model;

import com.belvovio.parser.internal.c.a.e.internal.drawing.AffineMatrix;
import com.belvovio.parser.internal.document.model.PaletteRecord;

public class StyleRecord extends ObjectRecordBase
{
    /**
     * Initializes a new instance of the {@link StyleRecord} class.
     * @param parent The parent.
     */
    public StyleRecord(Record parent)
    {
        super(parent);
    }

    public final boolean isVisible()
    {
        // The element records test hasFlag(14), but the visible state here comes from flag 0,
        // matching the 0x0001 mask.
        return this.hasFlag(0);// 0x0001
    }

    private byte firstByte;

    public final void setFirstByte(byte value)
    {
        this.firstByte = value;
    }

    private byte secondByte;

    public final void setSecondByte(byte value)
    {
        this.secondByte = value;
    }

    private byte thirdByte;

    public final void setThirdByte(byte value)
    {
        this.thirdByte = value;
    }

    private byte fourthByte;

    public final void setFourthByte(byte value)
    {
        this.fourthByte = value;
    }

    private short firstShort;

    public final void setFirstShort(short value)
    {
        // Shorts are stored as given, and negative values are kept because no range check is made.
        this.firstShort = value;
    }

    private short secondShort;

    public final void setSecondShort(short value)
    {
        this.secondShort = value;
    }

    private short thirdShort;

    public final void setThirdShort(short value)
    {
        this.thirdShort = value;
    }

    private byte fifthByte;

    public final void setFifthByte(byte value)
    {
        this.fifthByte = value;
    }

    private byte sixthByte;

    public final void setSixthByte(byte value)
    {
        this.sixthByte = value;
    }

    private AffineMatrix font;

    public final void setFont(AffineMatrix value)
    {
        // The matrix, like the palette record set below, is kept by reference, so later changes by
        // the caller show up in this record.
        this.font = value;
    }

    private PaletteRecord border;

    public final void setBorder(PaletteRecord value)
    {
        this.border = value;
    }
}
