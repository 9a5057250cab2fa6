/*
 * Region stroke record exposing a length read from the header's high byte, start and end
 * rectangles, and a count. Both rectangle getters return copy() of the stored field and both
 * setters store copy() of the argument, so no caller holds the field object itself.
 */
package com.belvovio.parser.internal.c.a.b.internal.headers;

import com.belvovio.parser.internal.formats.imaging.graphics.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.RectangleF2;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/**
* Represents a Region record.
*/
public class RegionRecord extends BaseStrokeRecord
{
    /**
    * Gets the length.
    */
    public final int getLength() {
    	// Derived from the header's high byte via TypeUtils.toInt; this class offers no setter for
    	// it.
    	return TypeUtils.toInt(getHighByte(), 6);
    }

    /**
    * Gets the start.
    */
    private RectangleF2 start = new RectangleF2();
    public final RectangleF2 getStart() {
        return start.copy();
    }

    /**
     * Stores value.copy() rather than value; a null argument throws NullPointerException and
     * leaves start unchanged.
     */
    public final void setStart(RectangleF2 value) {
        start = value.copy();
    }

    /**
    * Gets the end.
    */
    private RectangleF2 end = new RectangleF2();
    public final RectangleF2 getEnd() {
        return end.copy();
    }

    /**
     * Same pattern as setStart, including the NullPointerException on null.
     */
    public final void setEnd(RectangleF2 value) {
        end = value.copy();
    }

    /**
    * Gets the count.
    */
	private int count;
    public final int getCount() {
        return count;
    }

    public final void setCount(int value) {
        count = value;
    }

    public RegionRecord(SegmentHeader header) {
        super(header);
    }

}
