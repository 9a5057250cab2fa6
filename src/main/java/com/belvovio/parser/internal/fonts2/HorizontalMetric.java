package com.belvovio.parser.internal.fonts2;

import com.belvovio.parser.internal.shared.platform.runtime.internal.helpers.ObjectsHelper;
import com.belvovio.parser.internal.shared.platform.runtime.internal.objects.TiffBaseObject;
import com.belvovio.parser.internal.c.a.i.internal.util.BinaryReader;
import com.belvovio.parser.internal.c.a.i.internal.util.BinaryWriter;

/**
 `hmtx` table entry
 */
public class HorizontalMetric extends TiffBaseObject
{

    // the advance width is the distance between the origin of the glyph
    // (for most glyphs this is the x = 0 of the glyph) and the origin of
    // the next glyph when "printing" a strig of glyphs one after
    //another
    // glyph 2:
    //     advance		left bearing
    //     width			^
    //          ^		    |
    //          |			|
    //			|glyph1     |glyph2
    //     <---------><------>i
    //			  |			 |
    //             |____glyph2_|
    // glyph 1:	  |			 |
    //     advance|			 |
    //     width->>|          |
    //          ^  ^          |
    //          |  |          |
    //		<---------> <------->
    //---------------------------------------> baseline
    public int advanceWidth;

    // the glyph's left most position
    public short leftSideBearing;


    public HorizontalMetric()
    {
    }


    public HorizontalMetric(int advanceWidth, short leftSideBearing)
    {
        this.advanceWidth = advanceWidth;
        this.leftSideBearing = leftSideBearing;
    }


    /**
     * The width is read before the bearing, and the reader moves past both.
     */
    public HorizontalMetric(BinaryReader reader)
    {
        advanceWidth = reader.readUInt32();
        leftSideBearing = reader.readInt16();
    }


    public final void write(BinaryWriter writer)
    {
        // Only the low 16 bits of advanceWidth are written, so 0x12345 goes out as 0x2345.
        writer.writeInt16(advanceWidth & 0xffff);
        writer.writeInt16(leftSideBearing);
    }


    public void copyTo(HorizontalMetric hMetric)
    {
        hMetric.advanceWidth = this.advanceWidth;
        hMetric.leftSideBearing = this.leftSideBearing;
    }


    /**
     * Returns a separate instance, so changing it leaves this one untouched.
     */
    public HorizontalMetric copy()
    {
        HorizontalMetric hMetric = new HorizontalMetric();
        this.copyTo(hMetric);
        return hMetric;
    }


    @Override
    public Object clone()
    {
        return this.copy();
    }


    private boolean fieldsEqual(HorizontalMetric obj)
    {
        return obj.advanceWidth == advanceWidth && obj.leftSideBearing == leftSideBearing;
    }


    /**
     * Compares advanceWidth and leftSideBearing by value. A null or a non-HorizontalMetric
     * argument gives false.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (ObjectsHelper.referenceEquals(null, obj))
        {
            return false;
        }

        if (ObjectsHelper.referenceEquals(this, obj))
        {
            return true;
        }

        if (!(obj instanceof HorizontalMetric))
        {
            return false;
        }

        return this.fieldsEqual((HorizontalMetric) obj);
    }


    /**
     * value1 must not be null, or equals throws a NullPointerException.
     */
    public static boolean areEqual(HorizontalMetric value1, HorizontalMetric value2)
    {
        return value1.equals(value2);
    }


    @Override
    public Object Clone()
    {
        return this.copy();
    }


    /**
     * obj must be a HorizontalMetric, or the cast throws a ClassCastException. Its fields are
     * overwritten.
     */
    @Override
    public void CloneTo(Object obj)
    {
        this.copyTo((HorizontalMetric) obj);
    }
}
